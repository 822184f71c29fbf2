package com.brirevan.dataservice.api.domain;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.dataservice.api.domain.DomainProto.Value;
import com.brirevan.ipc.client.ProtoParcelable;

/**
 * One data point handed over by the data service. Its data lives in a map from field ids to
 * Values, as in Session.
 */
public final class DataPoint extends ProtoParcelable<DomainProto.DataPoint> {

    public static final Parcelable.Creator<DataPoint> CREATOR = newCreator(DataPoint::new, DomainProto.DataPoint.parser());

    private DataPoint(@NonNull DomainProto.DataPoint proto) {
        super(proto);
    }

    public int getDataType() {
        return getProto().getDataType();
    }

    @Nullable
    public String getStringField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasStringVal() ? value.getStringVal() : null;
    }

    @Nullable
    public Double getDoubleField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasDoubleVal() ? value.getDoubleVal() : null;
    }
}
