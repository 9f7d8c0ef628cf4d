/*
 * Reads the text of chosen TextViews in every row of a RecyclerView, so the cleaner and device
 * tests can compare a screen with an expected list of strings.
 */
package com.veldenix.mxrbapw.com.cleaners;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;

import java.util.ArrayList;
import java.util.List;

/** Reads what the cleaner and device screens show. */
final class Screen {
    private Screen() {
    }

    /** Each row's texts of these ids, joined by a space. */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                // A space goes only between texts, never before the first: ids left and right on a
                // row showing A and B give "A B". Every id must be a TextView, or the cast fails.
                b.append(b.length() > 0 ? " " : "").append(((TextView) Host.row(list, i).findViewById(id)).getText());
            }
            out.add(b.toString());
        }
        return out;
    }
}
