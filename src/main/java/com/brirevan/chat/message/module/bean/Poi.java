/*
 * Holds one place as an id, a name and a rating, and can be passed between Android components as a
 * Parcelable. writeToParcel writes the three fields, and the nested creator reads them back in the
 * same order to build a new Poi.
 */
package com.brirevan.chat.message.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 位置信息
 */
public final class Poi implements Parcelable {
    //评分
    private double rank;
    //地点id
    private String id;
    //地点名称
    private String name;

    public Poi() {
    }

    public Poi(String id,String name,double rank) {
        this.id = id;
        this.name = name;
        this.rank = rank;
    }

    public double getRank() {
        return rank;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, then name, then rank) must match the read order in
        // createFromParcel, or the fields come back mismatched.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(rank);
    }

    @Override
    public String toString() {
        return "Poi{" +
                "rank=" + rank +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Android finds the creator through this public static field named CREATOR when it rebuilds a
     * Poi from a Parcel.
     */
    public static final Parcelable.Creator<Poi> CREATOR = new Poi.PoiCreator();

    static final class PoiCreator implements Parcelable.Creator<Poi> {

        @Override
        public Poi createFromParcel(Parcel source) {
            String id = source.readString();
            String name = source.readString();
            double rank = source.readDouble();
            return new Poi(id,name,rank);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    }

}
