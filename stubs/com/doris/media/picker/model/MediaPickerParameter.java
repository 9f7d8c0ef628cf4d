// Stands in for the media picker library's request: the kind of media (image, video or audio), how
// many may be picked, items already picked, and a request code handed back in the result.
package com.doris.media.picker.model;

import java.util.ArrayList;

public class MediaPickerParameter {
    private String mimeType = "image/*";
    private int max = 1;
    private int requestCode;
    private ArrayList<MediaModel> pickerData = new ArrayList<>();

    public MediaPickerParameter image() {
        mimeType = "image/*";
        return this;
    }

    public MediaPickerParameter video() {
        mimeType = "video/*";
        return this;
    }

    public MediaPickerParameter audio() {
        mimeType = "audio/*";
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public MediaPickerParameter pickerData(ArrayList<MediaModel> data) {
        pickerData = data == null ? new ArrayList<>() : data;
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }
}
