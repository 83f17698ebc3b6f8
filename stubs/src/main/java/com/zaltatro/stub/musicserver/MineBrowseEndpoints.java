/*
 * Part of the music server stand-in (see MusicServer): requests of the car program's settings and browse pages.
 * device/conf/client/get and device/conf/client/set keep each user's auto-play settings (support flags and the play
 * mode in ext; a user who never set them gets the flags on and mode 0). rigion/resource answers the entries of one
 * sub-item of a category group, computed from the catalogue: resource_type 3 (and 7, a category item, answered as
 * type 3) lists the playlists of the category resource_id, 9 the radios of the radio group resource_id, 4 the albums of the singer resource_id; paged by page and
 * size. Requests it does not know are left to MusicServer (answer returns null).
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class MineBrowseEndpoints {

    private final Gson gson = new Gson();
    private final JsonObject catalogue;
    /** Auto-play settings per user id. */
    private final Map<String, JsonObject> autoPlay = new HashMap<>();

    /** One instance per running server (its state lives as long as the server). */
    private static final Map<MusicServer, MineBrowseEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private MineBrowseEndpoints(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    static MineBrowseEndpoints of(MusicServer server, JsonObject catalogue) {
        return BY_SERVER.computeIfAbsent(server, s -> new MineBrowseEndpoints(catalogue));
    }

    /** The answer of one request, or null when it is none of these requests. */
    synchronized MockResponse answer(RecordedRequest request) {
        String route = request.getRequestUrl().encodedPath().replaceAll("^/(v2/)?", "");
        if (!route.equals("device/conf/client/get") && !route.equals("device/conf/client/set")
                && !route.equals("rigion/resource")) {
            return null;
        }
        JsonObject p = params(request);
        String user = text(p, "userid");
        switch (route) {
            case "device/conf/client/get":
                return json(Response.success(settings(user)));
            case "device/conf/client/set": {
                JsonObject s = settings(user);
                if (p.has("support_dev_playlist")) s.addProperty("support_dev_playlist", num(p, "support_dev_playlist", 1));
                if (p.has("support_auto_play")) s.addProperty("support_auto_play", num(p, "support_auto_play", 1));
                JsonElement ext = p.get("ext");
                if (ext != null && ext.isJsonPrimitive()) ext = JsonParser.parseString(ext.getAsString());
                if (ext == null || !ext.isJsonObject()) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "ext is missing"));
                s.add("ext", ext);
                return json(Response.success(s));
            }
            default: {
                int type = num(p, "resource_type", 0);
                String id = text(p, "resource_id");
                List<JsonObject> found = resources(type, id);
                if (found == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no resources of type " + type));
                JsonObject page = new JsonObject();
                // a category (7) answers its playlists (3)
                page.addProperty("type", type == 7 ? 3 : type);
                JsonArray list = new JsonArray();
                for (JsonObject o : MusicServer.slice(found, Math.max(1, num(p, "page", 1)), Math.max(1, num(p, "size", 20)))) {
                    list.add(o);
                }
                page.add("list", list);
                return json(Response.success(page));
            }
        }
    }

    private JsonObject settings(String user) {
        return autoPlay.computeIfAbsent(user, u -> {
            JsonObject s = new JsonObject();
            s.addProperty("support_dev_playlist", 1);
            s.addProperty("support_auto_play", 1);
            JsonObject ext = new JsonObject();
            ext.addProperty("playmode", 0);
            s.add("ext", ext);
            return s;
        });
    }

    /** The entries of one sub-item: which catalogue list and which of its fields names the sub-item; null for a type it has none of. */
    private List<JsonObject> resources(int type, String id) {
        String kind;
        String field;
        switch (type) {
            case 3:
            case 7: kind = "playlists"; field = "category"; break;
            case 9: kind = "radios"; field = "group"; break;
            case 4: kind = "albums"; field = "singer"; break;
            default: return null;
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(id)) {
                JsonObject r = new JsonObject();
                r.addProperty("resourceId", o.get("id").getAsString());
                r.addProperty("resourceName", o.get("name").getAsString());
                r.addProperty("pic", "");
                all.add(r);
            }
        }
        return all;
    }

    private static JsonObject params(RecordedRequest request) {
        JsonObject p = new JsonObject();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) p.addProperty(name, url.queryParameter(name));
        Buffer body = request.getBody();
        // A copy is read: MusicServer reads the body again when this class leaves the request to it.
        String text = body == null ? "" : body.clone().readUtf8();
        if (text.isEmpty()) return p;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) p.add(en.getKey(), en.getValue());
            }
        } catch (RuntimeException notJson) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.addProperty(pair.substring(0, i), HttpUrl.parse("http://x/?q=" + pair.substring(i + 1)).queryParameter("q"));
            }
        }
        return p;
    }

    private static String text(JsonObject p, String name) {
        JsonElement e = p.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject p, String name, int def) {
        try {
            return p.has(name) ? (int) Double.parseDouble(text(p, name)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }
}
