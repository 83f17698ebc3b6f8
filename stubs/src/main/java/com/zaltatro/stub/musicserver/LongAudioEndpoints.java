/*
 * Part of the music server stand-in (see MusicServer): the SDK's audiobook (long audio) requests and the user's
 * info and token refresh. Each answer is computed from the request and the catalogue's "longaudio" key (tags, rank
 * tags, programs with their chapters): tags and favourite tags per user, recommendations by tag and day, rank and
 * category lists (sorted, filtered by status and free/VIP, paged), search by keyword, lyrics, the collected programs
 * and the play history kept per user with their versions, the play offsets taken from that history, and play
 * durations counted per user and program. A program is answered by album/info (its chapters as songs), a chapter by
 * song/infos, song/url and song/trialv2; its audio is a short tone generated at /longaudio/tone/<chapterId>.wav,
 * the covers of programs and tags plain solid PNGs at /longaudio/img/<id>.png.
 * What stays in force: VIP programs are unpaid here, so their chapters get only the trial URL; the device token
 * refresh (device/refresh_token, part of the device authorisation) is always refused. user/info and the login
 * token refresh answer only for a token this server issued (or, before any was issued, any non-empty one).
 * Requests it does not know are left to MusicServer (answer returns null).
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.CategoryLongAudioList;
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTag;
import com.zaltatro.ultimatetv.entity.LongAudioCategoryTagList;
import com.zaltatro.ultimatetv.entity.LongAudioDeleteHistory;
import com.zaltatro.ultimatetv.entity.LongAudioHistory;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryDeleteResult;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryList;
import com.zaltatro.ultimatetv.entity.LongAudioHistoryVersion;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioKeyword;
import com.zaltatro.ultimatetv.entity.LongAudioOffsetList;
import com.zaltatro.ultimatetv.entity.LongAudioProgram;
import com.zaltatro.ultimatetv.entity.LongAudioProgramList;
import com.zaltatro.ultimatetv.entity.LongAudioRankTag;
import com.zaltatro.ultimatetv.entity.LongAudioRankTagList;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHot;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHotList;
import com.zaltatro.ultimatetv.entity.LongAudioTag;
import com.zaltatro.ultimatetv.entity.LongAudioTagList;
import com.zaltatro.ultimatetv.entity.LongAudioTagRecommendList;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.ProgramVersion;
import com.zaltatro.ultimatetv.entity.RankLongAudio;
import com.zaltatro.ultimatetv.entity.RankLongAudioList;
import com.zaltatro.ultimatetv.entity.RecommendedLongAudio;
import com.zaltatro.ultimatetv.entity.RecommendedLongAudioListList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.entity.StatusResult;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.entity.UserInfo;
import com.zaltatro.ultimatetv.entity.VipRecommendedLongAudioListList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.zaltatro.stub.musicserver.MusicServer.slice;
import static com.zaltatro.stub.musicserver.MusicServer.tone;

/**
 * Routes each request by its path. Tone and cover paths are built directly; any other path loses a
 * leading "/" or "/v2/", and only matching route prefixes or names go on: their parameters are
 * merged by params from the query and the body before the switch picks a builder. Builders read
 * the "longaudio" catalogue object and the per-user maps, keyed by the userid parameter, which is
 * an empty string when it is missing. json wraps a builder's result with Response.success, or with
 * Response.fail when the result is null. BY_SERVER keeps one instance per MusicServer, so a later
 * call to of for the same server returns that instance and ignores the catalogue it is given.
 * answer is synchronized, so requests reach the shared maps one at a time.
 */
final class LongAudioEndpoints {

    /** How long a token handed out by the refresh stays valid (s). */
    static final long TOKEN_LIFETIME = 7 * 24 * 3600L;

    private final MusicServer server;
    private final Gson gson = new Gson();
    private final JsonObject longAudio;
    /** Favourite tag ids per user. */
    private final Map<String, Set<String>> favTags = new HashMap<>();
    /** Play history per user: program id -> its last history entry, most recent last. */
    private final Map<String, LinkedHashMap<String, LongAudioHistory>> histories = new HashMap<>();
    private final Map<String, List<LongAudioDeleteHistory>> deleted = new HashMap<>();
    private final Map<String, Long> historyVersions = new HashMap<>();
    /** Collected programs per user (program id -> collect time, s) and their versions. */
    private final Map<String, LinkedHashMap<String, Long>> collected = new HashMap<>();
    private final Map<String, Integer> collectVersions = new HashMap<>();
    /** Played seconds per user and program, keyed user + "\n" + program id. */
    private final Map<String, Long> playedSeconds = new HashMap<>();
    /** Tokens issued per user id. */
    private final Map<String, String> tokens = new HashMap<>();

