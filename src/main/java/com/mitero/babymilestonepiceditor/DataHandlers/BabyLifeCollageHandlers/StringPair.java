package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two strings carried through a Parcel. Instances are built only from a Parcel.
 */
public class StringPair
  implements Parcelable
{
  public static final Parcelable.Creator<StringPair> CREATOR = new Parcelable.Creator<StringPair>()
  {
    @Override
    public StringPair createFromParcel(Parcel paramAnonymousParcel)
    {
      return new StringPair(paramAnonymousParcel);
    }
    
    @Override
    public StringPair[] newArray(int paramAnonymousInt)
    {
      return new StringPair[paramAnonymousInt];
    }
  };
  private String first;
  private String second;

  /**
   * Reads first, then second, the same order writeToParcel uses. A null written with writeString
   * reads back as null.
   */
  private StringPair(Parcel paramParcel)
  {
    this.first = paramParcel.readString();
    this.second = paramParcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.first);
    paramParcel.writeString(this.second);
  }
}
