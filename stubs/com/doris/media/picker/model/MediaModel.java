// Stands in for the media picker library's picked-item model: a file path with its name, size and,
// for images, pixel size.
package com.doris.media.picker.model;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class MediaModel implements Parcelable {
    private final String path;
    private final String name;
    private final String size;
    private final int width;
    private final int height;

    public MediaModel(String path) {
        File file = new File(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (IOException ignored) {
            // unreadable: no pixel size
        }
        long bytes = file.length();
        this.path = path;
        this.name = file.getName();
        this.size = bytes < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", bytes / 1024f)
                : String.format(Locale.US, "%.1fMB", bytes / 1024f / 1024f);
        this.width = Math.max(o.outWidth, 0);
        this.height = Math.max(o.outHeight, 0);
    }

    private MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int n) {
            return new MediaModel[n];
        }
    };
}
