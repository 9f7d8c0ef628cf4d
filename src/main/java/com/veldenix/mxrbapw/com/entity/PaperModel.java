/*
 * Immutable paper template that can travel between screens as a Parcelable.
 */
package com.veldenix.mxrbapw.com.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A paper template: its title, thumbnail (min) and full-size (big) drawable ids.
 */
public class PaperModel implements Parcelable {
    private final String title;
    private final int min;
    private final int big;

    public PaperModel(String title, int min, int big) {
        this.title = title;
        this.min = min;
        this.big = big;
    }

    public String getTitle() {
        return title;
    }

    public int getMin() {
        return min;
    }

    public int getBig() {
        return big;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order title, min, big must match the read order in createFromParcel.
        dest.writeString(title);
        dest.writeInt(min);
        dest.writeInt(big);
    }

    public static final Creator<PaperModel> CREATOR = new Creator<PaperModel>() {
        @Override
        public PaperModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt gives min and the
            // second gives big, matching writeToParcel.
            return new PaperModel(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public PaperModel[] newArray(int size) {
            return new PaperModel[size];
        }
    };
}
