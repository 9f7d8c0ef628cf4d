/*
 * Builds its layout in code: a preview strip above three 0–255 seek bars for red, green and blue.
 * Each bar rewrites only its own byte of the shared color field. The colour given to setColor is
 * made opaque and sets the bars' starting positions. The positive button passes the current value
 * to the listener, and the negative one only closes the dialog.
 */
package com.qrmaker.app.com.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Picks an opaque colour with red, green and blue bars, showing it in a preview; 确定 hands it to
 * the listener.
 */
public class ColorPickerDialog extends DialogFragment {

    public interface OnColorListener {
        void onEnsure(int color);
    }

    /**
     * Working colour, edited in place by the bars and read by the positive button.
     */
    private int color = Color.BLACK;
    private OnColorListener listener;

    public ColorPickerDialog() {
    }

    /** Every caller passes false: no opacity bar. */
    public ColorPickerDialog(boolean showAlpha) {
    }

    /**
     * Returns this for chaining. It must be called before the dialog is created, because
     * onCreateDialog reads the value only once to set the preview and bars.
     */
    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public void setOnColorListener(OnColorListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Forces alpha to 0xFF, so 0x00336699 becomes 0xFF336699. No bar covers bits 24–31, so
        // opacity could not be changed afterwards.
        color |= 0xFF000000;
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels. The preview strip is four times this tall.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        View preview = new View(requireContext());
        preview.setBackgroundColor(color);
        root.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, pad * 4);
        // Shifts 16, 8 and 0 select the red, green and blue bytes of the ARGB int.
        for (int shift : new int[]{16, 8, 0}) {
            SeekBar bar = new SeekBar(requireContext());
            bar.setMax(255);
            // Example: (0xFF3366CC >>> 8) & 0xFF = 0x66 for the green bar. The listener is
            // attached only after this, so the starting position fires no change.
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears this channel's byte and puts progress there. For example, shift 16
                    // with progress 0x80 turns 0xFF3366CC into 0xFF8066CC.
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            root.addView(bar);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择颜色")
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        listener.onEnsure(color);
                    }
                })
                .create();
    }
}
