/*
 * Part of the music server stand-in (see MusicServer): the lyric search of the phone edition's lyric page
 * (LyricSearcher, LyricDownloader). lyric/search takes the form fields keyword ("singer-song") and duration (ms) and
 * answers {"candidates": [{id, singer, song, duration, score}]}: the catalogue's songs that have a lyric and whose name
 * or singer's name stands in the keyword, best first (score 60 for the name, 40 for the singer); lyric/download takes
 * id and answers {"format": "lrc", "content": the song's LRC text}, 404 for a song without one. Other requests are
 * left to MusicServer (answer returns null).
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

final class LyricEndpoints {

    private LyricEndpoints() {
    }

    /** The answer of one request, or null when it is no lyric request. */
    static MockResponse answer(RecordedRequest request, JsonObject catalogue) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.equals("/lyric/search") && !path.equals("/lyric/download")) return null;
        // the form body read as a query string
        HttpUrl form = HttpUrl.parse("http://x/?" + request.getBody().clone().readUtf8());
        if (path.equals("/lyric/download")) {
            for (JsonElement e : catalogue.getAsJsonArray("songs")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("id").getAsString().equals(form.queryParameter("id")) && s.has("lyric")) {
                    JsonObject lyric = new JsonObject();
                    lyric.addProperty("format", "lrc");
                    lyric.addProperty("content", s.get("lyric").getAsString());
                    return new MockResponse().setBody(lyric.toString());
                }
            }
            return new MockResponse().setResponseCode(404);
        }
        String keyword = String.valueOf(form.queryParameter("keyword")).toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            String singer = singerName(catalogue, s.get("singer").getAsString());
            int score = (keyword.contains(s.get("name").getAsString().toLowerCase(Locale.ROOT)) ? 60 : 0)
                    + (keyword.contains(singer.toLowerCase(Locale.ROOT)) ? 40 : 0);
            if (score == 0 || !s.has("lyric")) continue;
            JsonObject c = new JsonObject();
            c.addProperty("id", Long.parseLong(s.get("id").getAsString()));
            c.addProperty("singer", singer);
            c.addProperty("song", s.get("name").getAsString());
            c.addProperty("duration", MusicServer.toInt(s.get("duration").getAsString(), 0) * 1000L);
            c.addProperty("score", score);
            found.add(c);
        }
        found.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonArray candidates = new JsonArray();
        found.forEach(candidates::add);
        JsonObject body = new JsonObject();
        body.add("candidates", candidates);
        return new MockResponse().setBody(body.toString());
    }

    private static String singerName(JsonObject catalogue, String id) {
        for (JsonElement e : catalogue.getAsJsonArray("singers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }
}
