/*
 * Holds a user id and a marketplace string, sent between components as a Parcelable and shown as
 * indented JSON by toString. The parcel constructor reads the two strings in the order
 * writeToParcel writes them.
 */
package com.amazon.device.associates;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new am();
  private final String a;
  private final String b;
  
  /**
   * Must read in the same order as writeToParcel, id first and then marketplace, or the two values
   * come back swapped.
   */
  UserData(Parcel parcel)
  {
    this.a = parcel.readString();
    this.b = parcel.readString();
  }
  
  UserData(String userId, String marketplace)
  {
    this.a = userId;
    this.b = marketplace;
  }
  
  JSONObject a()
  {
    JSONObject json = new JSONObject();
    try
    {
      json.put("userId", this.a);
      json.put("marketplace", this.b);
      return json;
    }
    catch (JSONException e) {}
    return json;
  }
  
  public int describeContents()
  {
    return 0;
  }
  
  public String getMarketplace()
  {
    return this.b;
  }
  
  public String getUserId()
  {
    return this.a;
  }
  
  public String toString()
  {
    try
    {
      // Indents the JSON by 4 spaces; if that throws, toString returns null instead of text.
      return a().toString(4);
    }
    catch (JSONException e)
    {
      return null;
    }
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.a);
    parcel.writeString(this.b);
  }
}
