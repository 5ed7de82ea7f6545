/*
 * Handles the add-text button. It unpresses the other option icons, clears their open flags, and
 * hides collage item borders, the current text item's handles and sticker borders. Then it opens
 * the text entry panel with an empty field and the keyboard. It leaves textEditing and the
 * add-text icon alone, since the confirm and cancel runnables reset those. Each click installs new
 * confirm and cancel listeners on the panel's two buttons, bound to this listener and the same
 * input field.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers.CollageItemRegistry;

class AddTextListener implements View.OnClickListener {
    final ActivityEditorSinglePhoto activity;

    AddTextListener(ActivityEditorSinglePhoto activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityEditorSinglePhoto.stickerOption.setImageResource(R.mipmap.edtopt5_unpress);
        ActivityEditorSinglePhoto.bgColorOption.setImageResource(R.mipmap.edtopt6_unpress);
        ActivityEditorSinglePhoto.layoutOption.setImageResource(R.mipmap.edtopt1_unpress);
        ActivityEditorSinglePhoto.bgOption.setImageResource(R.mipmap.edtopt3_unpress);
        ActivityEditorSinglePhoto.bgOptionOpen = false;
        ActivityEditorSinglePhoto.stickerOpen = false;
        ActivityEditorSinglePhoto.layoutOptionOpen = false;
        ActivityEditorSinglePhoto.bgColorOpen = false;

        for (int iterator = 1; iterator <= CollageItemRegistry.items.size(); iterator++) {
            CollageItemRegistry.items.get(iterator - 1).setBorderVisible(false);
            CollageItemRegistry.items.get(iterator - 1).setBackgroundResource(R.drawable.bkgtrns);
        }

        if (ActivityEditorSinglePhoto.currentText != null) {
            ActivityEditorSinglePhoto.currentText.deleteHandle.setVisibility(View.GONE);
            ActivityEditorSinglePhoto.currentText.rotateHandle.setVisibility(View.GONE);
            ActivityEditorSinglePhoto.currentText.scaleHandle.setVisibility(View.GONE);
            ActivityEditorSinglePhoto.currentText.editHandle.setVisibility(View.GONE);
            ActivityEditorSinglePhoto.currentText.editText.setFocusable(false);
        }

        if (ActivityEditorSinglePhoto.stickerView != null) {
            ActivityEditorSinglePhoto.stickerView.setShowBorder(false);
            ActivityEditorSinglePhoto.stickerView.setShowIcons(false);
            ActivityEditorSinglePhoto.stickerView.invalidate();
        }

        // Show the add text layout
        activity.addTextLayout.setVisibility(View.VISIBLE);
        // Clear the input and open the keyboard
        final EditText input = activity.findViewById(R.id.custom_EditText);
        // Clearing the field on every open means text typed before a cancel is not shown again.
        input.setText("");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Focus and the keyboard are requested 50 ms later, on a later main-thread turn after the
        // panel was made visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                input.requestFocus();
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 50);

        // Set up button listeners
        activity.findViewById(R.id.screen_addtext).setOnClickListener(new ConfirmTextClickListener(this, input));
        activity.findViewById(R.id.screen_backtext).setOnClickListener(new CancelTextClickListener(this, input));
    }

}
