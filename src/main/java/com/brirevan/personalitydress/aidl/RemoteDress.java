package com.brirevan.personalitydress.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the dress data carried through a Parcel. Each subclass writes its class name first, and
 * CREATOR reads that name to pick the subclass whose Parcel constructor reads the rest.
 */
public abstract class RemoteDress implements Parcelable {

    public abstract void readFromParcel(Parcel parcel);

    public static final Creator<RemoteDress> CREATOR = new Creator<RemoteDress>() {
        @Override
        public RemoteDress createFromParcel(Parcel parcel) {
            String className = parcel.readString();
            if (RemoteBubble.class.getName().equals(className)) {
                return new RemoteBubble(parcel);
            } else if (RemoteHead.class.getName().equals(className)) {
                return new RemoteHead(parcel);
            } else if (RemoteNickname.class.getName().equals(className)) {
                return new RemoteNickname(parcel);
            }
            return null;
        }

        @Override
        public RemoteDress[] newArray(int size) {
            return new RemoteDress[size];
        }
    };
}
