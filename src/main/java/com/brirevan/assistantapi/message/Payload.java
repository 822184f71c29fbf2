package com.brirevan.assistantapi.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The content of a directive. Each module's payload type extends it; a directive whose type no
 * module names carries a plain Payload.
 */
public class Payload implements Parcelable {

    public Payload() {
    }

    protected Payload(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
        @Override
        public Payload createFromParcel(Parcel source) {
            return new Payload(source);
        }

        @Override
        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };
}
