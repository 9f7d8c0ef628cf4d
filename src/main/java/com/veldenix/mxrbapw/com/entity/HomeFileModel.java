/*
 * Adds alias accessors over FileItem, each forwarding to the base getter or setter, so a value set
 * through one name reads back through the other. The class keeps no state of its own.
 */
package com.veldenix.mxrbapw.com.entity;

import java.util.Locale;

import app.FileTypes;
import app.bean.FileItem;
import app.util.FileUtils;

/**
 * FileItem under the names the file screens use: fileName = title, time = date, count = summary,
 * flag = type (0 folder, 1 archive, 2 other file, 9 image), icon = iconRes, folderPath = path.
 */
public class HomeFileModel extends FileItem {

    public String getFileName() {
        return getTitle();
    }

    public void setFileName(String fileName) {
        setTitle(fileName);
    }

    public String getTime() {
        return getDate();
    }

    public void setTime(String time) {
        setDate(time);
    }

    public String getCount() {
        return getSummary();
    }

    public void setCount(String count) {
        setSummary(count);
    }

    public int getFlag() {
        return getType();
    }

    public void setFlag(int flag) {
        setType(flag);
    }

    public int getIcon() {
        return getIconRes();
    }

    public void setIcon(int icon) {
        setIconRes(icon);
    }

    public String getFolderPath() {
        return getPath();
    }

    public void setFolderPath(String folderPath) {
        setPath(folderPath);
    }

    // For a file: flag and icon from the file name's extension
    public void setFlagAndIcon() {
        // Lower-casing with Locale.ROOT makes the extension checks ignore case in any locale:
        // Photo.JPG becomes photo.jpg and gets flag 9 unless its icon is the archive type. A title
        // must be set first, or toLowerCase throws on null.
        String name = getFileName().toLowerCase(Locale.ROOT);
        setIcon(FileUtils.getFileIconType(name));
        // The archive icon test comes first, so an archive name never reaches the image check.
        if (getIcon() == FileTypes.archive) {
            setFlag(1);
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
            setFlag(9);
        } else {
            setFlag(2);
        }
    }
}
