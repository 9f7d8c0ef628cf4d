/*
 * Draws a green square outline, 72 dp across, centred on a touched point, and hides it on request.
 * setTouchFocusRect stores the point and sets the drawing flag, hideTouchFocusRect clears the
 * flag, and both trigger a redraw in which onDraw paints the square only while the flag is set.
 */
package com.veldenix.mxrbapw.com.view.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a square around the touched point while the camera focuses there.
 */
public class CameraFocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float half;
    private boolean drawing;
    private float focusX;
    private float focusY;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Half the side length in pixels: 36 dp, e.g. 108 px at density 3, which makes the square
        // 216 px wide.
        half = 36 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GREEN);
    }

    public void setTouchFocusRect(float x, float y) {
        focusX = x;
        focusY = y;
        drawing = true;
        // The coordinates are in this view's own pixels; invalidate schedules onDraw to show the
        // square there.
        invalidate();
    }

    public void hideTouchFocusRect() {
        drawing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            canvas.drawRect(focusX - half, focusY - half, focusX + half, focusY + half, paint);
        }
    }
}
