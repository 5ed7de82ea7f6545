/*
 * Extends a collage element with a group's items, duration, title, description and a second image
 * path, and appends them after the parent's parcel data. Parcelling works only if the subclass
 * reads super's fields first and then the same count-prefixed layout that its writer produces.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.os.Parcel;

public class CollageGroup extends CollageElement {
    private StringPair[] items;
    private long duration;
    private String title;
    private String description;
    private String imagePath2;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CollageGroup() {
    }

    protected CollageGroup(Parcel in) {
        super(in);
        int num = in.readInt();
        // A count of zero leaves items null, so a group written with a null or an empty array
        // reads back with null items.
        if (num > 0) {
            this.items = new StringPair[num];
            in.readTypedArray(this.items, StringPair.CREATOR);
        }
        this.duration = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.imagePath2 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int num;
        super.writeToParcel(dest, flags);
        // The count is written even when there are no items, because the reader always consumes
        // this int before the optional array.
        if (this.items == null || this.items.length <= 0) {
            num = 0;
        } else {
            num = this.items.length;
        }
        dest.writeInt(num);
        if (!(this.items == null || num <= 0)) {
            dest.writeTypedArray(this.items, flags);
        }
        dest.writeLong(this.duration);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.imagePath2);
    }

    public static final Creator<CollageGroup> CREATOR = new Creator<CollageGroup>() {
        @Override
        public CollageGroup createFromParcel(Parcel in) {
            return new CollageGroup(in);
        }

        @Override
        public CollageGroup[] newArray(int size) {
            return new CollageGroup[size];
        }
    };
}
