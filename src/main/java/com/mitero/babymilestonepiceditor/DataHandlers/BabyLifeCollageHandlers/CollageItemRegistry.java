/*
 * Keeps one static, app-wide list of text items shared by CollageItemView and the editors.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import java.util.ArrayList;
import java.util.List;

/**
 * Every CollageItemView created registers itself here; the editors walk this list to hide the
 * selection outlines and clear it when a collage is saved.
 */
public final class CollageItemRegistry {

    public static List<CollageItemView> items = new ArrayList<>();
}
