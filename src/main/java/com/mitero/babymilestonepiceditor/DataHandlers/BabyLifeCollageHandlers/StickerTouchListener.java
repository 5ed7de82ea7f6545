/*
 * Lets the user move, pinch-scale and twist a view by touch. Every event first goes to a
 * ScaleDetector, whose ScaleListener turns two-finger changes into a TransformInfo and applies it.
 * onTouch itself handles one-finger dragging by tracking the active pointer and its last position.
 * Once the single-photo editor is ready, a first touch also closes that editor's option panels,
 * resets their icons and flags, and hides the borders on collage items, the current text and the
 * sticker view. The enable flags and scale limits are public and read on every event.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto;
import com.mitero.babymilestonepiceditor.R;

public class StickerTouchListener implements View.OnTouchListener {

    /**
     * Each flag gates one part of the gesture; turning translateEnabled off also makes onTouch
     * return before any drag or first-touch handling.
     */
    public boolean rotateEnabled = true;
    public boolean translateEnabled = true;
    public boolean scaleEnabled = true;
    /**
     * Bounds for the view's absolute scale, applied after each pinch factor is multiplied in.
     */
    public float minScale = 0.5f;
    public float maxScale = 4f;

    private ScaleDetector gestureDetector;
    /**
     * -1 means no pointer is tracked; ACTION_MOVE ignores events until a pointer id is recorded.
     */
    private int activePointerId = -1;
    private float lastX;
    private float lastY;
    Context context;

    public StickerTouchListener(Context context)
    {
        this.context = context;
        gestureDetector = new ScaleDetector(new ScaleListener ());
    }

    /*
     * Normalize angle to be within the [-180,180] range (so 190 becomes -170, for instance)
     */
    private static float normalizeAngle (float angle) {
        // Only one 360 correction is applied, which is enough while the input lies between -540
        // and 540; for example, -200 becomes 160.
        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

    /*
     * Helper function to translate (in view's local coordinate space) a view by deltaX, deltaY
     */
    private static void translateView (View view, float deltaX, float deltaY) {
        float[] delta = new float[] {deltaX, deltaY};
        // mapVectors applies the view's scale and rotation but not its translation, turning a
        // local delta into parent space; at scale 2, a 10 pixel local move shifts the view by 20.
        view.getMatrix().mapVectors(delta);
        view.setTranslationX(view.getTranslationX() + delta[0]);
        view.setTranslationY(view.getTranslationY() + delta[1]);
    }

    /*
     * Helper function to set pivot and keep translation position unchanged
     */
    private static void setPivotKeepPosition(View view, float pivotX, float pivotY) {
        // Changing the pivot alone would make a scaled or rotated view jump, so the local origin's
        // position is measured before and after the change and the translation absorbs the drift.
        if((view.getPivotX() != pivotX) || (view.getPivotY() != pivotY)) {
            float[] point = new float[] {0f, 0f};
            view.getMatrix().mapPoints(point);
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
            float[] point2 = new float[] {0f, 0f};
            view.getMatrix().mapPoints(point2);
            float x = point2[0] - point[0];
            float y = point2[1] - point[1];
            view.setTranslationX(view.getTranslationX() - x);
            view.setTranslationY(view.getTranslationY() - y);
        }
    }

    private static void applyTransform (View view, TransformInfo transformInfo) {

        // The pivot moves to the gesture focus first so that the scale and rotation that follow
        // happen around the fingers.
        setPivotKeepPosition(view, transformInfo.pivotX, transformInfo.pivotY);
        translateView(view, transformInfo.dx, transformInfo.dy);

        float scale = view.getScaleX() * transformInfo.scaleFactor;
        // Clamps the resulting absolute scale: for example, 3.5 times a factor of 1.5 is 5.25,
        // which becomes the maxScale of 4.
        scale = Math.max(transformInfo.minScale, Math.min(transformInfo.maxScale, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(normalizeAngle (view.getRotation() + transformInfo.rotationDelta));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Runs before any checks, so pinch and rotate still work when translation is disabled.
        gestureDetector.onTouchEvent(view, event);
        if (!translateEnabled) return true;
        int index;
        int newPointerIndex = 0;
        final int action = event.getAction ();
        switch (action & event.getActionMasked ()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX ();
                lastY = event.getY ();
                // When the editor isn't ready, the touch only records its start position and
                // pointer.
                if(ActivityEditorSinglePhoto.editorReady) {
                    try {
                        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } catch (Exception localException) {
                        // ignored
                    }
                    ActivityEditorSinglePhoto.imageOptionScroll.setVisibility(View.VISIBLE);
                    ActivityEditorSinglePhoto.backgroundScroll.setVisibility(View.GONE);
                    ActivityEditorSinglePhoto.textOptionLayout.setVisibility(View.GONE);
                    ActivityEditorSinglePhoto.maskScroll.setVisibility(View.GONE);
                    ActivityEditorSinglePhoto.bgColorBar.setVisibility(View.GONE);
                    ActivityEditorSinglePhoto.bgOption.setImageResource(R.mipmap.edtopt3_unpress);
                    ActivityEditorSinglePhoto.stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
                    ActivityEditorSinglePhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
                    ActivityEditorSinglePhoto.bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
                    ActivityEditorSinglePhoto.layoutOption.setImageResource(R.mipmap.edtopt1_unpress);

                    ActivityEditorSinglePhoto.bgColorOpen=false;
                    ActivityEditorSinglePhoto.textEditing=false;
                    ActivityEditorSinglePhoto.bgOptionOpen=false;
                    ActivityEditorSinglePhoto.stickerOpen=false;
                    ActivityEditorSinglePhoto.layoutOptionOpen=false;

                    //hide image border

                    for(int i=1;i<=CollageItemRegistry.items.size(); i++) {
                        // Every registered collage item loses its border and gets the transparent
                        // background.
                        CollageItemRegistry.items.get(i - 1).setBorderVisible(false);
                        CollageItemRegistry.items.get(i - 1).setBackgroundResource(R.drawable. bkgtrns);
                    }


                    //hide text border
                    if(ActivityEditorSinglePhoto.currentText!=null)
                    {
                        ActivityEditorSinglePhoto.currentText.rotateHandle.setVisibility(View.GONE);
                        ActivityEditorSinglePhoto.currentText.scaleHandle.setVisibility(View.GONE);
                        ActivityEditorSinglePhoto.currentText.deleteHandle.setVisibility(View.GONE);
                        ActivityEditorSinglePhoto.currentText.editHandle.setVisibility(View.GONE);
                        //hide cursor
                        ActivityEditorSinglePhoto.currentText.editText.setFocusable(false);

                    }

                    //hide sticker border
                    if(ActivityEditorSinglePhoto.stickerView != null) {
                        ActivityEditorSinglePhoto.stickerView.setShowBorder(false);
                        ActivityEditorSinglePhoto.stickerView.setShowIcons(false);
                        ActivityEditorSinglePhoto.stickerView.invalidate();
                    }

                }
            } break;

            case MotionEvent.ACTION_MOVE: {
                index = event.findPointerIndex(activePointerId);
                // If the tracked pointer is absent from this event, or no pointer is tracked at
                // all, this move is ignored.
                if (index == -1) return true;
                float x = event.getX (index);
                float y = event.getY (index);
                // don't calculate pan if already scaling (e.g. two finger pan)
                if (gestureDetector.isInProgress()) return true;
                // lastX and lastY stay unchanged because event coordinates are relative to the
                // view, which this call has just moved by the same amount.
                translateView (view, x - lastX, y - lastY);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Extracts the index of the finger that lifted; if it was the tracked one, the
                // other of the first two pointers becomes the new anchor.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId (pointerIndex);
                if (pointerId != activePointerId) return true;
                newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                lastX = event.getX (newPointerIndex);
                lastY = event.getY (newPointerIndex);
            } break;
            default:
                return true;
        }
        // active pointer id could have changed
        activePointerId = event.getPointerId (newPointerIndex);
        return true;
    }


    /**
     * Bundles one scale event's deltas, pivot and scale limits for applyTransform.
     */
    private class TransformInfo {
        public float dx;
        public float dy;
        public float scaleFactor;
        public float rotationDelta;
        public float pivotX;
        public float pivotY;
        public float minScale;
        public float maxScale;
    }

    private class ScaleListener extends ScaleDetector.Listener {

        private float focusX;
        private float focusY;
        private AngleTracker rotation;

        public ScaleListener () {
            rotation = new AngleTracker();
        }

        @Override
        public boolean onScaleBegin (View view, ScaleDetector detector) {
            // Focus and pointer track are captured once per gesture, and every onScale measures
            // translation and rotation against these fixed starting values.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();
            rotation.set (detector.getPointerTrack());
            return true;
        }

        @Override
        public boolean onScale (View view, ScaleDetector detector) {

            final TransformInfo info = new TransformInfo();
            // A disabled part contributes its neutral value (1 for scale, 0 for rotation and
            // movement), so applyTransform needs no flag checks.
            info.scaleFactor = scaleEnabled ? detector.getScaleFactor() : 1f;
            info.rotationDelta = rotateEnabled ? AngleTracker.angleDelta(rotation, detector.getPointerTrack()) : 0f;
            info.dx = translateEnabled ? detector.getFocusX() - focusX : 0f;
            info.dy = translateEnabled ? detector.getFocusY() - focusY : 0f;
            info.pivotX = focusX;
            info.pivotY = focusY;
            info.minScale = minScale;
            info.maxScale = maxScale;

            applyTransform(view, info);

            // do not consume so that a drag can be intercepted
            return false;
        }
    }
}
