/*
 * Sends one file per call on a new thread and posts the outcome to the main thread. The singleton
 * holds no state, so concurrent uploads share nothing but the target address.
 */
package com.veldenix.mxrbapw.com.util.upload;

import android.os.Handler;
import android.os.Looper;

import com.veldenix.mxrbapw.com.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads a file to App.uploadUrl: the file's bytes are POSTed as the body and the answer's body
 * is the address the file can be fetched from.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(String path, UploadListener listener) {
        // Created before the thread starts and bound to the main looper, so callbacks run on the
        // main thread whichever thread called upload.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(App.uploadUrl).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    // The file is streamed straight from disk into the request body.
                    Files.copy(new File(path).toPath(), out);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("upload answered " + connection.getResponseCode());
                }
                // Only the first line of the reply is used, trimmed. An empty body makes readLine
                // return null, and the resulting NullPointerException is caught below as a
                // failure.
                String url = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).readLine().trim();
                main.post(() -> listener.onUploadSuccess(url));
            } catch (Exception e) {
                // Every error ends here, including a missing file and a status other than 200.
                main.post(listener::onUploadFailed);
            }
        }).start();
    }
}
