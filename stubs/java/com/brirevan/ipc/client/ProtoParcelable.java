// Stand-in for the watch maker's IPC client library (com.brirevan.ipc.client.ProtoParcelable): a Parcelable that
// carries one protobuf message as its bytes.
package com.brirevan.ipc.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

public abstract class ProtoParcelable<P extends MessageLite> implements Parcelable {

    public interface ProtoFactory<P, T> {
        T create(P proto);
    }

    private final P proto;

    protected ProtoParcelable(P proto) {
        this.proto = proto;
    }

    public P getProto() {
        return proto;
    }

    protected static <P extends MessageLite, T extends ProtoParcelable<P>> Creator<T> newCreator(
            final ProtoFactory<P, T> factory, final Parser<P> parser) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                try {
                    return factory.create(parser.parseFrom(source.createByteArray()));
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalArgumentException("bad proto in parcel", e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) new ProtoParcelable<?>[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(proto.toByteArray());
    }
}
