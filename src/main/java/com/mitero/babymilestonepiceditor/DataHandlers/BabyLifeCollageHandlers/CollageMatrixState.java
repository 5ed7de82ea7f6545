/*
 * Turns one- and two-finger touch events into an image transform, keeping two matrices in step:
 * matrix in view coordinates and displayMatrix in coordinates scaled by displayScale. Each gesture
 * snapshots both matrices on touch down, and every later move rebuilds them from that snapshot
 * plus the change since the gesture began, so moves never compound. mode records the gesture: 0
 * idle, 1 one-finger drag, 2 two-finger pinch. The whole state, except the last pointer positions,
 * round-trips through a parcel in one fixed field order.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class CollageMatrixState
  implements Parcelable
{
  public static final Parcelable.Creator<CollageMatrixState> CREATOR = new Parcelable.Creator<CollageMatrixState>()
  {
    @Override
    public CollageMatrixState createFromParcel(Parcel in)
    {
      return new CollageMatrixState(in);
    }
    
    @Override
    public CollageMatrixState[] newArray(int size)
    {
      return new CollageMatrixState[size];
    }
  };
  /**
   * Limit on the accumulated translation along the free axis when the other axis is locked.
   */
  private float bound = -1.0F;
  /**
   * Pointer positions at the last second-finger down, as X0, X1, Y0, Y1; rotation applies only
   * while this is set, and it is cleared whenever a finger lifts.
   */
  private float[] lastEvent;
  private boolean rotateEnabled = false;
  private boolean scaleEnabled = true;
  private boolean translateXEnabled = true;
  private boolean translateYEnabled = true;
  /**
   * Ratio from view coordinates to display coordinates; every translation and pivot sent to
   * displayMatrix is multiplied by it.
   */
  private float displayScale = 1.0F;
  private Matrix matrix = new Matrix();
  private Matrix savedMatrix = new Matrix();
  private Matrix displayMatrix = new Matrix();
  private Matrix savedDisplayMatrix = new Matrix();
  private PointF start = new PointF();
  private PointF mid = new PointF();
  private int mode = 0;
  private float oldDist = 1.0F;
  private float newRotation = 0.0F;
  private float startRotation = 0.0F;
  /**
   * translate is the total drag offset; lastTranslate is its value at touch down, which each move
   * restarts from.
   */
  private PointF lastTranslate = new PointF(0.0F, 0.0F);
  private PointF translate = new PointF(0.0F, 0.0F);

  public CollageMatrixState()
  {
  }

  private CollageMatrixState(Parcel paramParcel)
  {
    // Reads follow writeToParcel field for field; each matrix travels as its nine float values.
    float[] arrayOfFloat1 = new float[9];
    paramParcel.readFloatArray(arrayOfFloat1);
    this.matrix = new Matrix();
    this.matrix.setValues(arrayOfFloat1);
    float[] arrayOfFloat2 = new float[9];
    paramParcel.readFloatArray(arrayOfFloat2);
    this.savedMatrix = new Matrix();
    this.savedMatrix.setValues(arrayOfFloat2);
    this.mode = paramParcel.readInt();
    this.start = ((PointF)paramParcel.readParcelable(PointF.class.getClassLoader()));
    this.mid = ((PointF)paramParcel.readParcelable(PointF.class.getClassLoader()));
    this.oldDist = paramParcel.readFloat();
    this.startRotation = paramParcel.readFloat();
    this.newRotation = paramParcel.readFloat();
    boolean[] arrayOfBoolean = new boolean[4];
    paramParcel.readBooleanArray(arrayOfBoolean);
    this.rotateEnabled = arrayOfBoolean[0];
    this.scaleEnabled = arrayOfBoolean[1];
    this.translateXEnabled = arrayOfBoolean[2];
    this.translateYEnabled = arrayOfBoolean[3];
    this.displayScale = paramParcel.readFloat();
    float[] arrayOfFloat3 = new float[9];
    paramParcel.readFloatArray(arrayOfFloat3);
    this.displayMatrix = new Matrix();
    this.displayMatrix.setValues(arrayOfFloat3);
    float[] arrayOfFloat4 = new float[9];
    paramParcel.readFloatArray(arrayOfFloat4);
    this.savedDisplayMatrix = new Matrix();
    this.savedDisplayMatrix.setValues(arrayOfFloat4);
    this.bound = paramParcel.readFloat();
    this.lastTranslate = ((PointF)paramParcel.readParcelable(PointF.class.getClassLoader()));
    this.translate = ((PointF)paramParcel.readParcelable(PointF.class.getClassLoader()));
  }

  private void midPoint(PointF point, MotionEvent event)
  {
    // Midpoint of the first two pointers: fingers at (100, 200) and (300, 400) give (200, 300).
    float sumX = event.getX(0) + event.getX(1);
    float sumY = event.getY(0) + event.getY(1);
    point.set(sumX / 2.0F, sumY / 2.0F);
  }

  private float rotation(MotionEvent event)
  {
    double dx = event.getX(0) - event.getX(1);
    double dy = event.getY(0) - event.getY(1);
    // Angle of the line from pointer 1 to pointer 0 in degrees, from -180 to 180, the unit
    // Matrix.postRotate takes.
    return (float)Math.toDegrees(Math.atan2(dy, dx));
  }

  private float spacing(MotionEvent event)
  {
    float dx = event.getX(0) - event.getX(1);
    float dy = event.getY(0) - event.getY(1);
    // Distance between the first two pointers: 30 apart in X and 40 in Y gives 50.
    return (float)Math.sqrt(dx * dx + dy * dy);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public Matrix getDisplayMatrix()
  {
    return this.displayMatrix;
  }

  public Matrix getMatrix()
  {
    return this.matrix;
  }

  public void onTouchEvent(MotionEvent event, View view)
  {
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      // Snapshot the matrices, touch point and offset so each move can rebuild the transform from
      // them.
      this.savedMatrix.set(this.matrix);
      this.savedDisplayMatrix.set(this.displayMatrix);
      this.start.set(event.getX(), event.getY());
      this.lastTranslate.set(this.translate.x, this.translate.y);
      this.mode = 1;
      this.lastEvent = null;
      return;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
      this.mode = 0;
      this.lastEvent = null;
      return;
    case MotionEvent.ACTION_POINTER_DOWN:
      // A pinch starts only when the fingers are more than 10 px apart, which also keeps the later
      // division by oldDist away from tiny values; a closer pair leaves the mode as it was.
      this.oldDist = spacing(event);
      if (this.oldDist > 10.0F)
      {
        this.savedMatrix.set(this.matrix);
        this.savedDisplayMatrix.set(this.displayMatrix);
        midPoint(this.mid, event);
        this.mode = 2;
      }
      this.lastEvent = new float[4];
      this.lastEvent[0] = event.getX(0);
      this.lastEvent[1] = event.getX(1);
      this.lastEvent[2] = event.getY(0);
      this.lastEvent[3] = event.getY(1);
      // Baseline angle; later moves rotate by the difference from it.
      this.startRotation = rotation(event);
      return;
    case MotionEvent.ACTION_MOVE:
      if (this.mode == 1)
      {
        // Start from the snapshot and the offset at touch down, then add the full distance from
        // the start point, so repeated move events do not accumulate.
        this.matrix.set(this.savedMatrix);
        this.displayMatrix.set(this.savedDisplayMatrix);
        this.translate.set(this.lastTranslate.x, this.lastTranslate.y);
        float dx = event.getX() - this.start.x;
        float dy = event.getY() - this.start.y;
        this.translate.x = (dx + this.translate.x);
        this.translate.y = (dy + this.translate.y);
        float appliedDy = 0.0F;
        // A locked axis does not move; the translation on the other axis is kept within the bound
        if (!this.translateXEnabled)
        {
          if (this.translate.y > this.bound)
          {
            // Clamping also trims dy by the overshoot: bound 100 and translate.y 130 give
            // translate.y 100 and dy cut by 30.
            dy -= this.translate.y - this.bound;
            this.translate.y = this.bound;
          }
          else if (this.translate.y < -this.bound)
          {
            dy -= this.translate.y + this.bound;
            this.translate.y = (-this.bound);
          }
          dx = 0.0F;
        }
        if (!this.translateYEnabled)
        {
          if (this.translate.x > this.bound)
          {
            dx -= this.translate.x - this.bound;
            this.translate.x = this.bound;
          }
          else if (this.translate.x < -this.bound)
          {
            dx -= this.translate.x + this.bound;
            this.translate.x = (-this.bound);
          }
        }
        else
        {
          // Vertical movement is applied only while Y translation is enabled. Otherwise appliedDy
          // stays 0.
          appliedDy = dy;
        }
        // Both matrices receive the same move, scaled for displayMatrix: with displayScale 0.5 a
        // 100 px drag shifts it by 50.
        this.matrix.postTranslate(dx, appliedDy);
        this.displayMatrix.postTranslate(dx * this.displayScale, appliedDy * this.displayScale);
        return;
      }
      if ((this.mode == 2) && (this.scaleEnabled))
      {
        float newDist = spacing(event);
        if (newDist > 10.0F)
        {
          this.matrix.set(this.savedMatrix);
          this.displayMatrix.set(this.savedDisplayMatrix);
          // Scale is relative to the spacing at pinch start: fingers 100 px apart, then 150 px
          // apart, give 1.5, applied about the midpoint saved at pinch start.
          float scale = newDist / this.oldDist;
          this.matrix.postScale(scale, scale, this.mid.x, this.mid.y);
          this.displayMatrix.postScale(scale, scale, this.mid.x * this.displayScale, this.mid.y * this.displayScale);
        }
        // Rotation is added after the scale, about the current midpoint, by the angle turned since
        // the second finger went down.
        if ((this.rotateEnabled) && (this.lastEvent != null) && (event.getPointerCount() == 2))
        {
          this.newRotation = rotation(event);
          midPoint(this.mid, event);
          float rotationDelta = this.newRotation - this.startRotation;
          this.matrix.postRotate(rotationDelta, this.mid.x, this.mid.y);
          this.displayMatrix.postRotate(rotationDelta, this.mid.x * this.displayScale, this.mid.y * this.displayScale);
          return;
        }
      }
      return;
    }
  }

  public void setBaseMatrices(Matrix matrix, Matrix displayMatrix)
  {
    // Setting the saved copies too means a move arriving before the next touch down starts from
    // these matrices rather than older ones.
    this.matrix.set(matrix);
    this.savedMatrix.set(matrix);
    this.displayMatrix.set(displayMatrix);
    this.savedDisplayMatrix.set(displayMatrix);
  }

  public void setRotateEnabled(boolean rotateEnabled)
  {
    this.rotateEnabled = rotateEnabled;
  }

  public void setScale(float displayScale)
  {
    // Affects only later moves; matrices already built are not rescaled.
    this.displayScale = displayScale;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    float[] arrayOfFloat1 = new float[9];
    this.matrix.getValues(arrayOfFloat1);
    paramParcel.writeFloatArray(arrayOfFloat1);
    float[] arrayOfFloat2 = new float[9];
    this.savedMatrix.getValues(arrayOfFloat2);
    paramParcel.writeFloatArray(arrayOfFloat2);
    paramParcel.writeInt(this.mode);
    paramParcel.writeParcelable(this.start, paramInt);
    paramParcel.writeParcelable(this.mid, paramInt);
    paramParcel.writeFloat(this.oldDist);
    paramParcel.writeFloat(this.startRotation);
    paramParcel.writeFloat(this.newRotation);
    boolean[] arrayOfBoolean = new boolean[4];
    arrayOfBoolean[0] = this.rotateEnabled;
    arrayOfBoolean[1] = this.scaleEnabled;
    arrayOfBoolean[2] = this.translateXEnabled;
    arrayOfBoolean[3] = this.translateYEnabled;
    paramParcel.writeBooleanArray(arrayOfBoolean);
    paramParcel.writeFloat(this.displayScale);
    float[] arrayOfFloat3 = new float[9];
    this.displayMatrix.getValues(arrayOfFloat3);
    paramParcel.writeFloatArray(arrayOfFloat3);
    float[] arrayOfFloat4 = new float[9];
    this.savedDisplayMatrix.getValues(arrayOfFloat4);
    paramParcel.writeFloatArray(arrayOfFloat4);
    paramParcel.writeFloat(this.bound);
    paramParcel.writeParcelable(this.lastTranslate, paramInt);
    paramParcel.writeParcelable(this.translate, paramInt);
  }
}
