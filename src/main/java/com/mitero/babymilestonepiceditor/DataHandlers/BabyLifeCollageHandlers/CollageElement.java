/*
 * Carries one collage item's display state (name, image and thumbnail paths, visibility, layer
 * index, caption, note and timestamp) and passes it between components as an Android Parcelable.
 * The Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 * CollageGroup extends both sides by appending its own fields after these.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.os.Parcel;
import android.os.Parcelable;

public class CollageElement implements Parcelable {

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean visible = false;
    private String name;
    private String imagePath;
    private String thumbnailPath;
    private int layerIndex = 0;
    private String caption;
    private String note;
    private long timestamp;

    public CollageElement() {
    }

    protected CollageElement(Parcel in) {
        name = in.readString();
        imagePath = in.readString();
        thumbnailPath = in.readString();
        // The flag travels as a one-element boolean array, so the array read here must also have
        // length one to match what writeToParcel wrote.
        boolean[] visibleFlag = new boolean[1];
        in.readBooleanArray(visibleFlag);
        visible = visibleFlag[0];
        layerIndex = in.readInt();
        caption = in.readString();
        note = in.readString();
        timestamp = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
        dest.writeBooleanArray(new boolean[]{visible});
        dest.writeInt(layerIndex);
        dest.writeString(caption);
        dest.writeString(note);
        dest.writeLong(timestamp);
    }

    public static final Creator<CollageElement> CREATOR = new Creator<CollageElement>() {
        @Override
        public CollageElement createFromParcel(Parcel in) {
            return new CollageElement(in);
        }

        @Override
        public CollageElement[] newArray(int size) {
            return new CollageElement[size];
        }
    };
}
