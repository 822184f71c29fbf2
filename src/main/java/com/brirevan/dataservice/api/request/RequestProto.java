package com.brirevan.dataservice.api.request;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class RequestProto {
    private RequestProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * 查找数据
     */
    public static final class FindLastKnownDataRequest extends GeneratedMessageLite<FindLastKnownDataRequest, FindLastKnownDataRequest.Builder> implements FindLastKnownDataRequestOrBuilder {
        public static final int DATATYPE_FIELD_NUMBER = 3;
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        private static final FindLastKnownDataRequest DEFAULT_INSTANCE;
        private static volatile Parser<FindLastKnownDataRequest> PARSER;

        private FindLastKnownDataRequest() {
            dataType_ = emptyIntList();
        }

        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        public static FindLastKnownDataRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindLastKnownDataRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindLastKnownDataRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindLastKnownDataRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindLastKnownDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindLastKnownDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindLastKnownDataRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindLastKnownDataRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindLastKnownDataRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FindLastKnownDataRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindLastKnownDataRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindLastKnownDataRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(FindLastKnownDataRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FindLastKnownDataRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"dataType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0003\u0003\u0001\u0000\u0001\u0000\u0003\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<FindLastKnownDataRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(FindLastKnownDataRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static FindLastKnownDataRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FindLastKnownDataRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new FindLastKnownDataRequest();
            GeneratedMessageLite.registerDefaultInstance(FindLastKnownDataRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code FindLastKnownDataRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<FindLastKnownDataRequest, Builder> implements FindLastKnownDataRequestOrBuilder {
            private Builder() {
                super(FindLastKnownDataRequest.DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return A list containing the dataType.
             */
            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((FindLastKnownDataRequest)this.instance).getDataTypeList());
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return The count of dataType.
             */
            @Override
            public int getDataTypeCount() {
                return ((FindLastKnownDataRequest) this.instance).getDataTypeCount();
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param index The index of the element to return.
             * @return The dataType at the given index.
             */
            @Override
            public int getDataType(int index) {
                return ((FindLastKnownDataRequest) this.instance).getDataType(index);
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param index The index to set the value at.
             * @param value The dataType to set.
             * @return This builder for chaining.
             */
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((FindLastKnownDataRequest)this.instance).setDataType(index, value);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param value The dataType to add.
             * @return This builder for chaining.
             */
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((FindLastKnownDataRequest)this.instance).addDataType(value);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param values The dataType to add.
             * @return This builder for chaining.
             */
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((FindLastKnownDataRequest)this.instance).addAllDataType(values);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDataType() {
                this.copyOnWrite();
                ((FindLastKnownDataRequest)this.instance).clearDataType();
                return this;
            }
        }
    }

    public interface FindLastKnownDataRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);
    }

    /**
     * 读取数据
     */
    public static final class ReadDataRequest extends GeneratedMessageLite<ReadDataRequest, ReadDataRequest.Builder> implements ReadDataRequestOrBuilder {
        public static final int STARTTIMEATMILS_FIELD_NUMBER = 1;
        private long startTimeAtMils_;
        public static final int ENDTIMEATMILS_FIELD_NUMBER = 2;
        private long endTimeAtMils_;
        public static final int DATATYPE_FIELD_NUMBER = 3;
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        private static final ReadDataRequest DEFAULT_INSTANCE;
        private static volatile Parser<ReadDataRequest> PARSER;

        private ReadDataRequest() {
            startTimeAtMils_ = 0L;
            endTimeAtMils_ = 0L;
            dataType_ = emptyIntList();
        }

        @Override
        public long getStartTimeAtMils() {
            return startTimeAtMils_;
        }
        private void setStartTimeAtMils(long value) {
            startTimeAtMils_ = value;
        }
        private void clearStartTimeAtMils() {
            startTimeAtMils_ = 0L;
        }

        @Override
        public long getEndTimeAtMils() {
            return endTimeAtMils_;
        }
        private void setEndTimeAtMils(long value) {
            endTimeAtMils_ = value;
        }
        private void clearEndTimeAtMils() {
            endTimeAtMils_ = 0L;
        }

        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        public static ReadDataRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadDataRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadDataRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadDataRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadDataRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadDataRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReadDataRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadDataRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReadDataRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadDataRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ReadDataRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReadDataRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"startTimeAtMils_", "endTimeAtMils_", "dataType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0002\u0002\u0002\u0003\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ReadDataRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(ReadDataRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static ReadDataRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReadDataRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new ReadDataRequest();
            GeneratedMessageLite.registerDefaultInstance(ReadDataRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code ReadDataRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReadDataRequest, Builder> implements ReadDataRequestOrBuilder {
            private Builder() {
                super(ReadDataRequest.DEFAULT_INSTANCE);
            }


            /**
             * <code>int64 startTimeAtMils = 1;</code>
             *
             * @return The startTimeAtMils.
             */
            @Override
            public long getStartTimeAtMils() {
                return ((ReadDataRequest)this.instance).getStartTimeAtMils();
            }
            /**
             * <code>int64 startTimeAtMils = 1;</code>
             *
             * @param value The startTimeAtMils to set.
             * @return This builder for chaining.
             */
            public Builder setStartTimeAtMils(long value) {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).setStartTimeAtMils(value);
                return this;
            }
            /**
             * <code>int64 startTimeAtMils = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearStartTimeAtMils() {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).clearStartTimeAtMils();
                return this;
            }

            /**
             * <code>int64 endTimeAtMils = 2;</code>
             *
             * @return The endTimeAtMils.
             */
            @Override
            public long getEndTimeAtMils() {
                return ((ReadDataRequest)this.instance).getEndTimeAtMils();
            }
            /**
             * <code>int64 endTimeAtMils = 2;</code>
             *
             * @param value The endTimeAtMils to set.
             * @return This builder for chaining.
             */
            public Builder setEndTimeAtMils(long value) {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).setEndTimeAtMils(value);
                return this;
            }
            /**
             * <code>int64 endTimeAtMils = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearEndTimeAtMils() {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).clearEndTimeAtMils();
                return this;
            }

            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return A list containing the dataType.
             */
            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((ReadDataRequest)this.instance).getDataTypeList());
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return The count of dataType.
             */
            @Override
            public int getDataTypeCount() {
                return ((ReadDataRequest) this.instance).getDataTypeCount();
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param index The index of the element to return.
             * @return The dataType at the given index.
             */
            @Override
            public int getDataType(int index) {
                return ((ReadDataRequest) this.instance).getDataType(index);
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param index The index to set the value at.
             * @param value The dataType to set.
             * @return This builder for chaining.
             */
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).setDataType(index, value);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param value The dataType to add.
             * @return This builder for chaining.
             */
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).addDataType(value);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @param values The dataType to add.
             * @return This builder for chaining.
             */
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).addAllDataType(values);
                return this;
            }
            /**
             * <code>repeated int32 dataType = 3;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDataType() {
                this.copyOnWrite();
                ((ReadDataRequest)this.instance).clearDataType();
                return this;
            }
        }
    }

    public interface ReadDataRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>int64 startTimeAtMils = 1;</code>
         *
         * @return The startTimeAtMils.
         */
        long getStartTimeAtMils();

        /**
         * <code>int64 endTimeAtMils = 2;</code>
         *
         * @return The endTimeAtMils.
         */
        long getEndTimeAtMils();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);
    }

    /**
     * 删除数据
     */
    public static final class DeleteDataRequest extends GeneratedMessageLite<DeleteDataRequest, DeleteDataRequest.Builder> implements DeleteDataRequestOrBuilder {
        public static final int STARTTIMEATMILS_FIELD_NUMBER = 1;
        private long startTimeAtMils_;
        public static final int ENDTIMEATMILS_FIELD_NUMBER = 2;
        private long endTimeAtMils_;
        public static final int DATATYPE_FIELD_NUMBER = 3;
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        private static final DeleteDataRequest DEFAULT_INSTANCE;
        private static volatile Parser<DeleteDataRequest> PARSER;

        private DeleteDataRequest() {
            startTimeAtMils_ = 0L;
            endTimeAtMils_ = 0L;
            dataType_ = emptyIntList();
        }

        /**
         * <code>int64 startTimeAtMils = 1;</code>
         *
         * @return The startTimeAtMils.
         */
        @Override
        public long getStartTimeAtMils() {
            return startTimeAtMils_;
        }
        private void setStartTimeAtMils(long value) {
            startTimeAtMils_ = value;
        }
        private void clearStartTimeAtMils() {
            startTimeAtMils_ = 0L;
        }

        /**
         * <code>int64 endTimeAtMils = 2;</code>
         *
         * @return The endTimeAtMils.
         */
        @Override
        public long getEndTimeAtMils() {
            return endTimeAtMils_;
        }
        private void setEndTimeAtMils(long value) {
            endTimeAtMils_ = value;
        }
        private void clearEndTimeAtMils() {
            endTimeAtMils_ = 0L;
        }


        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return A list containing the dataType.
         */
        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return The count of dataType.
         */
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        public static DeleteDataRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteDataRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteDataRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteDataRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DeleteDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DeleteDataRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteDataRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DeleteDataRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteDataRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DeleteDataRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DeleteDataRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(DeleteDataRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DeleteDataRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"startTimeAtMils_", "endTimeAtMils_", "dataType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0002\u0002\u0002\u0003\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<DeleteDataRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(DeleteDataRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static DeleteDataRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DeleteDataRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new DeleteDataRequest();
            GeneratedMessageLite.registerDefaultInstance(DeleteDataRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code DeleteDataRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<DeleteDataRequest, Builder> implements DeleteDataRequestOrBuilder {
            private Builder() {
                super(DeleteDataRequest.DEFAULT_INSTANCE);
            }

            @Override
            public long getStartTimeAtMils() {
                return ((DeleteDataRequest)this.instance).getStartTimeAtMils();
            }
            public Builder setStartTimeAtMils(long value) {
                copyOnWrite();
                ((DeleteDataRequest)this.instance).setStartTimeAtMils(value);
                return this;
            }
            public Builder clearStartTimeAtMils() {
                copyOnWrite();
                ((DeleteDataRequest)this.instance).clearStartTimeAtMils();
                return this;
            }

            @Override
            public long getEndTimeAtMils() {
                return ((DeleteDataRequest)this.instance).getEndTimeAtMils();
            }
            public Builder setEndTimeAtMils(long value) {
                copyOnWrite();
                ((DeleteDataRequest)this.instance).setEndTimeAtMils(value);
                return this;
            }
            public Builder clearEndTimeAtMils() {
                copyOnWrite();
                ((DeleteDataRequest)this.instance).clearEndTimeAtMils();
                return this;
            }

            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((DeleteDataRequest)this.instance).getDataTypeList());
            }
            @Override
            public int getDataTypeCount() {
                return ((DeleteDataRequest) this.instance).getDataTypeCount();
            }
            @Override
            public int getDataType(int index) {
                return ((DeleteDataRequest) this.instance).getDataType(index);
            }
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((DeleteDataRequest)this.instance).setDataType(index, value);
                return this;
            }
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((DeleteDataRequest)this.instance).addDataType(value);
                return this;
            }
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((DeleteDataRequest)this.instance).addAllDataType(values);
                return this;
            }
            public Builder clearDataType() {
                this.copyOnWrite();
                ((DeleteDataRequest)this.instance).clearDataType();
                return this;
            }
        }
    }

    public interface DeleteDataRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>int64 startTimeAtMils = 1;</code>
         *
         * @return The startTimeAtMils.
         */
        long getStartTimeAtMils();

        /**
         * <code>int64 endTimeAtMils = 2;</code>
         *
         * @return The endTimeAtMils.
         */
        long getEndTimeAtMils();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);
    }

    public static final class FindSessionRequest extends GeneratedMessageLite<FindSessionRequest, FindSessionRequest.Builder> implements FindSessionRequestOrBuilder {
        public static final int SESSIONID_FIELD_NUMBER = 1;
        private String sessionId_;
        private static final FindSessionRequest DEFAULT_INSTANCE;
        private static volatile Parser<FindSessionRequest> PARSER;

        private FindSessionRequest() {
            sessionId_ = "";
        }

        @Override
        public String getSessionId() {
            return sessionId_;
        }
        @Override
        public ByteString getSessionIdBytes() {
            return ByteString.copyFromUtf8(sessionId_);
        }
        private void setSessionId(String value) {
           value.getClass();
            sessionId_ = value;
        }
        private void clearSessionId() {
            sessionId_ = getDefaultInstance().getSessionId();
        }
        private void setSessionIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            sessionId_ = value.toStringUtf8();
        }

        public static FindSessionRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindSessionRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindSessionRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindSessionRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindSessionRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindSessionRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindSessionRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindSessionRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FindSessionRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindSessionRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindSessionRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(FindSessionRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FindSessionRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"sessionId_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<FindSessionRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(FindSessionRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static FindSessionRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FindSessionRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new FindSessionRequest();
            GeneratedMessageLite.registerDefaultInstance(FindSessionRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code FindSessionRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<FindSessionRequest, Builder> implements FindSessionRequestOrBuilder {
            private Builder() {
                super(FindSessionRequest.DEFAULT_INSTANCE);
            }

            @Override
            public String getSessionId() {
                return ((FindSessionRequest)this.instance).getSessionId();
            }
            @Override
            public ByteString getSessionIdBytes() {
                return ((FindSessionRequest)this.instance).getSessionIdBytes();
            }
            public Builder setSessionId(String value) {
                copyOnWrite();
                ((FindSessionRequest)this.instance).setSessionId(value);
                return this;
            }
            public Builder clearSessionId() {
                copyOnWrite();
                ((FindSessionRequest)this.instance).clearSessionId();
                return this;
            }
            public Builder setSessionIdBytes(ByteString value) {
                copyOnWrite();
                ((FindSessionRequest)this.instance).setSessionIdBytes(value);
                return this;
            }
        }
    }

    public interface FindSessionRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The sessionId.
         */
        String getSessionId();
        /**
         * <code>string sessionId = 1;</code>
         *
         * @return The bytes for sessionId.
         */
        ByteString getSessionIdBytes();
    }

    /**
     * 注册数据插入监听器
     */
    public static final class RegisterDataInsertListenerRequest extends GeneratedMessageLite<RegisterDataInsertListenerRequest, RegisterDataInsertListenerRequest.Builder> implements RegisterDataInsertListenerRequestOrBuilder {
        public static final int DATATYPE_FIELD_NUMBER = 1;
        /**
         * <code>repeated int32 dataType = 1;</code>
         */
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        private static final RegisterDataInsertListenerRequest DEFAULT_INSTANCE;
        private static volatile Parser<RegisterDataInsertListenerRequest> PARSER;

        private RegisterDataInsertListenerRequest() {
            dataType_ = emptyIntList();
        }

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        public static RegisterDataInsertListenerRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterDataInsertListenerRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterDataInsertListenerRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterDataInsertListenerRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterDataInsertListenerRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterDataInsertListenerRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterDataInsertListenerRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterDataInsertListenerRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterDataInsertListenerRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterDataInsertListenerRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterDataInsertListenerRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterDataInsertListenerRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RegisterDataInsertListenerRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RegisterDataInsertListenerRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"dataType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<RegisterDataInsertListenerRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(RegisterDataInsertListenerRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static RegisterDataInsertListenerRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RegisterDataInsertListenerRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new RegisterDataInsertListenerRequest();
            GeneratedMessageLite.registerDefaultInstance(RegisterDataInsertListenerRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code RegisterDataInsertListenerRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterDataInsertListenerRequest, Builder> implements RegisterDataInsertListenerRequestOrBuilder {
            private Builder() {
                super(RegisterDataInsertListenerRequest.DEFAULT_INSTANCE);
            }
            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((RegisterDataInsertListenerRequest)this.instance).getDataTypeList());
            }
            @Override
            public int getDataTypeCount() {
                return ((RegisterDataInsertListenerRequest) this.instance).getDataTypeCount();
            }
            @Override
            public int getDataType(int index) {
                return ((RegisterDataInsertListenerRequest) this.instance).getDataType(index);
            }
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((RegisterDataInsertListenerRequest)this.instance).setDataType(index, value);
                return this;
            }
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((RegisterDataInsertListenerRequest)this.instance).addDataType(value);
                return this;
            }
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((RegisterDataInsertListenerRequest)this.instance).addAllDataType(values);
                return this;
            }
            public Builder clearDataType() {
                this.copyOnWrite();
                ((RegisterDataInsertListenerRequest)this.instance).clearDataType();
                return this;
            }
        }
    }

    public interface RegisterDataInsertListenerRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);
    }

    /**
     * 查找会话
     */
    public static final class FindStartingSessionRequest extends GeneratedMessageLite<FindStartingSessionRequest, FindStartingSessionRequest.Builder> implements FindStartingSessionRequestOrBuilder {
        public static final int SESSIONTYPE_FIELD_NUMBER = 3;
        private Internal.IntList sessionType_;
        private int sessionTypeMemoizedSerializedSize = -1;
        private static final FindStartingSessionRequest DEFAULT_INSTANCE;
        private static volatile Parser<FindStartingSessionRequest> PARSER;

        private FindStartingSessionRequest() {
            sessionType_ = emptyIntList();
        }

        @Override
        public List<Integer> getSessionTypeList() {
            return sessionType_;
        }
        @Override
        public int getSessionTypeCount() {
            return sessionType_.size();
        }
        @Override
        public int getSessionType(int index) {
            return sessionType_.getInt(index);
        }
        private void ensureSessionTypeIsMutable() {
            Internal.IntList intList = sessionType_;
            if (!intList.isModifiable()) {
                sessionType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setSessionType(int index, int value) {
            ensureSessionTypeIsMutable();
            sessionType_.setInt(index, value);
        }
        private void addSessionType(int value) {
            ensureSessionTypeIsMutable();
            sessionType_.addInt(value);
        }
        private void addAllSessionType(Iterable<? extends Integer> values) {
            ensureSessionTypeIsMutable();
            AbstractMessageLite.addAll(values, sessionType_);
        }
        private void clearSessionType() {
            sessionType_ = emptyIntList();
        }

        public static FindStartingSessionRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindStartingSessionRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindStartingSessionRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindStartingSessionRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindStartingSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FindStartingSessionRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FindStartingSessionRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindStartingSessionRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindStartingSessionRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FindStartingSessionRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FindStartingSessionRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FindStartingSessionRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(FindStartingSessionRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FindStartingSessionRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"sessionType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0003\u0003\u0001\u0000\u0001\u0000\u0003\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<FindStartingSessionRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(FindStartingSessionRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static FindStartingSessionRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<FindStartingSessionRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new FindStartingSessionRequest();
            GeneratedMessageLite.registerDefaultInstance(FindStartingSessionRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code FindStartingSessionRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<FindStartingSessionRequest, Builder> implements FindStartingSessionRequestOrBuilder {
            private Builder() {
                super(FindStartingSessionRequest.DEFAULT_INSTANCE);
            }

            @Override
            public List<Integer> getSessionTypeList() {
                return Collections.unmodifiableList(((FindStartingSessionRequest)this.instance).getSessionTypeList());
            }
            @Override
            public int getSessionTypeCount() {
                return ((FindStartingSessionRequest) this.instance).getSessionTypeCount();
            }
            @Override
            public int getSessionType(int index) {
                return ((FindStartingSessionRequest) this.instance).getSessionType(index);
            }
            public Builder setSessionType(int index, int value) {
                this.copyOnWrite();
                ((FindStartingSessionRequest)this.instance).setSessionType(index, value);
                return this;
            }
            public Builder addSessionType(int value) {
                this.copyOnWrite();
                ((FindStartingSessionRequest)this.instance).addSessionType(value);
                return this;
            }
            public Builder addAllSessionType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((FindStartingSessionRequest)this.instance).addAllSessionType(values);
                return this;
            }
            public Builder clearSessionType() {
                this.copyOnWrite();
                ((FindStartingSessionRequest)this.instance).clearSessionType();
                return this;
            }
        }
    }

    public interface FindStartingSessionRequestOrBuilder extends MessageLiteOrBuilder {
        List<Integer> getSessionTypeList();

        int getSessionTypeCount();

        int getSessionType(int index);
    }

    public static final class ReadSessionRequest extends GeneratedMessageLite<ReadSessionRequest, ReadSessionRequest.Builder> implements ReadSessionRequestOrBuilder {
        public static final int STARTTIMEATMILS_FIELD_NUMBER = 1;
        private long startTimeAtMils_;
        public static final int ENDTIMEATMILS_FIELD_NUMBER = 2;
        private long endTimeAtMils_;
        public static final int SESSIONTYPE_FIELD_NUMBER = 3;
        private Internal.IntList sessionType_;
        private int sessionTypeMemoizedSerializedSize = -1;
        private static final ReadSessionRequest DEFAULT_INSTANCE;
        private static volatile Parser<ReadSessionRequest> PARSER;

        private ReadSessionRequest() {
            sessionType_ = emptyIntList();
        }

        @Override
        public long getStartTimeAtMils() {
            return startTimeAtMils_;
        }
        private void setStartTimeAtMils(long value) {
            startTimeAtMils_ = value;
        }
        private void clearStartTimeAtMils() {
            startTimeAtMils_ = 0L;
        }

        @Override
        public long getEndTimeAtMils() {
            return endTimeAtMils_;
        }
        private void setEndTimeAtMils(long value) {
            endTimeAtMils_ = value;
        }
        private void clearEndTimeAtMils() {
            endTimeAtMils_ = 0L;
        }

        @Override
        public List<Integer> getSessionTypeList() {
            return sessionType_;
        }
        @Override
        public int getSessionTypeCount() {
            return sessionType_.size();
        }
        @Override
        public int getSessionType(int index) {
            return sessionType_.getInt(index);
        }
        private void ensureSessionTypeIsMutable() {
            Internal.IntList intList = sessionType_;
            if (!intList.isModifiable()) {
                sessionType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setSessionType(int index, int value) {
            ensureSessionTypeIsMutable();
            sessionType_.setInt(index, value);
        }
        private void addSessionType(int value) {
            ensureSessionTypeIsMutable();
            sessionType_.addInt(value);
        }
        private void addAllSessionType(Iterable<? extends Integer> values) {
            ensureSessionTypeIsMutable();
            AbstractMessageLite.addAll(values, sessionType_);
        }
        private void clearSessionType() {
            sessionType_ = emptyIntList();
        }

        public static ReadSessionRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadSessionRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadSessionRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadSessionRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadSessionRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ReadSessionRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ReadSessionRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadSessionRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReadSessionRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadSessionRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ReadSessionRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ReadSessionRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(ReadSessionRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ReadSessionRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"startTimeAtMils_", "endTimeAtMils_", "sessionType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0001\u0000\u0001\u0002\u0002\u0002\u0003\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<ReadSessionRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(ReadSessionRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static ReadSessionRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ReadSessionRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new ReadSessionRequest();
            GeneratedMessageLite.registerDefaultInstance(ReadSessionRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code ReadSessionRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ReadSessionRequest, Builder> implements ReadSessionRequestOrBuilder {
            private Builder() {
                super(ReadSessionRequest.DEFAULT_INSTANCE);
            }

            @Override
            public long getStartTimeAtMils() {
                return ((ReadSessionRequest)this.instance).getStartTimeAtMils();
            }
            public Builder setStartTimeAtMils(long value) {
                copyOnWrite();
                ((ReadSessionRequest)this.instance).setStartTimeAtMils(value);
                return this;
            }
            public Builder clearStartTimeAtMils() {
                copyOnWrite();
                ((ReadSessionRequest)this.instance).clearStartTimeAtMils();
                return this;
            }

            @Override
            public long getEndTimeAtMils() {
                return ((ReadSessionRequest)this.instance).getEndTimeAtMils();
            }
            public Builder setEndTimeAtMils(long value) {
                copyOnWrite();
                ((ReadSessionRequest)this.instance).setEndTimeAtMils(value);
                return this;
            }
            public Builder clearEndTimeAtMils() {
                copyOnWrite();
                ((ReadSessionRequest)this.instance).clearEndTimeAtMils();
                return this;
            }

            @Override
            public List<Integer> getSessionTypeList() {
                return Collections.unmodifiableList(((ReadSessionRequest)this.instance).getSessionTypeList());
            }
            @Override
            public int getSessionTypeCount() {
                return ((ReadSessionRequest) this.instance).getSessionTypeCount();
            }
            @Override
            public int getSessionType(int index) {
                return ((ReadSessionRequest) this.instance).getSessionType(index);
            }
            public Builder setSessionType(int index, int value) {
                this.copyOnWrite();
                ((ReadSessionRequest)this.instance).setSessionType(index, value);
                return this;
            }
            public Builder addSessionType(int value) {
                this.copyOnWrite();
                ((ReadSessionRequest)this.instance).addSessionType(value);
                return this;
            }
            public Builder addAllSessionType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((ReadSessionRequest)this.instance).addAllSessionType(values);
                return this;
            }
            public Builder clearSessionType() {
                this.copyOnWrite();
                ((ReadSessionRequest)this.instance).clearSessionType();
                return this;
            }
        }
    }

    public interface ReadSessionRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>int64 startTimeAtMils = 1;</code>
         *
         * @return The startTimeAtMils.
         */
        long getStartTimeAtMils();

        /**
         * <code>int64 endTimeAtMils = 2;</code>
         *
         * @return The endTimeAtMils.
         */
        long getEndTimeAtMils();

        /**
         * <code>repeated int32 sessionType = 3;</code>
         *
         * @return A list containing the sessionType.
         */
        List<Integer> getSessionTypeList();

        /**
         * <code>repeated int32 sessionType = 3;</code>
         *
         * @return The count of sessionType.
         */
        int getSessionTypeCount();

        /**
         * <code>repeated int32 sessionType = 3;</code>
         *
         * @param index The index of the element to return.
         * @return The sessionType at the given index.
         */
        int getSessionType(int index);
    }


    public static final class RegisterSessionListenerRequest extends GeneratedMessageLite<RegisterSessionListenerRequest, RegisterSessionListenerRequest.Builder> implements RegisterSessionListenerRequestOrBuilder {
        public static final int SESSIONTYPE_FIELD_NUMBER = 1;
        /**
         * <code>repeated int32 sessionType = 1;</code>
         */
        private Internal.IntList sessionType_;
        private int sessionTypeMemoizedSerializedSize = -1;
        private static final RegisterSessionListenerRequest DEFAULT_INSTANCE;
        private static volatile Parser<RegisterSessionListenerRequest> PARSER;

        private RegisterSessionListenerRequest() {
            sessionType_ = emptyIntList();
        }

        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @return A list containing the sessionType.
         */
        @Override
        public List<Integer> getSessionTypeList() {
            return sessionType_;
        }
        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @return The count of sessionType.
         */
        @Override
        public int getSessionTypeCount() {
            return sessionType_.size();
        }
        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The sessionType at the given index.
         */
        @Override
        public int getSessionType(int index) {
            return sessionType_.getInt(index);
        }
        private void ensureSessionTypeIsMutable() {
            Internal.IntList intList = sessionType_;
            if (!intList.isModifiable()) {
                sessionType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setSessionType(int index, int value) {
            ensureSessionTypeIsMutable();
            sessionType_.setInt(index, value);
        }
        private void addSessionType(int value) {
            ensureSessionTypeIsMutable();
            sessionType_.addInt(value);
        }
        private void addAllSessionType(Iterable<? extends Integer> values) {
            ensureSessionTypeIsMutable();
            AbstractMessageLite.addAll(values, sessionType_);
        }
        private void clearSessionType() {
            sessionType_ = emptyIntList();
        }

        public static RegisterSessionListenerRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterSessionListenerRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterSessionListenerRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterSessionListenerRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterSessionListenerRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterSessionListenerRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterSessionListenerRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterSessionListenerRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterSessionListenerRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterSessionListenerRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterSessionListenerRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterSessionListenerRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RegisterSessionListenerRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RegisterSessionListenerRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"sessionType_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\'", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<RegisterSessionListenerRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(RegisterSessionListenerRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static RegisterSessionListenerRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RegisterSessionListenerRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new RegisterSessionListenerRequest();
            GeneratedMessageLite.registerDefaultInstance(RegisterSessionListenerRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code RegisterSessionListenerRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterSessionListenerRequest, Builder> implements RegisterSessionListenerRequestOrBuilder {
            private Builder() {
                super(RegisterSessionListenerRequest.DEFAULT_INSTANCE);
            }

            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @return A list containing the sessionType.
             */
            @Override
            public List<Integer> getSessionTypeList() {
                return Collections.unmodifiableList(((RegisterSessionListenerRequest)this.instance).getSessionTypeList());
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @return The count of sessionType.
             */
            @Override
            public int getSessionTypeCount() {
                return ((RegisterSessionListenerRequest) this.instance).getSessionTypeCount();
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @param index The index of the element to return.
             * @return The sessionType at the given index.
             */
            @Override
            public int getSessionType(int index) {
                return ((RegisterSessionListenerRequest) this.instance).getSessionType(index);
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @param index The index to set the value at.
             * @param value The sessionType to set.
             * @return This builder for chaining.
             */
            public Builder setSessionType(int index, int value) {
                this.copyOnWrite();
                ((RegisterSessionListenerRequest)this.instance).setSessionType(index, value);
                return this;
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @param value The sessionType to add.
             * @return This builder for chaining.
             */
            public Builder addSessionType(int value) {
                this.copyOnWrite();
                ((RegisterSessionListenerRequest)this.instance).addSessionType(value);
                return this;
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @param values The sessionType to add.
             * @return This builder for chaining.
             */
            public Builder addAllSessionType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((RegisterSessionListenerRequest)this.instance).addAllSessionType(values);
                return this;
            }
            /**
             * <code>repeated int32 sessionType = 1;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearSessionType() {
                this.copyOnWrite();
                ((RegisterSessionListenerRequest)this.instance).clearSessionType();
                return this;
            }
        }
    }

    public interface RegisterSessionListenerRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @return A list containing the sessionType.
         */
        List<Integer> getSessionTypeList();

        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @return The count of sessionType.
         */
        int getSessionTypeCount();

        /**
         * <code>repeated int32 sessionType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The sessionType at the given index.
         */
        int getSessionType(int index);
    }

    /**
     * 传感器请求
     *
     */
    public static final class SensorRequest extends GeneratedMessageLite<SensorRequest, SensorRequest.Builder> implements SensorRequestOrBuilder {
        public static final int DATATYPE_FIELD_NUMBER = 1;
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        public static final int INCLUDELASTKNOWN_FIELD_NUMBER = 2;
        private boolean includeLastKnown_;
        private static final SensorRequest DEFAULT_INSTANCE;
        private static volatile Parser<SensorRequest> PARSER;

        private SensorRequest() {
            dataType_ = emptyIntList();
            includeLastKnown_ = false;
        }

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        /**
         * <code>bool includeLastKnown = 2;</code>
         *
         * @return The includeLastKnown.
         */
        @Override
        public boolean getIncludeLastKnown() {
            return includeLastKnown_;
        }
        private void setIncludeLastKnown(boolean value) {
            includeLastKnown_ = value;
        }
        private void clearIncludeLastKnown() {
            includeLastKnown_ = false;
        }

        public static SensorRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SensorRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SensorRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SensorRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SensorRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SensorRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static SensorRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SensorRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SensorRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static SensorRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static SensorRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static SensorRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(SensorRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SensorRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"dataType_", "includeLastKnown_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0001\u0000\u0001\'\u0002\u0007", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<SensorRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(SensorRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static SensorRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<SensorRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new SensorRequest();
            GeneratedMessageLite.registerDefaultInstance(SensorRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code SensorRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<SensorRequest, Builder> implements SensorRequestOrBuilder {
            private Builder() {
                super(SensorRequest.DEFAULT_INSTANCE);
            }
            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((SensorRequest)this.instance).getDataTypeList());
            }
            @Override
            public int getDataTypeCount() {
                return ((SensorRequest) this.instance).getDataTypeCount();
            }
            @Override
            public int getDataType(int index) {
                return ((SensorRequest) this.instance).getDataType(index);
            }
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((SensorRequest)this.instance).setDataType(index, value);
                return this;
            }
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((SensorRequest)this.instance).addDataType(value);
                return this;
            }
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((SensorRequest)this.instance).addAllDataType(values);
                return this;
            }
            public Builder clearDataType() {
                this.copyOnWrite();
                ((SensorRequest)this.instance).clearDataType();
                return this;
            }
            /**
             * <code>bool includeLastKnown = 2;</code>
             *
             * @return The includeLastKnown.
             */
            @Override
            public boolean getIncludeLastKnown() {
                return ((SensorRequest)this.instance).getIncludeLastKnown();
            }
            /**
             * <code>bool includeLastKnown = 2;</code>
             *
             * @param value The includeLastKnown to set.
             * @return This builder for chaining.
             */
            public Builder setIncludeLastKnown(boolean value) {
                this.copyOnWrite();
                ((SensorRequest)this.instance).setIncludeLastKnown(value);
                return this;
            }
            /**
             * <code>bool includeLastKnown = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearIncludeLastKnown() {
                this.copyOnWrite();
                ((SensorRequest)this.instance).clearIncludeLastKnown();
                return this;
            }

        }
    }

    public interface SensorRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);

        /**
         * <code>bool includeLastKnown = 2;</code>
         *
         * @return The includeLastKnown.
         */
        boolean getIncludeLastKnown();
    }

    /**
     * 注册数据提供者
     */
    public static final class RegisterProvideListenerRequest extends GeneratedMessageLite<RegisterProvideListenerRequest, RegisterProvideListenerRequest.Builder> implements RegisterProvideListenerRequestOrBuilder {
        private int bitField0_;
        public static final int DATATYPE_FIELD_NUMBER = 1;
        /**
         * <code>repeated int32 dataType = 1;</code>
         */
        private Internal.IntList dataType_;
        private int dataTypeMemoizedSerializedSize = -1;
        public static final int DATASTRING_FIELD_NUMBER = 2;
        private String dataString_;
        private static final RegisterProvideListenerRequest DEFAULT_INSTANCE;
        private static volatile Parser<RegisterProvideListenerRequest> PARSER;

        private RegisterProvideListenerRequest() {
            dataType_ = emptyIntList();
            dataString_ = "";
        }

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        @Override
        public List<Integer> getDataTypeList() {
            return dataType_;
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        @Override
        public int getDataTypeCount() {
            return dataType_.size();
        }
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        @Override
        public int getDataType(int index) {
            return dataType_.getInt(index);
        }
        private void ensureDataTypeIsMutable() {
            Internal.IntList intList = dataType_;
            if (!intList.isModifiable()) {
                dataType_ = GeneratedMessageLite.mutableCopy(intList);
            }
        }
        private void setDataType(int index, int value) {
            ensureDataTypeIsMutable();
            dataType_.setInt(index, value);
        }
        private void addDataType(int value) {
            ensureDataTypeIsMutable();
            dataType_.addInt(value);
        }
        private void addAllDataType(Iterable<? extends Integer> values) {
            ensureDataTypeIsMutable();
            AbstractMessageLite.addAll(values, dataType_);
        }
        private void clearDataType() {
            dataType_ = emptyIntList();
        }

        /**
         * <code>string dataString = 2;</code>
         *
         * @return Whether the dataString field is set.
         */
        @Override
        public boolean hasDataString() {
            return (bitField0_ & 1) != 0;
        }
        /**
         * <code>string dataString = 2;</code>
         *
         * @return The dataString.
         */
        @Override
        public String getDataString() {
            return dataString_;
        }
        /**
         * <code>string dataString = 2;</code>
         *
         * @return The bytes for dataString.
         */
        @Override
        public ByteString getDataStringBytes() {
            return ByteString.copyFromUtf8(dataString_);
        }
        private void setDataString(String value) {
            value.getClass();
            bitField0_ |= 1;
            dataString_ = value;
        }
        private void clearDataString() {
            bitField0_ &= -2;
            dataString_ = getDefaultInstance().getDataString();
        }
        /**
         * <code>string dataString = 2;</code>
         *
         * @param value The bytes for dataString to set.
         */
        private void setDataStringBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            dataString_ = value.toStringUtf8();
            bitField0_ |= 1;
        }

        public static RegisterProvideListenerRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterProvideListenerRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterProvideListenerRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterProvideListenerRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterProvideListenerRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static RegisterProvideListenerRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static RegisterProvideListenerRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterProvideListenerRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterProvideListenerRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterProvideListenerRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static RegisterProvideListenerRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static RegisterProvideListenerRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(RegisterProvideListenerRequest prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RegisterProvideListenerRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "dataType_", "dataString_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0001\u0000\u0001\'\u0002\u1208\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<RegisterProvideListenerRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized(RegisterProvideListenerRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static RegisterProvideListenerRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<RegisterProvideListenerRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new RegisterProvideListenerRequest();
            GeneratedMessageLite.registerDefaultInstance(RegisterProvideListenerRequest.class, DEFAULT_INSTANCE);
        }

        /**
         * Protobuf type {@code RegisterProvideListenerRequest}
         */
        public static final class Builder extends GeneratedMessageLite.Builder<RegisterProvideListenerRequest, Builder> implements RegisterProvideListenerRequestOrBuilder {
            private Builder() {
                super(RegisterProvideListenerRequest.DEFAULT_INSTANCE);
            }

            @Override
            public List<Integer> getDataTypeList() {
                return Collections.unmodifiableList(((RegisterProvideListenerRequest)this.instance).getDataTypeList());
            }
           @Override
            public int getDataTypeCount() {
                return ((RegisterProvideListenerRequest) this.instance).getDataTypeCount();
            }
            @Override
            public int getDataType(int index) {
                return ((RegisterProvideListenerRequest) this.instance).getDataType(index);
            }
            public Builder setDataType(int index, int value) {
                this.copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).setDataType(index, value);
                return this;
            }
            public Builder addDataType(int value) {
                this.copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).addDataType(value);
                return this;
            }
            public Builder addAllDataType(Iterable<? extends Integer> values) {
                this.copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).addAllDataType(values);
                return this;
            }
            public Builder clearDataType() {
                this.copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).clearDataType();
                return this;
            }

            /**
             * <code>string dataString = 2;</code>
             *
             * @return Whether the dataString field is set.
             */
            @Override
            public boolean hasDataString() {
                return ((RegisterProvideListenerRequest)this.instance).hasDataString();
            }
            /**
             * <code>string dataString = 2;</code>
             *
             * @return The dataString.
             */
            @Override
            public String getDataString() {
                return ((RegisterProvideListenerRequest)this.instance).getDataString();
            }
            /**
             * <code>string dataString = 2;</code>
             *
             * @return The bytes for dataString.
             */
            @Override
            public ByteString getDataStringBytes() {
                return ((RegisterProvideListenerRequest)this.instance).getDataStringBytes();
            }
            /**
             * <code>string dataString = 2;</code>
             *
             * @param value The dataString to set.
             * @return This builder for chaining.
             */
            public Builder setDataString(String value) {
                copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).setDataString(value);
                return this;
            }
            /**
             * <code>string dataString = 2;</code>
             *
             * @return This builder for chaining.
             */
            public Builder clearDataString() {
                copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).clearDataString();
                return this;
            }
            /**
             * <code>string dataString = 2;</code>
             *
             * @param value The bytes for dataString to set.
             * @return This builder for chaining.
             */
            public Builder setDataStringBytes(ByteString value) {
                copyOnWrite();
                ((RegisterProvideListenerRequest)this.instance).setDataStringBytes(value);
                return this;
            }
        }
    }

    public interface RegisterProvideListenerRequestOrBuilder extends MessageLiteOrBuilder {
        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return A list containing the dataType.
         */
        List<Integer> getDataTypeList();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @return The count of dataType.
         */
        int getDataTypeCount();

        /**
         * <code>repeated int32 dataType = 1;</code>
         *
         * @param index The index of the element to return.
         * @return The dataType at the given index.
         */
        int getDataType(int index);

        /**
         * <code>string dataString = 2;</code>
         *
         * @return Whether the dataString field is set.
         */
        boolean hasDataString();
        /**
         * <code>string dataString = 2;</code>
         *
         * @return The dataString.
         */
        String getDataString();
        /**
         * <code>string dataString = 2;</code>
         *
         * @return The bytes for dataString.
         */
        ByteString getDataStringBytes();
    }
}
