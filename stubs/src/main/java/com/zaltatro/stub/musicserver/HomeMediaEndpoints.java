/*
 * Part of the music server stand-in (see MusicServer): the covers of the catalogue's home items (songs, playlists,
 * albums, singers, ranks, radios, song categories, audiobook programs), each a plain solid PNG at /img/<kind>/<id>.png
 * whose colour follows the id; an item the catalogue doesn't hold is answered 404. Requests it does not know are left
 * to MusicServer (answer returns null).
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class HomeMediaEndpoints {

    private static final String PREFIX = "/img/";

    private final MusicServer server;
    private final JsonObject catalogue;

    /** One instance per running server. */
    private static final Map<MusicServer, HomeMediaEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private HomeMediaEndpoints(MusicServer server, JsonObject catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    static HomeMediaEndpoints of(MusicServer server, JsonObject catalogue) {
        return BY_SERVER.computeIfAbsent(server, s -> new HomeMediaEndpoints(s, catalogue));
    }

    /** The cover address of one catalogue item (kind is the catalogue key: songs, playlists, ...). */
    String coverUrl(String kind, String id) {
        return server.baseUrl() + PREFIX.substring(1) + kind + "/" + id + ".png";
    }

    /** The answer of one request, or null when it is no cover request. */
    MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith(PREFIX)) return null;
        String[] parts = path.substring(PREFIX.length()).replace(".png", "").split("/");
        // the audiobook programs are kept under "longaudio"
        JsonObject holder = catalogue.has(parts[0]) ? catalogue : catalogue.getAsJsonObject("longaudio");
        if (parts.length != 2 || !holder.has(parts[0]) || !holder.get(parts[0]).isJsonArray()) {
            return new MockResponse().setResponseCode(404);
        }
        for (JsonElement e : holder.getAsJsonArray(parts[0])) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id")
                    && e.getAsJsonObject().get("id").getAsString().equals(parts[1])) {
                return LongAudioEndpoints.png(parts[0] + "/" + parts[1]);
            }
        }
        return new MockResponse().setResponseCode(404);
    }
}
