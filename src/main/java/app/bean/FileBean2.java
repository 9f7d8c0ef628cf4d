/*
 * Holds one file found by FileQueryHelper: the path and icon id are fixed at construction, while
 * the display name and formatted size are set afterwards and stay null until then.
 */
package app.bean;

public class FileBean2 {
    private String name;
    private String path;
    private String size;

    public int getIconId() {
        return iconId;
    }
    private int iconId;
    public FileBean2(String path, int iconId) {
        this.path = path;
        this.iconId = iconId;
    }
    public String getName() {
        return name;
    }
    public String getPath() {
        return path;
    }
    public String getSize() {
        return size;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setSize(String size) {
        this.size = size;
    }
    @Override
    public String toString() {
        return "FileBean{" +
                "path='" + path + '\'' +
                ", iconId=" + iconId +
                '}';
    }
}
