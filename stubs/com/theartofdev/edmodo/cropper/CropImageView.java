// Stand-in for android-image-cropper's CropImageView: an ImageView with a crop window (kept in
// bitmap coordinates) whose nearest edge follows a drag; getCroppedImage cuts that part out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private static final float MIN_SIZE = 8f;

    private Bitmap bitmap;
    private final RectF window = new RectF();
    private int aspectX, aspectY;
    private int dragEdge = -1; // 0 left, 1 top, 2 right, 3 bottom
    private final Paint outline = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3f);
        outline.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetWindow();
    }

    /** Fixes the crop window's aspect ratio (aspectX:aspectY) and resets the window. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetWindow();
    }

    /** A new bitmap of the part of the shown bitmap inside the crop window. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.round(window.left), top = Math.round(window.top);
        int w = Math.max(1, Math.round(window.right) - left), h = Math.max(1, Math.round(window.bottom) - top);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, -left, -top, null);
        return out;
    }

    /** The largest centred rectangle of the image, of the fixed ratio when one is set. */
    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight(), cw = w, ch = h;
        if (aspectX > 0 && aspectY > 0) {
            cw = Math.min(w, h * aspectX / aspectY);
            ch = cw * aspectY / aspectX;
        }
        window.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        invalidate();
    }

    /** Maps bitmap coordinates to view coordinates. */
    private Matrix bitmapToView() {
        Matrix m = new Matrix();
        m.setScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        m.postConcat(getImageMatrix());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        bitmapToView().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = Math.max(0, Math.min(bitmap.getWidth(), p[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), p[1]));
        int action = event.getActionMasked();
        // Wherever the touch lands, only the nearest edge is dragged; the library's view also
        // drags corners and moves the whole window from inside it.
        if (action == MotionEvent.ACTION_DOWN) {
            float[] d = {Math.abs(x - window.left), Math.abs(y - window.top),
                    Math.abs(x - window.right), Math.abs(y - window.bottom)};
            dragEdge = 0;
            for (int i = 1; i < 4; i++) {
                if (d[i] < d[dragEdge]) {
                    dragEdge = i;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && dragEdge >= 0) {
            moveEdge(x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragEdge = -1;
        }
        return true;
    }

    private void moveEdge(float x, float y) {
        RectF r = new RectF(window);
        if (dragEdge == 0) r.left = Math.min(x, r.right - MIN_SIZE);
        if (dragEdge == 1) r.top = Math.min(y, r.bottom - MIN_SIZE);
        if (dragEdge == 2) r.right = Math.max(x, r.left + MIN_SIZE);
        if (dragEdge == 3) r.bottom = Math.max(y, r.top + MIN_SIZE);
        if (aspectX > 0 && aspectY > 0) {
            // The other dimension follows, centred on the window's old centre line.
            if (dragEdge == 0 || dragEdge == 2) {
                float h = r.width() * aspectY / aspectX;
                r.top = r.centerY() - h / 2;
                r.bottom = r.top + h;
            } else {
                float w = r.height() * aspectX / aspectY;
                r.left = r.centerX() - w / 2;
                r.right = r.left + w;
            }
        }
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (r.width() > bw || r.height() > bh) {
            return;
        }
        r.offset(Math.max(0, -r.left) - Math.max(0, r.right - bw), Math.max(0, -r.top) - Math.max(0, r.bottom - bh));
        window.set(r);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && getDrawable() != null) {
            RectF shown = new RectF();
            bitmapToView().mapRect(shown, window);
            canvas.drawRect(shown, outline);
        }
    }
}
