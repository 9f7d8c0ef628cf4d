/*
 * LitePal row for one history entry. All fields are plain strings read and written through
 * accessors, and LitePal fills id on save.
 */
package com.veldenix.mxrbapw.com.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A made QR code (MakeQrCodeActivity.saveRecord): type "QrCode", recordType "Make".
 */
public class RecordModel extends LitePalSupport {
    private long id;
    private String type;
    private String content;
    private String time;
    private String recordType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }
}
