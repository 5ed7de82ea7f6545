/*
 * A TextView that adds no behavior; its constructors only forward to TextView, so it can be built
 * in code or inflated from layout XML.
 */
package com.mitero.babymilestonepiceditor.DataHandlers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text label, used from layouts.
 */
public class TextBabyLife extends TextView {

    public TextBabyLife(Context context) {
        super(context);
    }

    public TextBabyLife(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBabyLife(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
