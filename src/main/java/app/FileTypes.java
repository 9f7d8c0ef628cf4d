/*
 * Maps each file category to its mipmap icon resource id, so callers store and compare plain ints
 * and pass them wherever an image resource id is expected.
 */
package app;

import yegn.bcuhi.hus.zhaoz.R;

/**
 * Icon ids by file type, as app.util.FileUtils.getFileIconType hands them out.
 */
public final class FileTypes {
    public static final int other = R.mipmap.ic_type_other;
    public static final int text = R.mipmap.ic_type_txt;
    public static final int word = R.mipmap.ic_type_word;
    public static final int excel = R.mipmap.ic_type_excel;
    public static final int ppt = R.mipmap.ic_type_ppt;
    public static final int pdf = R.mipmap.ic_type_pdf;
    public static final int archive = R.mipmap.ic_type_zip;
}
