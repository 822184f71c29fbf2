package com.brirevan.assistantapi.message;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a directive's JSON; the payload is read as the type PayloadConfig names for the header's
 * namespace and name.
 */
public class DirectiveDeserializer implements JsonDeserializer<Directive> {

    @Override
    public Directive deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        Directive directive = new Directive();
        if (object.has("header")) {
            directive.header = context.deserialize(object.get("header"), Directive.Header.class);
        }
        if (object.has("payload")) {
            Class<?> payloadType = null;
            if (directive.header != null) {
                payloadType = PayloadConfig.getInstance()
                        .getPayloadType(directive.header.getNamespace() + directive.header.getName());
            }
            if (payloadType == null || !Payload.class.isAssignableFrom(payloadType)) {
                payloadType = Payload.class;
            }
            directive.payload = context.deserialize(object.get("payload"), payloadType);
        }
        return directive;
    }
}
