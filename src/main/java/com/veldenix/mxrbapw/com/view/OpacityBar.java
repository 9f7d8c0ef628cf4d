/*
 * Slider view that holds one RGB colour and an opacity from 0 to 1. onDraw paints a gradient from
 * that colour fully transparent to fully opaque, with a ring knob at the opacity's position.
 * Touches set the opacity from the finger's x. pick sends the colour with that alpha to the
 * listener on release and whenever setColor is called.
 */
package com.veldenix.mxrbapw.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from transparent to the set colour; dragging picks the opacity. The listener gets the
 * colour with that opacity when a colour is set and when a drag ends.
 */
public class OpacityBar extends View {

    public interface OnPickerListener {
        void onPicker(int color);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.BLACK;
    /**
     * Starts fully opaque, so the first setColor reports the colour at alpha 255.
     */
    private float opacity = 1f;
    private OnPickerListener listener;

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setStyle(Paint.Style.STROKE);
        knobPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        knobPaint.setColor(Color.DKGRAY);
    }

    public void setOnPickerListener(OnPickerListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
        pick();
    }

    private void pick() {
        if (listener != null) {
            // Only the RGB of color is used and the alpha comes from opacity, e.g. 0.5 gives
            // round(127.5) = 128.
            listener.onPicker(Color.argb(Math.round(opacity * 255), Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The gradient runs between the knob's two extreme centres, one radius in from each edge,
        // and CLAMP holds the end colours beyond them.
        barPaint.setShader(new LinearGradient(radius, 0, getWidth() - radius, 0,
                color & 0x00FFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(0, getHeight() / 4f, getWidth(), getHeight() * 3 / 4f, radius / 2, radius / 2, barPaint);
        float x = radius + opacity * (getWidth() - 2 * radius);
        canvas.drawCircle(x, radius, radius - knobPaint.getStrokeWidth(), knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float radius = getHeight() / 2f;
        // Example: height 40 and width 440 give radius 20 and a 400-pixel track; a touch at x 120
        // sets 0.25, and touches outside the track clamp to 0 or 1.
        opacity = Math.max(0f, Math.min(1f, (event.getX() - radius) / (getWidth() - 2 * radius)));
        invalidate();
        // Moves only redraw; the listener hears the value once the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pick();
        }
        return true;
    }
}
