/*
 * Holds two fixed int tables, of six and five entries, as public static fields.
 */
package com.mitero.babymilestonepiceditor;

// Attribute resource id arrays
public final class StyleableIds {
    public static final int[] themeAttrIds = {2130969067, 2130969071, 2130969240, 2130969245, 2130969250, 2130969254};
    public static final int[] attrIds = {2130968680, 2130968681, 2130968702, 2130969403, 2130969406};
}
