/*
 * Holds one row for FileCheckAdapter: title, date and summary strings for display, an icon
 * resource, a type code, a File and a path, each set through a setter and null or zero until then.
 */
package app.bean;

import java.io.File;

public class FileItem {
    private File file;
    private int iconRes;
    /**
     * FileCheckAdapter compares this with 9 to choose a Glide thumbnail of the file over iconRes.
     */
    private int type;
    private String title;
    private String date;
    private String summary;
    private String path;

    public String getSummary() {
        return summary;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getDate() {
        return date;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
