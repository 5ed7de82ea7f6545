/*
 * Keeps the shared geometry of a drawable collage item: its unscaled width and height, centre,
 * scale per axis, angle, and the axis-aligned bounds derived from them. setPos is the only place
 * here that recomputes the bounds, so a change to width or height needs setPos again. Subclasses
 * supply draw, load and unload, and extend the parcel format by writing after the base fields.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of a drawable collage item: its size, centre, scale and angle (radians), and the bounds
 * that setPos derives from them.
 */
public abstract class DrawableCollageItem implements Parcelable {

    protected float width;
    protected float height;
    protected float centerX;
    protected float centerY;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float angle;
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;

    public DrawableCollageItem() {
    }

    /**
     * Places the item; the bounds are the scaled size around the centre. Example: width 200,
     * scale 0.5 and centre x 100 give minX 50 and maxX 150.
     */
    public void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        // The angle does not enter the bounds; they describe the scaled box before rotation.
        this.minX = centerX - this.width * scaleX / 2;
        this.maxX = centerX + this.width * scaleX / 2;
        this.minY = centerY - this.height * scaleY / 2;
        this.maxY = centerY + this.height * scaleY / 2;
    }

    /**
     * Called by load before the drawable is made; the base item needs no resources.
     */
    public void initResources(Resources resources) {
    }

    public abstract void draw(Canvas canvas);

    public abstract void load(Context context);

    public abstract void unload();

    /**
     * Reads the eleven floats in the order writeToParcel wrote them; a subclass reads its own
     * fields after calling this.
     */
    public void readFromParcel(Parcel in) {
        this.width = in.readFloat();
        this.height = in.readFloat();
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.angle = in.readFloat();
        this.minX = in.readFloat();
        this.maxX = in.readFloat();
        this.minY = in.readFloat();
        this.maxY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as readFromParcel; subclasses append their fields after these.
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.angle);
        dest.writeFloat(this.minX);
        dest.writeFloat(this.maxX);
        dest.writeFloat(this.minY);
        dest.writeFloat(this.maxY);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
