/*
 * Finishes text entry. Non-empty input closes the panel, becomes a new text item through
 * addTextSticker, shows the text option row and hides the keyboard.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ConfirmTextRunnable implements Runnable {
    final ConfirmTextClickListener clickListener;

    ConfirmTextRunnable(ConfirmTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Only an exactly empty string is refused, with a toast, and the panel stays open;
        // whitespace-only text is added as an item.
        if (clickListener.input.getText().toString().equals("")) {
            Toast.makeText(clickListener.addTextListener.activity, "Enter your text", Toast.LENGTH_SHORT).show();
        } else {
            ActivityEditorSinglePhoto.textEditing = false;
            ActivityEditorSinglePhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
            clickListener.addTextListener.activity.addTextLayout.setVisibility(View.GONE);
            clickListener.addTextListener.activity.addTextSticker(clickListener.input.getText().toString());
            ActivityEditorSinglePhoto.textOptionLayout.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) clickListener.addTextListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(clickListener.input.getWindowToken(), 0);
        }
    }
}
