/*
 * Parses a response body into a value of the adapter's type. A lenient JsonReader reads the body's
 * character stream, and the body is closed whether the read succeeds or throws.
 */
package com.zaltatro.ultimatetv.api.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        // Lenient mode accepts input that strict JSON rejects, such as unquoted names or several
        // top-level values.
        jsonReader.setLenient(true);
        try {
            T result = adapter.read(jsonReader);
            // Anything left after the adapter returns, for example the second object in "{}{}",
            // fails the call instead of being silently dropped.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } catch (MalformedJsonException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Releases the underlying stream even when the adapter or the end check throws.
            value.close();
        }
    }
}
