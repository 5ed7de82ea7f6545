/*
 * Tap handler for a sticker on the single-photo editor. It raises the sticker above its siblings,
 * records it as the editor's selected view, clears text-sticker selection, and hides the border
 * and icons of the shared main sticker view.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.view.View;

import com.mitero.babymilestonepiceditor.ActivityEditorSinglePhoto;
import com.mitero.babymilestonepiceditor.DataHandlers.MainStickerView;

// ─────────────────────────────────────────────────────────────────────────────
// StickerClickListener  (makes sticker the selected layer on tap)
// ─────────────────────────────────────────────────────────────────────────────

public final class StickerClickListener implements View.OnClickListener {

    final ActivityEditorSinglePhoto editor;
    final CollageItemView sticker;

    public StickerClickListener(ActivityEditorSinglePhoto editor, View view) {
        this.editor = editor;
        this.sticker = (CollageItemView) view;
    }

    @Override
    public final void onClick(View view) {
        // Raising first keeps the tapped sticker drawn over any overlapping items.
        sticker.bringToFront();
        if (editor.selectedView != sticker) {
            editor.deselectTextStickers();
        }
        editor.selectedView = sticker;
        editor.deselectTextStickers();
        MainStickerView stickerView = ActivityEditorSinglePhoto.stickerView;
        // The shared sticker view is static and can be null, so it is changed only when present.
        if (stickerView != null) {
            stickerView.setShowBorder(false);
            ActivityEditorSinglePhoto.stickerView.setShowIcons(false);
            ActivityEditorSinglePhoto.stickerView.invalidate();
        }
    }
}
