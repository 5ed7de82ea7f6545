/*
 * A static slot that lets other classes reach the panel view without holding the activity.
 */
package com.mitero.babymilestonepiceditor;

import android.view.View;

/**
 * Holds the multi-photo editor's background image panel, which ItemTouchListener hides with the
 * other panels.
 */
public class EditorPanelHolder {
    public static View panelLayout;
}
