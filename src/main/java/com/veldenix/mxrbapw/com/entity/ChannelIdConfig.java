/*
 * Reads the channel string resource through App's context on every call.
 */
package com.veldenix.mxrbapw.com.entity;

import com.veldenix.mxrbapw.com.App;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * The channel this build is published on.
 */
public class ChannelIdConfig {

    public static String getValue() {
        return App.getContext().getString(R.string.channel);
    }
}
