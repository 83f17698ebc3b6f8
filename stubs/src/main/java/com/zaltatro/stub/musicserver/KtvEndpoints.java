/*
 * Part of the music server stand-in (see MusicServer): the KTV accompaniment requests (accompany/*), the favourite
 * MVs, singers, accompaniments and self-built playlists (favorite/*) and the device play queue (devque/*). Each answer
 * is computed from the request and the shipped catalogue: an accompaniment is a catalogue song (same id, its backing
 * track the song's tone at /audio/<id>.wav), described by the catalogue's "accompaniments" (original vocals, HQ,
 * category, themes); categories, themes, KTV tops and singer areas come from "acc_categories", "acc_themes",
 * "acc_tops" and "acc_singers". Favourites are kept per user in MusicServer's favourite sets (kinds "accompanies",
 * "mvs", "singers"; "playlists" is the one favorite/oper/playlist changes); self-built playlists, the to-sing/sung
 * lists and the play queue are kept per user here, as the requests change them. The device's own playlists
 * (device/playlist) are the lists its user made, not the 我喜欢 list. The KTV host's requests: a song list page
 * (fxsing/iot/tv/songDetailList: type 2 the latest sung first, else the most sung) and sing reports
 * (fxsing/iot/tv/songHistoryReport, kept per user and counted as sings).
 * What stays in force: VIP accompaniments answer unpaid (playable code 1, left out of the free tops), trial plays are
 * MusicServer's count; works (opus) come only from the upload service, which refuses every upload, so none exist.
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AccompanimentList;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.AccompanyInfo;
import com.zaltatro.ultimatetv.entity.Accompany;
import com.zaltatro.ultimatetv.entity.DevQueCurSong;
import com.zaltatro.ultimatetv.entity.DevQueDevInfo;
import com.zaltatro.ultimatetv.entity.DevQueSong;
import com.zaltatro.ultimatetv.entity.DevQueSyncDataList;
import com.zaltatro.ultimatetv.entity.FavAccResponses;
import com.zaltatro.ultimatetv.entity.FavMv;
import com.zaltatro.ultimatetv.entity.FavMvList;
import com.zaltatro.ultimatetv.entity.FavMvVersion;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;
import com.zaltatro.ultimatetv.entity.FavoriteAcc;
import com.zaltatro.ultimatetv.entity.FavoriteAccList;
import com.zaltatro.ultimatetv.entity.KtvSongDetailList;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SearchTipList;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.ToIntFunction;

import static com.zaltatro.stub.musicserver.MusicServer.slice;
import static com.zaltatro.stub.musicserver.MusicServer.split;
import static com.zaltatro.stub.musicserver.MusicServer.toInt;

final class KtvEndpoints {

    /** One instance per running server (its state lives as long as the server). */
    private static final Map<MusicServer, KtvEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final JsonObject catalogue;
    /** MusicServer's favourite sets: (kind, user) -> ids. */
    private final BiFunction<String, String, Set<String>> sets;
    /** Trial accompaniment plays a user has used (MusicServer counts them on accompany/trial/url). */
    private final ToIntFunction<String> trialsUsed;
    /** When each favourite was added (ms), keyed kind + user + id. */
    private final Map<String, Long> addTimes = new HashMap<>();
    /** Self-built playlists per user, in creation order. */
    private final Map<String, List<JsonObject>> selfLists = new HashMap<>();
    /** To-sing / sung lists, keyed user + list type: accompaniment id -> {times, last time ms, last score}. */
    private final Map<String, LinkedHashMap<String, long[]>> singLists = new HashMap<>();
    /** Sing reports of the KTV host per user: accompaniment id -> {reports, last time ms, last score, source type}. */
    private final Map<String, LinkedHashMap<String, long[]>> reports = new HashMap<>();
    /** Every user's sings: accompaniment id -> {times, last time ms}. */
    private final Map<String, long[]> sung = new HashMap<>();
    /** Device play queue, current song and the device that last changed it, per user. */
    private final Map<String, List<DevQueSong>> queues = new HashMap<>();
    private final Map<String, DevQueCurSong> currentSongs = new HashMap<>();
    private final Map<String, DevQueDevInfo> queueDevices = new HashMap<>();
    /** Per user: {the hash of their own and collected lists last answered, the lists' version, which rises on a change}. */
    private final Map<String, int[]> listVersions = new HashMap<>();
    private int nextPlaylist = 1;

    private KtvEndpoints(JsonObject catalogue, BiFunction<String, String, Set<String>> sets,
                         ToIntFunction<String> trialsUsed) {
        this.catalogue = catalogue;
        this.sets = sets;
        this.trialsUsed = trialsUsed;
    }

    static KtvEndpoints of(MusicServer server, JsonObject catalogue, BiFunction<String, String, Set<String>> sets,
                           ToIntFunction<String> trialsUsed) {
        return BY_SERVER.computeIfAbsent(server, s -> new KtvEndpoints(catalogue, sets, trialsUsed));
    }

    /**
     * The answer (in the Response envelope) of one request, or null when the route is none of the KTV, favourite or
     * queue requests this class answers.
     */
    synchronized Object answer(String route, Map<String, String> p, String user) {
        if (!route.startsWith("accompany/") && !route.startsWith("favorite/") && !route.startsWith("devque/")
                && !route.equals("song/accompany") && !route.startsWith("fxsing/iot/tv/") && !route.equals("device/playlist")) {
            return null;
        }
        int page = Math.max(1, toInt(p.get("page"), 1));
        int size = Math.max(1, toInt(p.get("size"), 20));
        Object data;
        switch (route) {
            // ---- accompaniments ----
            case "song/accompany": {
                // The accompaniment of a song (its id is the song's id).
                JsonObject entry = find("accompaniments", p.get("song_id"));
                Accompany found = null;
                if (entry != null) {
                    found = new Accompany();
                    found.accompaniment = acc(entry);
                }
                data = found;
                break;
            }
            case "accompany/info":
                data = info(find("accompaniments", p.get("accompany_id")));
                break;
            case "accompany/infos":
                data = accPage(accs(split(p.get("accompanys_id"))), 1, 1000);
                break;
            case "accompany/mv":
            case "accompany/mkv":
                data = mv(find("songs", p.get("accompany_id")));
                break;
            case "accompany/singer/song":
                data = find("singers", p.get("singer_id")) == null ? null
                        : accPage(accsWhere("singer", p.get("singer_id")), page, size);
                break;
            case "accompany/category/song":
                data = find("acc_categories", p.get("category_id")) == null ? null
                        : accPage(accsIn("category", p.get("category_id")), page, size);
                break;
            case "accompany/theme/song":
                data = find("acc_themes", p.get("theme_id")) == null ? null
                        : accPage(accsIn("themes", p.get("theme_id")), page, size);
                break;
            case "accompany/top/song":
                data = topSongs(p.get("group_id"), p.get("top_id"), false, page, size);
                break;
            case "accompany/free/top/song":
                data = topSongs(p.get("group_id"), p.get("top_id"), true, page, size);
                break;
            case "accompany/top/list":
                data = topGroups(false);
                break;
            case "accompany/free/top/list":
                data = topGroups(true);
                break;
            case "accompany/free/info":
                data = freeInfo();
                break;
            case "accompany/trial/daily/info":
                JsonObject trial = new JsonObject();
                trial.addProperty("total", MusicServer.ACC_TRIALS);
                trial.addProperty("left", Math.max(0, MusicServer.ACC_TRIALS - trialsUsed.applyAsInt(user)));
                data = trial;
                break;
            case "accompany/category/list":
            case "accompany/category/listv2":
                data = categories();
                break;
            case "accompany/category/info":
                data = category(find("acc_categories", p.get("category_id")));
                break;
            case "accompany/theme/list":
                data = themes(page, size);
                break;
            case "accompany/singer/list":
                data = singers(toInt(p.get("area"), 0), toInt(p.get("type"), 0));
                break;
            case "accompany/awesome/top":
                data = accPage(ranked(toInt(p.get("type"), 1)), page, size);
                break;
            case "accompany/awesome/personal":
                data = accPage(personal(user), page, size);
                break;
            case "accompany/newsearch/song":
                List<Accompaniment> hits = search(p.get("keyword"));
                JsonObject found = new JsonObject();
                found.addProperty("keyword", p.get("keyword"));
                found.addProperty("total", hits.size());
                found.add("list", MusicServerJson.tree(hits));
                data = found;
                break;
            case "accompany/search/voice":
                data = accPage(voiceSearch(p.get("query"), p.get("slots")), page, size);
                break;
            case "accompany/search/tips":
                data = tips(p.get("keyword"), Math.max(1, toInt(p.get("size"), 10)));
                break;
            case "accompany/sing/actionv2":
                data = singAction(user, p);
                break;
            case "accompany/sing/listv2":
                data = singList(user, toInt(p.get("list_type"), 1), toInt(p.get("sort"), 1));
                break;
            case "accompany/opus/list":
                // A user's works come only from the upload service, which refuses every upload: none here.
                JsonObject works = new JsonObject();
                works.addProperty("page", page);
                works.addProperty("pagesize", size);
                works.addProperty("total", 0);
                works.add("list", new JsonArray());
                data = works;
                break;
            case "accompany/opus/toplist":
                JsonObject publicWorks = new JsonObject();
                publicWorks.addProperty("type", p.get("type"));
                publicWorks.addProperty("page", page);
                publicWorks.addProperty("total", 0);
                publicWorks.add("list", new JsonArray());
                data = publicWorks;
                break;
            case "accompany/opus/toplist/acc":
                // The place a work with this average score would take among the public works of the accompaniment
                // (none were ever uploaded): first, unless the accompaniment is unknown.
                if (find("accompaniments", p.get("accompany_id")) == null) {
                    data = null;
                    break;
                }
                JsonObject ranking = new JsonObject();
                ranking.addProperty("index", "1");
                ranking.add("list", new JsonArray());
                data = ranking;
                break;
            case "accompany/opus/info":
            case "accompany/opus/del":
            case "accompany/opus/share":
                return Response.fail(MusicServer.CODE_NOT_FOUND, "no such work: " + p.get("opus_id"));

            // ---- favourites ----
            case "accompany/favorite/list":
            case "favorite/accompany/list":
                data = favAccs(user, page, size);
                break;
            case "favorite/oper/accompany":
                FavAccResponses favAcc = new FavAccResponses();
                favAcc.accId = p.get("accompany_id");
                data = operate(user, "accompanies", "accompaniments", p.get("cmd"), split(favAcc.accId)) ? favAcc : null;
                break;
            case "favorite/mv/list":
                data = favMvs(user, page, size);
                break;
            case "favorite/mv/version":
                FavMvVersion mvVersion = new FavMvVersion();
                mvVersion.version = version("mvs", user);
                mvVersion.total = sets.apply("mvs", user).size();
                mvVersion.userId = user;
                data = mvVersion;
                break;
            case "favorite/oper/mv":
                List<String> mvIds = split(p.get("mvs_id"));
                JsonObject mvsDone = new JsonObject();
                mvsDone.add("mvs_id", MusicServerJson.tree(mvIds));
                data = !mvIds.isEmpty() && operate(user, "mvs", "songs", p.get("cmd"), mvIds) ? mvsDone : null;
                break;
            case "favorite/singer/list":
                data = favSingers(user, page, size);
                break;
            case "favorite/oper/singer":
                JsonObject status = new JsonObject();
                status.addProperty("status", 1);
                data = operate(user, "singers", "singers", p.get("cmd"), split(p.get("singer_id"))) ? status : null;
                break;
            case "favorite/self/list":
                data = playlistPage(selfPlaylists(user), 1, 1000);
                break;
            case "favorite/selfv2/list":
                data = playlistPage(selfPlaylists(user), page, size);
                break;
            case "favorite/otherv2/list":
                List<Playlist> others = new ArrayList<>();
                for (String id : sets.apply("playlists", user)) others.add(catalogueList(find("playlists", id)));
                data = playlistPage(others, page, size);
                break;
            case "favorite/self/add/list":
                String name = p.get("name");
                if (name == null || name.trim().isEmpty()) {
                    return Response.fail(MusicServer.CODE_NOT_FOUND, "playlist name is empty");
                }
                JsonObject made = new JsonObject();
                made.addProperty("playlist_id", "u" + nextPlaylist++);
                made.addProperty("playlist_name", name);
                made.addProperty("intro", "");
                made.addProperty("pic_img", "");
                made.addProperty("tags", "");
                made.addProperty("create_time", now());
                made.add("songs", new JsonArray());
                ownLists(user).add(made);
                data = made;
                break;
            case "favorite/self/modify/list":
            case "favorite/self/modify/pic":
                data = modify(selfList(user, p.get("playlist_id")), p);
                break;
            case "favorite/playlist/version":
                FavPlaylistVersion listVersion = new FavPlaylistVersion();
                int[] seen = listVersions.computeIfAbsent(user, u -> new int[2]);
                int state = (String.valueOf(ownLists(user)) + sets.apply("playlists", user)).hashCode();
                if (seen[1] == 0 || seen[0] != state) {
                    seen[0] = state;
                    seen[1]++;
                }
                listVersion.version = seen[1];
                data = listVersion;
                break;
            case "favorite/public_playlists":
                data = playlistSongs(user, p.get("playlist_id"), page, size);
                break;

            case "device/playlist":
                // The device's own playlists: the lists its user made (on the phone), not the account's 我喜欢 list.
                List<Playlist> deviceLists = selfPlaylists(user);
                data = playlistPage(deviceLists.subList(1, deviceLists.size()), page, size);
                break;

            // ---- the KTV host: song lists and sing reports ----
            case "fxsing/iot/tv/songDetailList": {
                KtvSongDetailList list = new KtvSongDetailList();
                list.songList = slice(ranked(toInt(p.get("type"), 1)), page, Math.max(1, toInt(p.get("pageSize"), 20)));
                data = list;
                break;
            }
            case "fxsing/iot/tv/songHistoryReport":
                data = report(p.getOrDefault("kugouId", user), p);
                break;

            // ---- device play queue ----
            case "devque/get":
                data = queue(user, toInt(p.get("cursor"), 0), Math.max(1, toInt(p.get("pagesize"), 50)));
                break;
            case "devque/update_curr_song":
                data = queueChange(user, p, null);
                break;
            case "devque/insert":
            case "devque/upload":
            case "devque/delete":
            case "devque/clear":
                data = queueChange(user, p, route.substring("devque/".length()));
                break;
            default:
                return null;
        }
        if (data == null) return Response.fail(MusicServer.CODE_NOT_FOUND, "not found");
        return Response.success(data);
    }

    // ---- catalogue ----

    private JsonObject find(String kind, String id) {
        if (id == null || !catalogue.has(kind)) return null;
        for (JsonElement e : catalogue.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String name(JsonObject o) {
        return o == null ? "" : o.get("name").getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** An accompaniment from its catalogue entry (and its song): VIP songs are unpaid here (playable code 1). */
    private Accompaniment acc(JsonObject entry) {
        JsonObject s = find("songs", entry.get("id").getAsString());
        JsonObject singer = find("singers", s.get("singer").getAsString());
        Accompaniment acc = new Accompaniment();
        acc.accId = s.get("id").getAsString();
        acc.songId = acc.accId;
        acc.songName = name(s);
        acc.singerId = singer.get("id").getAsString();
        acc.singerName = name(singer);
        acc.albumId = s.get("album").getAsString();
        // an accompaniment's duration is in milliseconds (the catalogue's in seconds)
        acc.duration = s.get("duration").getAsInt() * 1000;
        acc.playableCode = s.get("vip").getAsInt() == 1 ? 1 : 0;
        acc.bitRate = 128;
        acc.hasPitch = s.has("lyric");
        acc.hasOrigin = entry.get("origin").getAsInt() == 1;
        acc.hasMv = true;
        acc.isHQ = entry.get("hq").getAsInt() == 1;
        return acc;
    }

    private List<Accompaniment> accs(List<String> ids) {
        List<Accompaniment> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject entry = find("accompaniments", id);
            if (entry != null) list.add(acc(entry));
        }
        return list;
    }

    private List<Accompaniment> allAccs() {
        List<Accompaniment> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("accompaniments")) list.add(acc(e.getAsJsonObject()));
        return list;
    }

    /** Accompaniments whose song has this field value (singer, album). */
    private List<Accompaniment> accsWhere(String songField, String value) {
        List<Accompaniment> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("accompaniments")) {
            JsonObject s = find("songs", e.getAsJsonObject().get("id").getAsString());
            if (value != null && value.equals(s.get(songField).getAsString())) list.add(acc(e.getAsJsonObject()));
        }
        return list;
    }

    /** Accompaniments whose entry names this category (a string field) or theme (an array field). */
    private List<Accompaniment> accsIn(String field, String id) {
        List<Accompaniment> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("accompaniments")) {
            JsonElement v = e.getAsJsonObject().get(field);
            boolean in = v.isJsonArray() ? v.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(id))
                    : v.getAsString().equals(id);
            if (in) list.add(acc(e.getAsJsonObject()));
        }
        return list;
    }

    private static AccompanimentList accPage(List<Accompaniment> all, int page, int size) {
        if (all == null) return null;
        AccompanimentList list = new AccompanimentList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        list.list = slice(all, page, size);
        return list;
    }

    /** Accompaniments whose song name, singer or album contains the keyword (case-insensitive). */
    private List<Accompaniment> search(String keyword) {
        List<Accompaniment> list = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return list;
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement e : catalogue.getAsJsonArray("accompaniments")) {
            JsonObject s = find("songs", e.getAsJsonObject().get("id").getAsString());
            String text = name(s) + "\n" + name(find("singers", s.get("singer").getAsString())) + "\n"
                    + name(find("albums", s.get("album").getAsString()));
            if (text.toLowerCase(Locale.ROOT).contains(k)) list.add(acc(e.getAsJsonObject()));
        }
        return list;
    }

    /**
     * A spoken request: the whole query first; when it finds nothing, each value of the recognised slots (song,
     * singer, ...), songs matching every slot value first.
     */
    private List<Accompaniment> voiceSearch(String query, String slots) {
        List<Accompaniment> list = search(query);
        if (!list.isEmpty() || slots == null || slots.trim().isEmpty()) return list;
        List<String> words = new ArrayList<>();
        try {
            JsonElement e = JsonParser.parseString(slots);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    if (en.getValue().isJsonPrimitive()) words.add(en.getValue().getAsString());
                }
            } else if (e.isJsonArray()) {
                for (JsonElement w : e.getAsJsonArray()) if (w.isJsonPrimitive()) words.add(w.getAsString());
            } else {
                words.add(e.getAsString());
            }
        } catch (RuntimeException notJson) {
            words.add(slots);
        }
        Map<String, Accompaniment> byId = new LinkedHashMap<>();
        Map<String, Integer> matches = new HashMap<>();
        for (String w : words) {
            for (Accompaniment a : search(w)) {
                byId.put(a.accId, a);
                matches.merge(a.accId, 1, Integer::sum);
            }
        }
        list = new ArrayList<>(byId.values());
        list.sort((a, b) -> Integer.compare(matches.get(b.accId), matches.get(a.accId)));
        return list;
    }

    private SearchTipList tips(String keyword, int size) {
        List<SearchTipListV2.SearchTip> tips = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (!k.isEmpty()) {
            LinkedHashSet<String> first = new LinkedHashSet<>();
            LinkedHashSet<String> rest = new LinkedHashSet<>();
            for (Accompaniment a : allAccs()) {
                for (String name : new String[]{a.songName, a.singerName}) {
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
        SearchTipList list = new SearchTipList();
        list.list = tips;
        return list;
    }

    private AccompanyInfo info(JsonObject entry) {
        if (entry == null) return null;
        Accompaniment acc = acc(entry);
        AccompanyInfo info = new AccompanyInfo();
        info.accompanyId = acc.accId;
        info.songName = acc.songName;
        info.singerName = acc.singerName;
        info.singerId = acc.singerId;
        info.hasOriginal = acc.hasOrigin;
        info.hasPitch = acc.hasPitch;
        info.hq = acc.isHQ;
        info.accAdjustVolume = 1f;
        info.originAdjustVolume = 1f;
        // Its MV is the song's (an MV id is a song id).
        info.mvId = acc.songId;
        info.originalMvId = acc.songId;
        return info;
    }

    private Mv mv(JsonObject s) {
        if (s == null || find("accompaniments", s.get("id").getAsString()) == null) return null;
        Mv mv = new Mv();
        mv.mvId = s.get("id").getAsString();
        mv.mvName = name(s);
        mv.singerName = name(find("singers", s.get("singer").getAsString()));
        return mv;
    }

    /** The songs of one KTV top (free tops: only with free=1, and only songs that need no VIP). */
    private AccompanimentList topSongs(String groupId, String topId, boolean free, int page, int size) {
        JsonObject top = find("acc_tops", topId);
        if (top == null || (groupId != null && !groupId.isEmpty() && !groupId.equals(top.get("group").getAsString()))) {
            return null;
        }
        if (free && top.get("free").getAsInt() != 1) return null;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : top.getAsJsonArray("songs")) ids.add(e.getAsString());
        List<Accompaniment> list = accs(ids);
        if (free) list.removeIf(a -> a.playableCode != 0);
        return accPage(list, page, size);
    }

    /** The KTV tops grouped by their catalogue group (free tops only, or all). */
    private Object topGroups(boolean free) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        TopListGroupList freeGroups = new TopListGroupList();
        freeGroups.groups = new ArrayList<>();
        Map<String, TopListGroup> freeByGroup = new LinkedHashMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("acc_tops")) {
            JsonObject top = e.getAsJsonObject();
            if (free && top.get("free").getAsInt() != 1) continue;
            String groupId = top.get("group").getAsString();
            if (free) {
                TopListGroup group = freeByGroup.get(groupId);
                if (group == null) {
                    group = new TopListGroup();
                    group.groupName = top.get("group_name").getAsString();
                    group.topsList = new ArrayList<>();
                    freeByGroup.put(groupId, group);
                    freeGroups.groups.add(group);
                }
                TopListGroup.Tops tops = new TopListGroup.Tops();
                tops.topId = top.get("id").getAsString();
                tops.topName = name(top);
                group.topsList.add(tops);
            } else {
                JsonObject group = groups.get(groupId);
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("group_id", groupId);
                    group.addProperty("group_name", top.get("group_name").getAsString());
                    group.add("tops", new JsonArray());
                    groups.put(groupId, group);
                }
                JsonObject tops = new JsonObject();
                tops.addProperty("top_id", top.get("id").getAsString());
                tops.addProperty("top_name", name(top));
                tops.addProperty("free", top.get("free").getAsInt());
                tops.addProperty("total", top.getAsJsonArray("songs").size());
                group.getAsJsonArray("tops").add(tops);
            }
        }
        if (free) return freeGroups;
        JsonObject list = new JsonObject();
        JsonArray all = new JsonArray();
        for (JsonObject g : groups.values()) all.add(g);
        list.add("groups", all);
        return list;
    }

    /** What can be sung free: the accompaniments of the free tops that need no VIP. */
    private JsonObject freeInfo() {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (JsonElement e : catalogue.getAsJsonArray("acc_tops")) {
            JsonObject top = e.getAsJsonObject();
            if (top.get("free").getAsInt() != 1) continue;
            for (JsonElement id : top.getAsJsonArray("songs")) ids.add(id.getAsString());
        }
        JsonArray free = new JsonArray();
        for (Accompaniment a : accs(new ArrayList<>(ids))) if (a.playableCode == 0) free.add(a.accId);
        JsonObject info = new JsonObject();
        info.addProperty("total", free.size());
        info.add("accompanys_id", free);
        return info;
    }

    private JsonObject category(JsonObject c) {
        if (c == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("category_id", c.get("id").getAsString());
        o.addProperty("category_name", name(c));
        o.addProperty("total", accsIn("category", c.get("id").getAsString()).size());
        return o;
    }

    private JsonObject categories() {
        JsonArray all = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("acc_categories")) all.add(category(e.getAsJsonObject()));
        JsonObject list = new JsonObject();
        list.addProperty("total", all.size());
        list.add("list", all);
        return list;
    }

    private JsonObject themes(int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("acc_themes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("theme_id", t.get("id").getAsString());
            o.addProperty("theme_name", name(t));
            o.addProperty("intro", t.get("intro").getAsString());
            o.addProperty("total", accsIn("themes", t.get("id").getAsString()).size());
            all.add(o);
        }
        JsonObject list = new JsonObject();
        list.addProperty("page", page);
        list.addProperty("pagesize", size);
        list.addProperty("total", all.size());
        list.add("list", MusicServerJson.tree(slice(all, page, size)));
        return list;
    }

    /** Singers with accompaniments, of one area and type (0 = any). */
    private JsonObject singers(int area, int type) {
        JsonArray all = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("acc_singers")) {
            JsonObject o = e.getAsJsonObject();
            if (area != 0 && o.get("area").getAsInt() != area) continue;
            if (type != 0 && o.get("type").getAsInt() != type) continue;
            JsonObject singer = find("singers", o.get("singer").getAsString());
            JsonObject s = new JsonObject();
            s.addProperty("singer_id", singer.get("id").getAsString());
            s.addProperty("singer_name", name(singer));
            s.addProperty("area", o.get("area").getAsInt());
            s.addProperty("type", o.get("type").getAsInt());
            s.addProperty("total", accsWhere("singer", singer.get("id").getAsString()).size());
            all.add(s);
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", all.size());
        list.add("list", all);
        return list;
    }

    /**
     * Type 1 (hot): most sung by all users first, the catalogue's first KTV top deciding ties; type 2 (rising): the
     * latest sung first, then the catalogue's second top.
     */
    private List<Accompaniment> ranked(int type) {
        JsonArray base = catalogue.getAsJsonArray("acc_tops").get(type == 2 ? 1 : 0).getAsJsonObject().getAsJsonArray("songs");
        List<String> order = new ArrayList<>();
        for (JsonElement e : base) order.add(e.getAsString());
        for (Accompaniment a : allAccs()) if (!order.contains(a.accId)) order.add(a.accId);
        List<Accompaniment> list = accs(order);
        int field = type == 2 ? 1 : 0;
        list.sort((a, b) -> {
            long x = sung.containsKey(a.accId) ? sung.get(a.accId)[field] : 0;
            long y = sung.containsKey(b.accId) ? sung.get(b.accId)[field] : 0;
            return Long.compare(y, x);
        });
        return list;
    }

    /** For one user: favourite accompaniments, then others by the singers they favour or sang, then the rest. */
    private List<Accompaniment> personal(String user) {
        LinkedHashSet<String> ids = new LinkedHashSet<>(sets.apply("accompanies", user));
        Set<String> singers = new LinkedHashSet<>(sets.apply("singers", user));
        for (LinkedHashMap<String, long[]> l : new LinkedHashMap[]{singLists.get(user + "\n1"), singLists.get(user + "\n2")}) {
            if (l != null) ids.addAll(l.keySet());
        }
        for (Accompaniment a : accs(new ArrayList<>(ids))) singers.add(a.singerId);
        for (String singer : singers) for (Accompaniment a : accsWhere("singer", singer)) ids.add(a.accId);
        for (Accompaniment a : allAccs()) ids.add(a.accId);
        return accs(new ArrayList<>(ids));
    }

    /**
     * A change to the to-sing (list type 1) or sung (2) list: action 1 adds (a sung one counts a sing and keeps its
     * score), any other removes. Unknown accompaniments are not found.
     */
    private JsonObject singAction(String user, Map<String, String> p) {
        String id = p.get("accompany_id");
        if (find("accompaniments", id) == null) return null;
        int listType = toInt(p.get("list_type"), 1);
        LinkedHashMap<String, long[]> list = singLists.computeIfAbsent(user + "\n" + listType, k -> new LinkedHashMap<>());
        long now = System.currentTimeMillis();
        if (toInt(p.get("action_type"), 1) == 1) {
            long[] entry = list.computeIfAbsent(id, k -> new long[3]);
            entry[0]++;
            entry[1] = now;
            entry[2] = toInt(p.get("score"), 0);
            if (listType == 2) {
                long[] all = sung.computeIfAbsent(id, k -> new long[2]);
                all[0]++;
                all[1] = now;
            }
        } else {
            list.remove(id);
        }
        JsonObject result = new JsonObject();
        result.addProperty("accompany_id", id);
        result.addProperty("list_type", listType);
        result.addProperty("total", list.size());
        return result;
    }

    /**
     * A sing report of the KTV host: kept per user (accompaniment id -> {reports, last time ms, last score, source
     * type}) and counted as a sing of the accompaniment. Unknown accompaniments are not found.
     */
    private JsonObject report(String user, Map<String, String> p) {
        String id = p.get("songId");
        if (find("accompaniments", id) == null) return null;
        long now = System.currentTimeMillis();
        long[] entry = reports.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(id, k -> new long[4]);
        entry[0]++;
        entry[1] = now;
        entry[2] = toInt(p.get("score"), 0);
        entry[3] = toInt(p.get("fromType"), 0);
        long[] all = sung.computeIfAbsent(id, k -> new long[2]);
        all[0]++;
        all[1] = now;
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("songId", id);
        result.addProperty("total", reports.get(user).size());
        return result;
    }

    /** The to-sing or sung list: sort 2 = most sung first, else latest first. */
    private JsonObject singList(String user, int listType, int sort) {
        LinkedHashMap<String, long[]> entries = singLists.getOrDefault(user + "\n" + listType, new LinkedHashMap<>());
        List<String> ids = new ArrayList<>(entries.keySet());
        int field = sort == 2 ? 0 : 1;
        ids.sort((a, b) -> Long.compare(entries.get(b)[field], entries.get(a)[field]));
        JsonArray list = new JsonArray();
        for (Accompaniment a : accs(ids)) {
            JsonObject o = MusicServerJson.tree(a).getAsJsonObject();
            long[] e = entries.get(a.accId);
            o.addProperty("sing_times", e[0]);
            o.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(e[1])));
            o.addProperty("score", e[2]);
            list.add(o);
        }
        JsonObject result = new JsonObject();
        result.addProperty("list_type", listType);
        result.addProperty("sort", sort);
        result.addProperty("total", list.size());
        result.add("list", list);
        return result;
    }

    // ---- favourites ----

    /** cmd 1 adds the ids to the user's favourites of this kind, 2 removes them; unknown ids or cmds are refused. */
    private boolean operate(String user, String kind, String catalogueKind, String cmd, List<String> ids) {
        if (ids.isEmpty() || !("1".equals(cmd) || "2".equals(cmd))) return false;
        for (String id : ids) if (find(catalogueKind, id) == null) return false;
        Set<String> set = sets.apply(kind, user);
        for (String id : ids) {
            if ("1".equals(cmd)) {
                if (set.add(id)) addTimes.put(kind + "\n" + user + "\n" + id, System.currentTimeMillis());
            } else {
                set.remove(id);
                addTimes.remove(kind + "\n" + user + "\n" + id);
            }
        }
        return true;
    }

    private String added(String kind, String user, String id) {
        Long t = addTimes.get(kind + "\n" + user + "\n" + id);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(t == null ? 0 : t));
    }

    /** A version of the user's favourites of a kind: changes whenever the set does. */
    private long version(String kind, String user) {
        long v = 1;
        for (String id : sets.apply(kind, user)) v = v * 31 + id.hashCode() + addTimes.getOrDefault(kind + "\n" + user + "\n" + id, 0L);
        return Math.abs(v);
    }

    private FavoriteAccList favAccs(String user, int page, int size) {
        List<FavoriteAcc> all = new ArrayList<>();
        for (Accompaniment a : accs(new ArrayList<>(sets.apply("accompanies", user)))) {
            FavoriteAcc f = new FavoriteAcc();
            f.accId = a.accId;
            f.songName = a.songName;
            f.singerName = a.singerName;
            f.addTime = added("accompanies", user, a.accId);
            all.add(f);
        }
        Collections.reverse(all);
        FavoriteAccList list = new FavoriteAccList();
        list.playlistId = "acc_" + Math.abs(user.hashCode());
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        list.list = slice(all, page, size);
        return list;
    }

    private FavMvList favMvs(String user, int page, int size) {
        List<FavMv> all = new ArrayList<>();
        for (String id : sets.apply("mvs", user)) {
            JsonObject s = find("songs", id);
            FavMv f = new FavMv();
            f.mvId = id;
            f.mvName = name(s);
            f.singerName = name(find("singers", s.get("singer").getAsString()));
            f.mvImg = "";
            f.collectTime = added("mvs", user, id);
            all.add(f);
        }
        Collections.reverse(all);
        FavMvList list = new FavMvList();
        list.version = (int) version("mvs", user);
        list.total = all.size();
        list.mvs = slice(all, page, size);
        list.userId = user;
        return list;
    }

    private JsonObject favSingers(String user, int page, int size) {
        List<JsonObject> all = new ArrayList<>();
        for (String id : sets.apply("singers", user)) {
            JsonObject o = new JsonObject();
            o.addProperty("singer_id", id);
            o.addProperty("singer_name", name(find("singers", id)));
            o.addProperty("follow_time", added("singers", user, id));
            all.add(o);
        }
        JsonObject list = new JsonObject();
        list.addProperty("page", page);
        list.addProperty("pagesize", size);
        list.addProperty("total", all.size());
        list.add("list", MusicServerJson.tree(slice(all, page, size)));
        return list;
    }

    private Playlist catalogueList(JsonObject o) {
        Playlist p = new Playlist();
        p.playlistId = o.get("id").getAsString();
        p.playlistName = name(o);
        p.intro = o.get("intro").getAsString();
        p.total = o.getAsJsonArray("songs").size();
        return p;
    }

    /**
     * The user's self-built playlists in creation order, beginning with the default "我喜欢" list every user has; its
     * songs are the user's favourite songs (favorite/oper/song, favorite/song).
     */
    private List<JsonObject> ownLists(String user) {
        List<JsonObject> lists = selfLists.computeIfAbsent(user, u -> new ArrayList<>());
        if (lists.isEmpty()) {
            JsonObject like = new JsonObject();
            like.addProperty("playlist_id", "u" + nextPlaylist++);
            like.addProperty("playlist_name", "我喜欢");
            like.addProperty("intro", "");
            like.addProperty("pic_img", "");
            like.addProperty("tags", "");
            like.addProperty("create_time", now());
            lists.add(like);
        }
        lists.get(0).add("songs", MusicServerJson.tree(sets.apply("songs", user)));
        return lists;
    }

    private List<Playlist> selfPlaylists(String user) {
        List<Playlist> all = new ArrayList<>();
        for (JsonObject o : ownLists(user)) {
            Playlist p = new Playlist();
            p.playlistId = o.get("playlist_id").getAsString();
            p.playlistName = o.get("playlist_name").getAsString();
            p.intro = o.get("intro").getAsString();
            p.picImg = o.get("pic_img").getAsString();
            p.createTime = o.get("create_time").getAsString();
            p.total = o.getAsJsonArray("songs").size();
            p.type = 1;
            all.add(p);
        }
        return all;
    }

    private JsonObject selfList(String user, String id) {
        for (JsonObject o : ownLists(user)) {
            if (o.get("playlist_id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** The song ids of one of the user's own lists, or null when the id names none of them. */
    synchronized List<String> ownListSongIds(String user, String playlistId) {
        JsonObject own = selfList(user, playlistId);
        if (own == null) return null;
        List<String> ids = new ArrayList<>();
        for (JsonElement e : own.getAsJsonArray("songs")) ids.add(e.getAsString());
        return ids;
    }

    /** The first list the user made after the default "我喜欢", or null when they made none (or are signed out). */
    synchronized JsonObject firstMadeList(String user) {
        List<JsonObject> lists = selfLists.get(user);
        return lists == null || lists.size() < 2 ? null : lists.get(1);
    }

    /**
     * Adds the songs to (add) or takes them from one of the user's own lists other than "我喜欢" (whose songs are the
     * favourite songs) and answers its song ids, or null when the id names none of those lists.
     */
    synchronized List<String> operateMadeList(String user, String playlistId, boolean add, List<String> songIds) {
        JsonObject own = selfLists.containsKey(user) ? selfList(user, playlistId) : null;
        if (own == null || own == selfLists.get(user).get(0)) return null;
        JsonArray songs = own.getAsJsonArray("songs");
        for (String id : songIds) {
            JsonElement song = MusicServerJson.tree(id);
            if (add && !songs.contains(song)) songs.add(song);
            if (!add) songs.remove(song);
        }
        return ownListSongIds(user, playlistId);
    }

    /** Sets the fields the request carries (name, intro, pic, tags) on one of the user's own playlists. */
    private static JsonObject modify(JsonObject list, Map<String, String> p) {
        if (list == null) return null;
        if (p.containsKey("name") && !p.get("name").isEmpty()) list.addProperty("playlist_name", p.get("name"));
        if (p.containsKey("intro")) list.addProperty("intro", p.get("intro"));
        if (p.containsKey("pic")) list.addProperty("pic_img", p.get("pic"));
        if (p.containsKey("tags")) list.addProperty("tags", p.get("tags"));
        return list;
    }

    private static PlaylistList playlistPage(List<Playlist> all, int page, int size) {
        PlaylistList list = new PlaylistList();
        list.page = page;
        list.pagesize = size;
        list.total = all.size();
        list.list = slice(all, page, size);
        return list;
    }

    /** The songs of a favourite playlist: one of the user's own, or a catalogue playlist. */
    private SongList playlistSongs(String user, String playlistId, int page, int size) {
        JsonObject own = selfList(user, playlistId);
        JsonObject list = own != null ? own : find("playlists", playlistId);
        if (list == null) return null;
        List<Song> all = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray("songs")) {
            JsonObject s = find("songs", e.getAsString());
            if (s == null) continue;
            JsonObject singer = find("singers", s.get("singer").getAsString());
            Song song = new Song();
            song.songId = s.get("id").getAsString();
            song.songName = name(s);
            song.singerId = singer.get("id").getAsString();
            song.singerName = name(singer);
            song.albumId = s.get("album").getAsString();
            song.albumName = name(find("albums", song.albumId));
            song.duration = s.get("duration").getAsInt();
            song.isVipSong = s.get("vip").getAsInt();
            // a VIP song (code 3) that this unpaid user may only try (its trial URL)
            song.playableCode = song.isVipSong == 1 ? 3 : 0;
            song.tryPlayable = song.isVipSong;
            all.add(song);
        }
        SongList songs = new SongList();
        songs.page = page;
        songs.pagesize = size;
        songs.total = all.size();
        songs.list = slice(all, page, size);
        return songs;
    }

    // ---- device play queue ----

    /** One page of the user's queue from the cursor; the next cursor, or 0 when this page ends the queue. */
    private DevQueSyncDataList queue(String user, int cursor, int pageSize) {
        List<DevQueSong> all = queues.getOrDefault(user, new ArrayList<>());
        int from = Math.min(all.size(), Math.max(0, cursor));
        int to = Math.min(all.size(), from + pageSize);
        DevQueSyncDataList data = new DevQueSyncDataList();
        data.songs = new ArrayList<>(all.subList(from, to));
        data.currSong = currentSongs.get(user);
        data.devInfo = queueDevices.get(user);
        data.cursor = to < all.size() ? to : 0;
        return data;
    }

    /**
     * A change to the user's queue (null action: only the current song). insert puts the song after the current
     * one (or at the end), upload replaces the queue, delete takes out the songs by id, clear empties it. The
     * device named in from_info becomes the queue's device.
     */
    private JsonObject queueChange(String user, Map<String, String> p, String action) {
        List<DevQueSong> q = queues.computeIfAbsent(user, u -> new ArrayList<>());
        DevQueCurSong cur = parse(p.get("curr_song"), DevQueCurSong.class);
        if (cur != null) currentSongs.put(user, cur);
        DevQueDevInfo device = parse(p.get("from_info"), DevQueDevInfo.class);
        if (device != null) queueDevices.put(user, device);
        if ("insert".equals(action)) {
            DevQueSong song = parse(p.get("song"), DevQueSong.class);
            if (song == null || song.songId == null) return null;
            int at = q.size();
            if (cur != null) {
                for (int i = 0; i < q.size(); i++) {
                    if (q.get(i).songId.equals(cur.songId)) {
                        at = i + 1;
                        break;
                    }
                }
            }
            q.removeIf(s -> s.songId.equals(song.songId));
            q.add(Math.min(at, q.size()), song);
        } else if ("upload".equals(action)) {
            DevQueSong[] songs = parse(p.get("songs"), DevQueSong[].class);
            if (songs == null) return null;
            if ("replace".equals(p.get("action"))) q.clear();
            for (DevQueSong s : songs) {
                if (s == null || s.songId == null) continue;
                q.removeIf(x -> x.songId.equals(s.songId));
                q.add(s);
            }
        } else if ("delete".equals(action)) {
            DevQueSong[] songs = parse(p.get("songs"), DevQueSong[].class);
            if (songs == null) return null;
            for (DevQueSong s : songs) if (s != null) q.removeIf(x -> x.songId.equals(s.songId));
        } else if ("clear".equals(action)) {
            q.clear();
            currentSongs.remove(user);
        } else if (cur == null) {
            return null;
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", q.size());
        return result;
    }

    private static <T> T parse(String json, Class<T> type) {
        if (json == null || json.isEmpty()) return null;
        try {
            return MusicServerJson.GSON.fromJson(json, type);
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    /** Gson for the trees built here. */
    private static final class MusicServerJson {
        static final com.google.gson.Gson GSON = new com.google.gson.Gson();

        static JsonElement tree(Object o) {
            return GSON.toJsonTree(o);
        }
    }
}