    /** One instance per running server (its state lives as long as the server). */
    private static final Map<MusicServer, LongAudioEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<>());

    private LongAudioEndpoints(MusicServer server, JsonObject catalogue) {
        this.server = server;
        this.longAudio = catalogue.getAsJsonObject("longaudio");
    }

    static LongAudioEndpoints of(MusicServer server, JsonObject catalogue) {
        return BY_SERVER.computeIfAbsent(server, s -> new LongAudioEndpoints(s, catalogue));
    }

    /** The answer of one request, or null when it is none of the long audio / user requests. */
    synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/longaudio/tone/")) {
            JsonObject c = chapter(path.substring("/longaudio/tone/".length()).replace(".wav", ""));
            if (c == null) return new MockResponse().setResponseCode(404);
            return tone(180 + Math.abs(c.get("id").getAsString().hashCode()) % 300, Math.min(30, c.get("duration").getAsInt()));
        }
        if (path.startsWith("/longaudio/img/")) {
            String name = path.substring("/longaudio/img/".length()).replace(".png", "");
            if (program(name) == null && find("tags", name) == null) return new MockResponse().setResponseCode(404);
            return png(name);
        }
        String route = path.replaceAll("^/(v2/)?", "");
        if (!route.startsWith("longaudio/") && !route.startsWith("program/") && !route.equals("search/longaudio")
                && !route.equals("report/longaudio_play_duration") && !route.equals("user/info")
                && !route.equals("login/refresh_token") && !route.equals("login/refresh_user_token")
                && !route.equals("device/refresh_token") && !route.equals("album/info") && !route.equals("song/infos")
                && !route.equals("song/url") && !route.equals("song/trialv2")) {
            return null;
        }
        JsonObject p = params(request);
        String user = text(p, "userid");
        int page = Math.max(1, num(p, "page", 1));
        int size = Math.max(1, num(p, "size", 20));
        Object data;
        switch (route) {
            case "album/info": {
                // A program is an album of chapters; other albums are MusicServer's.
                JsonObject prog = program(text(p, "album_id"));
                if (prog == null) return null;
                AlbumInfo info = page(new AlbumInfo(), chapterSongs(prog), page, size);
                info.albumId = prog.get("id").getAsString();
                info.albumName = prog.get("name").getAsString();
                data = info;
                break;
            }
            case "song/infos": {
                List<String> ids = ids(p, "songs_id");
                ids.addAll(ids(p, "song_id"));
                if (ids.isEmpty() || chapter(ids.get(0)) == null) return null;
                List<Song> songs = new ArrayList<>();
                for (String id : ids) {
                    if (chapter(id) != null) songs.add(song(id));
                }
                data = page(new SongList(), songs, 1, 1000);
                break;
            }
            case "song/url":
            case "song/trialv2":
                if (chapter(text(p, "song_id")) == null) return null;
                data = songUrl(text(p, "song_id"));
                break;
            case "longaudio/favor/tag/get":
                data = favourTags(user);
                break;
            case "longaudio/favor/tag/set": {
                List<String> tags = ids(p, "tags");
                for (String t : tags) {
                    if (find("tags", t) == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no such tag: " + t));
                }
                favTags.put(user, new LinkedHashSet<>(tags));
                data = status(1);
                break;
            }
            case "longaudio/tag/recommend":
                data = tagRecommend(user, size);
                break;
            case "longaudio/resource":
                data = resource(text(p, "tag_id"), page, size);
                break;
            case "longaudio/category/audiobook_tags":
                data = categoryTags(text(p, "platform"));
                break;
            case "longaudio/daily/recommend": {
                RecommendedLongAudioListList list = new RecommendedLongAudioListList();
                list.list = recommended(slice(daily(user, false), page, size));
                data = list;
                break;
            }
            case "longaudio/vip/recommend": {
                VipRecommendedLongAudioListList list = new VipRecommendedLongAudioListList();
                // a size of 0 (the home group's request) asks for the server's page
                list.list = recommended(slice(daily(user, true), page, num(p, "size", 0) > 0 ? size : 20));
                list.title = "VIP audiobooks";
                data = list;
                break;
            }
            case "report/longaudio_play_duration": {
                JsonObject prog = program(text(p, "program_id"));
                if (prog == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no such program"));
                String key = user + "\n" + prog.get("id").getAsString();
                long total = playedSeconds.getOrDefault(key, 0L) + Math.max(0, num(p, "duration", 0));
                playedSeconds.put(key, total);
                JsonObject o = new JsonObject();
                o.addProperty("program_id", prog.get("id").getAsString());
                o.addProperty("total_duration", total);
                data = o;
                break;
            }
            case "longaudio/rank/tag":
                data = rankTags(null, page, size);
                break;
            case "longaudio/category/rank/tag":
                data = rankTags(text(p, "category_id"), page, size);
                break;
            case "longaudio/rank/audio": {
                JsonObject rank = find("ranks", text(p, "tag_id"));
                if (rank == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no such rank"));
                List<JsonObject> progs = programsOf(text(p, "top_id"));
                sort(progs, rank.get("order").getAsString());
                RankLongAudioList list = new RankLongAudioList();
                list.list = rankAudios(slice(progs, page, size));
                data = list;
                break;
            }
            case "longaudio/category/program/list":
                data = categoryPrograms(p, page, size);
                break;
            case "longaudio/lyrics": {
                JsonObject c = chapter(text(p, "song_id"));
                if (c == null || c.get("lyric").getAsString().isEmpty()) {
                    return json(Response.fail(MusicServer.CODE_NO_LYRIC, "no lyric"));
                }
                LyricContent lyric = new LyricContent();
                lyric.krcId = Math.abs(c.get("id").getAsString().hashCode());
                lyric.format = "lrc";
                lyric.lyric = java.util.Base64.getEncoder().encodeToString(
                        c.get("lyric").getAsString().getBytes(StandardCharsets.UTF_8));
                data = lyric;
                break;
            }
            case "longaudio/play/history/add":
                data = addHistory(user, p.has("histories") ? p.get("histories") : null);
                break;
            case "longaudio/play/history/get":
                data = history(user);
                break;
            case "longaudio/play/history/del": {
                LongAudioHistoryDeleteResult result = new LongAudioHistoryDeleteResult();
                result.status = deleteHistory(user, ids(p, "programs")) ? 1 : 0;
                data = result;
                break;
            }
            case "longaudio/play/history/version": {
                LongAudioHistoryVersion version = new LongAudioHistoryVersion();
                version.version = historyVersions.getOrDefault(user, 0L);
                data = version;
                break;
            }
            case "longaudio/audio/offset":
                data = offsets(user, ids(p, "songs_id"));
                break;
            case "longaudio/free/home":
                data = freeHome();
                break;
            case "longaudio/search/hot":
                data = searchHot();
                break;
            case "search/longaudio":
                data = infos(slice(search(text(p, "keyword")), page, size));
                break;
            case "program/list":
                data = collectedPrograms(user, page, size);
                break;
            case "program/infos": {
                List<JsonObject> progs = new ArrayList<>();
                for (String id : ids(p, "program_ids")) {
                    if (program(id) != null) progs.add(program(id));
                }
                LongAudioInfoList list = new LongAudioInfoList();
                list.list = infos(progs);
                data = list;
                break;
            }
            case "program/collect":
            case "program/cancel": {
                List<String> ids = ids(p, "program_ids");
                for (String id : ids) {
                    if (program(id) == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no such program: " + id));
                }
                LinkedHashMap<String, Long> mine = collected.computeIfAbsent(user, u -> new LinkedHashMap<>());
                for (String id : ids) {
                    if (route.equals("program/collect")) mine.put(id, System.currentTimeMillis() / 1000);
                    else mine.remove(id);
                }
                if (!ids.isEmpty()) collectVersions.put(user, collectVersions.getOrDefault(user, 0) + 1);
                data = programVersion(user);
                break;
            }
            case "program/version":
                data = programVersion(user);
                break;
            case "user/info": {
                if (user.isEmpty() || !tokenValid(user, text(p, "token"))) {
                    return json(Response.fail(MusicServer.CODE_REFUSED, "token invalid"));
                }
                UserInfo info = new UserInfo();
                info.nickName = "User " + user;
                info.avatar = "";
                data = info;
                break;
            }
            case "login/refresh_user_token":
                if (user.isEmpty() || !tokenValid(user, text(p, "token"))) {
                    return json(Response.fail(MusicServer.CODE_REFUSED, "token invalid"));
                }
                data = issue(user);
                break;
            case "login/refresh_token": {
                // A refresh token is a token this server issued: it is exchanged for a new one of the same user.
                String owner = null;
                for (Map.Entry<String, String> e : tokens.entrySet()) {
                    if (e.getValue().equals(text(p, "refresh_token"))) owner = e.getKey();
                }
                if (owner == null) return json(Response.fail(MusicServer.CODE_REFUSED, "refresh token invalid"));
                data = issue(owner);
                break;
            }
            case "device/refresh_token":
                // Part of the device authorisation (a licence check): always refused.
                return json(Response.fail(MusicServer.CODE_REFUSED, "device is not authorised"));
            default:
                return json(Response.fail(MusicServer.CODE_NOT_FOUND, "no such endpoint: " + route));
        }
        if (data == null) return json(Response.fail(MusicServer.CODE_NOT_FOUND, "not found"));
        return json(Response.success(data));
    }

    // ---- requests ----

    /** The request's parameters as JSON (query, JSON body or form body), arrays and objects kept. */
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

    /** Ids given as a JSON array, a JSON array in a string, or a comma-separated string. */
    private static List<String> ids(JsonObject p, String name) {
        List<String> ids = new ArrayList<>();
        JsonElement e = p.get(name);
        if (e == null || e.isJsonNull()) return ids;
        if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.isJsonPrimitive()) ids.add(v.getAsString());
                else if (v.isJsonObject() && v.getAsJsonObject().has("program_id")) ids.add(v.getAsJsonObject().get("program_id").getAsString());
            }
            return ids;
        }
        for (String id : e.getAsString().replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        return ids;
    }

    // ---- catalogue ----

    private JsonObject find(String kind, String id) {
        for (JsonElement e : longAudio.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject program(String id) {
        return find("programs", id);
    }

    private List<JsonObject> programs() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : longAudio.getAsJsonArray("programs")) all.add(e.getAsJsonObject());
        return all;
    }

    /** The programs of a tag, or all programs when the tag is empty or unknown. */
    private List<JsonObject> programsOf(String tagId) {
        List<JsonObject> list = new ArrayList<>();
        boolean known = find("tags", tagId) != null;
        for (JsonObject o : programs()) {
            if (!known || o.get("tag").getAsString().equals(tagId)) list.add(o);
        }
        return list;
    }

    private JsonObject programOfChapter(String chapterId) {
        for (JsonObject o : programs()) {
            for (JsonElement c : o.getAsJsonArray("chapters")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(chapterId)) return o;
            }
        }
        return null;
    }

    private JsonObject chapter(String chapterId) {
        JsonObject prog = programOfChapter(chapterId);
        if (prog == null) return null;
        for (JsonElement c : prog.getAsJsonArray("chapters")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(chapterId)) return c.getAsJsonObject();
        }
        return null;
    }

    /** Orders programs by a rank's order: "play_count" or "year", highest first. */
    private static void sort(List<JsonObject> progs, String order) {
        progs.sort(Comparator.comparingLong((JsonObject o) -> o.get(order).getAsLong()).reversed());
    }

    private static boolean matches(JsonObject o, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        if (o.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        if (o.get("author").getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        if (o.get("intro").getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        for (JsonElement c : o.getAsJsonArray("chapters")) {
            if (c.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    private List<JsonObject> search(String keyword) {
        List<JsonObject> found = new ArrayList<>();
        if (keyword.trim().isEmpty()) return found;
        for (JsonObject o : programs()) {
            if (matches(o, keyword.trim())) found.add(o);
        }
        return found;
    }

    // ---- answers ----

    private String image(JsonObject prog) {
        return server.baseUrl() + "longaudio/img/" + prog.get("id").getAsString() + ".png";
    }

    private List<LongAudioInfo> infos(List<JsonObject> progs) {
        List<LongAudioInfo> list = new ArrayList<>();
        for (JsonObject o : progs) {
            LongAudioInfo info = new LongAudioInfo();
            info.programId = o.get("id").getAsString();
            info.programName = o.get("name").getAsString();
            info.programImg = image(o);
            info.total = o.getAsJsonArray("chapters").size();
            list.add(info);
        }
        return list;
    }

    private List<RankLongAudio> rankAudios(List<JsonObject> progs) {
        List<RankLongAudio> list = new ArrayList<>();
        for (JsonObject o : progs) {
            RankLongAudio a = new RankLongAudio();
            a.programId = o.get("id").getAsString();
            a.programName = o.get("name").getAsString();
            a.programImg = image(o);
            a.playCount = o.get("play_count").getAsInt();
            list.add(a);
        }
        return list;
    }

    private List<RecommendedLongAudio> recommended(List<JsonObject> progs) {
        List<RecommendedLongAudio> list = new ArrayList<>();
        for (JsonObject o : progs) {
            RecommendedLongAudio a = new RecommendedLongAudio();
            a.programId = o.get("id").getAsString();
            a.programName = o.get("name").getAsString();
            a.programImg = image(o);
            a.intro = o.get("intro").getAsString();
            a.playCount = o.get("play_count").getAsLong();
            a.recTag = new RecommendedLongAudio.RecTag();
            a.recTag.catDesc = find("tags", o.get("tag").getAsString()).get("name").getAsString();
            list.add(a);
        }
        return list;
    }

    private Song song(String chapterId) {
        JsonObject prog = programOfChapter(chapterId);
        JsonObject c = chapter(chapterId);
        Song song = new Song();
        song.songId = chapterId;
        song.songName = c.get("name").getAsString();
        song.singerName = prog.get("author").getAsString();
        song.albumId = prog.get("id").getAsString();
        song.albumName = prog.get("name").getAsString();
        song.albumImg = image(prog);
        // milliseconds, as the SDK's players and lists read a song's length (the catalogue's in seconds)
        song.duration = c.get("duration").getAsInt() * 1000;
        song.isVipSong = prog.get("vip").getAsInt();
        // a VIP song (code 3) that this unpaid user may only try (its trial URL)
        song.playableCode = song.isVipSong == 1 ? 3 : 0;
        song.tryPlayable = song.isVipSong;
        song.isLongAudio = 1;
        return song;
    }

    private List<Song> chapterSongs(JsonObject prog) {
        List<Song> songs = new ArrayList<>();
        for (JsonElement c : prog.getAsJsonArray("chapters")) songs.add(song(c.getAsJsonObject().get("id").getAsString()));
        return songs;
    }

    private static <T extends SongList> T page(T list, List<Song> songs, int page, int size) {
        list.page = page;
        list.pagesize = size;
        list.total = songs.size();
        list.list = slice(songs, page, size);
        return list;
    }

    /** Free chapters get the full URL of their tone; VIP chapters (unpaid here) only the trial URL and segment. */
    private SongUrl songUrl(String chapterId) {
        Song song = song(chapterId);
        SongUrl url = new SongUrl();
        url.songId = song.songId;
        url.songName = song.songName;
        url.singerName = song.singerName;
        url.duration = song.duration;
        url.playableCode = song.playableCode;
        url.isLongAudio = song.isLongAudio;
        String audio = server.baseUrl() + "longaudio/tone/" + chapterId + ".wav";
        int bytes = 44 + 8000 * 2 * Math.min(30, song.duration / 1000);
        if (song.isVipSong == 1) {
            url.tryUrl = audio;
            url.trySize = bytes;
            url.left = 0;
            // the trial segment (ms): the chapter's middle half
            url.tryBeginPos = song.duration / 4;
            url.tryEndPos = song.duration * 3 / 4;
        } else {
            url.songUrl = audio;
            url.songSize = bytes;
            url.songHash = Integer.toHexString(chapterId.hashCode());
            url.supportQuality = "";
            url.left = 1;
        }
        return url;
    }

    private LongAudioTagList favourTags(String user) {
        Set<String> mine = favTags.getOrDefault(user, Collections.emptySet());
        LongAudioTagList list = new LongAudioTagList();
        list.list = new ArrayList<>();
        for (JsonElement e : longAudio.getAsJsonArray("tags")) {
            LongAudioTag tag = new LongAudioTag();
            tag.tagId = e.getAsJsonObject().get("id").getAsString();
            tag.tagName = e.getAsJsonObject().get("name").getAsString();
            tag.selected = mine.contains(tag.tagId) ? 1 : 0;
            list.list.add(tag);
        }
        return list;
    }

    /** One entry per tag (the user's favourite tags first), each with its programs, most played first. */
    private LongAudioTagRecommendList tagRecommend(String user, int size) {
        Set<String> mine = favTags.getOrDefault(user, Collections.emptySet());
        List<JsonObject> tags = new ArrayList<>();
        for (JsonElement e : longAudio.getAsJsonArray("tags")) tags.add(e.getAsJsonObject());
        tags.sort(Comparator.comparingInt((JsonObject t) -> mine.contains(t.get("id").getAsString()) ? 0 : 1));
        LongAudioTagRecommendList list = new LongAudioTagRecommendList();
        for (JsonObject t : slice(tags, 1, size)) {
            List<JsonObject> progs = programsOf(t.get("id").getAsString());
            if (progs.isEmpty()) continue;
            sort(progs, "play_count");
            LongAudioTagRecommendList.TagRecommend r = new LongAudioTagRecommendList.TagRecommend();
            r.tagId = t.get("id").getAsString();
            r.tagName = t.get("name").getAsString();
            r.programs = rankAudios(progs);
            list.recommendList.add(r);
        }
        return list;
    }

    /** The programs of a tag as resources (is_end "1" on the last page). */
    private JsonObject resource(String tagId, int page, int size) {
        List<JsonObject> progs = programsOf(tagId);
        JsonArray lists = new JsonArray();
        for (JsonObject o : slice(progs, page, size)) lists.add(gson.toJsonTree(infos(Collections.singletonList(o)).get(0)));
        JsonObject o = new JsonObject();
        o.add("lists", lists);
        o.addProperty("page", page);
        o.addProperty("pagesize", size);
        o.addProperty("is_end", page * size >= progs.size() ? "1" : "0");
        return o;
    }

    private LongAudioCategoryTagList categoryTags(String platform) {
        LongAudioCategoryTagList list = new LongAudioCategoryTagList();
        list.tags = new ArrayList<>();
        for (JsonElement e : longAudio.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            // the audiobook tags; "platform" is the client's platform (the car program sends "android")
            if (!"audiobook".equals(t.get("platform").getAsString())) continue;
            LongAudioCategoryTag tag = new LongAudioCategoryTag();
            tag.tagId = t.get("id").getAsString();
            tag.tagName = t.get("name").getAsString();
            tag.picImg = server.baseUrl() + "longaudio/img/" + tag.tagId + ".png";
            // the catalogue has no sub-categories: a tag's one child tag is the whole category
            LongAudioCategoryTag whole = new LongAudioCategoryTag();
            whole.tagId = tag.tagId;
            whole.tagName = tag.tagName;
            tag.childTags.add(whole);
            list.tags.add(tag);
        }
        return list;
    }

    /**
     * Today's recommendations for a user: programs not in the user's history first, their order turning with the
     * day of the year; vip = true keeps the VIP programs only.
     */
    private List<JsonObject> daily(String user, boolean vip) {
        List<JsonObject> progs = new ArrayList<>();
        for (JsonObject o : programs()) {
            if (!vip || o.get("vip").getAsInt() == 1) progs.add(o);
        }
        if (!progs.isEmpty()) Collections.rotate(progs, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % progs.size());
        Map<String, LongAudioHistory> heard = histories.getOrDefault(user, new LinkedHashMap<>());
        progs.sort(Comparator.comparingInt((JsonObject o) -> heard.containsKey(o.get("id").getAsString()) ? 1 : 0));
        return progs;
    }

    /** The rank tags; with a category, only those ranks' tags named "<rank> · <category>", as ids "rank:category". */
    private LongAudioRankTagList rankTags(String categoryId, int page, int size) {
        JsonObject category = categoryId == null ? null : find("tags", categoryId);
        if (categoryId != null && category == null) return null;
        List<LongAudioRankTag> all = new ArrayList<>();
        for (JsonElement e : longAudio.getAsJsonArray("ranks")) {
            LongAudioRankTag tag = new LongAudioRankTag();
            tag.tagId = e.getAsJsonObject().get("id").getAsString();
            tag.tagName = e.getAsJsonObject().get("name").getAsString()
                    + (category == null ? "" : " · " + category.get("name").getAsString());
            all.add(tag);
        }
        LongAudioRankTagList list = new LongAudioRankTagList();
        list.tags = slice(all, page, size);
        list.page = page;
        list.pageSize = size;
        return list;
    }

    /** sort 1 = most played, 2 = newest; status 1 = finished, 2 = going on; free 1 = free only, 2 = VIP only. */
    private CategoryLongAudioList categoryPrograms(JsonObject p, int page, int size) {
        int status = num(p, "status", 0);
        int free = num(p, "free", 0);
        List<JsonObject> progs = new ArrayList<>();
        for (JsonObject o : programsOf(text(p, "tag_id"))) {
            if (status == 1 && o.get("finished").getAsInt() != 1) continue;
            if (status == 2 && o.get("finished").getAsInt() == 1) continue;
            if (free == 1 && o.get("vip").getAsInt() == 1) continue;
            if (free == 2 && o.get("vip").getAsInt() != 1) continue;
            progs.add(o);
        }
        int sort = num(p, "sort", 0);
        if (sort == 1) sort(progs, "play_count");
        if (sort == 2) sort(progs, "year");
        CategoryLongAudioList list = new CategoryLongAudioList();
        list.list = rankAudios(slice(progs, page, size));
        return list;
    }

    /** Keeps each reported play (the latest per program); unknown programs or chapters are refused. */
    private StatusResult addHistory(String user, JsonElement reported) {
        if (reported != null && reported.isJsonPrimitive()) reported = JsonParser.parseString(reported.getAsString());
        if (reported == null || !reported.isJsonArray()) return null;
        LinkedHashMap<String, LongAudioHistory> mine = histories.computeIfAbsent(user, u -> new LinkedHashMap<>());
        for (JsonElement e : reported.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject prog = program(r.has("program_id") ? r.get("program_id").getAsString() : "");
            if (prog == null) return null;
            LongAudioHistory h = new LongAudioHistory();
            h.programId = prog.get("id").getAsString();
            h.programName = prog.get("name").getAsString();
            h.singerName = prog.get("author").getAsString();
            h.programImg = image(prog);
            h.programImgSizable = image(prog);
            h.total = prog.getAsJsonArray("chapters").size();
            h.tagId = prog.get("tag").getAsString();
            h.songId = r.has("song_id") ? r.get("song_id").getAsString() : null;
            JsonObject c = h.songId == null ? null : chapter(h.songId);
            h.songName = c != null ? c.get("name").getAsString() : r.has("song_name") ? r.get("song_name").getAsString() : null;
            h.duration = r.has("duration") ? r.get("duration").getAsLong() : 0;
            h.lastPlayTime = r.has("last_play_time") ? r.get("last_play_time").getAsLong() : System.currentTimeMillis() / 1000;
            h.playPosition = r.has("play_position") ? r.get("play_position").getAsLong() : 0;
            h.audioIndex = r.has("audio_index") ? r.get("audio_index").getAsInt() : 0;
            mine.remove(h.programId);
            mine.put(h.programId, h);
        }
        historyVersions.put(user, historyVersions.getOrDefault(user, 0L) + 1);
        return status(1);
    }

    private LongAudioHistoryList history(String user) {
        LongAudioHistoryList list = new LongAudioHistoryList();
        list.version = historyVersions.getOrDefault(user, 0L);
        list.longAudioHistorys = new ArrayList<>(histories.getOrDefault(user, new LinkedHashMap<>()).values());
        list.longAudioHistorys.sort(Comparator.comparingLong((LongAudioHistory h) -> h.lastPlayTime).reversed());
        list.longAudioDeleteHistorys = new ArrayList<>(deleted.getOrDefault(user, new ArrayList<>()));
        return list;
    }

    /** Removes the programs from the user's history; false when none of them was there. */
    private boolean deleteHistory(String user, List<String> programIds) {
        LinkedHashMap<String, LongAudioHistory> mine = histories.computeIfAbsent(user, u -> new LinkedHashMap<>());
        boolean any = false;
        for (String id : programIds) {
            if (mine.remove(id) == null) continue;
            any = true;
            LongAudioDeleteHistory d = new LongAudioDeleteHistory();
            d.programId = id;
            d.deleteTime = System.currentTimeMillis() / 1000;
            deleted.computeIfAbsent(user, u -> new ArrayList<>()).add(d);
        }
        if (any) historyVersions.put(user, historyVersions.getOrDefault(user, 0L) + 1);
        return any;
    }

    /** Where the user stopped in each chapter (its history's play position, 0 when not heard). */
    private LongAudioOffsetList offsets(String user, List<String> chapterIds) {
        LongAudioOffsetList list = new LongAudioOffsetList();
        list.offsetList = new ArrayList<>();
        Map<String, LongAudioHistory> mine = histories.getOrDefault(user, new LinkedHashMap<>());
        for (String id : chapterIds) {
            JsonObject prog = programOfChapter(id);
            if (prog == null) continue;
            LongAudioOffsetList.LongAudioOffsetBean bean = new LongAudioOffsetList.LongAudioOffsetBean();
            bean.songId = id;
            bean.programId = prog.get("id").getAsString();
            LongAudioHistory h = mine.get(bean.programId);
            bean.offset = h != null && id.equals(h.songId) ? (int) h.playPosition : 0;
            list.offsetList.add(bean);
        }
        return list;
    }

    /** The free programs grouped by tag, most played first. */
    private JsonObject freeHome() {
        JsonArray groups = new JsonArray();
        for (JsonElement e : longAudio.getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject();
            List<JsonObject> progs = new ArrayList<>();
            for (JsonObject o : programsOf(t.get("id").getAsString())) {
                if (o.get("vip").getAsInt() == 0) progs.add(o);
            }
            if (progs.isEmpty()) continue;
            sort(progs, "play_count");
            JsonObject g = new JsonObject();
            g.addProperty("tag_id", t.get("id").getAsString());
            g.addProperty("tag_name", t.get("name").getAsString());
            g.add("programs", gson.toJsonTree(rankAudios(progs)));
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("list", groups);
        return o;
    }

    /** The hot searches (tab 17, as search/hot_tab gives them) and the audiobook chart (tab 57): every program's name, most played first. */
    @SuppressWarnings("unchecked")
    private LongAudioSearchHotList searchHot() {
        LongAudioSearchHotList list = new LongAudioSearchHotList();
        list.list = new ArrayList<>((List<LongAudioSearchHot>) server.hotTab().get("list"));
        List<JsonObject> progs = programs();
        sort(progs, "play_count");
        LongAudioSearchHot tab = new LongAudioSearchHot();
        tab.tabId = 57;
        tab.name = "Audiobook chart";
        tab.keyWordList = new ArrayList<>();
        for (JsonObject o : progs) {
            LongAudioKeyword word = new LongAudioKeyword();
            word.keyword = o.get("name").getAsString();
            tab.keyWordList.add(word);
        }
        list.list.add(tab);
        return list;
    }

    private LongAudioProgramList collectedPrograms(String user, int page, int size) {
        List<LongAudioProgram> all = new ArrayList<>();
        for (Map.Entry<String, Long> e : collected.getOrDefault(user, new LinkedHashMap<>()).entrySet()) {
            LongAudioProgram prog = new LongAudioProgram();
            prog.programId = e.getKey();
            prog.collectTime = String.valueOf(e.getValue());
            all.add(0, prog);
        }
        LongAudioProgramList list = new LongAudioProgramList();
        list.list = slice(all, page, size);
        list.version = collectVersions.getOrDefault(user, 0);
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        return list;
    }

    private ProgramVersion programVersion(String user) {
        ProgramVersion version = new ProgramVersion();
        version.version = collectVersions.getOrDefault(user, 0);
        return version;
    }

    private static StatusResult status(int status) {
        StatusResult result = new StatusResult();
        result.status = status;
        return result;
    }

    private boolean tokenValid(String user, String token) {
        String issued = tokens.get(user);
        return issued == null ? !token.isEmpty() : issued.equals(token);
    }

    private UserAuth issue(String user) {
        UserAuth auth = new UserAuth();
        auth.userId = user;
        auth.token = UUID.randomUUID().toString().replace("-", "");
        auth.expireTime = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME;
        tokens.put(user, auth.token);
        return auth;
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    /** A plain 64x64 cover of one solid dark colour (white words read on it) that follows the program or tag id. */
    static MockResponse png(String id) {
        int rgb = 0x202020 + (Math.abs(id.hashCode()) & 0x2F2F2F);
        byte[] row = new byte[1 + 64 * 3];
        for (int x = 0; x < 64; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) raw.write(row, 0, row.length);
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        Buffer idat = new Buffer();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) idat.write(chunk, 0, deflater.deflate(chunk));
        Buffer ihdr = new Buffer().writeInt(64).writeInt(64).writeByte(8).writeByte(2).writeByte(0).writeByte(0).writeByte(0);
        Buffer png = new Buffer().write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", ihdr.readByteArray());
        pngChunk(png, "IDAT", idat.readByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    private static void pngChunk(Buffer png, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.writeInt(data.length).writeUtf8(type).write(data).writeInt((int) crc.getValue());
    }
}
