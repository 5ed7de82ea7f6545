/*
 * Group model for a page of stickers that holds its elements in a mutable list; the getter returns
 * the live list, so callers add and remove items directly.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import java.util.ArrayList;
import java.util.List;

// ─────────────────────────────────────────────────────────────────────────────
// StickerPageModel
// ─────────────────────────────────────────────────────────────────────────────

public class StickerPageModel extends CollageGroup {

    private List<CollageElement> items = new ArrayList<>();

    public List<CollageElement> getItems() {
        return this.items;
    }
}
