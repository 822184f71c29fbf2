package com.brirevan.assistantapi.message;

/**
 * An instruction from the voice assistant: its header names the device module (namespace) and the
 * instruction (name); the payload carries its content.
 */
public class Directive {

    public Header header;

    public Payload payload;

    public String getName() {
        return header == null ? null : header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "Directive{header=" + header + ", payload=" + payload + "}";
    }

    public static class Header {

        private String namespace;

        private String name;

        private String messageId;

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }

        public String getMessageId() {
            return messageId;
        }

        @Override
        public String toString() {
            return "Header{namespace=" + namespace + ", name=" + name + ", messageId=" + messageId + "}";
        }
    }
}
