// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a string map that travels in intents and
// bundles.
package com.brirevan.shareapi.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Parcelable, Serializable {

    private HashMap<String, String> map;

    public SerializableMap() {
    }

    protected SerializableMap(Parcel in) {
        int size = in.readInt();
        if (size >= 0) {
            map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                map.put(in.readString(), in.readString());
            }
        }
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(map.size());
        for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SerializableMap> CREATOR = new Creator<SerializableMap>() {
        @Override
        public SerializableMap createFromParcel(Parcel in) {
            return new SerializableMap(in);
        }

        @Override
        public SerializableMap[] newArray(int size) {
            return new SerializableMap[size];
        }
    };
}
