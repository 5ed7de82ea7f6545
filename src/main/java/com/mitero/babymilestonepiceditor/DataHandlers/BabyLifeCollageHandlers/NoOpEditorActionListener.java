/*
 * Editor-action listener for a collage item's text field that returns false for every action, so
 * the platform's default handling of keys such as Done still runs.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.KeyEvent;
import android.widget.TextView;

// ─────────────────────────────────────────────────────────────────────────────
// NoOpEditorActionListener  (leaves every editor action unhandled)
// ─────────────────────────────────────────────────────────────────────────────

final class NoOpEditorActionListener implements TextView.OnEditorActionListener {

    NoOpEditorActionListener(CollageItemView parent) {
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        return false;
    }
}
