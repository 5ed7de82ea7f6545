/*
 * Wraps a drawable so the sticker view can size and draw it in its own coordinate space.
 */
package com.mitero.babymilestonepiceditor.DataHandlers;

import android.graphics.drawable.Drawable;

/**
 * A sticker for MainStickerView: a drawable at its intrinsic size.
 */
public class DrawableSticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * Intrinsic sizes are -1 for drawables that have none, such as a plain color.
     */
    public int getWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return this.drawable.getIntrinsicHeight();
    }
}
