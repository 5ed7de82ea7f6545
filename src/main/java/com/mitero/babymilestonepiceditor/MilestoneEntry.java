/*
 * Pairs a title with an ordered list of item strings; the list starts empty and addItem appends to
 * it.
 */
package com.mitero.babymilestonepiceditor;

import java.util.ArrayList;
import java.util.List;

public class MilestoneEntry {
    private String title;
    private List<String> items;

    public MilestoneEntry(long id, String title) {
        this.items = new ArrayList<>();
        this.title = title;
    }

    public void addItem(String item) {
        this.items.add(item);
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Returns the internal list itself, so edits by a caller change this entry.
     */
    public List<String> getItems() {
        return this.items;
    }
}
