/*
 * Part of the music server stand-in (see MusicServer): more SDK and car requests that the car program's jobs make,
 * each computed from the request and the catalogue. Recommendations: a card's songs (awesome/recommend/card, the
 * catalogue turned by the card id), songs like a song (awesome/recommend/song: its singer's first), the moment
 * playlists of the hour (playlist/themes/recommend, a theme being a playlist) and a theme's songs
 * (playlist/theme/songs); the "more" pages (rigion/diymore: the items of one module; rigion/diymore_category: one
 * group per catalogue category, its playlists) and the albums page (perfection_album/search); voice search (search/voicev3: the keyword,
 * else the slot values, else the spoken text, over song, singer and album names); the magic sound of a song
 * (magic/url); the QR code of a source's link (device/qrcode/get); the music account of a signed-in user
 * (user/kugou_user); a singer's photo (singer/image, the singer's cover); the end of a device's cast (cast/unset);
 * the server-side switches (car/config: catalogue "config", and the audiobook rank ids made of the audiobook tags) and the app update check
 * (car/app_update: the installed version is the newest); the privacy protocols' versions and the text of the
 * requested one (config/protocol/version, config/protocol/content: catalogue "protocols"; the protocol server is
 * reached through key 105 of the SDK's base-URL map) and the net sound effects
 * (soundeffect/config: catalogue "sound_effects", the one marked custom being the custom effect).
 * What stays in force: nothing can be bought here, so the purchased songs, albums and programs (asset/purchased/*)
 * are empty pages, the VIP user info says not VIP, a VIP song's magic sound is refused (unpaid), and vip/sale only
 * names the VIP kinds on sale (those of the catalogue's VIP qualities). Other requests are left to MusicServer.
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.KugouUser;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;
import com.zaltatro.ultimatetv.entity.MagicSoundUrl;
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.RecommendedCardSongs;
import com.zaltatro.ultimatetv.entity.RecommendedSongList;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.ResourceInfoList;
import com.zaltatro.ultimatetv.entity.SaleVipInfo;
import com.zaltatro.ultimatetv.entity.ShortLinkQRCode;
import com.zaltatro.ultimatetv.entity.SingerPhoto;
import com.zaltatro.ultimatetv.entity.SingerPhotoList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.UserInfoV2;
import com.zaltatro.ultimatetv.entity.VoiceSearchResult;
import com.zaltatro.common.update.UpdateDialogEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.zaltatro.stub.musicserver.MusicServer.CODE_NOT_FOUND;
import static com.zaltatro.stub.musicserver.MusicServer.CODE_REFUSED;
import static com.zaltatro.stub.musicserver.MusicServer.slice;

final class SdkExtraEndpoints {

    private static final List<String> ROUTES = Arrays.asList("asset/purchased/albumsv2", "asset/purchased/songsv2",
            "asset/purchased/programs", "asset/purchased/program/songs", "awesome/recommend/card",
            "awesome/recommend/song", "playlist/themes/recommend", "playlist/theme/songs", "rigion/diymore",
            "rigion/diymore_category", "perfection_album/search", "search/voicev3", "magic/url", "device/qrcode/get",
            "user/kugou_user", "vip/client/ssov2/userinfo", "vip/sale", "singer/image", "cast/unset", "car/config",
            "car/app_update", "config/protocol/version", "config/protocol/content", "soundeffect/config");

    private final MusicServer server;
    private final JsonObject catalogue;
    private final Gson gson = new Gson();

    /** One instance per running server. */
    private static final Map<MusicServer, SdkExtraEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private SdkExtraEndpoints(MusicServer server, JsonObject catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    static SdkExtraEndpoints of(MusicServer server, JsonObject catalogue) {
        return BY_SERVER.computeIfAbsent(server, s -> new SdkExtraEndpoints(s, catalogue));
    }

    /** The answer of one request, or null when it is none of these requests. */
    MockResponse answer(RecordedRequest request) {
        String route = request.getRequestUrl().encodedPath().replaceAll("^/(v2/)?", "");
        if (!ROUTES.contains(route)) return null;
        Map<String, String> p = params(request);
        String user = p.getOrDefault("userid", "");
        int page = Math.max(1, MusicServer.toInt(p.get("page"), 1));
        int size = Math.max(1, MusicServer.toInt(p.get("size"), 20));
        Object data;
        switch (route) {
            case "asset/purchased/albumsv2": {
                AlbumList list = new AlbumList();
                list.page = page;
                list.pagesize = size;
                list.list = new ArrayList<>();
                data = list;
                break;
            }
            case "asset/purchased/songsv2":
                data = page(new SongList(), new ArrayList<>(), page, size);
                break;
            case "asset/purchased/programs": {
                LongAudioBugProgramList list = new LongAudioBugProgramList();
                list.page = page;
                list.pageSize = size;
                list.total = "0";
                list.programs = new ArrayList<>();
                data = list;
                break;
            }
            case "asset/purchased/program/songs": {
                if (find(catalogue.getAsJsonObject("longaudio").getAsJsonArray("programs"), p.get("program_id")) == null) {
                    data = null;
                    break;
                }
                LongAudioBugInfoList list = new LongAudioBugInfoList();
                list.page = page;
                list.pageSize = size;
                list.total = "0";
                list.songs = new ArrayList<>();
                data = list;
                break;
            }
            case "awesome/recommend/card": {
                int card = MusicServer.toInt(p.get("card_id"), -1);
                if (card < 0) {
                    data = null;
                    break;
                }
                List<Song> all = songs();
                Collections.rotate(all, -(card % all.size()));
                data = page(new RecommendedCardSongs(), all, 1, all.size());
                break;
            }
            case "awesome/recommend/song": {
                JsonObject s = find(catalogue.getAsJsonArray("songs"), p.get("song_id"));
                if (s == null) {
                    data = null;
                    break;
                }
                List<Song> like = new ArrayList<>();
                for (Song song : songs()) {
                    if (song.songId.equals(p.get("song_id"))) continue;
                    if (song.singerId.equals(s.get("singer").getAsString())) like.add(0, song); else like.add(song);
                }
                RecommendedSongList list = new RecommendedSongList();
                list.list = like;
                list.reason = "Like " + s.get("name").getAsString();
                data = list;
                break;
            }
            case "playlist/themes/recommend": {
                // The moment of the day (of the client's time, s) turns the playlists: a new one leads every 6 hours.
                long time = p.containsKey("clienttime") ? MusicServer.toInt(p.get("clienttime"), 0) * 1000L : System.currentTimeMillis();
                List<Playlist> all = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("playlists")) all.add(playlist(e.getAsJsonObject()));
                Collections.rotate(all, -(int) (time / 21_600_000L % all.size()));
                PlaylistList list = new PlaylistList();
                list.page = 1;
                list.pagesize = list.total = all.size();
                list.list = all;
                data = list;
                break;
            }
            case "playlist/theme/songs": {
                JsonObject o = find(catalogue.getAsJsonArray("playlists"), p.get("theme_id"));
                data = o == null ? null : page(new SongList(), songsOf(o), 1, o.getAsJsonArray("songs").size());
                break;
            }
            case "rigion/diymore": {
                JsonObject m = find(catalogue.getAsJsonArray("modules"), p.get("module_id"));
                if (m == null) {
                    data = null;
                    break;
                }
                ResourceInfoList list = new ResourceInfoList();
                list.list = group(m).list;
                data = list;
                break;
            }
            case "rigion/diymore_category": {
                ResourceGroupList list = new ResourceGroupList();
                list.groupList = new ArrayList<>();
                // one group per catalogue category: its playlists
                for (JsonElement c : catalogue.getAsJsonArray("categories")) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", "category" + c.getAsJsonObject().get("id").getAsString());
                    m.add("name", c.getAsJsonObject().get("name"));
                    m.addProperty("style", 1);
                    JsonArray items = new JsonArray();
                    for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
                        if (!e.getAsJsonObject().get("category").equals(c.getAsJsonObject().get("id"))) continue;
                        JsonObject item = new JsonObject();
                        item.addProperty("type", "3");
                        item.add("id", e.getAsJsonObject().get("id"));
                        items.add(item);
                    }
                    m.add("items", items);
                    list.groupList.add(group(m));
                }
                data = list;
                break;
            }
            case "perfection_album/search": {
                List<Album> all = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("albums")) {
                    Album a = new Album();
                    a.albumId = e.getAsJsonObject().get("id").getAsString();
                    a.albumName = e.getAsJsonObject().get("name").getAsString();
                    a.singerName = name("singers", e.getAsJsonObject().get("singer").getAsString());
                    all.add(a);
                }
                PerfectionAlbumList list = new PerfectionAlbumList();
                list.list = slice(all, page, size);
                data = list;
                break;
            }
            case "search/voicev3": {
                String words = p.get("keyword");
                if (words == null || words.isEmpty()) {
                    StringBuilder slots = new StringBuilder();
                    if (p.containsKey("slots")) {
                        for (JsonElement e : JsonParser.parseString(p.get("slots")).getAsJsonArray()) {
                            JsonElement v = e.getAsJsonObject().get("value");
                            if (v != null && !v.isJsonNull()) slots.append(' ').append(v.getAsString());
                        }
                    }
                    words = slots.length() > 0 ? slots.toString() : p.getOrDefault("query", "");
                }
                VoiceSearchResult result = new VoiceSearchResult();
                result.list = search(words);
                data = result;
                break;
            }
            case "magic/url": {
                JsonObject s = find(catalogue.getAsJsonArray("songs"), p.get("song_id"));
                if (s != null && s.get("vip").getAsInt() == 1) return json(Response.fail(CODE_REFUSED, "vip song: no magic sound"));
                MagicSoundUrl url = s == null ? null : new MagicSoundUrl();
                if (url != null) url.url = server.baseUrl() + "audio/" + s.get("id").getAsString() + ".wav";
                data = url;
                break;
            }
            case "device/qrcode/get": {
                String source = p.get("source");
                ShortLinkQRCode qr = source == null || source.isEmpty() ? null : new ShortLinkQRCode();
                if (qr != null) qr.qrcode = HttpUrl.parse(server.baseUrl()).newBuilder().addPathSegment("download")
                        .addQueryParameter("source", source).build().toString();
                data = qr;
                break;
            }
            case "user/kugou_user":
            case "vip/client/ssov2/userinfo": {
                if (user.isEmpty() || p.getOrDefault("token", "").isEmpty()) return json(Response.fail(CODE_REFUSED, "not signed in"));
                if (route.equals("user/kugou_user")) {
                    KugouUser account = new KugouUser();
                    account.kugouUserId = "kg" + user;
                    account.kugouToken = Integer.toHexString((user + "\n" + p.get("token")).hashCode());
                    data = account;
                } else {
                    UserInfoV2 info = new UserInfoV2();
                    info.nickName = "User " + user;
                    info.avatar = "";
                    data = info;
                }
                break;
            }
            case "vip/sale": {
                LinkedHashSet<List<String>> kinds = new LinkedHashSet<>();
                for (JsonElement e : catalogue.getAsJsonArray("vip_qualities")) {
                    List<String> vips = new ArrayList<>();
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("vip_types")) vips.add(v.getAsString());
                    if (!vips.isEmpty()) kinds.add(vips);
                }
                SaleVipInfo info = new SaleVipInfo();
                info.saleVips = new ArrayList<>(kinds);
                data = info;
                break;
            }
            case "singer/image": {
                String id = p.get("singer_id");
                SingerPhotoList photos = name("singers", id) == null ? null : new SingerPhotoList();
                if (photos != null) {
                    photos.singerId = id;
                    photos.singerName = name("singers", id);
                    photos.singerImg = HomeMediaEndpoints.of(server, catalogue).coverUrl("singers", id);
                    SingerPhoto photo = new SingerPhoto();
                    photo.url = photos.singerImg;
                    photo.type = MusicServer.toInt(p.get("type"), 0);
                    photos.list = Collections.singletonList(photo);
                }
                data = photos;
                break;
            }
            case "cast/unset": {
                // Ends the device's cast: it needs the device and a reason.
                if (p.getOrDefault("device_id", "").isEmpty() || p.getOrDefault("reason", "").isEmpty()) {
                    return json(Response.fail(CODE_NOT_FOUND, "device_id or reason is missing"));
                }
                Map<String, Object> done = new HashMap<>();
                done.put("device_id", p.get("device_id"));
                done.put("status", 1);
                data = done;
                break;
            }
            case "car/config": {
                // The catalogue's switches; the audiobook ranks as "id:name" pairs of the audiobook tags, the first
                // tag being the home rank.
                Map<String, String> config = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : catalogue.getAsJsonObject("config").entrySet()) {
                    config.put(e.getKey(), e.getValue().getAsString());
                }
                List<String> ranks = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonObject("longaudio").getAsJsonArray("tags")) {
                    ranks.add(e.getAsJsonObject().get("id").getAsString() + ":" + e.getAsJsonObject().get("name").getAsString());
                }
                config.put("listen_long_audio_rank_ids", String.join(",", ranks));
                config.put("listen_long_audio_home_rank_id", ranks.get(0).split(":")[0]);
                data = config;
                break;
            }
            case "config/protocol/version": {
                // The current version of every protocol (privacy policy, service agreement, ...) the catalogue holds.
                List<Map<String, Object>> versions = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("protocols")) {
                    Map<String, Object> version = new HashMap<>();
                    version.put("protocol", e.getAsJsonObject().get("id").getAsString());
                    version.put("version", e.getAsJsonObject().get("version").getAsLong());
                    versions.add(version);
                }
                data = versions;
                break;
            }
            case "config/protocol/content": {
                // The text of the protocol of the requested type.
                JsonObject protocol = find(catalogue.getAsJsonArray("protocols"), p.getOrDefault("type", ""));
                Map<String, Object> content = protocol == null ? null : new HashMap<>();
                if (content != null) {
                    content.put("type", protocol.get("id").getAsString());
                    content.put("protocol", protocol.get("text").getAsString());
                }
                data = content;
                break;
            }
            case "soundeffect/config": {
                // The net sound effects: the custom effect and the Viper list (the catalogue's other effects).
                Map<String, Object> config = new HashMap<>();
                List<JsonElement> vipers = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("sound_effects")) {
                    if (e.getAsJsonObject().get("custom").getAsInt() == 1) config.put("custom_effect", e);
                    else vipers.add(e);
                }
                config.put("viper_effects", vipers);
                data = config;
                break;
            }
            default: {
                // car/app_update: the newest version is the one installed.
                if (!p.containsKey("version_code")) return json(Response.fail(CODE_NOT_FOUND, "version_code is missing"));
                UpdateDialogEntity latest = new UpdateDialogEntity();
                latest.versionCode = MusicServer.toInt(p.get("version_code"), 0);
                latest.versionName = String.valueOf(latest.versionCode);
                data = latest;
            }
        }
        return json(data == null ? Response.fail(CODE_NOT_FOUND, "not found") : Response.success(data));
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private String name(String kind, String id) {
        JsonObject o = find(catalogue.getAsJsonArray(kind), id);
        return o == null ? null : o.get("name").getAsString();
    }

    private Song song(JsonObject s) {
        Song song = new Song();
        song.songId = s.get("id").getAsString();
        song.songName = s.get("name").getAsString();
        song.singerId = s.get("singer").getAsString();
        song.singerName = name("singers", song.singerId);
        song.albumId = s.get("album").getAsString();
        song.albumName = name("albums", song.albumId);
        song.duration = s.get("duration").getAsInt();
        song.isVipSong = s.get("vip").getAsInt();
        // a VIP song (code 3) that this unpaid user may only try (its trial URL)
        song.playableCode = song.isVipSong == 1 ? 3 : 0;
        song.tryPlayable = song.isVipSong;
        if (s.has("mv_id")) song.mvId = s.get("mv_id").getAsString();
        return song;
    }

    private List<Song> songs() {
        List<Song> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) all.add(song(e.getAsJsonObject()));
        return all;
    }

    private List<Song> songsOf(JsonObject o) {
        List<Song> list = new ArrayList<>();
        for (JsonElement id : o.getAsJsonArray("songs")) list.add(song(find(catalogue.getAsJsonArray("songs"), id.getAsString())));
        return list;
    }

    /** Songs whose name, singer or album holds any word of the text (case-insensitive). */
    private List<Song> search(String text) {
        List<Song> found = new ArrayList<>();
        for (Song song : songs()) {
            String hay = (song.songName + "\n" + song.singerName + "\n" + song.albumName).toLowerCase(Locale.ROOT);
            for (String word : text.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                if (!word.isEmpty() && hay.contains(word)) {
                    found.add(song);
                    break;
                }
            }
        }
        return found;
    }

    private static <T extends SongList> T page(T list, List<Song> songs, int page, int size) {
        list.page = page;
        list.pagesize = size;
        list.total = songs.size();
        list.list = slice(songs, page, size);
        return list;
    }

    private static Playlist playlist(JsonObject o) {
        Playlist p = new Playlist();
        p.playlistId = o.get("id").getAsString();
        p.playlistName = o.get("name").getAsString();
        p.intro = o.get("intro").getAsString();
        p.total = o.getAsJsonArray("songs").size();
        return p;
    }

    /** A module with its items: 2 song, 3 playlist, 4 album, 5 singer, 6 rank, 9 radio, 36 song category. */
    private ResourceGroup group(JsonObject m) {
        Map<String, String> kinds = new HashMap<>();
        String[] pairs = {"2", "songs", "3", "playlists", "4", "albums", "5", "singers", "6", "ranks", "9", "radios", "36", "ips"};
        for (int i = 0; i < pairs.length; i += 2) kinds.put(pairs[i], pairs[i + 1]);
        ResourceGroup g = new ResourceGroup();
        g.moduleId = m.get("id").getAsString();
        g.name = m.get("name").getAsString();
        g.styleType = m.get("style").getAsInt();
        g.list = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("items")) {
            String type = e.getAsJsonObject().get("type").getAsString();
            JsonObject o = kinds.containsKey(type) ? find(catalogue.getAsJsonArray(kinds.get(type)), e.getAsJsonObject().get("id").getAsString()) : null;
            if (o == null) continue;
            ResourceInfo info = new ResourceInfo();
            info.resourceType = type;
            info.resourceId = o.get("id").getAsString();
            info.resourceName = o.get("name").getAsString();
            info.resourcePic = HomeMediaEndpoints.of(server, catalogue).coverUrl(kinds.get(type), info.resourceId);
            if (o.has("intro")) info.summary = o.get("intro").getAsString();
            if (o.has("singer")) info.singerName = name("singers", o.get("singer").getAsString());
            if (o.has("songs")) info.playCount = o.getAsJsonArray("songs").size();
            g.list.add(info);
        }
        g.isMore = g.list.size() >= 5 ? 1 : 0;
        return g;
    }

    /** Query and body parameters (a JSON body's values as text); the body is read from a copy. */
    private static Map<String, String> params(RecordedRequest request) {
        Map<String, String> p = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) p.put(name, url.queryParameter(name));
        String text = request.getBody() == null ? "" : request.getBody().clone().readUtf8();
        if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return p;
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }
}
