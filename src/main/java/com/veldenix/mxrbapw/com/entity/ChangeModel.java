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

    public long getId() {
        return id;
    }

    public int getYs() {
        return ys;
    }

    public void setYs(int ys) {
        this.ys = ys;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
