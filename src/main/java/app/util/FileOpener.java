/*
 * Opens a local file in another app with an ACTION_VIEW intent. openFile picks a handler from the
 * file's extension: the .doc, .xls and .ppt families, PDF, images and text go through
 * openFileWithType with a fixed MIME type, while video and audio use their own intent builders.
 * From Android N the file is passed as a FileProvider content URI, and read and write access is
 * granted to each package that can handle the intent; before N a plain file URI is used. The
 * extension tables are static and filled on first lookup.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class FileOpener {
    /**
     * Filled lazily by isVideoFile, isAudioFile and isImageFile, each list once when first found
     * empty; entries keep the leading dot so they compare directly with the suffix openFile cuts.
     */
    private static final ArrayList<String> videoExtensions = new ArrayList<>();
    private static final ArrayList<String> audioExtensions = new ArrayList<>();
    private static final ArrayList<String> imageExtensions = new ArrayList<>();

    private static void grantIntentUriPermissions(Context context, Uri uri, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY lists only activities accepting CATEGORY_DEFAULT, the set an implicit
        // startActivity can reach; each gets both read and write grants because the intents built
        // here carry no grant flags of their own.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo i : list) {
            String packageName = i.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    private static boolean isAudioFile(String extension) {
        if (audioExtensions.isEmpty()) {
            FileOpener.audioExtensions.add(".mpeg");
            FileOpener.audioExtensions.add(".mp3");
            FileOpener.audioExtensions.add(".mpeg-4");
            FileOpener.audioExtensions.add(".midi");
            FileOpener.audioExtensions.add(".wma");
            FileOpener.audioExtensions.add(".flac");
            FileOpener.audioExtensions.add(".m4a");
            FileOpener.audioExtensions.add(".mid");
            FileOpener.audioExtensions.add(".xmf");
            FileOpener.audioExtensions.add(".ogg");
            FileOpener.audioExtensions.add(".wav");
        }
        // Case is ignored, so ".MP3" matches ".mp3"; the loop returns at the first hit.
        for (String ext : audioExtensions)
            if (ext.equalsIgnoreCase(extension)) {
                return true;
            }
        return false;
    }

    private static boolean isImageFile(String extension) {
        if (imageExtensions.isEmpty()) {
            FileOpener.imageExtensions.add(".gif");
            FileOpener.imageExtensions.add(".png");
            FileOpener.imageExtensions.add(".jpg");
            FileOpener.imageExtensions.add(".jpeg");
            FileOpener.imageExtensions.add(".webp");
            FileOpener.imageExtensions.add(".bmp");
        }
        for (String ext : imageExtensions)
            if (ext.equalsIgnoreCase(extension)) {
                return true;
            }
        return false;
    }

    private static boolean isVideoFile(String extension) {
        if (videoExtensions.isEmpty()) {
            FileOpener.videoExtensions.add(".avi");
            FileOpener.videoExtensions.add(".mov");
            FileOpener.videoExtensions.add(".rmvb");
            FileOpener.videoExtensions.add(".rm");
            FileOpener.videoExtensions.add(".flv");
            FileOpener.videoExtensions.add(".mp4");
            FileOpener.videoExtensions.add(".3gp");
        }
        for (String ext : videoExtensions)
            if (ext.equalsIgnoreCase(extension)) {
                return true;
            }
        return false;
    }

    public static void openAudio(Context context, File param) {
        Intent intent = new Intent();
        // Unlike openFileWithType, this adds FLAG_ACTIVITY_CLEAR_TOP and no category, and puts two
        // integer extras, both 0.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction(Intent.ACTION_VIEW);

        intent.putExtra("oneshot", 0);

        intent.putExtra("configchange", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException when no provider under this authority
            // covers the file's folder, and startActivity throws ActivityNotFoundException when
            // nothing handles the type; neither is caught here.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", param);
            intent.setDataAndType(contentUri, "audio/*");
            grantIntentUriPermissions(context, contentUri, intent);
        } else {
            intent.setDataAndType(Uri.fromFile(param), "audio/*");
        }
        context.startActivity(intent);
    }

    public static void openExcel(Context context, File param) {
        // openFile sends both .xls and .xlsx here, so both go out with this one MIME type.
        openFileWithType(context, param, "application/vnd.ms-excel", Intent.CATEGORY_DEFAULT);
    }

    public static void openFile(Context context, File param) {
        String filename = param.getName();
        // Only the text after the last dot counts, and index > 0 skips names with no dot or only a
        // leading one, so "README" or ".txt" open nothing; "report.final.PDF" yields ".PDF" and
        // reaches openPdf.
        int index = filename.lastIndexOf(".");
        if (index > 0) {
            String suffix = filename.substring(index);
            if (suffix.equalsIgnoreCase(".PDF")) {
                openPdf(context, param);
            } else if (suffix.equalsIgnoreCase(".doc") || suffix.equalsIgnoreCase(".docx")) {
                openWord(context, param);
            } else if (suffix.equalsIgnoreCase(".ppt") || suffix.equalsIgnoreCase(".pptx")) {
                openPpt(context, param);
            } else if (suffix.equalsIgnoreCase(".xls") || suffix.equalsIgnoreCase(".xlsx")) {
                openExcel(context, param);
            } else if (isVideoFile(suffix)) {
                openVideo(context, param);
            } else if (isAudioFile(suffix)) {
                openAudio(context, param);
            } else if (isImageFile(suffix)) {
                openImage(context, param);
            } else if (suffix.equalsIgnoreCase(".txt")) {
                openText(context, param);
            }
        }
    }

    private static void openFileWithType(Context context, File param, String mimeType,
                                         String category) {
        Intent intent = new Intent();
        // NEW_TASK lets startActivity run from a Context that is not an Activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Every caller passes CATEGORY_DEFAULT; an empty or null category would skip addCategory.
        if (!TextUtils.isEmpty(category)) {
            intent.addCategory(category);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", param);
            intent.setDataAndType(contentUri, mimeType);
            grantIntentUriPermissions(context, contentUri, intent);
        } else {
            intent.setDataAndType(Uri.fromFile(param), mimeType);
        }
        context.startActivity(intent);
    }

    public static void openImage(Context context, File param) {
        openFileWithType(context, param, "image/*", Intent.CATEGORY_DEFAULT);
    }

    public static void openPdf(Context context, File param) {
        openFileWithType(context, param, "application/pdf", Intent.CATEGORY_DEFAULT);
    }

    public static void openPpt(Context context, File param) {
        openFileWithType(context, param, "application/vnd.ms-powerpoint", Intent.CATEGORY_DEFAULT);
    }

    public static void openText(Context context, File param) {
        openFileWithType(context, param, "text/plain", Intent.CATEGORY_DEFAULT);
    }

    public static void openVideo(Context context, File param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setAction(Intent.ACTION_VIEW);

        intent.putExtra("oneshot", 0);

        intent.putExtra("configchange", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", param);
            intent.setDataAndType(contentUri, "video/*");
            grantIntentUriPermissions(context, contentUri, intent);
        } else {
            intent.setDataAndType(Uri.fromFile(param), "video/*");
        }
        context.startActivity(intent);
    }

    public static void openWord(Context context, File param) {
        openFileWithType(context, param, "application/msword", Intent.CATEGORY_DEFAULT);
    }
}
