/*
 * Turns raw touch events into a two-finger gesture. onTouchEvent starts tracking when a second
 * pointer goes down and recomputes the midpoint, span and pointer vector from pointers 0 and 1 on
 * every move. Any pointer lifting, or a cancel, ends the gesture. Listener callbacks come in
 * begin, scale, end order, and the getters return what the latest track call stored, so they are
 * only current inside a callback or while isInProgress is true.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger gesture detector: while two pointers are down it reports their midpoint, the span
 * ratio since the previous event and the vector between them, all in the view's event coordinates.
 */
public class ScaleDetector {

    /**
     * Callbacks of a two-finger gesture; override the ones needed.
     */
    public abstract static class Listener {
        public boolean onScaleBegin(View view, ScaleDetector detector) {
            return true;
        }

        public boolean onScale(View view, ScaleDetector detector) {
            return false;
        }

        public void onScaleEnd(View view, ScaleDetector detector) {
        }
    }

    private final Listener listener;
    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float previousSpan;
    private final AngleTracker pointerTrack = new AngleTracker();

    public ScaleDetector(Listener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Begins only on the exact change to two pointers, so a third finger going down
                // later does not restart the gesture.
                if (!inProgress && event.getPointerCount() == 2) {
                    track(event);
                    // Copying the span here makes the first onScale compare against the span at
                    // touch-down rather than a leftover value.
                    previousSpan = currentSpan;
                    listener.onScaleBegin(view, this);
                    inProgress = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    track(event);
                    listener.onScale(view, this);
                    // Updated after the callback, so getScaleFactor inside onScale is a step ratio
                    // against the previous move, not a running total.
                    previousSpan = currentSpan;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any one pointer ends the gesture, even when two others stay down.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    listener.onScaleEnd(view, this);
                    inProgress = false;
                }
                break;
        }
        // Always returns true, whatever the action.
        return true;
    }

    private void track(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        pointerTrack.set(x1 - x0, y1 - y0);
        currentSpan = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * Span now over span at the previous event; 1 when the previous span was zero.
     */
    public float getScaleFactor() {
        // Example: spans of 100 then 150 give 1.5; a zero previous span, from two pointers on one
        // spot, gives 1.
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    public AngleTracker getPointerTrack() {
        return pointerTrack;
    }
}
