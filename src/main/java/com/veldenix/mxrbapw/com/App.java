/*
 * Keeps a static reference to the running Application so code without a Context can reach it
 * through getContext. That reference stays null until onCreate has run. The folder getters build
 * paths under the external files dir and create the folder on every call. The clipboard helpers
 * wrap the system ClipboardManager. onCreate also initialises LitePal, which must happen before
 * any LitePal query elsewhere.
 */
package com.veldenix.mxrbapw.com;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;

import com.doris.media.picker.model.MediaPickerParameter;

import org.litepal.LitePal;

import java.io.File;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * The application. Holds the server settings (baseUrl for relative RxHttp paths, ocrUrl,
 * uploadUrl; each defaults from its string resource unless set before) and the app's folders
 * under its external files dir.
 */
public class App extends Application {
    public static String baseUrl;
    public static String ocrUrl;
    public static String uploadUrl;

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything reached later in onCreate can already use getContext.
        instance = this;
        if (baseUrl == null) {
            baseUrl = getString(R.string.base_url);
        }
        if (ocrUrl == null) {
            ocrUrl = getString(R.string.ocr_url);
        }
        if (uploadUrl == null) {
            uploadUrl = getString(R.string.upload_url);
        }
        LitePal.initialize(this);
    }

    public static App getContext() {
        return instance;
    }

    /** Picker parameters for choosing one audio file. */
    public static MediaPickerParameter getAudioPickerParams() {
        return new MediaPickerParameter().audio();
    }

    /**
     * mkdirs returns false when the folder already exists; that result is ignored and the path is
     * returned either way. A folder deleted while the app runs is recreated on the next call.
     */
    private String folder(String name) {
        File dir = new File(getExternalFilesDir(null), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getSavePath() {
        return folder("save");
    }

    /** The spreadsheets are saved to the save folder, so they are listed from there. */
    public String getExcelDir() {
        return getSavePath();
    }

    public String getAudioPath() {
        return folder("audio");
    }

    public String getDownloadPath() {
        return folder("download");
    }

    /**
     * The label "text" only describes the clip; the content is the plain string.
     */
    public void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public String getClipboardText() {
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        // Returns an empty string, never null, when the clipboard holds nothing.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read. coerceToText also produces text for items that hold a URI
        // or an intent.
        return String.valueOf(clip.getItemAt(0).coerceToText(this));
    }
}
