/*
 * Builds a text item as a RelativeLayout holding an outline view and a ResizedTextAuto, both inset
 * by half a handle, with three handle images aligned to its corners. Each new item registers
 * itself in CollageItemRegistry. The scale handle resizes the item through its layout params and
 * refits the text. Drags on the body go to ItemTouchListener and drags on the rotate handle to
 * RotateTouchListener, which share the public offset and centre fields. onInterceptTouchEvent
 * decides whether a touch goes to the item or to a handle or the text field.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitero.babymilestonepiceditor.R;

/**
 * A movable text item: an outline, the text and three corner handles (delete top-left, rotate
 * top-right, resize bottom-right). ItemTouchListener drags it by its margins in the parent.
 */
public class CollageItemView extends RelativeLayout {

    public Context context;
    /**
     * When true, the scale handle ignores resizing.
     */
    public boolean locked = false;
    public RelativeLayout parentLayout;
    // Drag and rotate state, in the parent's pixels (see ItemTouchListener and RotateTouchListener)
    public int offsetX;
    public int offsetY;
    public int centerX;
    public int centerY;
    public int startDx;
    public int startDy;
    public float baseRotation;

    public ResizedTextAuto editText;
    public View editHandle;
    public ImageView deleteHandle;
    public ImageView rotateHandle;
    public ImageView scaleHandle;

    public CollageItemView(Context context) {
        super(context);
        this.context = context;
        float density = getResources().getDisplayMetrics().density;
        final int handleSize = (int) (24 * density);
        // The text and outline are inset by half a handle so the handles sit on their corners.
        int inset = handleSize / 2;
        // Default size is 200 by 120 dp, which is 600 by 360 pixels at a density of 3. The params
        // are set here so a parent can read and adjust them before addView.
        setLayoutParams(new RelativeLayout.LayoutParams((int) (200 * density), (int) (120 * density)));
        // Registered at creation, before the item is in any layout.
        CollageItemRegistry.items.add(this);

        // Added first, so the text and the handles draw on top of the outline.
        editHandle = new View(context);
        editHandle.setBackgroundResource(R.drawable.sticker_shape);
        addView(editHandle, insetParams(inset));

        editText = new ResizedTextAuto(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setPadding(inset, inset, inset, inset);
        editText.setGravity(Gravity.CENTER);
        editText.setText("Double tap to add text");
        // Starts not focusable, which also makes onInterceptTouchEvent claim touches on the text
        // for the item.
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setClickable(false);
        editText.setCursorVisible(false);
        addView(editText, insetParams(inset));

        // Each pair of alignment rules pins a handle to one corner: left-top, right-top and
        // right-bottom.
        deleteHandle = handle(context, R.drawable.btn_remove, handleSize, ALIGN_PARENT_LEFT, ALIGN_PARENT_TOP);
        rotateHandle = handle(context, R.drawable.btn_rotate, handleSize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP);
        scaleHandle = handle(context, R.drawable.sticker_shape, handleSize, ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM);

        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item from whatever parent holds it and from the registry; an item
                // with no parent is only unregistered.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(CollageItemView.this);
                }
                CollageItemRegistry.items.remove(CollageItemView.this);
            }
        });
        rotateHandle.setOnTouchListener(new RotateTouchListener(this));
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            float downX;
            float downY;
            int startWidth;
            int startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A locked item still consumes the touch, so nothing under the handle reacts.
                if (locked) {
                    return true;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are used because the handle moves as the item grows,
                    // which would shift coordinates local to the view.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startWidth = getWidth();
                    startHeight = getHeight();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // The finger's move, turned back by the item's rotation into the item's own axes.
                    double turn = Math.toRadians(-getRotation());
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Example: at a rotation of 90 the turn is -90°, so a finger moving dx 0, dy
                    // 50 gives ax 50 and ay 0, and the width grows by 50.
                    float ax = (float) (dx * Math.cos(turn) - dy * Math.sin(turn));
                    float ay = (float) (dx * Math.sin(turn) + dy * Math.cos(turn));
                    // Both sides are floored at three handles (144 pixels for 24 dp at density 2),
                    // so the corner handles never overlap.
                    params.width = Math.max(3 * handleSize, (int) (startWidth + ax));
                    params.height = Math.max(3 * handleSize, (int) (startHeight + ay));
                    setLayoutParams(params);
                    // Refits now; ResizedTextAuto.onSizeChanged refits again once layout applies
                    // the new size.
                    editText.refresh();
                }
                return true;
            }
        });

        setOnTouchListener(new ItemTouchListener(this, context));
        editText.setOnEditorActionListener(new NoOpEditorActionListener(this));
    }

    /**
     * Fills the item minus the inset on every side; each call makes new params.
     */
    private static RelativeLayout.LayoutParams insetParams(int inset) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(inset, inset, inset, inset);
        return params;
    }

    private ImageView handle(Context context, int drawable, int size, int horizontal, int vertical) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(horizontal);
        params.addRule(vertical);
        addView(view, params);
        return view;
    }

    /**
     * Only the outline is toggled; the corner handles keep their own visibility.
     */
    public void setBorderVisible(boolean visible) {
        editHandle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While the text is not being edited, a touch that starts off the visible handles belongs to
     * the item (select, drag, double tap) rather than to the text field.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only touch down is tested. Once it is intercepted, the rest of that gesture goes to this
        // view's touch listener. While the text is focusable, touches pass through to the field.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && !editText.isFocusable()
                && !onHandle(deleteHandle, event) && !onHandle(rotateHandle, event)
                && !onHandle(scaleHandle, event);
    }

    private static boolean onHandle(View handle, MotionEvent event) {
        // Hit test in this view's coordinates against the handle's layout bounds; an invisible
        // handle never counts, so a hidden handle leaves its corner to the item.
        return handle.getVisibility() == View.VISIBLE
                && event.getX() >= handle.getLeft() && event.getX() < handle.getRight()
                && event.getY() >= handle.getTop() && event.getY() < handle.getBottom();
    }

    /**
     * ItemTouchListener selects the item with performClick on touch down; the item takes the
     * whole gesture without clicking again on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
