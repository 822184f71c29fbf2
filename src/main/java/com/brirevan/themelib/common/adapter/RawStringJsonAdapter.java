package com.brirevan.themelib.common.adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads and writes a String field as raw JSON text instead of a quoted JSON string.
 */
public class RawStringJsonAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        // The string is written unquoted as it stands, so it must already be valid JSON text.
        out.jsonValue(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // Any JSON value is accepted and re-serialised compactly, so whitespace is lost and a JSON
        // null becomes the text "null".
        JsonElement jsonElement = new JsonParser().parse(in);
        return jsonElement.toString();
    }
}
