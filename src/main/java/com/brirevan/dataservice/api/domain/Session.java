/*
 * Wraps an immutable DomainProto.Session message as a Parcelable and exposes its id, type, source,
 * start and end times, and a map of typed extra fields keyed by int id. Instances come from
 * parsing bytes, from CREATOR, or from Builder. Builder collects values in plain fields and a
 * HashMap, then turns them into a proto in build(). Each extra field holds one Value, and the
 * member set in that Value decides which typed getter can read it. Getters return null rather than
 * converting when a different kind was stored. Builder(Session) copies an existing session so it
 * can be edited and rebuilt.
 */
package com.brirevan.dataservice.api.domain;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.dataservice.api.domain.DomainProto.Value;
import com.brirevan.ipc.client.ProtoParcelable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class Session extends ProtoParcelable<DomainProto.Session> {

    /**
     * Passes the private proto constructor and the generated message parser to newCreator, which
     * builds the Parcelable.Creator that Android requires.
     */
    public static final Parcelable.Creator<Session> CREATOR = newCreator(Session::new, DomainProto.Session.parser());

    private Session(@NonNull DomainProto.Session proto) {
        super(proto);
    }

    /**
     * Throws InvalidProtocolBufferException when the bytes are not a valid DomainProto.Session
     * encoding. Output of toProtoByteArray can be passed back in here.
     */
    public Session(@NonNull byte[] bytes) throws InvalidProtocolBufferException {
        this(DomainProto.Session.parseFrom(bytes));
    }

    public String getSessionId() {
        return getProto().getId();
    }

    public int getSessionType() {
        return getProto().getSessionType();
    }

    public String getSessionSource() {
        return getProto().getSessionSource();
    }

    public long getStartTimeAtMillis() {
        return getProto().getStartTimeAtMillis();
    }

    @Nullable
    public Long getEndTimeAtMillis() {
        // Returns null when the end time was never set, so an open session is told apart from one
        // ending at 0. This relies on the proto field tracking presence.
        return getProto().hasEndTimeAtMillis() ? getProto().getEndTimeAtMillis() : null;
    }

    @Nullable
    public Integer getIntField(int fieldId) {
        // A missing id and an entry of another kind both give null. For example, after
        // putLongField(2, 5L), getIntField(2) returns null and getLongField(2) returns 5. The
        // other getters follow the same rule.
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasIntVal() ? value.getIntVal() : null;
    }

    @Nullable
    public Long getLongField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasLongVal() ? value.getLongVal() : null;
    }

    @Nullable
    public Float getFloatField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasFloatVal() ? value.getFloatVal() : null;
    }

    @Nullable
    public Double getDoubleField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasDoubleVal() ? value.getDoubleVal() : null;
    }

    @Nullable
    public String getStringField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        return value != null && value.hasStringVal() ? value.getStringVal() : null;
    }

    @Nullable
    public ByteBuffer getByteArrayField(int fieldId) {
        Value value = getProto().getValueOrDefault(fieldId, null);
        // Returns a read-only ByteBuffer view over the stored bytes, so callers can read the data
        // but cannot change the session through it.
        return value != null && value.hasByteArrayVal() ? value.getByteArrayVal().asReadOnlyByteBuffer() : null;
    }

    /**
     * This serializer is package-private, so only code in this package can get the raw proto
     * bytes.
     */
    @NonNull
    byte[] toProtoByteArray() {
        return getProto().toByteArray();
    }

    /**
     * Mutable accumulator whose setters return this for chaining. build() does not clear any
     * state, so each call makes a new Session from the current values.
     */
    public static class Builder {
        @NonNull
        private String sessionId = "";
        /**
         * Defaults: an unset type stays -1, the same value as SESSION_TYPE_REALTIME_UPLOAD. The id
         * and source stay empty strings and the start time stays 0. Only the end time is left
         * absent.
         */
        private int sessionType = -1;
        @NonNull
        private String sessionSource = "";
        private long startTimeAtMillis = 0;
        @Nullable
        private Long endTimeAtMills = null;

        @NonNull
        private final Map<Integer, Value> fieldToValue = new HashMap<>();

        public Builder() {
        }

        public Builder(@NonNull Session commit) {
            sessionId = commit.getSessionId();
            sessionType = commit.getSessionType();
            sessionSource = commit.getSessionSource();
            startTimeAtMillis = commit.getStartTimeAtMillis();
            // An absent end time comes back as null here, so the rebuilt session also leaves it
            // absent.
            endTimeAtMills = commit.getEndTimeAtMillis();
            // Copies every extra-field entry, including ids this class has no typed getter for.
            fieldToValue.putAll(commit.getProto().getValueMap());
        }

        @NonNull
        public Builder setSessionId(@NonNull String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @NonNull
        public Builder setSessionType(int sessionType) {
            this.sessionType = sessionType;
            return this;
        }

        @NonNull
        public Builder setSessionSource(@NonNull String sessionSource) {
            this.sessionSource = sessionSource;
            return this;
        }

        @NonNull
        public Builder setStartTimeAtMillis(long startTimeAtMillis) {
            this.startTimeAtMillis = startTimeAtMillis;
            return this;
        }

        @NonNull
        public Builder setEndTimeAtMillis(@Nullable Long endTimeAtMills) {
            this.endTimeAtMills = endTimeAtMills;
            return this;
        }

        @NonNull
        public Builder putIntField(int fieldId, @Nullable Integer fieldValue) {
            // A null value deletes the id from the map instead of storing an empty Value, so later
            // getters return null for it. Every put method follows this rule.
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            Value value = Value.newBuilder()
                    .setIntVal(fieldValue)
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Builder putLongField(int fieldId, @Nullable Long fieldValue) {
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            Value value = Value.newBuilder()
                    .setLongVal(fieldValue)
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Builder putFloatField(int fieldId, @Nullable Float fieldValue) {
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            Value value = Value.newBuilder()
                    .setFloatVal(fieldValue)
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Builder putDoubleField(int fieldId, @Nullable Double fieldValue) {
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            Value value = Value.newBuilder()
                    .setDoubleVal(fieldValue)
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Builder putStringField(int fieldId, @Nullable String fieldValue) {
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            Value value = Value.newBuilder()
                    .setStringVal(fieldValue)
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Builder putByteArrayField(int fieldId, @Nullable ByteBuffer fieldValue) {
            if (fieldValue == null) {
                fieldToValue.remove(fieldId);
                return this;
            }
            // ByteString.copyFrom copies the buffer's remaining bytes, so later changes to the
            // caller's buffer do not reach the session.
            Value value = Value.newBuilder()
                    .setByteArrayVal(ByteString.copyFrom(fieldValue))
                    .build();
            fieldToValue.put(fieldId, value);
            return this;
        }

        @NonNull
        public Session build() {
            // Builds the proto from the scalar fields and all map entries. Scalars left at their
            // defaults are still written, so a session built with no setters has type -1.
            DomainProto.Session.Builder builder = DomainProto.Session.newBuilder()
                    .setId(sessionId)
                    .setSessionType(sessionType)
                    .setSessionSource(sessionSource)
                    .setStartTimeAtMillis(startTimeAtMillis)
                    .putAllValue(fieldToValue);
            // The end time is set only when it is non-null. This keeps hasEndTimeAtMillis false,
            // so getEndTimeAtMillis returns null on the built session.
            if (endTimeAtMills != null) {
                builder.setEndTimeAtMillis(endTimeAtMills);
            }
            DomainProto.Session proto = builder.build();
            return new Session(proto);
        }
    }
}
