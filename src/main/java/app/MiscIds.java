/*
 * Holds the drawable id FileCheckAdapter shows while a Glide thumbnail loads.
 */
package app;

import yegn.bcuhi.hus.zhaoz.R;

public final class MiscIds {
    public static final int placeholderId = R.drawable.placeholder;
}
