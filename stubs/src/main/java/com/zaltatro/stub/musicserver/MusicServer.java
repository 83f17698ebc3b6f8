/*
 * Stand-in for the remote music server that the SDK (com.zaltatro.ultimatetv.api) and the car program call, which
 * can't be had here. It runs on this machine (okhttp3 MockWebServer) and answers from the small catalogue it ships
 * (musicserver/catalogue.json): every answer is computed from the request and the catalogue (search by keyword,
 * songs by id, search tips and complex search, hot searches, playlists, playlist categories, albums, singers (with
 * covers) and singer lists (by initial, area and type: a singer's area and type are those of its acc_singers entry), rank lists, radio and scene radio lists, ranks, radios, recommendations, home modules and channel tabs, LRC lyrics
 * sent Base64 as content type 1, play URLs of short tones it generates itself at /audio/<songId>.wav), and favourite
 * songs/playlists/albums and recent plays are kept per user as the requests change them (favorite/song answers a
 * collected catalogue playlist's or one of the user's own lists' songs for its playlist_id, the liked songs for the
 * user's own 我喜欢 list; favorite/oper/song adds to the user's own list its playlist_id names, else to the liked
 * songs). A home module with "more_category" carries a type-7 more item naming that playlist category; module 6799
 * (the 推荐 page's entrance group) is answered from the user's data and the catalogue (see entrance).
 * KTV and MV play data (accompany/url, accompany/trial/url, accompany/lyric, accompany/pitch, mv/url, mv/trial/url):
 * an accompaniment or MV id is a catalogue song id, its media the song's tone; its pitch line follows the tone and the
 * lyric rows. Trial accompaniment plays are counted per user (3 each). share/link answers a link on this server.
 * What stays in force: device activation / authorisation (sdk/auth/status, device/status, device/freelogin,
 * sso/dev/getauth: a licence check) is always refused, and
 * paid (VIP) songs, accompaniments and MVs get no full play URL, only the trial URL (a VIP song's: its middle half; a
 * VIP accompaniment's full URL answer says status 1, no free play left): the stand-in answers unpaid.
 * The SDK's BI records (v3/post) are taken and counted.
 * Relax-space scenes (catalogue "scenes"): their config (radio/paint/list, with each scene's music volume), videos (scene/mvs, whose ids are song ids
 * that mv/info and mv/url answer), playlists (scene/playlists), background songs (scene/music/list), and the files
 * named by radio/paint/entrance and radio/paint/resource, served at /scenefile/<name> (a sound's file is a tone).
 * A scene with charge 1 needs VIP, which no user has here. MVs (mv/info, mv/infos, mv/top, mv/search,
 * singer/mv) are catalogue songs (mv/search: only those with an mv_id); accompany/search/song finds accompaniments (song ids) by keyword; playlist/personality
 * orders the playlists by the user's favourite songs.
 * QR login (login/qrcode, login/wxoa/qrcode, login/wxa/qrcode) is a sign-in service: it hands out a ticket that is
 * never scanned (the 微信 code is answered as the image of a QR code of its address, the others as the address); its
 * check answers "not scanned" until the ticket is 120 s old, then "expired".
 * The feedback's log upload (networkdetect/upload_v2) is taken and kept when it carries a body.
 * The other KTV requests (accompany/*, song/accompany), favourite MVs/singers/accompaniments/own playlists (favorite/*) and the
 * device play queue (devque/*), the device's own playlists (device/playlist) and the KTV host's song lists and sing
 * reports (fxsing/iot/tv/*, reached through key 104 of the SDK's base-URL map) are answered by KtvEndpoints.
 * The car app's own /v2/car/* requests are answered by CarEndpoints. The settings' auto-play config (device/conf/client/*) and the
 * category pages' resources (rigion/resource) are answered by MineBrowseEndpoints. Endpoints it does not know answer "not found".
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AccUrl;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.KgQRCodeUrl;
import com.zaltatro.ultimatetv.entity.LyricContent;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.MvList;
import com.zaltatro.ultimatetv.entity.MvUrl;
import com.zaltatro.ultimatetv.entity.PitchContent;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.LongAudioKeyword;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHot;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.SearchComplexList;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.SceneConfig;
import com.zaltatro.ultimatetv.entity.SceneFileInfo;
import com.zaltatro.ultimatetv.entity.SceneMusicList;
import com.zaltatro.ultimatetv.entity.SceneMv;
import com.zaltatro.ultimatetv.entity.SceneSound;
import com.zaltatro.ultimatetv.entity.SceneTheme;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.SingerList;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;
import com.zaltatro.ultimatetv.entity.FavAlbumResponses;
import com.zaltatro.ultimatetv.entity.FavPlaylistResponses;
import com.zaltatro.ultimatetv.entity.RecentSyncDataList;
import com.zaltatro.ultimatetv.entity.RecentUploadData;
import com.zaltatro.ultimatetv.entity.RecentUploadResultList;
import com.zaltatro.ultimatetv.entity.Region;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.SongLyric;
import com.zaltatro.ultimatetv.entity.SongUrl;
import com.zaltatro.ultimatetv.entity.VipConfigs;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;
import com.zaltatro.ultimatetv.entity.TabRegionGroup;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class MusicServer {

    /** Code of a refused request (licence check, unpaid content). */
    public static final int CODE_REFUSED = 20010;
    public static final int CODE_NOT_FOUND = 20004;
    /** Code of a song without a lyric (the SDK logs it as "no lyric"). */
    public static final int CODE_NO_LYRIC = 200008;
    /** QR login: a ticket not scanned yet (any code but success and expiry keeps the SDK polling), and expired. */
    static final int CODE_QR_WAITING = 200301;
    static final int CODE_QR_EXPIRED = 200302;
    /** How long a login QR code stays valid (ms). */
    static final long QR_LIFETIME = 120_000L;
    /** The relax-space home file that radio/paint/entrance names. */
    static final String SCENE_HOME = "relax_home.json";
    /** Trial plays of accompaniments each user has. */
    static final int ACC_TRIALS = 3;
    /** The 推荐 page's entrance group, which the catalogue's modules don't hold: answered from the user's data. */
    static final String ENTRANCE_MODULE = "6799";

    private final Gson gson = new Gson();
    private final JsonObject catalogue;
    private final MockWebServer server = new MockWebServer();
    /** The car app's requests (made once the server runs, as they name its URL). */
    private CarEndpoints car;
    /** Recent song ids, per user id (the "userid" common parameter). */
    private final Map<String, List<String>> recent = new HashMap<>();
    /** Favourite songs, playlists, albums, … per user, keyed "songs:" / "playlists:" / "albums:" … + user id. */
    private final Map<String, Set<String>> favouriteSets = new HashMap<>();
    /** Issue times (ms) of the login QR tickets handed out. */
    private final Map<String, Long> qrTickets = new java.util.concurrent.ConcurrentHashMap<>();
    /** Play counts and last play times (ms) of the recent songs, keyed user + "\n" + song id. */
    private final Map<String, long[]> recentPlays = new HashMap<>();

    /** The feedback log uploads taken (each the zip's bytes). */
    private final List<byte[]> logUploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    public MusicServer() {
        catalogue = JsonParser.parseReader(new InputStreamReader(
                MusicServer.class.getResourceAsStream("/musicserver/catalogue.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public void start() throws IOException {
        server.start(0);
    }

    /** Base URL (with trailing slash) that the SDK's base-URL map is pointed at. */
    public String baseUrl() {
        return server.url("/").toString();
    }

    /** The feedback log uploads taken so far. */
    public List<byte[]> logUploads() {
        return logUploads;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (car == null) car = new CarEndpoints(catalogue, baseUrl());
        MockResponse longAudioAnswer = LongAudioEndpoints.of(this, catalogue).answer(request); if (longAudioAnswer != null) return longAudioAnswer;
        MockResponse mineBrowseAnswer = MineBrowseEndpoints.of(this, catalogue).answer(request); if (mineBrowseAnswer != null) return mineBrowseAnswer;
        MockResponse sdkExtraAnswer = SdkExtraEndpoints.of(this, catalogue).answer(request); if (sdkExtraAnswer != null) return sdkExtraAnswer;
        MockResponse homeMediaAnswer = HomeMediaEndpoints.of(this, catalogue).answer(request); if (homeMediaAnswer != null) return homeMediaAnswer;
        MockResponse lyricAnswer = LyricEndpoints.answer(request, catalogue); if (lyricAnswer != null) return lyricAnswer;
        if (path.startsWith("/s/") && car.longUrl(path.substring(3)) != null) {
            return new MockResponse().setResponseCode(302).setHeader("Location", car.longUrl(path.substring(3)));
        }
        if (path.startsWith("/web/")) {
            return webPage(path.substring("/web/".length()));
        }
        if (path.startsWith("/vpf/")) {
            return vpf(path.substring("/vpf/".length()).replace(".vpf", ""));
        }
        if (path.startsWith("/scenefile/")) {
            return sceneFileBody(path.substring("/scenefile/".length()));
        }
        if (path.startsWith("/audio/")) {
            return audio(path.substring("/audio/".length()).replace(".wav", ""));
        }
        if (path.endsWith("/v3/post")) {
            // The SDK's BI records, one a line: taken and counted.
            String text = request.getBody().clone().readUtf8();
            Map<String, Integer> taken = new HashMap<>();
            taken.put("received", text.trim().isEmpty() ? 0 : text.trim().split("\n").length);
            return json(Response.success(taken));
        }
        if (path.equals("/networkdetect/upload_v2")) {
            // The zipped logs of a feedback: taken (kept) when the body holds something (status 1), else refused.
            if (request.getBodySize() > 0) logUploads.add(request.getBody().clone().readByteArray());
            JsonObject taken = new JsonObject();
            taken.addProperty("status", request.getBodySize() > 0 ? 1 : 0);
            taken.addProperty("errorcode", request.getBodySize() > 0 ? 0 : CODE_NOT_FOUND);
            return json(taken);
        }
        Map<String, String> p = params(request);
        String user = p.containsKey("userid") ? p.get("userid") : "";
        int page = Math.max(1, toInt(p.get("page"), 1));
        int size = Math.max(1, toInt(p.get("size"), 20));
        Object data;
        String route = path.replaceAll("^/(v2/)?", "");
        switch (route) {
            case "search/song":
                data = page(new SearchSongList(), search(p.get("keyword")), page, size);
                break;
            case "song/infos":
                data = page(new SongList(), songs(split(p.get("songs_id"), p.get("song_id"))), 1, 1000);
                break;
            case "playlist/song":
                data = page(new SongList(), songsOf("playlists", p.get("playlist_id")), page, size);
                break;
            case "playlist/info":
                data = playlist(find("playlists", p.get("playlist_id")));
                break;
            case "playlist/classify":
            case "playlist/awesome":
            case "playlist/common":
            case "scene/playlist":
                data = playlists(toInt(p.get("category_id"), 0), page, size);
                break;
            case "album/info":
                data = album(p.get("album_id"), page, size);
                break;
            case "singer/song":
                data = page(new SongList(), songsBy("singer", p.get("singer_id")), page, size);
                break;
            case "scene/playlists":
                JsonObject scene = find("scenes", p.get("scene_id"));
                data = scene == null ? null : playlistsOf(scene.getAsJsonArray("playlists"), page, size);
                break;
            case "scene/mvs":
                data = sceneMvs(find("scenes", p.get("scene_id")), page, size);
                break;
            case "scene/music/list":
                SceneMusicList music = new SceneMusicList();
                music.list = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("scene_music")) music.list.addAll(songs(split(e.getAsString())));
                data = music;
                break;
            case "mv/infos":
                data = mvList(songs(split(p.get("mvs_id"))), page, 1000);
                break;
            case "mv/top":
                data = mvList(songs(allSongIds()), page, size);
                break;
            case "mv/search":
                // only the songs that have an MV
                List<Song> withMv = search(p.get("keyword"));
                withMv.removeIf(song -> song.mvId == null);
                data = mvList(withMv, page, size);
                break;
            case "accompany/search/song":
                List<Accompaniment> accs = new ArrayList<>();
                for (Song song : search(p.get("keyword"))) {
                    Accompaniment acc = new Accompaniment();
                    acc.accId = song.songId;
                    acc.songId = song.songId;
                    acc.songName = song.songName;
                    acc.singerId = song.singerId;
                    acc.singerName = song.singerName;
                    acc.albumId = song.albumId;
                    acc.duration = song.duration;
                    acc.playableCode = song.playableCode;
                    acc.hasMv = true;
                    accs.add(acc);
                }
                AccompanimentList accList = new AccompanimentList();
                accList.page = page;
                accList.pagesize = size;
                accList.total = accs.size();
                accList.list = slice(accs, page, size);
                data = accList;
                break;
            case "playlist/personality":
                data = personalPlaylists(user, page, size);
                break;
            case "singer/mv":
                data = mvList(songsBy("singer", p.get("singer_id")), page, size);
                break;
            case "search/singer":
            case "search/singerv2":
                SearchComplexList found = complex(p.get("keyword"), 0);
                SingerList singers = new SingerList();
                singers.page = page;
                singers.pagesize = size;
                singers.total = found.singers.size();
                singers.list = slice(found.singers, page, size);
                data = singers;
                break;
            case "search/album":
                data = albums(complex(p.get("keyword"), 0).albums, page, size);
                break;
            case "search/playlist":
                found = complex(p.get("keyword"), 0);
                PlaylistList playlists = new PlaylistList();
                playlists.page = page;
                playlists.pagesize = size;
                playlists.total = found.playlists.size();
                playlists.list = slice(found.playlists, page, size);
                data = playlists;
                break;
            case "singer/album":
                if (find("singers", p.get("singer_id")) == null) return json(Response.fail(CODE_NOT_FOUND, "not found"));
                List<Album> ofSinger = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("albums")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!p.get("singer_id").equals(o.get("singer").getAsString())) continue;
                    Album a = new Album();
                    a.albumId = o.get("id").getAsString();
                    a.albumName = o.get("name").getAsString();
                    ofSinger.add(a);
                }
                data = albums(ofSinger, page, size);
                break;
            case "mv/info":
                data = mv(find("songs", p.get("mv_id")));
                break;
            case "radio/paint/list":
                data = sceneConfig();
                break;
            case "radio/paint/entrance":
                SceneMv entrance = new SceneMv();
                entrance.filename = SCENE_HOME;
                entrance.bucket = "relax";
                data = entrance;
                break;
            case "radio/paint/resource":
                data = sceneFile(p.get("file_name"));
                break;
            case "top/song":
                data = page(new SongList(), songsOf("ranks", p.get("top_id")), page, size);
                break;
            case "radio/song":
            case "scene/radio/songs":
                data = page(new SongList(), songsOf("radios", p.get("radio_id")), page, size);
                break;
            case "awesome/recommend":
            case "awesome/everyday":
                data = page(new SongList(), daily(user), page, size);
                break;
            case "awesome/newsong":
                data = page(new SongList(), songsOf("ranks", "7002"), page, size);
                break;
            case "awesome/similar":
                data = page(new SongList(), similar(p.get("song_id")), page, size);
                break;
            case "awesome/ip_song_list_offset":
                data = ipSongs(p.get("ip_id"), toInt(p.get("offset"), 0), size);
                break;
            case "favorite/song":
                // a collected catalogue playlist answers its songs, one of the user's own lists its songs (those of its
                // 我喜欢 list are the liked songs); any other id the liked songs
                List<String> own = KtvEndpoints.of(this, catalogue, this::favSet, u -> accTrialsUsed.getOrDefault(u, 0))
                        .ownListSongIds(user, p.get("playlist_id"));
                data = page(new SongList(), find("playlists", p.get("playlist_id")) != null ? songsOf("playlists",
                        p.get("playlist_id")) : songs(own != null ? own : new ArrayList<>(favs(user))), page, size);
                break;
            case "favorite/oper/song":
                // a song added to one of the user's own lists other than 我喜欢 goes to that list, else to the liked
                // songs
                List<String> made = KtvEndpoints.of(this, catalogue, this::favSet, u -> accTrialsUsed.getOrDefault(u, 0))
                        .operateMadeList(user, p.get("playlist_id"), "1".equals(p.get("cmd")),
                                split(p.get("songs_id"), p.get("song_id")));
                data = made != null ? page(new SongList(), songs(made), 1, 1000) : operateFavourite(user, p);
                break;
            case "song/url":
            case "song/trialv2":
                data = songUrl(find("songs", p.get("song_id")));
                break;
            case "song/lyric":
            case "song/krc":
                // Only the LRC text is kept: a word-by-word lyric (song/krc without lrctxt) is answered as missing.
                if (route.equals("song/krc") && !"1".equals(p.get("lrctxt"))) {
                    return json(Response.fail(CODE_NO_LYRIC, "no lyric"));
                }
                data = lyric(find("songs", p.get("song_id")));
                break;
            case "rigion/diyhome":
            case "rigion/home":
                data = modules(p.get("id"), null);
                break;
            case "rigion/diymodule":
                ResourceGroupList asked = modules(null, split(p.get("module_ids")));
                if (split(p.get("module_ids")).contains(ENTRANCE_MODULE)) asked.groupList.add(entrance(user));
                data = asked;
                break;
            case "rigion/diytab":
                data = tabs();
                break;
            case "playhistory/upload":
                data = uploadRecent(user, p.get("data"));
                break;
            case "playhistory/get":
                data = recentHistory(user, p.get("bp"));
                break;
            case "favorite/oper/playlist":
                FavPlaylistResponses favPlaylist = new FavPlaylistResponses();
                favPlaylist.playlistId = p.get("playlist_id");
                data = operate(user, "playlists", p.get("cmd"), favPlaylist.playlistId, favPlaylist);
                break;
            case "favorite/oper/album":
                FavAlbumResponses favAlbum = new FavAlbumResponses();
                favAlbum.albumId = p.get("album_id");
                data = operate(user, "albums", p.get("cmd"), favAlbum.albumId, favAlbum);
                break;
            case "favorite/other/list":
                data = favPlaylists(user, page, size);
                break;
            case "favorite/album/list":
                data = favAlbums(user, page, size);
                break;
            case "top/list":
            case "top/listv2":
                data = topLists();
                break;
            case "radio/list":
                data = radioGroups(null);
                break;
            case "scene/radio/list":
                data = radioGroups(p.get("group_id"));
                break;
            case "playlist/category":
                data = playlistCategories();
                break;
            case "singer/list":
                data = singers(p.get("initial"), toInt(p.get("area"), 0), toInt(p.get("type"), 0), page, size);
                break;
            case "singer/info":
                data = singer(find("singers", p.get("singer_id")));
                break;
            case "search/complex":
            case "search/complexv2":
                data = complex(p.get("keyword"), toInt(p.get("cursor"), 0));
                break;
            case "search/tips":
            case "search/tipsv2":
                data = tips(route.equals("search/tipsv2"), p.get("keyword"), Math.max(1, toInt(p.get("size"), 10)));
                break;
            case "search/hot_tab":
                data = hotTab();
                break;
            case "accompany/url":
                data = accUrl(find("songs", p.get("accompany_id")), user, false);
                break;
            case "accompany/trial/url":
                data = accUrl(find("songs", p.get("accompany_id")), user, true);
                break;
            case "accompany/lyric":
                JsonObject accSong = find("songs", p.get("accompany_id"));
                if (accSong != null && !accSong.has("lyric")) {
                    return json(Response.fail(CODE_NO_LYRIC, "no lyric"));
                }
                data = accLyric(accSong);
                break;
            case "accompany/pitch":
                data = accPitch(find("songs", p.get("accompany_id")));
                break;
            case "mv/url":
                data = mvUrl(find("songs", p.get("mv_id")), false);
                break;
            case "mv/trial/url":
                data = mvUrl(find("songs", p.get("mv_id")), true);
                break;
            case "share/link":
                data = shareLink(p);
                break;
            case "login/qrcode":
            case "login/wxoa/qrcode":
            case "login/wxa/qrcode":
                // Sign-in service: a code is handed out, but no phone can scan it here.
                KgQRCodeUrl qr = new KgQRCodeUrl();
                qr.ticket = java.util.UUID.randomUUID().toString();
                qr.qrcode = baseUrl() + "login?ticket=" + qr.ticket;
                if (route.equals("login/wxa/qrcode")) {
                    // the 微信 code is sent as its image (a PNG, Base64)
                    qr.qrcode = qrImage(qr.qrcode);
                }
                qrTickets.put(qr.ticket, System.currentTimeMillis());
                data = qr;
                break;
            case "login/qrcode/check":
            case "login/wxoa/check":
            case "login/wxa/check":
                Long issued = qrTickets.get(p.containsKey("ticket") ? p.get("ticket") : String.valueOf(p.get("socket_id")));
                if (issued == null || System.currentTimeMillis() - issued > QR_LIFETIME) {
                    return json(Response.fail(CODE_QR_EXPIRED, "qrcode expired"));
                }
                return json(Response.fail(CODE_QR_WAITING, "qrcode not scanned"));
            case "sdk/auth/status":
            case "device/auth":
            case "device/active":
            case "auth/device":
            case "device/status":
            case "device/freelogin":
            case "sso/dev/getauth":
                return json(Response.fail(CODE_REFUSED, "device is not authorised"));
            default:
                Object ktvAnswer = KtvEndpoints.of(this, catalogue, this::favSet, u -> accTrialsUsed.getOrDefault(u, 0)).answer(route, p, user);
                if (ktvAnswer != null) return json(ktvAnswer);
                Object carAnswer = route.startsWith("car/") ? car.answer(route.substring(4), p) : null;
                if (carAnswer != null) return json(carAnswer);
                return json(Response.fail(CODE_NOT_FOUND, "no such endpoint: " + route));
        }
        if (data == null) {
            return json(Response.fail(CODE_NOT_FOUND, "not found"));
        }
        return json(Response.success(data));
    }

    // ---- requests ----

    private Map<String, String> params(RecordedRequest request) {
        Map<String, String> p = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        Buffer body = request.getBody();
        if (body != null && body.size() > 0) {
            String text = body.readUtf8();
            try {
                JsonElement e = JsonParser.parseString(text);
                if (e.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                        JsonElement v = en.getValue();
                        p.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException notJson) {
                for (String pair : text.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) p.put(pair.substring(0, i), HttpUrl.parse("http://x/?q=" + pair.substring(i + 1)).queryParameter("q"));
                }
            }
        }
        return p;
    }

    static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> split(String... values) {
        List<String> ids = new ArrayList<>();
        for (String v : values) {
            if (v == null) continue;
            for (String id : v.replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!id.trim().isEmpty()) ids.add(id.trim());
            }
        }
        return ids;
    }

    // ---- catalogue ----

    private JsonObject find(String kind, String id) {
        // the audiobook programs are kept under "longaudio"
        JsonObject holder = catalogue.has(kind) ? catalogue : catalogue.getAsJsonObject("longaudio");
        for (JsonElement e : holder.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private List<Song> songs(List<String> ids) {
        List<Song> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject s = find("songs", id);
            if (s != null) list.add(song(s));
        }
        return list;
    }

    private List<Song> songsOf(String kind, String id) {
        JsonObject o = find(kind, id);
        if (o == null) return null;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("songs")) ids.add(e.getAsString());
        return songs(ids);
    }

    private List<Song> songsBy(String field, String value) {
        if (value == null) return null;
        List<Song> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            if (value.equals(s.get(field).getAsString())) list.add(song(s));
        }
        return list;
    }

    /** Songs whose name, singer or album contains the keyword (case-insensitive). */
    private List<Song> search(String keyword) {
        List<Song> list = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return list;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            String singer = find("singers", s.get("singer").getAsString()).get("name").getAsString();
            String album = find("albums", s.get("album").getAsString()).get("name").getAsString();
            if ((s.get("name").getAsString() + "\n" + singer + "\n" + album).toLowerCase(Locale.ROOT).contains(k)) {
                list.add(song(s));
            }
        }
        return list;
    }

    /** Songs by the singers of the given song, the song itself left out. */
    private List<Song> similar(String songId) {
        JsonObject s = find("songs", songId);
        if (s == null) return null;
        List<Song> list = songsBy("singer", s.get("singer").getAsString());
        list.removeIf(x -> songId.equals(x.songId));
        return list;
    }

    /** A day's recommendation: the catalogue rotated by the day and the user, favourites first. */
    private List<Song> daily(String user) {
        JsonArray all = catalogue.getAsJsonArray("songs");
        LinkedHashSet<String> ids = new LinkedHashSet<>(favs(user));
        int shift = (int) ((System.currentTimeMillis() / 86_400_000L + user.hashCode()) % all.size());
        for (int i = 0; i < all.size(); i++) {
            ids.add(all.get((i + Math.abs(shift)) % all.size()).getAsJsonObject().get("id").getAsString());
        }
        return songs(new ArrayList<>(ids));
    }

    private Set<String> favs(String user) {
        return favSet("songs", user);
    }

    /** cmd (or type) 1 (or "add") adds the songs to the user's favourites, anything else removes them. */
    private Object operateFavourite(String user, Map<String, String> p) {
        List<String> ids = split(p.get("songs_id"), p.get("song_id"));
        String type = p.containsKey("cmd") ? p.get("cmd") : p.containsKey("type") ? p.get("type") : "1";
        boolean add = "1".equals(type) || "add".equals(type);
        for (String id : ids) {
            if (find("songs", id) == null) return null;
            if (add) favs(user).add(id); else favs(user).remove(id);
        }
        return page(new SongList(), songs(new ArrayList<>(favs(user))), 1, 1000);
    }

    private Song song(JsonObject s) {
        Song song = new Song();
        song.songId = s.get("id").getAsString();
        song.songName = s.get("name").getAsString();
        JsonObject singer = find("singers", s.get("singer").getAsString());
        song.singerId = singer.get("id").getAsString();
        song.singerName = singer.get("name").getAsString();
        JsonObject album = find("albums", s.get("album").getAsString());
        song.albumId = album.get("id").getAsString();
        song.albumName = album.get("name").getAsString();
        song.duration = s.get("duration").getAsInt();
        song.isVipSong = s.get("vip").getAsInt();
        // a VIP song (code 3) that this unpaid user may only try (its trial URL)
        song.playableCode = song.isVipSong == 1 ? 3 : 0;
        song.tryPlayable = song.isVipSong;
        if (s.has("mv_id")) song.mvId = s.get("mv_id").getAsString();
        return song;
    }

    /**
     * One page of the songs of a song category (ip). The offset is the zero-based page number (the car sends its
     * 1-based page minus one); an unknown category is not found.
     */
    private SongList ipSongs(String ipId, int offset, int size) {
        List<Song> songs = songsOf("ips", String.valueOf(toInt(ipId, -1)));
        if (songs == null) return null;
        SongList list = page(new SongList(), songs, Math.max(0, offset) + 1, size);
        list.page = offset;
        return list;
    }

    /** A QR code of the text as a PNG image, Base64-encoded. */
    private static String qrImage(String text) {
        try {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(code.getWidth(), code.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < code.getWidth(); x++) {
                for (int y = 0; y < code.getHeight(); y++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends SongList> T page(T list, List<Song> songs, int page, int size) {
        if (songs == null) return null;
        list.page = page;
        list.pagesize = size;
        list.total = songs.size();
        int from = Math.min(songs.size(), (page - 1) * size);
        list.list = new ArrayList<>(songs.subList(from, Math.min(songs.size(), from + size)));
        return list;
    }

    private Playlist playlist(JsonObject o) {
        if (o == null) return null;
        Playlist p = new Playlist();
        p.playlistId = o.get("id").getAsString();
        p.playlistName = o.get("name").getAsString();
        p.intro = o.get("intro").getAsString();
        p.total = o.getAsJsonArray("songs").size();
        p.picImg = HomeMediaEndpoints.of(this, catalogue).coverUrl("playlists", p.playlistId);
        return p;
    }

    private PlaylistList playlists(int category, int page, int size) {
        List<Playlist> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            JsonObject o = e.getAsJsonObject();
            if (category == 0 || o.get("category").getAsInt() == category) all.add(playlist(o));
        }
        PlaylistList list = new PlaylistList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        list.list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return list;
    }

    private AlbumInfo album(String id, int page, int size) {
        JsonObject o = find("albums", id);
        if (o == null) return null;
        AlbumInfo info = page(new AlbumInfo(), songsBy("album", id), page, size);
        info.albumId = id;
        info.albumName = o.get("name").getAsString();
        return info;
    }

    /**
     * Play URL of a song: free songs get this server's tone as the full URL; VIP songs (unpaid here) get no full URL,
     * only the trial URL, and playable code 3 (a VIP song one may try) so that the SDK plays them as a trial.
     */
    private SongUrl songUrl(JsonObject s) {
        if (s == null) return null;
        Song song = song(s);
        SongUrl url = new SongUrl();
        url.songId = song.songId;
        url.songName = song.songName;
        url.singerName = song.singerName;
        url.duration = song.duration * 1000;  // milliseconds, as the player's song info reads it
        url.playableCode = song.playableCode;
        String audio = baseUrl() + "audio/" + song.songId + ".wav";
        int size = 44 + 8000 * 2 * Math.min(30, song.duration);
        if (song.isVipSong == 1) {
            url.tryUrl = audio;
            url.trySize = size;
            url.left = 0;
            // the trial segment (ms): the song's middle half
            url.tryBeginPos = song.duration * 250;
            url.tryEndPos = song.duration * 750;
        } else {
            url.songUrl = audio;
            url.songSize = size;
            url.songHash = Integer.toHexString(song.songId.hashCode());
            // the same tone at the second free quality (HQ); lossless (SQ, a VIP quality) has no URL for an unpaid user
            url.songUrlHq = audio + "?quality=hq";
            url.songSizeHq = size;
            url.songHashHq = Integer.toHexString((song.songId + "hq").hashCode());
            url.supportQuality = "LQ,HQ,SQ";
            url.left = 1;
        }
        // which VIP kinds open each quality (the catalogue's list)
        url.vipConfigs = gson.fromJson(catalogue.get("vip_qualities"), new TypeToken<List<VipConfigs>>() { }.getType());
        return url;
    }

    /** Trial plays of accompaniments per user (user id -> plays used). */
    private final Map<String, Integer> accTrialsUsed = new HashMap<>();

    /**
     * Play URL of an accompaniment (accompaniment id = catalogue song id; the song's tone is its backing track).
     * Full URL: free songs only; VIP songs (unpaid here) get none, their non-zero playable code and status 1 (no free
     * play left, which the KTV page answers with the VIP offer). Trial URL: any
     * song while the user has trial plays left (ACC_TRIALS each); "left" counts what remains, status 1 = none left.
     */
    private AccUrl accUrl(JsonObject s, String user, boolean trial) {
        if (s == null) return null;
        Song song = song(s);
        AccUrl url = new AccUrl();
        url.duration = song.duration * 1000;  // milliseconds, as an accompaniment's
        url.bitRate = 128;
        url.playableCode = trial ? 0 : song.playableCode;
        String audio = baseUrl() + "audio/" + song.songId + ".wav";
        int size = 44 + 8000 * 2 * Math.min(30, song.duration);
        if (trial) {
            int used = accTrialsUsed.containsKey(user) ? accTrialsUsed.get(user) : 0;
            if (used >= ACC_TRIALS) {
                url.left = 0;
                url.status = 1;
                return url;
            }
            accTrialsUsed.put(user, used + 1);
            url.left = ACC_TRIALS - used - 1;
            url.url = audio;
            url.fileSize = size;
        } else if (song.isVipSong != 1) {
            url.url = audio;
            url.fileSize = size;
            url.left = 1;
        } else {
            // a VIP accompaniment this unpaid user has no free play of: no URL, status 1 (none left)
            url.status = 1;
        }
        return url;
    }

    /** An accompaniment's lyric: the song's LRC text, Base64-encoded, format "lrc". */
    private LyricContent accLyric(JsonObject s) {
        if (s == null) return null;
        LyricContent c = new LyricContent();
        c.krcId = toInt(s.get("id").getAsString(), 0);
        c.format = "lrc";
        c.lyric = java.util.Base64.getEncoder().encodeToString(s.get("lyric").getAsString().getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /**
     * An accompaniment's pitch line: one "start,duration,note" triple (ms, ms, MIDI note) per lyric row, the note
     * being that of the song's tone (see audio()); a song without a lyric has one triple over its whole length.
     */
    private PitchContent accPitch(JsonObject s) {
        if (s == null) return null;
        String id = s.get("id").getAsString();
        long end = Math.min(30, s.get("duration").getAsInt()) * 1000L;
        double hz = 220 + (Math.abs(id.hashCode()) % 440);
        long note = Math.round(69 + 12 * Math.log(hz / 440) / Math.log(2));
        List<Long> starts = new ArrayList<>();
        if (s.has("lyric")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]")
                    .matcher(s.get("lyric").getAsString());
            while (m.find()) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                        + (m.group(3) != null ? Long.parseLong((m.group(3) + "00").substring(0, 3)) : 0);
                if (ms < end) starts.add(ms);
            }
        }
        if (starts.isEmpty()) starts.add(0L);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < starts.size(); i++) {
            long start = starts.get(i);
            long next = i + 1 < starts.size() ? starts.get(i + 1) : end;
            if (line.length() > 0) line.append(';');
            line.append(start).append(',').append(Math.max(0, next - start)).append(',').append(note);
        }
        PitchContent c = new PitchContent();
        c.type = 1;
        c.pitch = line.toString();
        c.md5 = md5(c.pitch);
        return c;
    }

    /**
     * Play URLs of an MV (MV id = catalogue song id; the song's tone is the only media here, sent as its SD stream).
     * Full URLs: free songs only; trial URLs: any song (the tone lasts at most 30 s).
     */
    private MvUrl mvUrl(JsonObject s, boolean trial) {
        if (s == null) return null;
        Song song = song(s);
        MvUrl url = new MvUrl();
        url.mvId = song.songId;
        if (trial || song.isVipSong != 1) {
            url.mvUrlSd = baseUrl() + "audio/" + song.songId + ".wav";
            url.mvSizeSd = 44 + 8000 * 2 * Math.min(30, song.duration);
        }
        return url;
    }

    /** Web link of what is shared: /share/<kind>/<its id> on this server. */
    private Map<String, String> shareLink(Map<String, String> p) {
        String kind = p.get("kind");
        String id = null;
        for (String key : new String[]{"hash", "bills_id", "slid", "count"}) {
            if (id == null && p.get(key) != null && !p.get(key).isEmpty()) id = p.get(key);
        }
        if (kind == null || kind.isEmpty() || id == null) return null;
        Map<String, String> link = new HashMap<>();
        try {
            link.put("url", baseUrl() + "share/" + kind + "/" + java.net.URLEncoder.encode(id, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
        return link;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The catalogue's LRC text, Base64-encoded as content type 1 (plain LRC, not compressed). */
    private SongLyric lyric(JsonObject s) {
        if (s == null || !s.has("lyric")) return null;
        SongLyric lyric = new SongLyric();
        lyric.lyric = java.util.Base64.getEncoder().encodeToString(s.get("lyric").getAsString().getBytes(StandardCharsets.UTF_8));
        lyric.contentType = 1;
        return lyric;
    }

    /** Home modules: those of one region (tab) id, or those with the given module ids; all when neither is given. */
    private ResourceGroupList modules(String region, List<String> moduleIds) {
        ResourceGroupList groups = new ResourceGroupList();
        groups.groupList = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (region != null && !region.isEmpty() && !region.equals(m.get("region").getAsString())) continue;
            if (moduleIds != null && !moduleIds.contains(m.get("id").getAsString())) continue;
            ResourceGroup g = new ResourceGroup();
            g.moduleId = m.get("id").getAsString();
            g.name = m.get("name").getAsString();
            g.styleType = m.get("style").getAsInt();
            if (m.has("more")) g.isMore = m.get("more").getAsInt();
            if (m.has("more_category")) g.moreItem = categoryItem(m.get("more_category").getAsString());
            g.list = new ArrayList<>();
            for (JsonElement item : m.getAsJsonArray("items")) {
                ResourceInfo info = resource(item.getAsJsonObject().get("type").getAsString(),
                        item.getAsJsonObject().get("id").getAsString());
                if (info != null) g.list.add(info);
            }
            groups.groupList.add(g);
        }
        return groups;
    }

    /**
     * The 推荐 page's entrance group (module 6799), asked for by id: the cover of the user's daily list (type 100, the
     * daily card's picture: its first song's), the first list the user made after 我喜欢 (400; none while signed out
     * or before they made one) and the first rank of the catalogue (500).
     */
    private ResourceGroup entrance(String user) {
        ResourceGroup g = new ResourceGroup();
        g.moduleId = ENTRANCE_MODULE;
        g.list = new ArrayList<>();
        ResourceInfo daily = new ResourceInfo();
        daily.resourceType = "100";
        daily.resourcePic = HomeMediaEndpoints.of(this, catalogue).coverUrl("songs", daily(user).get(0).songId);
        g.list.add(daily);
        JsonObject made = KtvEndpoints.of(this, catalogue, this::favSet, u -> accTrialsUsed.getOrDefault(u, 0))
                .firstMadeList(user);
        if (made != null) {
            ResourceInfo mine = new ResourceInfo();
            mine.resourceType = "400";
            mine.resourceId = made.get("playlist_id").getAsString();
            mine.resourcePic = made.get("pic_img").getAsString();
            g.list.add(mine);
        }
        ResourceInfo rank = new ResourceInfo();
        rank.resourceType = "500";
        rank.resourceId = catalogue.getAsJsonArray("ranks").get(0).getAsJsonObject().get("id").getAsString();
        rank.resourcePic = HomeMediaEndpoints.of(this, catalogue).coverUrl("ranks", rank.resourceId);
        g.list.add(rank);
        return g;
    }

    /** A group's "more" item (type 7) naming a playlist category of the catalogue, or null when there is no such category. */
    private ResourceGroup.MoreItem categoryItem(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(id)) continue;
            ResourceGroup.MoreItem more = new ResourceGroup.MoreItem();
            more.type = 7;
            more.id = id;
            more.tagId = id;
            more.tagName = e.getAsJsonObject().get("name").getAsString();
            return more;
        }
        return null;
    }

    /** A home item from the catalogue: 2 song, 3 playlist, 4 album, 5 singer, 6 rank, 9 radio, 11 audiobook, 34 accompaniment, 35 scene, 36 song category. */
    private ResourceInfo resource(String type, String id) {
        String kind;
        switch (type) {
            case "2": kind = "songs"; break;
            case "3": kind = "playlists"; break;
            case "4": kind = "albums"; break;
            case "5": kind = "singers"; break;
            case "6": kind = "ranks"; break;
            case "9": kind = "radios"; break;
            case "11": kind = "programs"; break;
            // an accompaniment is the catalogue song of its id
            case "34":
                if (find("accompaniments", id) == null) return null;
                kind = "songs";
                break;
            case "35": kind = "scenes"; break;
            case "36": kind = "ips"; break;
            default: return null;
        }
        JsonObject o = find(kind, id);
        if (o == null) return null;
        ResourceInfo info = new ResourceInfo();
        info.resourceType = type;
        info.resourceId = id;
        info.resourceName = o.get("name").getAsString();
        info.resourcePic = HomeMediaEndpoints.of(this, catalogue).coverUrl(kind, id);
        if (o.has("intro")) info.summary = o.get("intro").getAsString();
        if (o.has("singer")) info.singerName = find("singers", o.get("singer").getAsString()).get("name").getAsString();
        if (o.has("songs")) info.playCount = o.getAsJsonArray("songs").size();
        return info;
    }

    /** The channel tabs: groups of region ids (type 1/2 the catalogue, 3 the tabs shown). */
    private TabRegionConfig tabs() {
        TabRegionConfig config = new TabRegionConfig();
        config.tabRegionGroupList = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            TabRegionGroup group = new TabRegionGroup();
            group.type = t.get("type").getAsInt();
            group.name = t.get("name").getAsString();
            group.regionList = new ArrayList<>();
            for (JsonElement r : t.getAsJsonArray("regions")) {
                Region region = new Region();
                region.regionId = r.getAsJsonObject().get("id").getAsInt();
                region.edit = r.getAsJsonObject().get("edit").getAsInt();
                if (r.getAsJsonObject().has("name")) region.regionName = r.getAsJsonObject().get("name").getAsString();
                group.regionList.add(region);
            }
            config.tabRegionGroupList.add(group);
        }
        return config;
    }

    /** Records the uploaded plays (newest first, play counts added up); each known song answers code 0. */
    private RecentUploadResultList uploadRecent(String user, String data) {
        if (data == null) return null;
        List<String> ids = recent.computeIfAbsent(user, u -> new ArrayList<>());
        RecentUploadResultList result = new RecentUploadResultList();
        result.list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
            RecentUploadData up = gson.fromJson(e, RecentUploadData.class);
            RecentUploadResultList.RecentUploadResult r = new RecentUploadResultList.RecentUploadResult();
            r.songId = up.songId;
            r.code = find("songs", up.songId) == null ? CODE_NOT_FOUND : 0;
            if (r.code == 0) {
                ids.remove(up.songId);
                ids.add(0, up.songId);
                long[] play = recentPlays.computeIfAbsent(user + "\n" + up.songId, k -> new long[3]);
                play[0] += Math.max(1, up.playCount);
                play[1] = up.opTime;
                play[2] = up.actionType;
            }
            result.list.add(r);
        }
        return result;
    }

    /** The user's recent plays from the break point bp (an index; empty = start), 20 at a time. */
    private RecentSyncDataList recentHistory(String user, String bp) {
        List<String> ids = recent.computeIfAbsent(user, u -> new ArrayList<>());
        int from = Math.min(ids.size(), Math.max(0, toInt(bp, 0)));
        int to = Math.min(ids.size(), from + 20);
        RecentSyncDataList result = new RecentSyncDataList();
        result.list = new ArrayList<>();
        for (Song song : songs(ids.subList(from, to))) {
            long[] play = recentPlays.get(user + "\n" + song.songId);
            RecentSyncDataList.RecentSyncData d = new RecentSyncDataList.RecentSyncData();
            d.songId = song.songId;
            d.songName = song.songName;
            d.singerName = song.singerName;
            d.albumId = song.albumId;
            d.albumName = song.albumName;
            d.isVipSong = song.isVipSong;
            d.playableCode = song.playableCode;
            d.playCount = (int) play[0];
            d.opTime = play[1];
            d.actionType = (int) play[2];
            result.list.add(d);
        }
        result.hasMore = to < ids.size();
        result.nextBp = String.valueOf(to);
        result.bpFinished = result.hasMore ? "0" : "1";
        return result;
    }

    private Set<String> favSet(String kind, String user) {
        return favouriteSets.computeIfAbsent(kind + ":" + user, k -> new LinkedHashSet<>());
    }

    /** cmd 1 adds the playlist/album to the user's favourites, 2 removes it; unknown ids are not found. */
    private <T> T operate(String user, String kind, String cmd, String id, T answer) {
        if (find(kind, id) == null) return null;
        if ("1".equals(cmd)) favSet(kind, user).add(id);
        else if ("2".equals(cmd)) favSet(kind, user).remove(id);
        else return null;
        return answer;
    }

    private PlaylistList favPlaylists(String user, int page, int size) {
        List<Playlist> all = new ArrayList<>();
        for (String id : favSet("playlists", user)) all.add(playlist(find("playlists", id)));
        PlaylistList list = new PlaylistList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        list.list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return list;
    }

    private AlbumList favAlbums(String user, int page, int size) {
        List<Album> all = new ArrayList<>();
        for (String id : favSet("albums", user)) {
            Album a = new Album();
            a.albumId = id;
            a.albumName = find("albums", id).get("name").getAsString();
            all.add(a);
        }
        AlbumList list = new AlbumList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        list.list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return list;
    }

    // ---- ranks, radios, categories, singers, search ----

    /** The rank lists: one group holding every rank of the catalogue. */
    private TopListGroupList topLists() {
        TopListGroup group = new TopListGroup();
        group.groupName = "Ranks";
        group.topsList = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("ranks")) {
            TopListGroup.Tops tops = new TopListGroup.Tops();
            tops.topId = e.getAsJsonObject().get("id").getAsString();
            tops.topName = e.getAsJsonObject().get("name").getAsString();
            group.topsList.add(tops);
        }
        TopListGroupList list = new TopListGroupList();
        list.groups = new ArrayList<>();
        list.groups.add(group);
        return list;
    }

    /** The radios grouped by their catalogue group; only the group named by groupId when one is given. */
    private RadioList radioGroups(String groupId) {
        Map<String, RadioGroupList> groups = new LinkedHashMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("radios")) {
            JsonObject o = e.getAsJsonObject();
            String name = o.get("group").getAsString();
            if (groupId != null && !groupId.isEmpty() && !groupId.equals(name)) continue;
            RadioGroupList group = groups.get(name);
            if (group == null) {
                group = new RadioGroupList();
                group.groupName = name;
                group.list = new ArrayList<>();
                groups.put(name, group);
            }
            RadioGroupList.Radio radio = new RadioGroupList.Radio();
            radio.radioId = o.get("id").getAsString();
            radio.radioName = o.get("name").getAsString();
            group.list.add(radio);
        }
        if (groups.isEmpty() && groupId != null && !groupId.isEmpty()) return null;
        RadioList list = new RadioList();
        list.groups = new ArrayList<>(groups.values());
        return list;
    }

    /** The playlist categories of the catalogue, in one group; their ids are the category_id of playlist/classify. */
    private PlaylistCategoryGroupList playlistCategories() {
        PlaylistCategoryGroupList.Group group = new PlaylistCategoryGroupList.Group();
        group.groupName = "Categories";
        group.categories = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            PlaylistCategoryGroupList.Category c = new PlaylistCategoryGroupList.Category();
            c.categoryId = e.getAsJsonObject().get("id").getAsString();
            c.categoryName = e.getAsJsonObject().get("name").getAsString();
            group.categories.add(c);
        }
        PlaylistCategoryGroupList list = new PlaylistCategoryGroupList();
        list.list = new ArrayList<>();
        list.list.add(group);
        return list;
    }

    /** A page of the singers, only those whose name starts with the initial when one is given. */
    private SingerList singers(String initial, int area, int type, int page, int size) {
        List<Singer> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("singers")) {
            JsonObject o = e.getAsJsonObject();
            if (initial != null && !initial.isEmpty()
                    && !o.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(initial.toLowerCase(Locale.ROOT))) {
                continue;
            }
            // area 0 (hot) and type 0 (any) take every singer; a singer's area and type are those of its acc_singers entry
            JsonObject kind = null;
            for (JsonElement k : catalogue.getAsJsonArray("acc_singers")) {
                if (k.getAsJsonObject().get("singer").getAsString().equals(o.get("id").getAsString())) kind = k.getAsJsonObject();
            }
            if (area != 0 && (kind == null || kind.get("area").getAsInt() != area)
                    || type != 0 && (kind == null || kind.get("type").getAsInt() != type)) {
                continue;
            }
            all.add(singer(o));
        }
        SingerList list = new SingerList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        list.list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return list;
    }

    /** A singer with the counts of their songs and albums in the catalogue. */
    private Singer singer(JsonObject o) {
        if (o == null) return null;
        Singer singer = new Singer();
        singer.singerId = o.get("id").getAsString();
        singer.singerName = o.get("name").getAsString();
        singer.singerImg = HomeMediaEndpoints.of(this, catalogue).coverUrl("singers", singer.singerId);
        singer.songCount = songsBy("singer", singer.singerId).size();
        singer.audioCount = String.valueOf(singer.songCount);
        int albums = 0;
        for (JsonElement e : catalogue.getAsJsonArray("albums")) {
            if (singer.singerId.equals(e.getAsJsonObject().get("singer").getAsString())) albums++;
        }
        singer.albumCount = String.valueOf(albums);
        return singer;
    }

    private static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    /** Songs, singers, albums and playlists whose names (playlists: or intros) contain the keyword; one page only. */
    private SearchComplexList complex(String keyword, int cursor) {
        SearchComplexList result = new SearchComplexList();
        result.songs = search(keyword);
        result.singers = new ArrayList<>();
        result.albums = new ArrayList<>();
        result.playlists = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            for (JsonElement e : catalogue.getAsJsonArray("singers")) {
                if (matches(e.getAsJsonObject().get("name").getAsString(), k)) result.singers.add(singer(e.getAsJsonObject()));
            }
            for (JsonElement e : catalogue.getAsJsonArray("albums")) {
                JsonObject o = e.getAsJsonObject();
                if (!matches(o.get("name").getAsString(), k)) continue;
                Album a = new Album();
                a.albumId = o.get("id").getAsString();
                a.albumName = o.get("name").getAsString();
                a.singerName = find("singers", o.get("singer").getAsString()).get("name").getAsString();
                result.albums.add(a);
            }
            for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
                JsonObject o = e.getAsJsonObject();
                if (matches(o.get("name").getAsString(), k) || matches(o.get("intro").getAsString(), k)) {
                    result.playlists.add(playlist(o));
                }
            }
        }
        result.hasNext = "0";
        result.requestCursor = cursor;
        result.nextCursor = cursor;
        return result;
    }

    /** Song, singer and album names containing the keyword, those starting with it first, at most size. */
    private Object tips(boolean v2, String keyword, int size) {
        List<SearchTipListV2.SearchTip> tips = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            LinkedHashSet<String> first = new LinkedHashSet<>();
            LinkedHashSet<String> rest = new LinkedHashSet<>();
            for (String kind : new String[]{"songs", "singers", "albums"}) {
                for (JsonElement e : catalogue.getAsJsonArray(kind)) {
                    String name = e.getAsJsonObject().get("name").getAsString();
                    String lower = name.toLowerCase(Locale.ROOT);
                    if (lower.startsWith(k)) first.add(name);
                    else if (lower.contains(k)) rest.add(name);
                }
            }
            first.addAll(rest);
            for (String name : first) {
                if (tips.size() >= size) break;
                SearchTipListV2.SearchTip tip = new SearchTipListV2.SearchTip();
                tip.value = name;
                tips.add(tip);
            }
        }
        if (v2) {
            SearchTipListV2 list = new SearchTipListV2();
            list.list = tips;
            return list;
        }
        SearchTipList list = new SearchTipList();
        list.list = tips;
        return list;
    }

    /**
     * The hot searches: the song names of the catalogue's first rank, as one tab ("list", read as SearchHotTabList)
     * and as plain words ("keywords", read as KeywordList) in the same answer.
     */
    Map<String, Object> hotTab() {
        List<LongAudioKeyword> words = new ArrayList<>();
        for (Song song : songsOf("ranks", catalogue.getAsJsonArray("ranks").get(0).getAsJsonObject().get("id").getAsString())) {
            LongAudioKeyword word = new LongAudioKeyword();
            word.keyword = song.songName;
            words.add(word);
        }
        LongAudioSearchHot tab = new LongAudioSearchHot();
        tab.tabId = 17;
        tab.name = "Hot searches";
        tab.keyWordList = words;
        List<LongAudioSearchHot> tabs = new ArrayList<>();
        tabs.add(tab);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("list", tabs);
        answer.put("keywords", words);
        return answer;
    }

    // ---- scenes ----

    /** A page of the playlists whose ids are given (a scene's playlists). */
    private PlaylistList playlistsOf(JsonArray ids, int page, int size) {
        List<Playlist> all = new ArrayList<>();
        for (JsonElement e : ids) {
            Playlist p = playlist(find("playlists", e.getAsString()));
            if (p != null) all.add(p);
        }
        PlaylistList list = new PlaylistList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        list.list = new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        return list;
    }

    /** An MV: a catalogue song, its video the song's tone (mv/url). */
    private Mv mv(JsonObject s) {
        if (s == null) return null;
        Song song = song(s);
        Mv mv = new Mv();
        mv.mvId = song.songId;
        mv.mvName = song.songName;
        mv.singerName = song.singerName;
        return mv;
    }

    private List<String> allSongIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) ids.add(e.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    /** The playlists ordered by how many of the user's favourite songs each holds (most first). */
    private PlaylistList personalPlaylists(String user, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) all.add(e.getAsJsonObject());
        Set<String> liked = favs(user);
        all.sort((a, b) -> Integer.compare(liked(b, liked), liked(a, liked)));
        JsonArray ids = new JsonArray();
        for (JsonObject o : all) ids.add(o.get("id"));
        return playlistsOf(ids, page, size);
    }

    private static int liked(JsonObject playlist, Set<String> liked) {
        int n = 0;
        for (JsonElement e : playlist.getAsJsonArray("songs")) if (liked.contains(e.getAsString())) n++;
        return n;
    }

    /** One page of a list (an empty page past its end). */
    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static AlbumList albums(List<Album> all, int page, int size) {
        AlbumList list = new AlbumList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        list.list = slice(all, page, size);
        return list;
    }

    /** A page of MVs made from songs (an MV id is its song's id); null when the songs are unknown. */
    private MvList mvList(List<Song> songs, int page, int size) {
        if (songs == null) return null;
        List<Mv> all = new ArrayList<>();
        for (Song song : songs) all.add(mv(find("songs", song.songId)));
        MvList list = new MvList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        list.list = slice(all, page, size);
        return list;
    }

    /** A page of a scene's videos (its day video first, then its night video). */
    private MvList sceneMvs(JsonObject scene, int page, int size) {
        if (scene == null) return null;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : scene.getAsJsonArray("mvs")) ids.add(e.getAsString());
        return mvList(songs(ids), page, size);
    }

    /** The themes of the catalogue's scenes with their base sounds; charge and VIP tiers as the catalogue says. */
    private SceneConfig sceneConfig() {
        SceneConfig config = new SceneConfig();
        config.themeList = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("scenes")) {
            JsonObject o = e.getAsJsonObject();
            SceneTheme theme = new SceneTheme();
            theme.id = o.get("id").getAsString();
            theme.name = o.get("name").getAsString();
            theme.charge = o.get("charge").getAsInt();
            theme.customVolume = o.get("volume").getAsInt();
            theme.vips = new ArrayList<>();
            for (JsonElement v : o.getAsJsonArray("vips")) theme.vips.add(v.getAsString());
            theme.dayStartTime = o.get("day_start_time").getAsString();
            theme.dayEndTime = o.get("day_end_time").getAsString();
            theme.baseSounds = new ArrayList<>();
            for (JsonElement se : o.getAsJsonArray("sounds")) {
                JsonObject so = se.getAsJsonObject();
                SceneSound sound = new SceneSound();
                sound.soundId = so.get("id").getAsString();
                sound.soundName = so.get("name").getAsString();
                sound.fileName = so.get("file").getAsString();
                sound.volume = so.get("volume").getAsInt();
                theme.baseSounds.add(sound);
            }
            config.themeList.add(theme);
        }
        return config;
    }

    /** The sound of a scene whose file has this name, or null. */
    private JsonObject sceneSound(String fileName) {
        for (JsonElement e : catalogue.getAsJsonArray("scenes")) {
            for (JsonElement se : e.getAsJsonObject().getAsJsonArray("sounds")) {
                if (se.getAsJsonObject().get("file").getAsString().equals(fileName)) return se.getAsJsonObject();
            }
        }
        return null;
    }

    /** Where a scene file (the home file or a sound) is served; unknown names are not found. */
    private SceneFileInfo sceneFile(String fileName) {
        if (fileName == null || (!SCENE_HOME.equals(fileName) && sceneSound(fileName) == null)) return null;
        SceneFileInfo info = new SceneFileInfo();
        info.filename = fileName;
        info.url = baseUrl() + "scenefile/" + fileName;
        return info;
    }

    /** The home file lists the scenes (id and name); a sound's file is a 10 s tone whose pitch follows its name. */
    private MockResponse sceneFileBody(String fileName) {
        if (SCENE_HOME.equals(fileName)) {
            JsonArray scenes = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("scenes")) {
                JsonObject o = new JsonObject();
                o.add("id", e.getAsJsonObject().get("id"));
                o.add("name", e.getAsJsonObject().get("name"));
                scenes.add(o);
            }
            JsonObject home = new JsonObject();
            home.add("scenes", scenes);
            return json(home);
        }
        if (sceneSound(fileName) == null) return new MockResponse().setResponseCode(404);
        return tone(110 + (Math.abs(fileName.hashCode()) % 220), 10);
    }

    // ---- answers ----

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    /** A web page of the catalogue (the outside link of a home card): its name and text as HTML. */
    private MockResponse webPage(String id) {
        JsonObject page = find("web_pages", id);
        if (page == null) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><head><title>"
                + page.get("name").getAsString() + "</title></head><body>" + page.get("text").getAsString() + "</body></html>");
    }

    /** The effect file (VPF) of a tuned car sound: its catalogue parameters, one "PARAM_HPFX_...=value" line each. */
    private MockResponse vpf(String id) {
        if (catalogue.has("car_sounds")) {
            for (JsonElement e : catalogue.getAsJsonArray("car_sounds")) {
                JsonObject s = e.getAsJsonObject();
                if (!s.get("id").getAsString().equals(id)) continue;
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, JsonElement> param : s.getAsJsonObject("params").entrySet()) {
                    text.append(param.getKey()).append('=').append(param.getValue().getAsString()).append('\n');
                }
                return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(text.toString());
            }
        }
        return new MockResponse().setResponseCode(404);
    }

    /** A short 16-bit mono WAV tone whose pitch follows the song id, as long as the catalogue says (at most 30 s). */
    private MockResponse audio(String songId) {
        JsonObject s = find("songs", songId);
        if (s == null) return new MockResponse().setResponseCode(404);
        return tone(220 + (Math.abs(songId.hashCode()) % 440), Math.min(30, s.get("duration").getAsInt()));
    }

    /** A 16-bit mono 8 kHz WAV tone of the given pitch and length. */
    static MockResponse tone(double hz, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        Buffer wav = new Buffer();
        wav.writeUtf8("RIFF").writeIntLe(36 + samples * 2).writeUtf8("WAVE");
        wav.writeUtf8("fmt ").writeIntLe(16).writeShortLe(1).writeShortLe(1).writeIntLe(rate).writeIntLe(rate * 2)
                .writeShortLe(2).writeShortLe(16);
        wav.writeUtf8("data").writeIntLe(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.writeShortLe((int) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        }
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(wav);
    }
}
