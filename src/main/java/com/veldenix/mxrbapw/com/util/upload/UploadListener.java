/*
 * Receives the uploaded file's address, or a notice that the upload failed.
 */
package com.veldenix.mxrbapw.com.util.upload;

/** Called on the main thread when an upload ends. */
public interface UploadListener {

    void onUploadFailed();

    void onUploadSuccess(String audioUrl);
}
