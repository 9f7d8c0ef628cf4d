/*
 * Writes files and folders into a zip and extracts a zip into a folder, streaming the bytes
 * through copy in both directions. zipFiles walks each folder recursively with addEntry and names
 * every entry by its path under the top item. unzipFile checks each entry's canonical target
 * against the destination before writing it. Both methods print any IOException and return false.
 */
package com.veldenix.mxrbapw.com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip and unzip with java.util.zip (AllFileActivity). Folders are stored with their contents.
 */
public class ZipUtils {

    /**
     * Each top item is stored under its own name, so the folders above it never appear in the
     * archive.
     */
    public static boolean zipFiles(List<File> files, File zipFile) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                addEntry(file, file.getName(), out);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addEntry(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            // A trailing slash marks a folder entry, so empty folders survive extraction.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : file.listFiles()) {
                addEntry(child, name + "/" + child.getName(), out);
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    public static boolean unzipFile(File zip, String destDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator stops a sibling such as /x/out2 from passing a prefix check
            // meant for /x/out.
            String root = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            // Returning false partway through leaves any entries already extracted in place.
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // An entry may not leave destDir ("../x").
                if (!target.getCanonicalPath().startsWith(root)) return false;
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive may contain files without entries for their folders, so the parent
                // folders are created for each file.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Reading stops at -1. A ZipInputStream read ends at the end of the current entry, so each
        // file gets only its own bytes.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
