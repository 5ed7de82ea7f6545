package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.graphics.RectF;

// ─────────────────────────────────────────────────────────────────────────────
// SlotMeasurer
// ─────────────────────────────────────────────────────────────────────────────

public interface SlotMeasurer {
    /**
     * Returns a measure for the slot at index, given its bounds.
     */
    int measureSlot(int index, RectF bounds);
}
