package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image item drawn from either a URI or a resource id. A URI takes precedence.
 */
public class CollageImageItem extends CollageItem2
{
  public static final Parcelable.Creator<CollageImageItem> CREATOR = new Parcelable.Creator<CollageImageItem>()
  {
    @Override
    public CollageImageItem createFromParcel(Parcel paramAnonymousParcel)
    {
      return new CollageImageItem(paramAnonymousParcel);
    }
    
    @Override
    public CollageImageItem[] newArray(int paramAnonymousInt)
    {
      return new CollageImageItem[paramAnonymousInt];
    }
  };
  private int borderColor = -16711936;
  private RectF bounds = new RectF();
  private float borderWidth = 3.0F;
  /**
   * Transient and not parcelled. load() recreates it after a restore.
   */
  private transient Drawable drawable;
  private Uri imageUri = null;
  private boolean mirrored = false;
  private boolean editable = true;
  private int resourceId = -1;
  private double sizeRatio = 0.25D;

  /**
   * Fields beyond the superclass are restored by readFromParcel.
   */
  protected CollageImageItem(Parcel paramParcel)
  {
    readFromParcel(paramParcel);
  }
  
  @Override
  public void draw(Canvas paramCanvas)
  {
    drawOn(paramCanvas, 1.0F);
  }
  
  @Override
  public void load(Context paramContext)
  {
    initResources(paramContext.getResources());
    if (this.drawable == null) {
      this.drawable = loadDrawable(paramContext);
    }
    // If nothing loads, a URI source is cleared so isEmpty() turns true. A failing resource id
    // alone is kept.
    if (this.drawable == null)
    {
      if (this.imageUri != null) {
        clearImage();
      }
      return;
    }
    // Size comes from the intrinsic size. setPos recomputes the geometry with the current centre,
    // scale and angle.
    this.width = this.drawable.getIntrinsicWidth();
    this.height = this.drawable.getIntrinsicHeight();
    setPos(this.centerX, this.centerY, this.scaleX, this.scaleY, this.angle);
  }
  
  @Override
  public void readFromParcel(Parcel paramParcel)
  {
    super.readFromParcel(paramParcel);
    this.sizeRatio = paramParcel.readDouble();
    this.imageUri = ((Uri)paramParcel.readParcelable(Uri.class.getClassLoader()));
    this.resourceId = paramParcel.readInt();
    boolean[] arrayOfBoolean = new boolean[2];
    paramParcel.readBooleanArray(arrayOfBoolean);
    this.mirrored = arrayOfBoolean[0];
    this.editable = arrayOfBoolean[1];
    this.borderColor = paramParcel.readInt();
    this.borderWidth = paramParcel.readFloat();
    this.bounds = ((RectF)paramParcel.readParcelable(RectF.class.getClassLoader()));
  }
  
  @Override
  public void unload()
  {
    // Recycles the bitmap, so any other holder of the same bitmap can no longer draw it.
    if (((this.drawable instanceof BitmapDrawable)) && (this.drawable != null))
    {
      Bitmap localBitmap = ((BitmapDrawable)this.drawable).getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        localBitmap.recycle();
      }
    }
    this.drawable = null;
  }
  
  protected Drawable loadDrawable(Context paramContext)
  {
    Resources localResources = paramContext.getResources();
    Drawable localObject;
    // A resourceId of 0 or less means no resource.
    if (this.imageUri != null) {
      localObject = BitmapDecoder.decodeUriDrawable(paramContext, this.imageUri);
    } else if (this.resourceId > 0) {
      localObject = localResources.getDrawable(this.resourceId);
    } else {
      localObject = null;
    }
    return localObject;
  }
  
  /**
   * paramFloat scales the bounds and the pivot to the target canvas. The angle is in radians, e.g.
   * π/2 draws at 90 degrees.
   */
  public void drawOn(Canvas paramCanvas, float paramFloat)
  {
    if (this.drawable == null) {
      return;
    }
    if (this.drawable instanceof BitmapDrawable)
    {
      Bitmap localBitmap = ((BitmapDrawable)this.drawable).getBitmap();
      if ((localBitmap == null) || (localBitmap.isRecycled())) {
        return;
      }
    }
    // The pivot is the centre of the scaled bounds. Example: minX 0, maxX 200 and scale 0.5 give
    // pivot x 50.
    float f1 = paramFloat * (this.maxX + this.minX) / 2.0F;
    float f2 = paramFloat * (this.maxY + this.minY) / 2.0F;
    this.drawable.setBounds((int)(this.minX * paramFloat), (int)(this.minY * paramFloat), (int)(this.maxX * paramFloat), (int)(this.maxY * paramFloat));
    paramCanvas.save();
    paramCanvas.translate(f1, f2);
    paramCanvas.rotate(this.angle * 180.0F / 3.1415927F);
    paramCanvas.translate(-f1, -f2);
    this.drawable.draw(paramCanvas);
    paramCanvas.restore();
  }
  
  public boolean isEmpty()
  {
    return (this.imageUri == null) && (this.resourceId <= 0);
  }
  
  protected void clearImage()
  {
    this.imageUri = null;
    this.resourceId = -1;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // Must stay in the same order as readFromParcel after the superclass fields.
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeDouble(this.sizeRatio);
    paramParcel.writeParcelable(this.imageUri, paramInt);
    paramParcel.writeInt(this.resourceId);
    boolean[] arrayOfBoolean = new boolean[2];
    arrayOfBoolean[0] = this.mirrored;
    arrayOfBoolean[1] = this.editable;
    paramParcel.writeBooleanArray(arrayOfBoolean);
    paramParcel.writeInt(this.borderColor);
    paramParcel.writeFloat(this.borderWidth);
    paramParcel.writeParcelable(this.bounds, paramInt);
  }
}
