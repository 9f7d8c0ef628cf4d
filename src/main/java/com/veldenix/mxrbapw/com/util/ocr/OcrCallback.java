/*
 * Receives either the recognised text or an error message.
 */
package com.veldenix.mxrbapw.com.util.ocr;

/**
 * Result of OcrHelper.recognize, delivered on the main thread.
 */
public interface OcrCallback {
    void onSuccess(String text);

    void onError(String msg);
}
