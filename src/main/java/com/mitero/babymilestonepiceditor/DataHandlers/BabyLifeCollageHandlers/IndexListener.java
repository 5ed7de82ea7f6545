/*
 * Callback contract for reporting a new position index to whoever registered it.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// IndexListener
// ─────────────────────────────────────────────────────────────────────────────

public interface IndexListener {
    void onIndexChanged(int index);
}
