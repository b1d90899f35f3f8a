/*
 * Lenient Gson adapters that turn missing or mismatched JSON values into defaults instead of
 * failures. Numbers read as 0 when the token is null or a string, strings read as an empty string
 * when null, and lists read as an empty list unless the element is a JSON array. On writing, null
 * numbers become 0 and null strings become an empty string. GsonHelper2 registers STRING, INTEGER
 * and listDeserializer on its builder.
 */
package com.qihoo.middle.servertime.net;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Gson类型适配器
 */
public final class GsonAdapters {
    public static final TypeAdapter<Number> DOUBLE = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter writer, Number value) throws IOException {
            if (value == null) {
                writer.value(0L);
            } else {
                writer.value(value);
            }
        }

        @Override
        public Number read(JsonReader reader) throws IOException {
            // A quoted number such as "3.5" is a STRING token, so it is consumed and read as 0
            // rather than parsed; consuming it keeps the reader on the next value.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            } else if (reader.peek() == JsonToken.STRING) {
                reader.nextString();
                return 0;
            } else {
                return reader.nextDouble();
            }
        }
    };
    public static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter writer, Number value) throws IOException {
            if (value == null) {
                writer.value(0L);
            } else {
                writer.value(value);
            }

        }

        @Override
        public Number read(JsonReader reader) throws IOException {
            System.out.println(reader.peek() + " ----->");
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            } else if (reader.peek() == JsonToken.STRING) {
                reader.nextString();
                return 0;
            } else {
                // nextInt accepts only values that fit an int exactly, so 3.5 or 3000000000 throws
                // NumberFormatException instead of being truncated.
                return reader.nextInt();
            }
        }
    };
    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            try {
                if (value == null) {
                    writer.value("");
                } else {
                    writer.value(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public String read(JsonReader reader) {
            try {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return "";
                } else {
                    String value = reader.nextString();
                    // An empty string gives "", and any other value is returned as read; a NUMBER
                    // token comes back as its text, such as 12 as "12", while other token types
                    // throw and are wrapped as JsonSyntaxException below.
                    return !"".contentEquals(value) ? value : "";
                }
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
        }
    };
    public static final JsonDeserializer listDeserializer = new JsonDeserializer() {
        @Override
        public List deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
            List data;
            if (element.isJsonArray()) {
                // A plain Gson without these registrations parses the array, so this deserializer
                // is not entered again for the same list and the elements get Gson's default
                // handling rather than the adapters above.
                Gson gson = new Gson();
                data = (List) gson.fromJson(element, type);
            } else {
                // Objects, strings and numbers all give the shared immutable empty list, so a
                // caller adding to it gets UnsupportedOperationException.
                data = Collections.emptyList();
            }

            return data;
        }
    };
}
