/*
 * Collects pay-funnel values as text pairs in one insertion-ordered map per instance, and sends a
 * text snapshot of the whole map through AutoTraceUtils.trace whenever a report method runs.
 * Setters only store and report methods only read: sending never clears the map, so each value
 * stays in every later report of the same instance until it is set again. Map access is guarded by
 * the instance's monitor, and the snapshot is taken under it before trace is called outside it.
 * Several report methods send the same event name.
 */
package com.zaltatro.android.auto.statistics.paymodel;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values of the pay funnel (entrance, position, source, page, song...) set along the way to a VIP
 * or buy page and sent with its events. getInstance() is the one funnel of the app; create() starts
 * a separate one for a single event. The setters chain.
 */
public class PayStatistics {

    /**
     * Shared by every caller of getInstance, so values set from one screen are still present in
     * reports made later from another.
     */
    private static final PayStatistics INSTANCE = new PayStatistics();

    private final Map<String, String> values = new LinkedHashMap<>();

    public static PayStatistics getInstance() {
        return INSTANCE;
    }

    /**
     * Starts with an empty map, so its reports carry only what is set on it; nothing links it to
     * the shared instance.
     */
    public static PayStatistics create() {
        return new PayStatistics();
    }

    /**
     * Stores every value as text: null becomes "" and any other object its String.valueOf form, so
     * setPositionId(5) stores "5". Setting a key again replaces its value but keeps the key's
     * first place in the map order.
     */
    private synchronized PayStatistics put(String key, Object value) {
        values.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /**
     * Returns "" for a key that was never set, the same as for one set to null, so callers cannot
     * tell the two apart.
     */
    private synchronized String get(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    /** Sets the event id that the next report goes under. */
    public PayStatistics withEventId(String eventId) {
        // Writes the same "eventId" key as setEventId and recordEvent; the last write wins.
        return put("eventId", eventId);
    }

    /** Sets the song the next report is about. */
    public PayStatistics withSongId(String songId) {
        // Same "songId" key as setSongId.
        return put("songId", songId);
    }

    /** Sets the play-source path the next report comes from. */
    public PayStatistics withPlayFrom(String playFrom) {
        return put("playFrom", playFrom);
    }

    /**
     * Stores the event id, then sends the whole map as "pay_event"; the id stays set for later
     * reports.
     */
    public void recordEvent(String eventId) {
        put("eventId", eventId);
        record("event");
    }

    /**
     * Sends "pay_click", the same name that reportClick and traceClick send, with clickPath now in
     * the map.
     */
    public void recordClick(String path) {
        put("clickPath", path);
        record("click");
    }

    /**
     * Adds reportId, then sends "pay_pay"; report(7) on a map holding only source=a sends
     * {source=a, reportId=7}.
     */
    public void report(Object id) {
        put("reportId", id);
        record("pay");
    }

    /** Sends the funnel's values under the given event. */
    private void record(String event) {
        // The snapshot is taken under the lock so that a put from another thread cannot change the
        // map while toString walks it; trace then runs without holding the lock.
        String snapshot;
        synchronized (this) {
            snapshot = values.toString();
        }
        // The event name gets the prefix "pay_", so record("show") sends "pay_show", and the value
        // is the map's text form, such as {eventId=e1, songId=s2}.
        AutoTraceUtils.trace("pay_" + event, snapshot);
    }

    /**
     * Each setter below stores one key named after itself and returns this so calls chain; none of
     * them sends anything.
     */
    public PayStatistics setFromPageId(Object value) {
        return put("fromPageId", value);
    }

    public PayStatistics setPlaySource(Object value) {
        return put("playSource", value);
    }

    public PayStatistics setQuality(Object value) {
        return put("quality", value);
    }

    /** The source id the next report carries (VipDialogLauncher copies the pending one here). */
    public PayStatistics setReportSourceId(Object value) {
        return put("reportSourceId", value);
    }

    public PayStatistics setPositionId(Object value) {
        return put("positionId", value);
    }

    public PayStatistics setSourceId(Object value) {
        return put("sourceId", value);
    }

    public PayStatistics setSource(Object value) {
        return put("source", value);
    }

    public PayStatistics setTypeId(Object value) {
        return put("typeId", value);
    }

    public PayStatistics setPageId(Object value) {
        return put("pageId", value);
    }

    /** The activity of a pop dialog (JSON text). */
    public PayStatistics setActivityInfo(Object value) {
        return put("activityInfo", value);
    }

    /** The user tags of the event (JSON text). */
    public PayStatistics setUserInfo(Object value) {
        return put("userInfo", value);
    }

    public PayStatistics setType(Object value) {
        return put("type", value);
    }

    public PayStatistics setSourceCode(Object value) {
        return put("sourceCode", value);
    }

    /**
     * Same key as withEventId and recordEvent.
     */
    public PayStatistics setEventId(Object value) {
        return put("eventId", value);
    }

    public PayStatistics setPageCode(Object value) {
        return put("pageCode", value);
    }

    public PayStatistics setItemInfo(Object value) {
        return put("itemInfo", value);
    }

    public PayStatistics setExChannel(Object value) {
        return put("exChannel", value);
    }

    public PayStatistics setKey(Object value) {
        return put("key", value);
    }

    public PayStatistics setItemContent(Object value) {
        return put("itemContent", value);
    }

    public PayStatistics setSubEventId(Object value) {
        return put("subEventId", value);
    }

    public PayStatistics setPlayPath(Object value) {
        return put("playPath", value);
    }

    public PayStatistics setEntryId(Object value) {
        return put("entryId", value);
    }

    public PayStatistics setEntryCode(Object value) {
        return put("entryCode", value);
    }

    public PayStatistics setEntrance(Object value) {
        return put("entrance", value);
    }

    public PayStatistics setTid(Object value) {
        return put("tid", value);
    }

    public PayStatistics setRefPageId(Object value) {
        return put("refPageId", value);
    }

    public PayStatistics setPosition(Object value) {
        return put("position", value);
    }

    public PayStatistics setPayCode(Object value) {
        return put("payCode", value);
    }

    public PayStatistics setModelId(Object value) {
        return put("modelId", value);
    }

    public PayStatistics setExtra(Object value) {
        return put("extra", value);
    }

    public PayStatistics setBizId(Object value) {
        return put("bizId", value);
    }

    public PayStatistics setThirdSourceId(Object value) {
        return put("thirdSourceId", value);
    }

    public PayStatistics setThirdId(Object value) {
        return put("thirdId", value);
    }

    public PayStatistics setStatId(Object value) {
        return put("statId", value);
    }

    /**
     * Same key as withSongId.
     */
    public PayStatistics setSongId(Object value) {
        return put("songId", value);
    }

    public PayStatistics setSecondSourceId(Object value) {
        return put("secondSourceId", value);
    }

    public PayStatistics setSecondId(Object value) {
        return put("secondId", value);
    }

    public PayStatistics setReportCode(Object value) {
        return put("reportCode", value);
    }

    public PayStatistics setPaySource(Object value) {
        return put("paySource", value);
    }

    public PayStatistics setPayFrom(Object value) {
        return put("payFrom", value);
    }

    public PayStatistics setPathKey(Object value) {
        return put("pathKey", value);
    }

    public PayStatistics setModuleNum(Object value) {
        return put("moduleNum", value);
    }

    public PayStatistics setMixSongId(Object value) {
        return put("mixSongId", value);
    }

    public PayStatistics setLoginSourceId(Object value) {
        return put("loginSourceId", value);
    }

    public PayStatistics setFunction(Object value) {
        return put("function", value);
    }

    public PayStatistics setFromPath(Object value) {
        return put("fromPath", value);
    }

    public PayStatistics setFirstSourceId(Object value) {
        return put("firstSourceId", value);
    }

    public PayStatistics setFirstId(Object value) {
        return put("firstId", value);
    }

    public PayStatistics setTryQuality(Object value) {
        return put("tryQuality", value);
    }

    public PayStatistics setAction(Object value) {
        return put("action", value);
    }

    public PayStatistics setCode(Object value) {
        return put("code", value);
    }

    public PayStatistics setModule(Object value) {
        return put("module", value);
    }

    public PayStatistics setSharePath(Object value) {
        return put("sharePath", value);
    }

    public PayStatistics setSessionId(Object value) {
        return put("sessionId", value);
    }

    public PayStatistics setMvId(Object value) {
        return put("mvId", value);
    }

    public PayStatistics setCategory(Object value) {
        return put("category", value);
    }

    public PayStatistics setPage(Object value) {
        return put("page", value);
    }

    public PayStatistics setPagePath(Object value) {
        return put("pagePath", value);
    }

    public PayStatistics setPageParam(Object value) {
        return put("pageParam", value);
    }

    public PayStatistics setEffectName(Object value) {
        return put("effectName", value);
    }

    public PayStatistics setProductId(Object value) {
        return put("productId", value);
    }

    /**
     * The getters read the current value under the lock and return "" when the key was never set.
     */
    public String getSourceId() {
        return get("sourceId");
    }

    public String getSource() {
        return get("source");
    }

    public String getPathKey() {
        return get("pathKey");
    }

    public String getPageId() {
        return get("pageId");
    }

    public String getRefPageId() {
        return get("refPageId");
    }

    public String getMixSongId() {
        return get("mixSongId");
    }

    public String getSessionId() {
        return get("sessionId");
    }

    public String getPlaySource() {
        return get("playSource");
    }

    public String getLastPageId() {
        return get("lastPageId");
    }

    public String getPendingSourceId() {
        return get("pendingSourceId");
    }

    public void report() {
        record("pay");
    }

    /**
     * Sends the same "pay_pay" event as report(), without adding a reportId.
     */
    public void send() {
        record("pay");
    }

    /**
     * reportShow sends "pay_show", while traceExposure sends a different name, "pay_exposure".
     */
    public void reportShow() {
        record("show");
    }

    public void reportClick() {
        record("click");
    }

    public void reportVipGuideShow() {
        record("vip_guide_show");
    }

    public void reportGuideShow() {
        record("guide_show");
    }

    public void traceExposure() {
        record("exposure");
    }

    /**
     * Sends "pay_click", like reportClick.
     */
    public void traceClick() {
        record("click");
    }

    public void onVipTipShow() {
        record("vip_tip_show");
    }

    /**
     * Like every report method here, it leaves the map unchanged.
     */
    public void onVipPageOpen() {
        record("vip_page_open");
    }
}
