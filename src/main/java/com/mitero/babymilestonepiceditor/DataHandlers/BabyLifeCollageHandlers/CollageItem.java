/*
 * Holds one gallery entry as values fixed by the constructor, plus a position that can change. A
 * folder entry carries its image count and its image paths; the list is kept as passed, not
 * copied.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import java.util.List;

/**
 * A gallery entry: a folder (with its count and image paths) or a single image.
 */
public class CollageItem {

    private final String name;
    private final String path;
    private final String imageSource;
    private final int count;
    private final List<String> imagePaths;
    /**
     * The only field that changes after construction, through setPosition.
     */
    private int position;

    public CollageItem(String name, String path, String imageSource, int count, List<String> imagePaths) {
        this.name = name;
        this.path = path;
        this.imageSource = imageSource;
        this.count = count;
        this.imagePaths = imagePaths;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getImageSource() {
        return this.imageSource;
    }

    public int getCount() {
        return this.count;
    }

    public List<String> getImagePaths() {
        return this.imagePaths;
    }

    /**
     * The item's place among the current picks.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
