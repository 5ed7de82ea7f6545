/*
 * Image item of a collage that gets its picture from a Uri or, failing that, a resource id, and
 * draws it rotated about the centre of its box. load turns the stored source into a drawable and
 * sizes the item from it; draw and drawOn paint that drawable; unload drops it and recycles its
 * bitmap. The drawable is transient and writeToParcel never writes it, so after restoring from a
 * parcel load must run before anything is drawn.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CollageImageItem extends DrawableCollageItem
{
  public static final Parcelable.Creator<CollageImageItem> CREATOR = new Parcelable.Creator<CollageImageItem>()
  {
    @Override
    public CollageImageItem createFromParcel(Parcel in)
    {
      return new CollageImageItem(in);
    }
    
    @Override
    public CollageImageItem[] newArray(int size)
    {
      return new CollageImageItem[size];
    }
  };
  private int borderColor = Color.GREEN;
  private RectF bounds = new RectF();
  private float borderWidth = 3.0F;
  private transient Drawable drawable;
  private Uri imageUri = null;
  private boolean mirrored = false;
  private boolean editable = true;
  private int resourceId = -1;
  private double sizeRatio = 0.25D;

  protected CollageImageItem(Parcel in)
  {
    readFromParcel(in);
  }
  
  @Override
  public void draw(Canvas canvas)
  {
    drawOn(canvas, 1.0F);
  }
  
  @Override
  public void load(Context context)
  {
    initResources(context.getResources());
    // An already loaded drawable is kept, so calling load twice does not decode the image again.
    if (this.drawable == null) {
      this.drawable = loadDrawable(context);
    }
    if (this.drawable == null)
    {
      // Only a Uri source that yields no drawable is cleared, which makes isEmpty true; a resource
      // id that yields none is left as it is.
      if (this.imageUri != null) {
        clearImage();
      }
      return;
    }
    // The item takes its size from the drawable's intrinsic size, then setPos is re-run with the
    // current centre, scales and angle.
    this.width = this.drawable.getIntrinsicWidth();
    this.height = this.drawable.getIntrinsicHeight();
    setPos(this.centerX, this.centerY, this.scaleX, this.scaleY, this.angle);
  }
  
  @Override
  public void readFromParcel(Parcel in)
  {
    // Fields are read after the superclass's in exactly the order writeToParcel writes them;
    // changing one side without the other corrupts every later field.
    super.readFromParcel(in);
    this.sizeRatio = in.readDouble();
    this.imageUri = in.readParcelable(Uri.class.getClassLoader());
    this.resourceId = in.readInt();
    boolean[] states = new boolean[2];
    in.readBooleanArray(states);
    this.mirrored = states[0];
    this.editable = states[1];
    this.borderColor = in.readInt();
    this.borderWidth = in.readFloat();
    this.bounds = in.readParcelable(RectF.class.getClassLoader());
  }
  
  @Override
  public void unload()
  {
    if (((this.drawable instanceof BitmapDrawable)) && (this.drawable != null))
    {
      Bitmap bitmap = ((BitmapDrawable)this.drawable).getBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        bitmap.recycle();
      }
    }
    this.drawable = null;
  }
  
  protected Drawable loadDrawable(Context context)
  {
    Resources resources = context.getResources();
    Drawable loaded;
    // A Uri takes precedence over a resource id; ids of zero or below count as no resource.
    if (this.imageUri != null) {
      loaded = BitmapDecoder.decodeUriDrawable(context, this.imageUri);
    } else if (this.resourceId > 0) {
      loaded = resources.getDrawable(this.resourceId);
    } else {
      loaded = null;
    }
    return loaded;
  }
  
  /**
   * scale scales the bounds and the pivot to the target canvas. The angle is in radians, e.g.
   * π/2 draws at 90 degrees.
   */
  public void drawOn(Canvas canvas, float scale)
  {
    if (this.drawable == null) {
      return;
    }
    // A recycled bitmap, as left by unload, cannot be drawn, so the item is skipped instead.
    if (this.drawable instanceof BitmapDrawable)
    {
      Bitmap bitmap = ((BitmapDrawable)this.drawable).getBitmap();
      if ((bitmap == null) || (bitmap.isRecycled())) {
        return;
      }
    }
    // The pivot is the centre of the box in target pixels: with minX 0, maxX 200 and scale 0.5,
    // pivotX is 50 and the drawable spans 0 to 100.
    float pivotX = scale * (this.maxX + this.minX) / 2.0F;
    float pivotY = scale * (this.maxY + this.minY) / 2.0F;
    this.drawable.setBounds((int)(this.minX * scale), (int)(this.minY * scale), (int)(this.maxX * scale), (int)(this.maxY * scale));
    // Save and restore keep the rotation from leaking into whatever the canvas draws next.
    canvas.save();
    canvas.translate(pivotX, pivotY);
    canvas.rotate(this.angle * 180.0F / (float) Math.PI);
    canvas.translate(-pivotX, -pivotY);
    this.drawable.draw(canvas);
    canvas.restore();
  }
  
  public boolean isEmpty()
  {
    // Matches the sources loadDrawable accepts, so an empty item has nothing to load.
    return (this.imageUri == null) && (this.resourceId <= 0);
  }
  
  protected void clearImage()
  {
    this.imageUri = null;
    this.resourceId = -1;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    super.writeToParcel(dest, flags);
    dest.writeDouble(this.sizeRatio);
    dest.writeParcelable(this.imageUri, flags);
    dest.writeInt(this.resourceId);
    boolean[] states = new boolean[2];
    states[0] = this.mirrored;
    states[1] = this.editable;
    dest.writeBooleanArray(states);
    dest.writeInt(this.borderColor);
    dest.writeFloat(this.borderWidth);
    dest.writeParcelable(this.bounds, flags);
  }
}
