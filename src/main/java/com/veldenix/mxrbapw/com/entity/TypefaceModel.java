/*
 * Fixed table of five font families, each linking a visible label, the font name stored in .xls
 * files and an Android family string. The private constructor keeps ALL as the only instances.
 * byFontName maps a font name read from a file back to one of them. getTypeface turns the family
 * string into something a cell can draw with.
 */
package com.veldenix.mxrbapw.com.entity;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.List;

/**
 * A system font family for sheet cells: its label, the font name written to .xls files, and the
 * Android typeface that draws it. Cells share the instances of ALL.
 */
public class TypefaceModel {
    public static final List<TypefaceModel> ALL = Arrays.asList(
            new TypefaceModel("默认", "Arial", "sans-serif"),
            new TypefaceModel("衬线", "Times New Roman", "serif"),
            new TypefaceModel("等宽", "Courier New", "monospace"),
            new TypefaceModel("窄体", "Arial Narrow", "sans-serif-condensed"),
            new TypefaceModel("手写", "Comic Sans MS", "casual"));

    private final String name;
    private final String fontName;
    private final String family;

    private TypefaceModel(String name, String fontName, String family) {
        this.name = name;
        this.fontName = fontName;
        this.family = family;
    }

    public String getName() {
        return name;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Resolved from the family string on each call; no Typeface is kept in the object.
     */
    public Typeface getTypeface() {
        return Typeface.create(family, Typeface.NORMAL);
    }

    /** The entry written under this .xls font name, or the default one. */
    public static TypefaceModel byFontName(String fontName) {
        for (TypefaceModel model : ALL) {
            if (model.fontName.equals(fontName)) {
                return model;
            }
        }
        // Unknown or null names fall through to here: "Calibri" gives the Arial entry, while
        // "Courier New" would have matched the monospace entry above.
        return ALL.get(0);
    }
}
