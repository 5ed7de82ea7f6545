/*
 * Rotates a collage item as the finger drags around its center. A down event stores the current
 * rotation, the center and the start vector from center to finger in fields of the item view. Each
 * move adds the angle swept since that start vector to the stored rotation, so a move relies on an
 * earlier down.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// ─────────────────────────────────────────────────────────────────────────────
// RotateTouchListener
// ─────────────────────────────────────────────────────────────────────────────

final class RotateTouchListener implements View.OnTouchListener {

    final CollageItemView itemView;

    RotateTouchListener(CollageItemView collageItemView) {
        this.itemView = collageItemView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A locked item still consumes the touch, so nothing beneath it reacts.
        if (itemView.locked) {
            return true;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        itemView.parentLayout = (RelativeLayout) itemView.getParent();
        int[] location = new int[2];
        itemView.parentLayout.getLocationOnScreen(location);
        // The pointer is made relative to the parent layout, the same frame as the margins used
        // for the center.
        int x = ((int) motionEvent.getRawX()) - location[0];
        int y = ((int) motionEvent.getRawY()) - location[1];
        int action = motionEvent.getAction();
        // Any action other than down and move only redraws.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Angle between the initial touch vector and the current one, around the item's center
                double startDegrees = Math.toDegrees(Math.atan2(itemView.startDy, itemView.startDx));
                double degrees = Math.toDegrees(Math.atan2(itemView.centerY - y, x - itemView.centerX));
                // Example: a start vector of (10, 0) gives 0 degrees and a finger straight above
                // the center gives 90, so angle is -90, wrapped to 270; with a base of 0 the item
                // turns to 270.
                int angle = (int) (startDegrees - degrees);
                if (angle < 0) {
                    angle += 360;
                }
                itemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                itemView.setRotation((angle + itemView.baseRotation) % 360.0f);
            }
        } else {
            itemView.editText.clearFocus();
            itemView.baseRotation = itemView.getRotation();
            itemView.centerX = layoutParams.leftMargin + (itemView.getWidth() / 2);
            itemView.centerY = layoutParams.topMargin + (itemView.getHeight() / 2);
            itemView.startDx = x - itemView.centerX;
            // The y difference is flipped so that upward is positive, matching the flip in the
            // move branch.
            itemView.startDy = itemView.centerY - y;
        }
        itemView.invalidate();
        itemView.editText.invalidate();
        itemView.editText.refresh();
        return true;
    }
}
