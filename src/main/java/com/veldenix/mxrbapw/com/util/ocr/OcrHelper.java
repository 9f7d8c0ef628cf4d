/*
 * Runs the OCR request on a new thread and hands the outcome back on the activity's UI thread.
 * Each call sends one URL-encoded form POST and reads the whole reply. On the UI thread it then
 * either reports an error, or increments the stored use counter and calls onSuccess.
 */
package com.veldenix.mxrbapw.com.util.ocr;

import android.app.Activity;

import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.util.SpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a base64 picture to the OCR server at App.ocrUrl (form field "image"); the reply is the
 * recognised text. Each success counts one use under "times" in the "sp" store.
 */
public final class OcrHelper {

    public static void recognize(final Activity activity, final String base64, final OcrCallback callback) {
        new Thread(() -> {
            String text = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(App.ocrUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // URL-encoding is needed because Base64 text contains '+', '/' and '=', which
                    // a form body would otherwise misread.
                    out.write(("image=" + URLEncoder.encode(base64, "UTF-8")).getBytes("UTF-8"));
                }
                // Any status other than 200 leaves text null. That reaches the callback as an
                // error, the same as a thrown exception.
                if (connection.getResponseCode() == 200) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            bytes.write(buffer, 0, n);
                        }
                        // Whitespace around the reply is trimmed; an empty reply still counts as a
                        // success.
                        text = bytes.toString("UTF-8").trim();
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = text;
            // The counter is updated on the UI thread, so two requests that finish together cannot
            // interleave their read and write.
            activity.runOnUiThread(() -> {
                if (result == null) {
                    callback.onError("识别失败，请检查网络后重试");
                    return;
                }
                SpUtils sp = new SpUtils(activity, "sp");
                sp.putInt("times", sp.getInt("times", 0) + 1);
                callback.onSuccess(result);
            });
        }).start();
    }
}
