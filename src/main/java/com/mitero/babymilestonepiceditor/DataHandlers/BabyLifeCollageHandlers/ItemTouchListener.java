/*
 * Touch handler for a collage item view: it drags the item by changing its RelativeLayout margins,
 * shows its four handles on touch down, and resets the open panels of the single-photo and
 * multi-photo editor screens through their static fields. Events that pass the lock and text-focus
 * checks also go to a gesture detector built with DoubleTapEditListener, whose result becomes the
 * return value.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.mitero.babymilestonepiceditor.ActivityEditorMultiPhoto;
import com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto;
import com.mitero.babymilestonepiceditor.EditorPanelHolder;
import com.mitero.babymilestonepiceditor.R;

final class ItemTouchListener
  implements View.OnTouchListener
{
  Context context;
  final GestureDetector gestureDetector;
  final CollageItemView owner;
  
  ItemTouchListener(CollageItemView owner, Context context)
  {
    this.context = context;
    this.owner = owner;
    this.gestureDetector = new GestureDetector(owner.context, new DoubleTapEditListener(this));
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    // A locked item consumes every touch without moving or showing handles.
    if (this.owner.locked) {
      return true;
    }
    try
    {
      InputMethodManager inputMethodManager = (InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    catch (Exception ignored)
    {
      // Hiding the keyboard is best effort
    }
    // These are the owner's own layout params, so changing their margins below moves the item once
    // setLayoutParams applies them.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.owner.getLayoutParams();
    // While the item's text field has focus the event is left unconsumed and nothing moves.
    if (this.owner.editText.isFocused()) {
      return false;
    }
    switch (event.getActionMasked())
    {
    // Touch down: show the handles and put the active editor screen back to its main panel with
    // all options unpressed.
    case MotionEvent.ACTION_DOWN:
      this.owner.performClick();
      this.owner.deleteHandle.setVisibility(View.VISIBLE);
      this.owner.rotateHandle.setVisibility(View.VISIBLE);
      this.owner.scaleHandle.setVisibility(View.VISIBLE);
      this.owner.editHandle.setVisibility(View.VISIBLE);
      // Each reset block runs only if its screen's flag is set; both run when both flags are set.
      if (ActivityEditorSinglePhoto.editorReady)
      {
        ActivityEditorSinglePhoto.stickerOpen = Boolean.FALSE;
        ActivityEditorSinglePhoto.bgOptionOpen = Boolean.FALSE;
        ActivityEditorSinglePhoto.bgColorOpen = Boolean.FALSE;
        ActivityEditorSinglePhoto.layoutOptionOpen = Boolean.FALSE;
        ActivityEditorSinglePhoto.textEditing = Boolean.FALSE;
        ActivityEditorSinglePhoto.bgOption.setImageResource(R.mipmap.edtopt3_unpress);
        ActivityEditorSinglePhoto.stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
        ActivityEditorSinglePhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
        ActivityEditorSinglePhoto.bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
        ActivityEditorSinglePhoto.layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
        ActivityEditorSinglePhoto.backgroundScroll.setVisibility(View.GONE);
        ActivityEditorSinglePhoto.textOptionLayout.setVisibility(View.GONE);
        ActivityEditorSinglePhoto.imageOptionScroll.setVisibility(View.VISIBLE);
        ActivityEditorSinglePhoto.maskScroll.setVisibility(View.GONE);
        ActivityEditorSinglePhoto.bgColorBar.setVisibility(View.GONE);
      }
      if (ActivityEditorMultiPhoto.editorActive)
      {
        ActivityEditorMultiPhoto.bgColorOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.toolsOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.textOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.textColorOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.stickerOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.bgOptionOpen = Boolean.FALSE;
        ActivityEditorMultiPhoto.bgOption.setImageResource(R.mipmap.edtopt2_unpress);
        ActivityEditorMultiPhoto.bgColorOption.setImageResource(R.mipmap.edtopt3_unpress);
        ActivityEditorMultiPhoto.stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
        ActivityEditorMultiPhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
        ActivityEditorMultiPhoto.textColorOption.setImageResource(R.mipmap.edtopt6_unpress);
        ActivityEditorMultiPhoto.toolsOption.setImageResource(R.mipmap.edtopt1_unpress);
        ActivityEditorMultiPhoto.detailPanel.setVisibility(View.GONE);
        ActivityEditorMultiPhoto.mainPanel.setVisibility(View.VISIBLE);
        EditorPanelHolder.panelLayout.setVisibility(View.GONE);
        ActivityEditorMultiPhoto.toolPanel.setVisibility(View.GONE);
        ActivityEditorMultiPhoto.textColorPanel.setVisibility(View.GONE);
        ActivityEditorMultiPhoto.bgColorPanel.setVisibility(View.GONE);
        ActivityEditorMultiPhoto.fontPanel.setVisibility(View.GONE);
      }
      // Offset between the finger and the item's top-left margin, so the grab point stays under
      // the finger while dragging.
      this.owner.offsetX = ((int)(event.getRawX() - layoutParams.leftMargin));
      this.owner.offsetY = ((int)(event.getRawY() - layoutParams.topMargin));
      break;
    case MotionEvent.ACTION_MOVE:
      int rawX = (int)event.getRawX();
      int rawY = (int)event.getRawY();
      // The parent must be a RelativeLayout; this cast sits outside the try below.
      this.owner.parentLayout = ((RelativeLayout)this.owner.getParent());
      try
      {
        // Keep at least a third of the item inside the parent while dragging
        if ((rawX - this.owner.offsetX > -(this.owner.getWidth() * 2 / 3))
            && (rawX - this.owner.offsetX < this.owner.parentLayout.getWidth() - this.owner.getWidth() / 3)) {
          // Example: an item 300 px wide in a 1080 px parent accepts a new left margin only
          // strictly between -200 and 980; otherwise the old margin stays.
          layoutParams.leftMargin = (rawX - this.owner.offsetX);
        }
        if ((rawY - this.owner.offsetY > -(this.owner.getHeight() * 2 / 3))
            && (rawY - this.owner.offsetY < this.owner.parentLayout.getHeight() - this.owner.getHeight() / 3)) {
          layoutParams.topMargin = (rawY - this.owner.offsetY);
        }
        // Right and bottom margins are set to -1000 on every move, whatever the bounds checks
        // decided.
        layoutParams.rightMargin = -1000;
        layoutParams.bottomMargin = -1000;
        this.owner.setLayoutParams(layoutParams);
      }
      catch (Exception ignored)
      {
      }
      break;
    }
    // Redrawn after every event that gets this far, even ones that changed nothing.
    this.owner.invalidate();
    // Only events past the lock and focus checks reach the detector, so a locked or text-focused
    // item never sees a double tap.
    return this.gestureDetector.onTouchEvent(event);
  }
}
