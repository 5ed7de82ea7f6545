/*
 * Turns a double tap on a collage item into text editing: through the host touch listener it
 * reaches the owning item's edit field, makes it focusable, selectable and clickable, and shows
 * its cursor.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.GestureDetector;
import android.view.MotionEvent;

// ─────────────────────────────────────────────────────────────────────────────
// DoubleTapEditListener
// ─────────────────────────────────────────────────────────────────────────────

final class DoubleTapEditListener extends GestureDetector.SimpleOnGestureListener {

    final ItemTouchListener host;

    DoubleTapEditListener(ItemTouchListener itemTouchListener) {
        this.host = itemTouchListener;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        this.host.owner.editText.setFocusable(true);
        this.host.owner.editText.setFocusableInTouchMode(true);
        this.host.owner.editText.setClickable(true);
        this.host.owner.editText.setSelected(true);
        this.host.owner.editText.setCursorVisible(true);
        // Only the exact placeholder prompt is cleared, so typing starts empty; any text the user
        // already entered is kept.
        if (this.host.owner.editText.getText().toString().equals("Double tap to add text")) {
            this.host.owner.editText.setText("");
            return false;
        }
        return false;
    }
}
