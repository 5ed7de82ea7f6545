/*
 * Makes a tapped collage photo the active overlay of the multi-photo editor. It raises the view
 * above its siblings, records it as the editor's textOverlay, closes the editor's text editors and
 * hides the shared sticker view's border and icons.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.View;

import com.mitero.babymilestonepiceditor.ActivityEditorMultiPhoto;
import com.mitero.babymilestonepiceditor.DataHandlers.MainStickerView;

public final class PhotoSelectListener implements View.OnClickListener {
    final ActivityEditorMultiPhoto editor;
    final CollageItemView photoView;
    public PhotoSelectListener(ActivityEditorMultiPhoto editor, View photoView) {
        this.editor = editor;
        // The passed view must be a CollageItemView, otherwise this cast throws
        // ClassCastException.
        this.photoView = (CollageItemView)photoView;
    }
    @Override
    public final void onClick(View v) {
        photoView.bringToFront();
        if(editor.textOverlay != photoView)
            editor.hideTextEditors();
        editor.textOverlay = photoView;
        editor.hideTextEditors();
        MainStickerView stickerView = ActivityEditorMultiPhoto.stickerView;
        if(stickerView != null) {
            stickerView.setShowBorder(false);
            ActivityEditorMultiPhoto.stickerView.setShowIcons(false);
            ActivityEditorMultiPhoto.stickerView.invalidate();
        }

    }}
