/*
 * A Gson deserializer and serializer pair for the Response envelope. deserialize takes each field
 * from the first of its accepted key names that holds a non-null value, using first. serialize
 * writes only the names code, msg and status, and writes data only when it is set. Reading data
 * needs the full generic Response type from Gson, because the data type is taken from its type
 * argument.
 */
package typeadapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.zaltatro.ultimatetv.api.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the server's answer envelope into Response: code (or error_code), msg (or error_msg),
 * status and data, the data read as the Response's type argument. Data that does not fit that type
 * (an empty string or array where an object is meant) is read as null instead of failing the call.
 */
public class ResponseTypeAdapter implements JsonDeserializer<Response<?>>, JsonSerializer<Response<?>> {

    @Override
    public Response<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A null, primitive or array root fails the whole parse here; it never yields an empty
        // Response.
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("response is not an object: " + json);
        }
        JsonObject obj = json.getAsJsonObject();
        Response<Object> response = new Response<>();
        // Example: {"code":null,"errcode":5} sets code 5, because first skips JSON nulls. When no
        // code key is present, Response's own default stays.
        JsonElement code = first(obj, "code", "error_code", "errcode");
        if (code != null) {
            response.setCode(code.getAsInt());
        }
        JsonElement msg = first(obj, "msg", "error_msg", "errmsg");
        if (msg != null) {
            response.setMsg(msg.getAsString());
        }
        JsonElement status = first(obj, "status");
        if (status != null) {
            response.setStatus(status.getAsInt());
        }
        JsonElement data = first(obj, "data");
        if (data != null) {
            // A raw Response type has no type argument, so data is read as Object, which Gson
            // returns as generic maps, lists and primitives.
            Type dataType = typeOfT instanceof ParameterizedType
                    ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
            try {
                response.setData(context.deserialize(data, dataType));
            } catch (JsonParseException | IllegalStateException e) {
                response.setData(null);
            }
        }
        return response;
    }

    @Override
    public JsonElement serialize(Response<?> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject obj = new JsonObject();
        // Only these key names are written, so a round trip turns error_code or errmsg into code
        // and msg.
        obj.addProperty("code", src.getCode());
        obj.addProperty("msg", src.getMsg());
        obj.addProperty("status", src.getStatus());
        if (src.getData() != null) {
            obj.add("data", context.serialize(src.getData()));
        }
        return obj;
    }

    /**
     * Returns the first present, non-null value among names, in the order given, or null when none
     * has one. The order makes code take precedence over error_code, and error_code over errcode.
     */
    private static JsonElement first(JsonObject obj, String... names) {
        for (String name : names) {
            JsonElement e = obj.get(name);
            if (e != null && !e.isJsonNull()) {
                return e;
            }
        }
        return null;
    }
}
