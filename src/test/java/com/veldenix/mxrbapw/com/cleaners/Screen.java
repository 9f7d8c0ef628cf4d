package com.veldenix.mxrbapw.com.cleaners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldenix.mxrbapw.com.Host;

import java.util.ArrayList;
import java.util.List;

/** Reads and taps what the cleaner and device screens show. */
final class Screen {
    private Screen() {
    }

    /** Each row's texts of these ids, joined by a space. */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                b.append(b.length() > 0 ? " " : "").append(((TextView) Host.row(list, i).findViewById(id)).getText());
            }
            out.add(b.toString());
        }
        return out;
    }

    static View withText(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
