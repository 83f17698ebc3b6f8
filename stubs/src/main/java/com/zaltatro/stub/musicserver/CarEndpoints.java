/*
 * Part of the music server stand-in (see MusicServer): the car app's own requests under /v2/car/*. Each answer is
 * computed from the request and the shipped catalogue: home operation cards from the catalogue's playlists, ranks,
 * radios and web pages; car brands grouped by initial (the hot ones: brands with tuned sounds, the most tuned first) and the
 * tuned sound effects of a brand, paged; the VIP tiers of each
 * play quality; trials on offer; the pop-up config (the catalogue's "pop_ups" lists, e.g. the scene pages' refusal
 * entry, each pointing at its page on this server); short links (kept here, and /s/<key> redirects to the long URL).
 * What stays in force: purchases, gifts, trials and signed VIP plans answer unpaid (no order paid, no plan signed,
 * no gift granted, a trial is never handed out), and moving a login or product id to this device is refused.
 */
package com.zaltatro.stub.musicserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaltatro.ultimatetv.api.model.Response;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class CarEndpoints {

    private final JsonObject catalogue;
    private final String baseUrl;
    /** Short link key -> long URL. */
    private final Map<String, String> shortLinks = java.util.Collections.synchronizedMap(new LinkedHashMap<>());

    CarEndpoints(JsonObject catalogue, String baseUrl) {
        this.catalogue = catalogue;
        this.baseUrl = baseUrl;
    }

    /**
     * The answer body of one car request (route without the "car/" prefix), or null when the route is not a car
     * request. Most answers come in the Response envelope; brands, sounds and short links come bare, as their
     * callers read them.
     */
    Object answer(String route, Map<String, String> p) {
        switch (route) {
            case "operation_cards":
                return Response.success(operationCards());
            case "brands":
                return bare(brands());
            case "sounds":
                return bare(sounds(p.get("brand_id"), toInt(p.get("page"), 1), toInt(p.get("size"), 30)));
            case "vip_interests":
                return Response.success(vipInterests());
            case "dialog_config":
                return Response.success(dialogConfig());
            case "vip_contact":
                return catalogue.has("vip_contact") ? Response.success(catalogue.get("vip_contact"))
                        : Response.fail(MusicServer.CODE_NOT_FOUND, "no vip contact");
            case "short_url": {
                String url = p.get("url");
                if (url == null || url.isEmpty()) return Response.fail(MusicServer.CODE_NOT_FOUND, "no url");
                JsonObject o = new JsonObject();
                o.addProperty("ShortUrl", shorten(url));
                return Response.success(o);
            }
            case "short_link": {
                JsonObject o = new JsonObject();
                String url = p.get("url");
                o.addProperty("code", url == null || url.isEmpty() ? MusicServer.CODE_NOT_FOUND : 0);
                if (url != null && !url.isEmpty()) o.addProperty("data", shorten(url));
                return o;
            }
            case "feedback_qr": {
                // The feedback page of this device: its parameters go into the long URL, the QR shows its short link.
                StringBuilder url = new StringBuilder(baseUrl).append("feedback?");
                for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
                    if (e.getKey().equals("signature")) continue;
                    url.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
                JsonObject o = new JsonObject();
                o.addProperty("qrcode", shorten(url.toString()));
                return Response.success(o);
            }
            case "buy_page": {
                // The page where the order would be paid (on the phone or on the car); its orders stay unpaid here.
                String joinNo = p.get("join_no");
                if (joinNo == null || joinNo.isEmpty()) return Response.fail(MusicServer.CODE_NOT_FOUND, "no join_no");
                String page = baseUrl + "pay/" + joinNo + "?source=" + p.get("source") + "&vip=" + p.get("is_vip");
                JsonObject o = new JsonObject();
                o.addProperty("page", page);
                JsonObject ends = new JsonObject();
                ends.addProperty("phone", shorten(page + "&end=phone"));
                ends.addProperty("dev", shorten(page + "&end=dev"));
                o.add("ends", ends);
                return Response.success(o);
            }
            case "join_order": {
                // No order of this join number was ever paid.
                JsonObject o = new JsonObject();
                o.add("orders", new JsonArray());
                return Response.success(o);
            }
            case "sign_status": {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"iot_car_vip", "iot_suvip", "iot_svip", "app_car_vip", "app_suvip", "app_svip"}) {
                    o.addProperty(k, false);
                }
                return Response.success(o);
            }
            case "give_status": {
                // No gift is offered to this device: the activity is closed (status 1) and counts nothing.
                JsonObject o = new JsonObject();
                o.addProperty("status", 1);
                o.add("figures", new JsonArray());
                return Response.success(o);
            }
            case "give_suvip_iot":
            case "give_common_vip":
                return Response.fail(MusicServer.CODE_REFUSED, "no gift for this device");
            case "trial_list":
                return Response.success(trials(p.get("activity_type")));
            case "receive_trial":
                return Response.fail(MusicServer.CODE_REFUSED, "trial not available");
            case "kugou_user":
            case "change_kugou_user":
                return Response.fail(MusicServer.CODE_NOT_FOUND, "no bound account");
            case "switch_user":
            case "change_user_pid":
                return Response.fail(MusicServer.CODE_REFUSED, "login can not be moved to this device");
            default:
                return null;
        }
    }

    /** The long URL of a short link key, or null. */
    String longUrl(String key) {
        return shortLinks.get(key);
    }

    private String shorten(String url) {
        String key = Integer.toString(url.hashCode() & 0x7fffffff, 36);
        shortLinks.put(key, url);
        return baseUrl + "s/" + key;
    }

    private static JsonObject bare(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", data == null ? MusicServer.CODE_NOT_FOUND : 0);
        if (data != null) o.add("data", data);
        return o;
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private JsonArray list(String kind) {
        return catalogue.has(kind) ? catalogue.getAsJsonArray(kind) : new JsonArray();
    }

    /**
     * One card of banners: the daily recommendation first (content type 6), then each playlist (2), rank (8) and
     * radio (4) of the catalogue, and each web page as an outside link (5) to its address on this server; the
     * catalogue's items show their covers (/img/<kind>/<id>.png).
     */
    private JsonObject operationCards() {
        JsonArray items = new JsonArray();
        items.add(card("daily", "每日推荐", 6, ""));
        for (JsonElement e : list("playlists")) items.add(card("playlists", e, 2, null));
        for (JsonElement e : list("ranks")) items.add(card("ranks", e, 8, null));
        for (JsonElement e : list("radios")) items.add(card("radios", e, 4, null));
        for (JsonElement e : list("web_pages")) items.add(card("web_pages", e, 5, baseUrl + "web/"));
        JsonObject card = new JsonObject();
        card.add("items", items);
        JsonArray cards = new JsonArray();
        cards.add(card);
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        return data;
    }

    /** The card of a catalogue item: its id as the content, or the id after the address base when one is given. */
    private JsonObject card(String kind, JsonElement e, int type, String base) {
        JsonObject o = e.getAsJsonObject();
        String id = o.get("id").getAsString();
        JsonObject item = card(kind + "_" + id, o.get("name").getAsString(), type, base == null ? id : base + id);
        item.addProperty("bg_pic", baseUrl + "img/" + kind + "/" + id + ".png");
        return item;
    }

    private JsonObject card(String cardId, String name, int type, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("card_id", cardId);
        item.addProperty("name", name);
        item.addProperty("content_type", type);
        item.addProperty("content_value", value);
        item.addProperty("is_jump", 1);
        return item;
    }

    /** The brands grouped under the first letter of their names, letters in order, and the hot brands. */
    private JsonObject brands() {
        TreeMap<String, JsonArray> byLetter = new TreeMap<>();
        for (JsonElement e : list("car_brands")) {
            JsonObject b = e.getAsJsonObject();
            String name = b.get("brand").getAsString();
            String letter = name.isEmpty() ? "#" : name.substring(0, 1).toUpperCase(Locale.ROOT);
            byLetter.computeIfAbsent(letter, k -> new JsonArray()).add(b);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> en : byLetter.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("letter", en.getKey());
            g.add("info", en.getValue());
            groups.add(g);
        }
        // The hot brands: those with tuned sounds, the most tuned first.
        Map<String, Integer> tuned = new java.util.HashMap<>();
        for (JsonElement e : list("car_sounds")) tuned.merge(e.getAsJsonObject().get("brand").getAsString(), 1, Integer::sum);
        java.util.List<JsonObject> hot = new java.util.ArrayList<>();
        for (JsonElement e : list("car_brands")) {
            if (tuned.containsKey(e.getAsJsonObject().get("id").getAsString())) hot.add(e.getAsJsonObject());
        }
        hot.sort((a, b) -> tuned.get(b.get("id").getAsString()) - tuned.get(a.get("id").getAsString()));
        JsonArray hotList = new JsonArray();
        for (JsonObject b : hot) hotList.add(b);
        JsonObject data = new JsonObject();
        data.add("hot_list", hotList);
        data.add("list", groups);
        return data;
    }

    /** One page of the tuned effects of a brand; an unknown brand is not found. */
    private JsonObject sounds(String brandId, int page, int size) {
        JsonObject brand = null;
        for (JsonElement e : list("car_brands")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(brandId)) brand = e.getAsJsonObject();
        }
        if (brand == null) return null;
        JsonArray all = new JsonArray();
        for (JsonElement e : list("car_sounds")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("brand").getAsString().equals(brandId)) continue;
            JsonObject d = new JsonObject();
            d.addProperty("id", s.get("id").getAsInt());
            d.addProperty("name", s.get("name").getAsString());
            d.addProperty("brand_name", brand.get("brand").getAsString());
            JsonArray vpf = new JsonArray();
            vpf.add(baseUrl + "vpf/" + s.get("id").getAsString() + ".vpf");
            d.add("vpf_bk", vpf);
            all.add(d);
        }
        JsonArray pageList = new JsonArray();
        int from = Math.max(0, (Math.max(1, page) - 1) * Math.max(1, size));
        for (int i = from; i < Math.min(all.size(), from + Math.max(1, size)); i++) pageList.add(all.get(i));
        JsonObject data = new JsonObject();
        data.add("list", pageList);
        return data;
    }

    /**
     * The pop-up config: no notice and no campaign (both present, as the app reads them, but shown to no one: no
     * audience), and the catalogue's pop-up lists ("pop_ups", e.g. the scene pages' paint_radios) with each entry's
     * page ("jump") as its address on this server.
     */
    private JsonObject dialogConfig() {
        JsonObject data = new JsonObject();
        data.add("notice", new JsonObject());
        data.add("activity", new JsonObject());
        if (!catalogue.has("pop_ups")) return data;
        for (Map.Entry<String, JsonElement> kind : catalogue.getAsJsonObject("pop_ups").entrySet()) {
            JsonArray entries = new JsonArray();
            for (JsonElement e : kind.getValue().getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject().deepCopy();
                if (entry.has("jump")) entry.addProperty("jump_url", baseUrl + entry.remove("jump").getAsString());
                entries.add(entry);
            }
            data.add(kind.getKey(), entries);
        }
        return data;
    }

    /** The VIP tiers that may play each quality. */
    private JsonObject vipInterests() {
        JsonObject data = new JsonObject();
        data.add("qualities", list("vip_qualities"));
        return data;
    }

    /** The trials of one kind on offer; the user holds none of them. */
    private JsonObject trials(String activityType) {
        JsonArray offered = new JsonArray();
        for (JsonElement e : list("trials")) {
            JsonObject t = e.getAsJsonObject();
            if (activityType != null && !activityType.equals(t.get("activity_type").getAsString())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("rights_id", t.get("rights_id").getAsString());
            JsonObject activity = new JsonObject();
            activity.addProperty("activity_id", t.get("activity_id").getAsString());
            item.add("activity", activity);
            offered.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("trial_list", offered);
        data.add("user_trial_list", new JsonArray());
        return data;
    }
}
