/*
 * Cancels text entry: it clears textEditing, unpresses the add-text icon, hides the entry panel of
 * the activity reached through the listener chain, and hides the keyboard. The typed text stays in
 * the field until the next open clears it.
 */
package com.mitero.babymilestonepiceditor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelTextRunnable implements Runnable {
    final CancelTextClickListener clickListener;

    CancelTextRunnable(CancelTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        ActivityEditorSinglePhoto.textEditing = false;
        ActivityEditorSinglePhoto.addTextOption.setImageResource(R.mipmap.edtopt4_unpress);
        clickListener.addTextListener.activity.addTextLayout.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) clickListener.addTextListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(clickListener.input.getWindowToken(), 0);
    }
}
