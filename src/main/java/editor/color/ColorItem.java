/*
 * A fixed set of constants, each pairing a palette index with its RGB value. The private
 * constructor means no instance is made outside this class, so ALL can list every one. Lookup by
 * index goes through of, which scans ALL linearly and falls back to a default the caller gives.
 */
package editor.color;

/**
 * The spreadsheet colours: each is an entry of the default .xls colour palette (index and RGB).
 * NONE is "no colour" (no cell fill; the palette's automatic colour); WHITE as a fill would equal
 * NONE.
 */
public class ColorItem {
    public static final ColorItem BLACK = new ColorItem(8, 0, 0, 0);
    /**
     * Index 64 lies outside the others' range of 8 to 60. Its RGB equals WHITE's, so compare by
     * index, not by colour, to tell the two apart.
     */
    public static final ColorItem NONE = new ColorItem(64, 255, 255, 255);
    public static final ColorItem GREY_50_PERCENT = new ColorItem(23, 128, 128, 128);
    public static final ColorItem GREY_25_PERCENT = new ColorItem(22, 192, 192, 192);
    public static final ColorItem YELLOW = new ColorItem(13, 255, 255, 0);
    public static final ColorItem ORANGE = new ColorItem(53, 255, 102, 0);
    public static final ColorItem BROWN = new ColorItem(60, 153, 51, 0);
    public static final ColorItem PINK = new ColorItem(14, 255, 0, 255);
    public static final ColorItem VIOLET = new ColorItem(20, 128, 0, 128);
    public static final ColorItem RED = new ColorItem(10, 255, 0, 0);
    public static final ColorItem DARK_BLUE = new ColorItem(18, 0, 0, 128);
    public static final ColorItem BLUE = new ColorItem(12, 0, 0, 255);
    public static final ColorItem TURQUOISE = new ColorItem(15, 0, 255, 255);
    public static final ColorItem GREEN = new ColorItem(17, 0, 128, 0);
    public static final ColorItem WHITE = new ColorItem(9, 255, 255, 255);
    /**
     * No two entries share an index, so of finds at most one match. A constant left out of this
     * array is never returned by of.
     */
    private static final ColorItem[] ALL = {BLACK, NONE, GREY_50_PERCENT, GREY_25_PERCENT, YELLOW, ORANGE, BROWN, PINK, VIOLET, RED, DARK_BLUE, BLUE, TURQUOISE, GREEN, WHITE};

    private final short index;
    private final RgbColor rgb;

    /**
     * The index is narrowed to short; every value used here, 8 to 64, fits.
     */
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
        // Example: of((short) 10, NONE) returns RED; of((short) 99, NONE) returns NONE.
        for (ColorItem item : ALL) {
            if (item.index == index) {
                return item;
            }
        }
        return def;
    }
}
