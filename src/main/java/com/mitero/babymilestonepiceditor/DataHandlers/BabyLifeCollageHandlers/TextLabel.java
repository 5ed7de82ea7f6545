/*
 * Simple holder for a piece of label text, kept in a public mutable field set from the
 * constructor.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

// ─────────────────────────────────────────────────────────────────────────────
// TextLabel
// Constructor: TextLabel(String text, Boolean isEditable)
// ─────────────────────────────────────────────────────────────────────────────

public class TextLabel {

    public String text;

    public TextLabel(String text, Boolean isEditable) {
        this.text = text;
    }
}
