/*
 * Confirm button of the text entry panel: it keeps the opening AddTextListener and the input
 * field, and on click posts a ConfirmTextRunnable to run 100 ms later.
 */
package com.mitero.babymilestonepiceditor;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

class ConfirmTextClickListener implements View.OnClickListener {
    final AddTextListener addTextListener;
    final EditText input;

    ConfirmTextClickListener(AddTextListener addTextListener, EditText input) {
        this.addTextListener = addTextListener;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        Handler handler = new Handler();
        Runnable r = new ConfirmTextRunnable(this);
        handler.postDelayed(r, 100);
    }
}
