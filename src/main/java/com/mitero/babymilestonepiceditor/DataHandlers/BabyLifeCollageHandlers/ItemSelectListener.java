/*
 * Callback contract through which a chosen collage item is handed to a registered receiver.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// ItemSelectListener
// ─────────────────────────────────────────────────────────────────────────────

public interface ItemSelectListener {
    void onItemSelected(CollageItem item);
}
