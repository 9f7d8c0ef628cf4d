/*
 * Stored as a LitePal row: the setters fill a record, LitePalSupport's save writes it, and LitePal
 * fills id. Only path can be read back through this class; ys, date and name are write-only here.
 */
package com.veldenix.mxrbapw.com.entity;

import org.litepal.crud.LitePalSupport;

/**
 * Record of one archive made by FormatZipActivity (ys 1 = compressed).
 */
public class ChangeModel extends LitePalSupport {
    private long id;
    private int ys;
    private String path;
    private String date;
    private String name;

    public void setYs(int ys) {
        this.ys = ys;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }
}
