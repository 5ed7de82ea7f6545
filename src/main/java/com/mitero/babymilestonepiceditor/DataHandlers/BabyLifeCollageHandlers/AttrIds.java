/*
 * Holds one public constant array of sixteen integer attribute ids, kept in this fixed order.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

public final class AttrIds
{
  public static final int[] attrIds = { 2130969074, 2130969077, 2130969075, 2130969076, 2130969309, 2130969312, 2130969310, 2130969311, 2130969605, 2130969394, 2130969023, 2130968656, 2130969451, 2130969450, 2130969448, 2130969449 };
}
