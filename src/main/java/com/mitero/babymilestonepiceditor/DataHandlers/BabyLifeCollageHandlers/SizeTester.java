package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.graphics.RectF;

// ─────────────────────────────────────────────────────────────────────────────
// SizeTester
// ─────────────────────────────────────────────────────────────────────────────

public interface SizeTester {
    /**
     * Tells whether text of the given size fits the available rectangle: -1 fits, 1 is too big.
     */
    int testSize(int textSize, RectF available);
}
