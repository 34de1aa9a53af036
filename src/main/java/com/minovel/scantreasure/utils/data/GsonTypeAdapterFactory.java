/*
 * Makes Gson reading tolerant of bad input. Registered as a factory, it wraps the adapter Gson
 * would otherwise use for each requested type. Writes pass straight through, while any failure
 * during a read is swallowed and that value becomes null. Nested field types are resolved through
 * the same Gson, so a failure inside a nested value is caught first by the innermost wrapper.
 * After a failure, consumeAll skips the next value still waiting in the reader.
 */
package com.minovel.scantreasure.utils.data;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory and yields the adapter Gson would pick without it,
        // so the wrapper never wraps itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                try {
                    // Catching Throwable turns syntax errors, type mismatches and runtime
                    // exceptions from the delegate alike into null.
                    return delegate.read(in);
                } catch (Throwable e) {
                    consumeAll(in);
                    return null;
                }
            }

            private void consumeAll(JsonReader in) throws IOException {
                // When the current array or object has no further element, nothing is consumed.
                if (in.hasNext()) {
                    JsonToken peek = in.peek();
                    if (peek == JsonToken.STRING) {
                        in.nextString();
                    } else if (peek == JsonToken.BEGIN_ARRAY) {
                        in.beginArray();
                        while (in.hasNext()) {
                            consumeAll(in);
                        }
                        in.endArray();
                    } else if (peek == JsonToken.BEGIN_OBJECT) {
                        in.beginObject();
                        while (in.hasNext()) {
                            consumeAll(in);
                        }
                        in.endObject();
                    } else if (peek == JsonToken.END_ARRAY) {
                        in.endArray();
                    } else if (peek == JsonToken.END_OBJECT) {
                        in.endObject();
                    } else if (peek == JsonToken.NUMBER) {
                        in.nextString();
                    } else if (peek == JsonToken.BOOLEAN) {
                        in.nextBoolean();
                    } else if (peek == JsonToken.NAME) {
                        // A property name is consumed together with the value that follows it.
                        in.nextName();
                        consumeAll(in);
                    } else if (peek == JsonToken.NULL) {
                        in.nextNull();
                    }
                }
            }
        };
    }
}
