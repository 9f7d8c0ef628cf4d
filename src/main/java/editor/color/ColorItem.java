package editor.color;

/**
 * The spreadsheet colours: each is an entry of the default .xls colour palette (index and RGB).
 * f is "no colour" (no cell fill); y is white, which as a fill would equal f.
 */
public class ColorItem {
    public static final ColorItem e = new ColorItem(8, 0, 0, 0);
    public static final ColorItem f = new ColorItem(64, 255, 255, 255);
    public static final ColorItem k = new ColorItem(23, 128, 128, 128);
    public static final ColorItem l = new ColorItem(22, 192, 192, 192);
    public static final ColorItem m = new ColorItem(13, 255, 255, 0);
    public static final ColorItem p = new ColorItem(53, 255, 102, 0);
    public static final ColorItem q = new ColorItem(60, 153, 51, 0);
    public static final ColorItem r = new ColorItem(14, 255, 0, 255);
    public static final ColorItem s = new ColorItem(20, 128, 0, 128);
    public static final ColorItem t = new ColorItem(10, 255, 0, 0);
    public static final ColorItem u = new ColorItem(18, 0, 0, 128);
    public static final ColorItem v = new ColorItem(12, 0, 0, 255);
    public static final ColorItem w = new ColorItem(15, 0, 255, 255);
    public static final ColorItem x = new ColorItem(17, 0, 128, 0);
    public static final ColorItem y = new ColorItem(9, 255, 255, 255);
    private static final ColorItem[] ALL = {e, f, k, l, m, p, q, r, s, t, u, v, w, x, y};

    private final short index;
    private final RgbColor rgb;

    private ColorItem(int index, int red, int green, int blue) {
        this.index = (short) index;
        this.rgb = new RgbColor(red, green, blue);
    }

    public RgbColor getRgb() {
        return rgb;
    }

    /** Palette index in an .xls file. */
    public short getIndex() {
        return index;
    }

    /** The colour with this palette index, or def if none has it. */
    public static ColorItem of(short index, ColorItem def) {
        for (ColorItem item : ALL) {
            if (item.index == index) {
                return item;
            }
        }
        return def;
    }
}
