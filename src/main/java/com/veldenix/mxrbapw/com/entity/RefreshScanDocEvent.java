/*
 * Event object carrying the exported scan file to whoever listens for it.
 */
package com.veldenix.mxrbapw.com.entity;

import java.io.File;

/**
 * Posted when a scan result has been exported to the file.
 */
public class RefreshScanDocEvent {
    public final File file;

    public RefreshScanDocEvent(File file) {
        this.file = file;
    }
}
