// Stand-in for ColorSeekBar (com.rtugeek.android.colorseekbar): a horizontal gradient bar of colour
// seeds with a round thumb; touching or dragging picks the colour under the thumb.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] seeds = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private float barHeight, thumbHeight;
    private float position; // the thumb's place along the bar, 0..1
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barHeight = dp(6);
        thumbHeight = dp(30);
    }

    /** Bar height in dp. */
    public void setBarHeight(float barHeight) {
        this.barHeight = dp(barHeight);
        requestLayout();
        invalidate();
    }

    /** Thumb diameter in dp. */
    public void setThumbHeight(float thumbHeight) {
        this.thumbHeight = dp(thumbHeight);
        requestLayout();
        invalidate();
    }

    public void setColorSeeds(int[] seeds) {
        this.seeds = seeds;
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return Math.max(barLeft() + 1, getWidth() - getPaddingRight() - thumbHeight / 2);
    }

    /** The colour at a fraction of the bar, interpolated between the two neighbouring seeds. */
    private int colorAt(float fraction) {
        if (seeds.length == 1) {
            return seeds[0];
        }
        float s = fraction * (seeds.length - 1);
        int i = Math.min((int) s, seeds.length - 2);
        float t = s - i;
        int c0 = seeds[i], c1 = seeds[i + 1];
        return Color.argb(Math.round(Color.alpha(c0) + (Color.alpha(c1) - Color.alpha(c0)) * t),
                Math.round(Color.red(c0) + (Color.red(c1) - Color.red(c0)) * t),
                Math.round(Color.green(c0) + (Color.green(c1) - Color.green(c0)) * t),
                Math.round(Color.blue(c0) + (Color.blue(c1) - Color.blue(c0)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (Math.max(barHeight, thumbHeight) + dp(10)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft(), right = barRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (seeds.length > 1) {
            paint.setShader(new LinearGradient(left, 0, right, 0, seeds, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(colorAt(0));
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(left, cy - barHeight / 2, right, cy + barHeight / 2),
                barHeight / 2, barHeight / 2, paint);
        float tx = left + position * (right - left);
        paint.setShader(null);
        paint.setColor(colorAt(position));
        canvas.drawCircle(tx, cy, thumbHeight / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(Color.WHITE);
        canvas.drawCircle(tx, cy, thumbHeight / 2 - dp(1), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float left = barLeft(), right = barRight();
            position = Math.max(0, Math.min(1, (event.getX() - left) / (right - left)));
            if (listener != null) {
                // There is no alpha bar here, so alphaBarPosition is always 255 and
                // colorBarPosition is the thumb's place rounded to 0..100; the library can also
                // show an alpha bar and report its place.
                listener.onColorChangeListener(Math.round(position * 100), 255, colorAt(position));
            }
            invalidate();
        }
        return true;
    }
}
