package com.brirevan.dataservice.api.request;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.brirevan.ipc.client.ProtoParcelable;

import java.util.List;

/**
 * The data types a provide listener registers for.
 */
public final class RegisterProvideListenerRequest extends ProtoParcelable<RequestProto.RegisterProvideListenerRequest> {

    public static final Parcelable.Creator<RegisterProvideListenerRequest> CREATOR =
            newCreator(RegisterProvideListenerRequest::new, RequestProto.RegisterProvideListenerRequest.parser());

    private RegisterProvideListenerRequest(@NonNull RequestProto.RegisterProvideListenerRequest proto) {
        super(proto);
    }

    @NonNull
    public List<Integer> getDataTypes() {
        return getProto().getDataTypeList();
    }

    public static class Builder {

        private final RequestProto.RegisterProvideListenerRequest.Builder builder =
                RequestProto.RegisterProvideListenerRequest.newBuilder();

        public Builder() {
        }

        @NonNull
        public Builder register(int dataType) {
            builder.addDataType(dataType);
            return this;
        }

        @NonNull
        public RegisterProvideListenerRequest build() {
            return new RegisterProvideListenerRequest(builder.build());
        }
    }
}
