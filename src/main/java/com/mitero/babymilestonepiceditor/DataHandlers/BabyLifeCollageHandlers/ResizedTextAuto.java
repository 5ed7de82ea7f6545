/*
 * Fits an EditText's font to its box. refresh measures the space inside the compound padding,
 * copies the current paint into textPaint, and binary-searches pixel sizes with TextSizeChecker,
 * whose testSize result of -1 means a size fits. Text changes, typeface changes and real size
 * changes each call refresh, so the size is refit after each of them.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * An EditText whose text size follows its box: refresh() picks the largest size at which
 * TextSizeChecker finds that the text fits inside the view's padding.
 */
public class ResizedTextAuto extends EditText {

    /**
     * The floor in pixels; when even this size overflows, refresh still applies it.
     */
    private static final int MIN_TEXT_SIZE = 8;

    /**
     * TextSizeChecker measures on this copy of the view's paint.
     */
    public TextPaint textPaint = new TextPaint();
    public int availableWidth;
    public float spacingMult = 1f;
    public float spacingAdd = 0f;

    public ResizedTextAuto(Context context) {
        super(context);
    }

    public ResizedTextAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Nothing to fit before the view has a size (this also covers calls from the constructor).
        if (width <= 0 || height <= 0) {
            return;
        }
        availableWidth = width;
        textPaint.set(getPaint());
        RectF box = new RectF(0, 0, width, height);
        TextSizeChecker checker = new TextSizeChecker(this);
        // Binary search in pixels; no text taller than the box can fit, so the box height bounds it.
        int low = MIN_TEXT_SIZE;
        int high = height;
        int best = MIN_TEXT_SIZE;
        while (low <= high) {
            // Example: with a box height of 100 and text fitting up to 30, mid 54 fails and high
            // becomes 53; mid 30 fits, so best is 30 and low is 31. Mids 42, 36, 33 and 31 then
            // all fail, so 30 is applied.
            int mid = (low + high) >>> 1;
            if (checker.testSize(mid, box) == -1) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        // The pixel unit applies the searched value as is, with no density scaling.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, best);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refresh();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refresh();
        }
    }
}
