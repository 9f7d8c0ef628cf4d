/*
 * Lists files on shared storage by reading every row of MediaStore's external files collection and
 * filtering each path in Java with FileUtils' extension codes. Both queries share one flow: read
 * path and size, keep rows whose code equals the requested type, drop paths missing on disk or
 * without a parent, and build a FileBean2 with icon, formatted size and name. One instance is
 * created, holding the first Context's ContentResolver.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.bean.FileBean2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileQueryHelper {
    private static FileQueryHelper instance;
    private static ContentResolver resolver;
    /**
     * Guards creation only; once instance is set, later calls return it without taking the lock.
     */
    private static Object lock = new Object();
    public static FileQueryHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // The resolver is kept from the first Context only; contexts passed later are
                    // ignored.
                    resolver = context.getContentResolver();
                    instance = new FileQueryHelper();
                }
            }
        }
        return instance;
    }
    /**
     * 根据类别查询文件
     */
    public  List<FileBean2> queryFilesByCategory(int type) {
        List<FileBean2> files = new ArrayList<>();
        Cursor cursor = null;

        try{
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID,MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.SIZE};
            // No selection or sort order is given, so every indexed file is read in the provider's
            // order and the extension filter runs below.
            cursor = resolver.query(uri, projection, null, null, null);
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                int fileCategory = FileUtils.getFileCategory(path);
                // type uses getFileCategory's codes: 0 for the .doc, .xls and .ppt families, PDF
                // and .txt, 1 for .apk, 2 for archives; -1 would match every other file.
                if (fileCategory == type) {
                    Log.i("8899","path: "+path);
                    Log.i("8899","getFilesByType: "+type);
                    Log.i("8899","getFilesByType: "+FileUtils.getFileCategory(path));
                }else continue;
                // Each path is checked on disk, so rows whose file is gone are skipped.
                if(!FileUtils.fileExists(path)) continue;
                // The size comes from the MediaStore column rather than the file, formatted by
                // formatFileSize.
                long size = cursor.getLong(sizeIndex);
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null) continue;
                FileBean2 fileBean = new FileBean2(path,FileUtils.getFileIconType(path));
                fileBean.setSize(FileUtils.formatFileSize(size));

                fileBean.setName(file.getName());
                files.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return files;
    }
    /**
     * 根据类型查询office文件
     */
    public  List<FileBean2> queryOfficeFilesByType(int type) {
        List<FileBean2> files = new ArrayList<>();
        Cursor cursor = null;

        try{
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.Files.FileColumns._ID,MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.SIZE};
            cursor = resolver.query(uri, projection, null, null, null);
            int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathIndex);
                int fileCategory = FileUtils.getOfficeCategory(path);
                // type uses getOfficeCategory's codes: 3 .doc/.docx, 4 .xls/.xlsx, 5 .ppt/.pptx, 6
                // PDF, 7 .txt.
                if (fileCategory == type) {
                    Log.i("8899","path: "+path);
                    Log.i("8899","getFilesByTypejt: "+type);
                    Log.i("8899","getFilesByTypejt: "+FileUtils.getOfficeCategory(path));
                }else continue;
                if(!FileUtils.fileExists(path)) continue;
                long size = cursor.getLong(sizeIndex);
                File file = new File(path);
                File parentFile = file.getParentFile();
                if (parentFile == null) continue;
                FileBean2 fileBean = new FileBean2(path,FileUtils.getFileIconType(path));
                fileBean.setSize(FileUtils.formatFileSize(size));

                fileBean.setName(file.getName());
                files.add(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return files;
    }
}
