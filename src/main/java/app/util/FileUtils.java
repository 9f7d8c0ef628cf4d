/*
 * Gathers static file helpers: size and date formatting, copying, moving, deleting and renaming on
 * disk, extension-to-code mapping, and rendering documents to page bitmaps that can be written out
 * as image files. FileQueryHelper and FileSelectAdapter call into the extension and date helpers,
 * while openFile and share hand off to FileOpener and ShareUtil. renderPages and saveBitmaps form
 * a pipeline: pages come back as bitmaps and are saved one file each under createFileName's
 * time-stamped names.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import app.FileTypes;
import com.veldenix.mxrbapw.com.App;
import com.veldenix.mxrbapw.com.util.ShareUtil;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {
        // "#.00" always keeps two decimals and uses the default locale's separator; 1536 bytes
        // gives 1536/1024 = 1.5, shown as "1.50KB", and 500 gives "500.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            // Zero is handled first because "#.00" would print it as ".00".
            return "0B";
        }
        // Negative sizes land here too, so -5 becomes "-5.00B".
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            // The division runs in double and there is no larger unit, so 2048 GB prints as
            // "2048.00GB".
            fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 复制单个文件
     *
     * @param oldPathName
     *            String 原文件路径 如：c:/fqf.txt
     * @param newPathName
     *            String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldPathName, String newPathName) {
        try {
            // 判断文件是否存在
            // 读取指定文件
            File oldFile = new File(oldPathName);
            // 文件不存在,不进行任何操作,如果担心复制操作不成功,可在前端做提示(本方法返回false)
            if (!oldFile.exists()) {
                return false;
            }
            // 路径不是文件,不进行任何操作
            if (!oldFile.isFile()) {
                return false;
            }
            // 文件为不可读时,不进行任何操作
            if (!oldFile.canRead()) {
                return false;
            }
            // Both streams are closed even when the copy fails partway.
            try (FileInputStream fileInputStream = new FileInputStream(oldPathName);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPathName)) {
                // Opening the output creates or truncates the target, and a missing parent folder
                // throws, which ends as false below; the copy runs in 1 KB chunks.
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制整个文件夹及其中的内容
     *
     * @param oldPathName
     *            String 原文件路径 如：c:/fqf
     * @param newPathName
     *            String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    public static boolean copyDirectory(String oldPathName, String newPathName) {
        try {
            // The target tree is made first, so even a source that cannot be listed leaves an
            // empty folder and returns true.
            File newFile = new File(newPathName);
            if (!newFile.exists()) {
                if (!newFile.mkdirs())
                    return false;
            }
            File oldFile = new File(oldPathName);
            // list() gives null when the source is not a directory or cannot be read, and the loop
            // is then skipped.
            String[] files = oldFile.list();
            File temp = null;
            if (files != null) {
                for (String file : files) {
                    if (oldPathName.endsWith(File.separator)) {
                        temp = new File(oldPathName + file);
                    } else {
                        temp = new File(oldPathName + File.separator + file);
                    }

                    // The first failed entry returns false at once and leaves what was already
                    // copied in place.
                    if (temp.isDirectory()) {
                        if (!copyDirectory(oldPathName + "/" + file, newPathName + "/" + file)) {
                            return false;
                        }
                    } else {
                        if (!copyFile(temp.getAbsolutePath(), newPathName + "/" + temp.getName())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据路径删除指定的目录或文件，无论存在与否
     *
     * @param pathname
     * @return
     */
    public static boolean deleteFile(String pathname) {
        boolean result = false;
        // An empty path and a missing file both count as success; a non-empty directory cannot be
        // removed by File.delete and gives false.
        if (TextUtils.isEmpty(pathname)) {
            result = true;
            return result;
        }
        File file = new File(pathname);
        if (!file.exists()) {
            result = true;
            return result;
        }
        result = file.delete();
        return result;
    }

    /**
     * 删除单个文件
     *
     * @param pathname
     *            要删除文件的文件名
     * @return 单个文件删除成功返回true, 否则返回false
     */
    public static boolean deleteSingleFile(String pathname) {
        File file = new File(pathname);
        // 如果文件路径所对应的文件存在，则直接删除
        if (file.exists()) {
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } else {
            // Unlike deleteFile, a missing file returns false here.
            return false;
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param pathname
     *            要删除的目录的文件路径
     * @return 目录删除成功返回true, 否则返回false
     */
    public static boolean deleteDirectory(String pathname) {
        // 如果pathname不以文件分隔符（文件分隔符：不同系统，分隔符各不相同）结尾，自动添加文件分隔符
        if (!pathname.endsWith(File.separator)) {
            pathname = pathname + File.separator;
        }
        File dirFile = new File(pathname);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("删除目录失败：" + pathname + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Children are removed depth first; the first failure stops the loop and the directory
        // itself is left.
        if (files != null && files.length > 0) {
            for (File file : files) {
                // 删除子文件
                if (file.isFile()) {
                    // Files go through deleteFile, which also succeeds if the file vanished
                    // meanwhile.
                    flag = deleteFile(file.getAbsolutePath());
                    if (!flag)
                        break;
                }
                // 删除子目录
                else if (file.isDirectory()) {
                    flag = deleteDirectory(file.getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
        }
        if (!flag) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }


    public static int getFileIconType(String filename){//set icon of the singleFile
        String temp=filename.toLowerCase();
        // The lower-cased name is matched in order and the first suffix wins, so "A.DOCX" gets
        // FileTypes.word; anything unlisted, .rar and .gz included, gets FileTypes.other.
        int icon= FileTypes.other;
        if(temp.endsWith(".txt")){
            icon=FileTypes.text;
        }else if(temp.endsWith(".doc")||temp.endsWith(".docx")){
            icon=FileTypes.word;
        }else if(temp.endsWith(".xls")||temp.endsWith(".xlsx")){
            icon=FileTypes.excel;
        }else if(temp.endsWith(".ppt")||temp.endsWith(".pptx")){
            icon=FileTypes.ppt;
        }else if(temp.endsWith(".pdf")){
            icon= FileTypes.pdf;
        }else if(temp.endsWith(".zip")||temp.endsWith(".7z")||temp.endsWith(".tar")||temp.endsWith(".xz")
                ||temp.endsWith(".bzip2")||temp.endsWith(".gzip")){
            icon=FileTypes.archive;
        }
        return icon;
    }
    public static int getFileCategory(String filename) {
        String temp = filename.toLowerCase();
        // Codes: 0 for the .doc, .xls and .ppt families, PDF or .txt, 1 for .apk, 2 for archives,
        // -1 otherwise; this archive set adds .rar and .gz and lacks .xz, .bzip2 and .gzip
        // compared with getFileIconType.
        int category = -1;
        if (temp.endsWith(".doc") || temp.endsWith(".docx") || temp.endsWith(".xls") || temp.endsWith(".xlsx") || temp.endsWith(".ppt") || temp.endsWith(".pptx") || temp.endsWith(".pdf") || temp.endsWith(".txt")) {
            return 0;
        } else if (temp.endsWith(".apk")) {
            category = 1;
        } else if (temp.endsWith(".zip") || temp.endsWith(".rar") || temp.endsWith(".tar") || temp.endsWith(".gz") || temp.endsWith(".7z")) {
            category = 2;
        }
        return category;
    }

    public static int getOfficeCategory(String filename){
        String temp=filename.toLowerCase();
        // Codes 3 to 7 never overlap getFileCategory's 0 to 2, so the two queries in
        // FileQueryHelper take distinct type values.
        int category = -1;
        if(temp.endsWith(".doc")||temp.endsWith(".docx")){
            category=3;
        }else if(temp.endsWith(".xls")||temp.endsWith(".xlsx")){
            category=4;
        }else if(temp.endsWith(".ppt")||temp.endsWith(".pptx")){
            category=5;
        }else if(temp.endsWith(".pdf")){
            category= 6;
        }else if(temp.endsWith(".txt")){
            category=7;
        }
        return category;
    }
    public static String formatModifiedTime(File file){
        //return a string date.
        Calendar cal = Calendar.getInstance();
        // lastModified gives 0 for a missing file, which then prints the start of the epoch in the
        // device's time zone.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }
    public static String getModifiedTime(String path) {
        // 获取文件的修改时间
        return formatModifiedTime(new File(path));

    }
    // 判断文件是否存在
    public static boolean fileExists(String path) {
        File f = new File(path);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean moveFile(File file, String dest) {
        File dstFile = new File(dest);
        // From Android O, Files.move does a one-step rename with ATOMIC_MOVE; when source and
        // target lie on different file systems it throws, false is returned and no copy is tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 适配Android 8.0
            Path oldFile = file.toPath();
            Path newFile = dstFile.toPath();
            try {
                Files.move(oldFile, newFile, StandardCopyOption.ATOMIC_MOVE);
                return true;
            } catch (Exception e){
                e.printStackTrace();
                return false;
            }
        } else {
            // Below O the file or tree is only copied to dest, and the source stays where it was.
            if (file.isFile()) {
                return copyFile(file.getAbsolutePath(), dest);
            } else {
                return copyDirectory(file.getAbsolutePath(), dest);
            }
        }
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static long getFileSize(File file) {
        // File.length gives 0 for a missing file.
        return file.length();
    }

    /**
     * Last stamp handed out by createFileName; guarded by the class lock that method holds.
     */
    private static long lastNameTime;

    /**
     * A time stamp to the millisecond; a call within the same millisecond as the one before moves
     * on by one, so names made in a loop never repeat.
     */
    public static synchronized String createFileName() {
        // If the clock goes back, names keep counting up from the last one rather than repeating,
        // and are formatted in the device's time zone.
        lastNameTime = Math.max(System.currentTimeMillis(), lastNameTime + 1);
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(lastNameTime));
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Returns the renamed file, or null when the target already exists or the rename fails.
     */
    public static File renameFile(String from, String to) {
        File dest = new File(to);
        return !dest.exists() && new File(from).renameTo(dest) ? dest : null;
    }

    public static void openFile(Context context, String path) {
        FileOpener.openFile(context, new File(path));
    }

    public static void share(Context context, String path) {
        ShareUtil.shareFile(context, path);
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The pages of a document as bitmaps on white: a PDF's pages through pdfbox-android (pure Java: the
     * framework's PdfRenderer needs pdfium, which the Robolectric host lacks) at twice
     * their size in points; a .txt file, or the text that Apache POI takes out of a Word, Excel or
     * PowerPoint file (.doc/.docx, .xls/.xlsx, .ppt/.pptx), drawn on A4 pages at 150 dpi. Other
     * types give none.
     */
    public static List<Bitmap> renderPages(File file) {
        List<Bitmap> frames = new ArrayList<>();
        String name = file.getName().toLowerCase(Locale.US);
        try {
            if (name.endsWith(".pdf")) {
                // pdfbox-android needs its resources loaded before a document is opened;
                // App.getContext() supplies the Context.
                PDFBoxResourceLoader.init(App.getContext());
                try (PDDocument doc = PDDocument.load(file)) {
                    PDFRenderer renderer = new PDFRenderer(doc);
                    // Scale 2 turns each point into two pixels, so a 612 by 792 point page becomes
                    // a 1224 by 1584 bitmap.
                    for (int i = 0; i < doc.getNumberOfPages(); i++) frames.add(renderer.renderImage(i, 2f));
                }
            } else if (name.matches(".*\\.(txt|docx?|xlsx?|pptx?)")) {
                String text;
                if (name.endsWith(".txt")) {
                    // readBytes returns null when the file cannot be read, which throws here and
                    // lands in the catch with no pages.
                    text = new String(readBytes(file.getPath()), StandardCharsets.UTF_8);
                } else {
                    try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
                        text = extractor.getText();
                    }
                }
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextSize(32);
                // Text wraps at 1120 px, the 1240 px A4 width at 150 dpi less a 60 px margin each
                // side.
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, 1120).build();
                // Each page takes the lines that fit in 1634 px below its first line.
                for (int line = 0; line < layout.getLineCount(); ) {
                    int top = layout.getLineTop(line), end = line + 1;
                    while (end < layout.getLineCount() && layout.getLineBottom(end) - top <= 1634) end++;
                    Bitmap bitmap = Bitmap.createBitmap(1240, 1754, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(Color.WHITE);
                    // The shift puts this page's first line at the top margin; the clip, in layout
                    // coordinates, hides lines that belong to the next page.
                    canvas.translate(60, 60 - top);
                    canvas.clipRect(0, top, 1120, layout.getLineBottom(end - 1));
                    layout.draw(canvas);
                    frames.add(bitmap);
                    line = end;
                }
            }
        } catch (Exception e) {
            // A failure partway through returns the pages already rendered.
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * Saves each bitmap as its own file in App's save folder in the named format (png, jpg, jpeg
     * or BMP, any case) and hands the files to the media scanner.
     */
    public static void saveBitmaps(Context context, List<Bitmap> bitmaps, String format) {
        String ext = format.toLowerCase(Locale.US);
        // The folder comes from App's save path and is not created here; a write that fails is
        // printed and its path still goes to the scanner.
        File dir = new File(App.getContext().getSavePath());
        String[] paths = new String[bitmaps.size()];
        for (int i = 0; i < paths.length; i++) {
            // createFileName gives distinct names even when several pages are saved in the same
            // millisecond.
            paths[i] = new File(dir, createFileName() + "." + ext).getPath();
            try (OutputStream out = new FileOutputStream(paths[i])) {
                if (ext.equals("bmp")) {
                    writeBmp(bitmaps.get(i), out);
                } else {
                    // Any format other than png or bmp is written as JPEG at quality 100, and the
                    // file keeps the given extension.
                    bitmaps.get(i).compress(ext.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    // 24-bit uncompressed BMP, rows bottom-up, each padded to 4 bytes.
    private static void writeBmp(Bitmap bitmap, OutputStream out) throws IOException {
        // Each row takes 3 bytes per pixel rounded up to a multiple of 4, so width 5 gives 15
        // bytes rounded to 16.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), row = (w * 3 + 3) & ~3;
        ByteBuffer buf = ByteBuffer.allocate(54 + row * h).order(ByteOrder.LITTLE_ENDIAN);
        // 54 bytes of headers: a 14-byte file header, then a 40-byte info header with positive
        // height (rows stored bottom-up), one plane, 24 bits, no compression and 5906 pixels per
        // metre, about 150 dpi.
        buf.put((byte) 'B').put((byte) 'M').putInt(54 + row * h).putInt(0).putInt(54)
                .putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(row * h).putInt(5906).putInt(5906).putInt(0).putInt(0);
        int[] pixels = new int[w];
        for (int y = h - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, w, 0, y, w, 1);
            // Pixels are ARGB ints; the low three bytes go out as blue, green, red, the order BMP
            // stores, and alpha is dropped.
            for (int c : pixels) buf.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16));
            for (int p = w * 3; p < row; p++) buf.put((byte) 0);
        }
        // The whole image is built in memory first, 54 + row * h bytes.
        out.write(buf.array());
    }
}
