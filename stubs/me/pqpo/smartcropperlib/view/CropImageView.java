// Stands in for SmartCropper's CropImageView: an ImageView that keeps its bitmap and four crop
// points (the whole image until a corner is dragged), draws them with optional guide lines, and
// crops the quadrilateral they enclose into an upright bitmap.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    // x0,y0 .. x3,y3 in bitmap pixels: top-left, top-right, bottom-right, bottom-left.
    private final float[] points = new float[8];
    private boolean showGuideLine = true;
    private int dragged = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        // With auto-scan on, SmartCropper's setImageToCrop finds the document's corners with its
        // native scanner; this stub always starts from the bitmap's own corners.
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] whole = {0, 0, w, 0, w, h, 0, h};
            System.arraycopy(whole, 0, points, 0, 8);
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setShowGuideLine(boolean show) {
        showGuideLine = show;
        invalidate();
    }

    // The area inside the crop points, mapped onto an upright rectangle.
    public Bitmap crop() {
        // SmartCropper's crop() returns null when no bitmap is set or the points fail its shape
        // check; this one makes neither check.
        float w = Math.max(dist(0, 1), dist(3, 2)), h = Math.max(dist(0, 3), dist(1, 2));
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(w)), Math.max(1, Math.round(h)), Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setPolyToPoly(points, 0, new float[]{0, 0, w, 0, w, h, 0, h}, 0, 4);
        new Canvas(out).drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private float dist(int a, int b) {
        return (float) Math.hypot(points[2 * a] - points[2 * b], points[2 * a + 1] - points[2 * b + 1]);
    }

    // The crop points in view coordinates.
    private float[] viewPoints() {
        float[] v = new float[8];
        getImageMatrix().mapPoints(v, points);
        for (int i = 0; i < 8; i += 2) {
            v[i] += getPaddingLeft();
            v[i + 1] += getPaddingTop();
        }
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        float[] v = viewPoints();
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        paint.setStrokeWidth(3);
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            canvas.drawLine(v[2 * i], v[2 * i + 1], v[2 * j], v[2 * j + 1], paint);
            canvas.drawCircle(v[2 * i], v[2 * i + 1], 12, paint);
        }
        if (showGuideLine) {
            paint.setStrokeWidth(1);
            for (float t = 1 / 3f; t < 0.9f; t += 1 / 3f) {
                // Lines joining points at t along opposite edges.
                canvas.drawLine(lerp(v, 0, 1, t, 0), lerp(v, 0, 1, t, 1), lerp(v, 3, 2, t, 0), lerp(v, 3, 2, t, 1), paint);
                canvas.drawLine(lerp(v, 0, 3, t, 0), lerp(v, 0, 3, t, 1), lerp(v, 1, 2, t, 0), lerp(v, 1, 2, t, 1), paint);
            }
        }
    }

    private static float lerp(float[] v, int a, int b, float t, int axis) {
        return v[2 * a + axis] + (v[2 * b + axis] - v[2 * a + axis]) * t;
    }

    // Dragging a corner moves that crop point, kept inside the bitmap.
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        float[] v = viewPoints();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = -1;
            float best = 48 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < 4; i++) {
                float d = (float) Math.hypot(e.getX() - v[2 * i], e.getY() - v[2 * i + 1]);
                if (d < best) {
                    best = d;
                    dragged = i;
                }
            }
            return dragged >= 0;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            float[] p = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
            inverse.mapPoints(p);
            points[2 * dragged] = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
            points[2 * dragged + 1] = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
            invalidate();
            return true;
        }
        dragged = -1;
        return super.onTouchEvent(e);
    }
}
