/*
 * Holds a configuration answer that is read only through getters. Nothing here sets the fields, so
 * until they are filled they hold 0 and null.
 */
package com.veldenix.mxrbapw.com.entity;

import java.util.Map;

/**
 * Answer of api/queryConfigByKey: code 200 with the config entries in obj, plus the closeAd and
 * vacation (default ad mode) values.
 */
public class AdConfigModel {
    private int code;
    /**
     * Stays null unless filled, so check it before reading entries.
     */
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    @Override
    public String toString() {
        return "AdConfigModel{code=" + code + ", obj=" + obj + ", closeAd=" + closeAd + ", vacation=" + vacation + "}";
    }
}
