/*
 * Parcelable pair of two strings, first then second; the only constructor is private, so instances
 * come from parcels through CREATOR, and that constructor's read order must match writeToParcel.
 */
package com.mitero.babymilestonepiceditor.DataHandlers.BabyLifeCollageHandlers;

import android.os.Parcel;
import android.os.Parcelable;

public class StringPair
  implements Parcelable
{
  public static final Parcelable.Creator<StringPair> CREATOR = new Parcelable.Creator<StringPair>()
  {
    @Override
    public StringPair createFromParcel(Parcel in)
    {
      return new StringPair(in);
    }
    
    @Override
    public StringPair[] newArray(int size)
    {
      return new StringPair[size];
    }
  };
  private String first;
  private String second;

  private StringPair(Parcel in)
  {
    this.first = in.readString();
    this.second = in.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Null strings are allowed by writeString and come back as null.
    dest.writeString(this.first);
    dest.writeString(this.second);
  }
}
