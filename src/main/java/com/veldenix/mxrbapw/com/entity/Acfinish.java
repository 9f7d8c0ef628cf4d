package com.veldenix.mxrbapw.com.entity;

/**
 * EventBus event posted by FormatZipActivity after a successful compression; it closes
 * AllFolderActivity.
 */
public class Acfinish {
}
