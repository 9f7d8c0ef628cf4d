/*
 * Immutable label/value pair. It is Serializable, so a list of rows can travel in a Bundle or
 * Intent extra.
 */
package com.veldenix.mxrbapw.com.entity;

import java.io.Serializable;

/**
 * One two-column row of a device details list: a label and its value.
 */
public class DeviceInfo implements Serializable {
    private final String left;
    private final String right;

    public DeviceInfo(String left, String right) {
        this.left = left;
        this.right = right;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}
