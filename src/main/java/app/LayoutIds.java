/*
 * Holds the row layout ids that the two list adapters inflate.
 */
package app;

import yegn.bcuhi.hus.zhaoz.R;

public final class LayoutIds {
    public static final int selectItemLayoutId = R.layout.file_select_item;
    public static final int fileItemLayoutId = R.layout.file_check_item;
}
