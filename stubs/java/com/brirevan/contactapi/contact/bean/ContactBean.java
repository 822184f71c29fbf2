package com.brirevan.contactapi.contact.bean;
public class ContactBean implements android.os.Parcelable {
 public int describeContents(){return 0;}
 public void writeToParcel(android.os.Parcel p,int f){}
}
