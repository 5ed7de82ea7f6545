package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.annotation.SuppressLint;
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

/**
 * Touch handling for a CollageItemView. It drags the item by changing its margins, shows its
 * handles, resets the active editor's panels, and passes every event to the double-tap detector.
 */
@SuppressLint("WrongConstant")
final class ItemTouchListener
  implements View.OnTouchListener
{
  Context context;
  final GestureDetector gestureDetector;
  final CollageItemView owner;
  
  ItemTouchListener(CollageItemView paramCollageItemView, Context context)
  {
    this.context = context;
    this.owner = paramCollageItemView;
    this.gestureDetector = new GestureDetector(paramCollageItemView.context, new DoubleTapEditListener(this));
  }
  
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // A locked item takes the event (returns true) without reacting.
    boolean bool = this.owner.locked;
    if (bool) {
      return bool;
    }
    try
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)this.context.getSystemService("input_method");
      localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
    }
    catch (Exception localException1)
    {
      // Hiding the keyboard is best effort
    }
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.owner.getLayoutParams();
    // While the text field has focus, touches go unhandled (false) so text editing receives them.
    if (this.owner.editText.isFocused()) {
      return false;
    }
    switch (0xFF & paramMotionEvent.getAction())
    {
    // Touch down: show the handles (0 is VISIBLE, 8 is GONE) and put the active editor screen back
    // to its main panel with all options unpressed.
    case 0:
      this.owner.performClick();
      this.owner.deleteHandle.setVisibility(0);
      this.owner.rotateHandle.setVisibility(0);
      this.owner.scaleHandle.setVisibility(0);
      this.owner.editHandle.setVisibility(0);
      if (ActivityEditorSinglePhoto.editorReady)
      {
        Boolean localBoolean1 = Boolean.FALSE;
        ActivityEditorSinglePhoto.stickerOpen = localBoolean1;
        ActivityEditorSinglePhoto.bgOptionOpen = localBoolean1;
        ActivityEditorSinglePhoto.bgColorOpen = localBoolean1;
        ActivityEditorSinglePhoto.layoutOptionOpen = localBoolean1;
        ActivityEditorSinglePhoto.textEditing = localBoolean1;
        ActivityEditorSinglePhoto.bgOption.setImageResource(R.mipmap.edtopt3_unpress);
        ActivityEditorSinglePhoto.stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
        ActivityEditorSinglePhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
        ActivityEditorSinglePhoto.bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
        ActivityEditorSinglePhoto.layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
        ActivityEditorSinglePhoto.backgroundScroll.setVisibility(8);
        ActivityEditorSinglePhoto.textOptionLayout.setVisibility(8);
        ActivityEditorSinglePhoto.imageOptionScroll.setVisibility(0);
        ActivityEditorSinglePhoto.maskScroll.setVisibility(8);
        ActivityEditorSinglePhoto.bgColorBar.setVisibility(8);
      }
      if (ActivityEditorMultiPhoto.editorActive)
      {
        Boolean localBoolean2 = Boolean.FALSE;
        ActivityEditorMultiPhoto.isOption3Selected = localBoolean2;
        ActivityEditorMultiPhoto.isOption1Selected = localBoolean2;
        ActivityEditorMultiPhoto.isOption4Selected = localBoolean2;
        ActivityEditorMultiPhoto.isOption6Selected = localBoolean2;
        ActivityEditorMultiPhoto.isOption5Selected = localBoolean2;
        ActivityEditorMultiPhoto.isOption2Selected = localBoolean2;
        ActivityEditorMultiPhoto.option2Icon.setImageResource(R.mipmap.edtopt2_unpress);
        ActivityEditorMultiPhoto.option3Icon.setImageResource(R.mipmap.edtopt3_unpress);
        ActivityEditorMultiPhoto.option5Icon.setImageResource(R.mipmap.edtopt5_unpress);
        ActivityEditorMultiPhoto.option4Icon.setImageResource(R.mipmap.edtopt4_unpress);
        ActivityEditorMultiPhoto.option6Icon.setImageResource(R.mipmap.edtopt6_unpress);
        ActivityEditorMultiPhoto.option1Icon.setImageResource(R.mipmap.edtopt1_unpress);
        ActivityEditorMultiPhoto.detailPanel.setVisibility(8);
        ActivityEditorMultiPhoto.mainPanel.setVisibility(0);
        EditorPanelHolder.panelLayout.setVisibility(8);
        ActivityEditorMultiPhoto.toolPanel.setVisibility(8);
        ActivityEditorMultiPhoto.extraPanel.setVisibility(8);
        ActivityEditorMultiPhoto.colorPanel.setVisibility(8);
        ActivityEditorMultiPhoto.fontPanel.setVisibility(8);
      }
      // Finger offset from the item's top-left margin, so the grab point stays under the finger
      // while moving.
      this.owner.offsetX = ((int)(paramMotionEvent.getRawX() - localLayoutParams.leftMargin));
      this.owner.offsetY = ((int)(paramMotionEvent.getRawY() - localLayoutParams.topMargin));
      break;
    case 2:
      // Raw screen coordinates are used because changing the margins shifts the view's own
      // coordinate space during the drag.
      int i1 = (int)paramMotionEvent.getRawX();
      int i2 = (int)paramMotionEvent.getRawY();
      this.owner.parentLayout = ((RelativeLayout)this.owner.getParent());
      try
      {
        // Keep at least a third of the item inside the parent while dragging
        if ((i1 - this.owner.offsetX > -(this.owner.getWidth() * 2 / 3))
            && (i1 - this.owner.offsetX < this.owner.parentLayout.getWidth() - this.owner.getWidth() / 3)) {
          // Example: item width 300 and parent width 900 accept a leftMargin from -199 to 799.
          // Outside that, the old margin is kept.
          localLayoutParams.leftMargin = (i1 - this.owner.offsetX);
        }
        if ((i2 - this.owner.offsetY > -(this.owner.getHeight() * 2 / 3))
            && (i2 - this.owner.offsetY < this.owner.parentLayout.getHeight() - this.owner.getHeight() / 3)) {
          localLayoutParams.topMargin = (i2 - this.owner.offsetY);
        }
        // Negative right and bottom margins stop RelativeLayout from squeezing the item when it
        // runs past the parent's edge.
        localLayoutParams.rightMargin = -1000;
        localLayoutParams.bottomMargin = -1000;
        this.owner.setLayoutParams(localLayoutParams);
      }
      catch (Exception localException2)
      {
      }
      break;
    }
    this.owner.invalidate();
    // The detector sees every unlocked event, and its result becomes the return value.
    return this.gestureDetector.onTouchEvent(paramMotionEvent);
  }
}
