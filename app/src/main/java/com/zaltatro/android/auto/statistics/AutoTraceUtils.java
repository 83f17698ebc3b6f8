/*
 * Turns trace events into debug log lines and holds two pieces of shared state for them. Every
 * public static method other than record forwards its own name as the event label, plus its
 * arguments unchanged and in order, to record. Record is the only place a line is built and
 * written. The static tab names are read on each record call, so whatever they hold at that moment
 * is stamped on the event. TraceTask and its subclasses fix a label and values when constructed
 * and call the same record when run, so a deferred event gets the tab names current at run time,
 * not at creation.
 */
package com.zaltatro.android.auto.statistics;

import android.util.Log;

/**
 * Trace points of the car pages. Every trace names its event and hands its values, in call order,
 * to record(), which writes one line per event to the trace log; task classes do the same when the
 * trace manager runs them.
 */
public class AutoTraceUtils {

    /**
     * Log tag of every line record writes, so filtering logcat by this tag shows the whole trace
     * stream of this class and nothing else from it.
     */
    private static final String TAG = "AutoTrace";

    /** Name of the home tab shown now and of the catalogue tab shown now; sent with each event. */
    public static String curTabName = "";
    /**
     * Both tab names start as an empty string, so a line reads "tab= catalogueTab=" until they are
     * set. StringBuilder.append of a null String writes "null", so assigning null here shows the
     * word null, unlike null values, which record turns into "". This class never resets either
     * field.
     */
    public static String catalogueTabName = "";

    /**
     * Public label constant; no method in this class reads it, so it only reaches a log line when
     * a caller passes it as one of the values.
     */
    public static final String EVENT_ID_CLICK = "click";

    /**
     * Login-method labels: record writes each value through String.valueOf unchanged, so these
     * exact texts appear in the log, and any edit to them changes every line that carries them.
     */
    public static final String LOGIN_TYPE_KG = "客户端扫码";
    public static final String LOGIN_TYPE_WX = "微信扫码";
    public static final String LOGIN_TYPE_ACCOUNT = "账号";
    public static final String LOGIN_TYPE_TOKEN = "令牌";

    /**
     * QR labels, meant to be passed as values; nothing here checks that a QR trace such as
     * traceQrCodeState or traceQrCodeLoad receives one of them, since every value parameter is a
     * plain Object.
     */
    public static final String QR_TYPE_KG = "客户端二维码";
    public static final String QR_TYPE_WX = "微信二维码";
    public static final String QR_DISPLAY = "展示";
    public static final String QR_LOAD_SUCCESS = "加载成功";
    public static final String QR_LOAD_FAIL = "加载失败";

    /**
     * Result labels; because value parameters are Object, a caller that passes a Boolean instead
     * gets "true" or "false" in the line, not one of these texts.
     */
    public static final String RESULT_OK = "成功";
    public static final String RESULT_FAIL = "失败";
    public static final String RESULT_HAS_DATA = "有结果";
    public static final String RESULT_NO_DATA = "无结果";
    public static final String RESULT_NET_ERROR = "网络异常";
    public static final String RESULT_NO_PRIVACY = "未同意隐私协议";

    /**
     * Search-type labels; record neither validates nor translates them, and appends each one as
     * given after a " | " separator.
     */
    public static final String SEARCH_TYPE_ALL = "综合";
    public static final String SEARCH_TYPE_SONG = "单曲";
    public static final String SEARCH_TYPE_SINGER = "歌手";
    public static final String SEARCH_TYPE_ALBUM = "专辑";
    public static final String SEARCH_TYPE_PLAYLIST = "歌单";
    public static final String SEARCH_TYPE_LONG_AUDIO = "听书";
    public static final String SEARCH_TYPE_KTV = "K歌";
    public static final String SEARCH_TYPE_MV = "MV";
    public static final String SEARCH_TYPE_OTHER = "其他";

    /**
     * Sound-effect labels, and below them the tab add and remove labels; each is a final String
     * literal, so an edit changes the log text but not the behaviour of any method in this class.
     */
    public static final String SOUND_EFFECT_OPEN = "打开音效";
    public static final String SOUND_EFFECT_CLOSE = "关闭音效";

    public static final String TAB_ADD = "添加";
    public static final String TAB_REMOVE = "移除";

    /**
     * Private constructor: the class holds only static state and static methods, and no code here
     * creates an instance.
     */
    private AutoTraceUtils() {
    }

    /** Writes one event: its name, the current tab, the catalogue tab and the values as given ("" for null). */
    public static void record(String event, Object... values) {
        // The prefix is rebuilt on every call from the tab fields as they are at that moment.
        // Example: with curTabName "home" and catalogueTabName "", traceClick("play", 3) gives the
        // line "traceClick tab=home catalogueTab= | play | 3".
        StringBuilder sb = new StringBuilder(event).append(" tab=").append(curTabName)
                .append(" catalogueTab=").append(catalogueTabName);
        // values is the varargs array. A call with no values passes an empty array, the loop adds
        // nothing, and the line ends after the catalogue tab. Passing an explicit (Object[]) null
        // instead makes this loop throw a NullPointerException.
        for (Object v : values) {
            // Each value adds " | " and then its text, so the number of separators equals the
            // number of values. A null value still adds its separator with nothing after it, which
            // keeps later positions aligned. Other values use toString, so a nested array prints
            // as a type and hash rather than its elements.
            sb.append(" | ").append(v == null ? "" : String.valueOf(v));
        }
        // Written with Log.d at debug priority under TAG; record returns nothing, so a caller
        // cannot tell whether the line was kept.
        Log.d(TAG, sb.toString());
    }

    /**
     * The five traceClick overloads share the label "traceClick" and differ only in how many
     * values follow, so in the log they can be told apart only by counting " | " separators. The
     * same holds for every other overloaded name, such as trace, traceEvent and traceExposure.
     */
    public static void traceClick(String p0) {
        record("traceClick", p0);
    }

    /**
     * On every method that takes values, p0 is typed String and the rest are Object, so only the
     * first value must be text at compile time. At run time both kinds go through the same
     * String.valueOf in record.
     */
    public static void traceClick(String p0, Object p1) {
        record("traceClick", p0, p1);
    }

    public static void traceClick(String p0, Object p1, Object p2) {
        record("traceClick", p0, p1, p2);
    }

    public static void traceClick(String p0, Object p1, Object p2, Object p3) {
        record("traceClick", p0, p1, p2, p3);
    }

    public static void traceClick(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceClick", p0, p1, p2, p3, p4);
    }

    public static void traceModuleClick(String p0, Object p1, Object p2) {
        record("traceModuleClick", p0, p1, p2);
    }

    public static void traceModuleClick(String p0, Object p1, Object p2, Object p3) {
        record("traceModuleClick", p0, p1, p2, p3);
    }

    /**
     * Nine values, packed by Java into a fresh Object[] for record; argument order is the only
     * sign of which value is which, since record writes no parameter names.
     */
    public static void traceModuleClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceModuleClick", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void traceKtvClick(String p0) {
        record("traceKtvClick", p0);
    }

    /**
     * The label is the generic "trace", so lines from different trace call sites differ only by
     * their values.
     */
    public static void trace(String p0) {
        record("trace", p0);
    }

    public static void trace(String p0, Object p1) {
        record("trace", p0, p1);
    }

    public static void trace(String p0, Object p1, Object p2) {
        record("trace", p0, p1, p2);
    }

    public static void trace(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("trace", p0, p1, p2, p3, p4);
    }

    public static void trace(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("trace", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void traceEvent(String p0) {
        record("traceEvent", p0);
    }

    public static void traceEvent(String p0, Object p1) {
        record("traceEvent", p0, p1);
    }

    public static void traceEvent(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceEvent", p0, p1, p2, p3, p4);
    }

    public static void traceMvPlayerClick(String p0) {
        record("traceMvPlayerClick", p0);
    }

    public static void traceDialogClick(String p0, Object p1, Object p2) {
        record("traceDialogClick", p0, p1, p2);
    }

    public static void traceSettingSwitch(String p0, Object p1, Object p2) {
        record("traceSettingSwitch", p0, p1, p2);
    }

    public static void traceQrCodeState(String p0, Object p1, Object p2) {
        record("traceQrCodeState", p0, p1, p2);
    }

    public static void traceSearchClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("traceSearchClick", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void traceMoreEnter(String p0) {
        record("traceMoreEnter", p0);
    }

    public static void traceSwitch(String p0, Object p1, Object p2) {
        record("traceSwitch", p0, p1, p2);
    }

    public static void traceLoginSuccess(String p0) {
        record("traceLoginSuccess", p0);
    }

    public static void traceLoginFail(String p0, Object p1) {
        record("traceLoginFail", p0, p1);
    }

    public static void traceGesture(String p0, Object p1) {
        record("traceGesture", p0, p1);
    }

    public static void traceDialogShow(String p0, Object p1) {
        record("traceDialogShow", p0, p1);
    }

    public static void traceQrCodeLoad(String p0, Object p1) {
        record("traceQrCodeLoad", p0, p1);
    }

    public static void tracePrivacyCenterClick(String p0) {
        record("tracePrivacyCenterClick", p0);
    }

    public static void tracePlayerControl(String p0, Object p1) {
        record("tracePlayerControl", p0, p1);
    }

    public static void tracePlayerClick(String p0, Object p1) {
        record("tracePlayerClick", p0, p1);
    }

    public static void traceLoginModuleClick(String p0, Object p1, Object p2) {
        record("traceLoginModuleClick", p0, p1, p2);
    }

    public static void traceListShow(String p0, Object p1) {
        record("traceListShow", p0, p1);
    }

    public static void traceSongPlay(String p0, Object p1) {
        record("traceSongPlay", p0, p1);
    }

    /**
     * Ten-value form of traceSongPlay. The two-value form above shares its label, so a line with
     * two separators came from the short form and one with ten came from this one.
     */
    public static void traceSongPlay(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {
        record("traceSongPlay", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }

    public static void traceResourceClick(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceResourceClick", p0, p1, p2, p3, p4);
    }

    public static void traceResourceClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceResourceClick", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void tracePlay(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("tracePlay", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void traceMoreClick(String p0) {
        record("traceMoreClick", p0);
    }

    public static void traceLoginClick(String p0, Object p1, Object p2) {
        record("traceLoginClick", p0, p1, p2);
    }

    public static void traceEffectEntry(String p0, Object p1) {
        record("traceEffectEntry", p0, p1);
    }

    public static void traceClickEvent(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("traceClickEvent", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void traceSongPage(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("traceSongPage", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void traceSimilarSongClick(String p0, Object p1) {
        record("traceSimilarSongClick", p0, p1);
    }

    public static void tracePageShow(String p0, Object p1) {
        record("tracePageShow", p0, p1);
    }

    public static void traceMvPlay(String p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("traceMvPlay", p0, p1, p2, p3, p4, p5);
    }

    public static void traceMvPlay(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("traceMvPlay", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void traceLongAudioPage(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("traceLongAudioPage", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void traceLoginTabShow(String p0) {
        record("traceLoginTabShow", p0);
    }

    public static void traceLogin(String p0, Object p1, Object p2) {
        record("traceLogin", p0, p1, p2);
    }

    public static void traceKtvPageShow(String p0, Object p1, Object p2, Object p3) {
        record("traceKtvPageShow", p0, p1, p2, p3);
    }

    public static void traceFunctionClick(String p0) {
        record("traceFunctionClick", p0);
    }

    public static void traceFreeItemTab(String p0, Object p1) {
        record("traceFreeItemTab", p0, p1);
    }

    public static void traceExposure(String p0) {
        record("traceExposure", p0);
    }

    public static void traceExposure(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceExposure", p0, p1, p2, p3, p4);
    }

    public static void traceEnterCategory(String p0) {
        record("traceEnterCategory", p0);
    }

    public static void traceDownloadResult(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceDownloadResult", p0, p1, p2, p3, p4);
    }

    public static void traceDevQueClick(String p0, Object p1, Object p2, Object p3) {
        record("traceDevQueClick", p0, p1, p2, p3);
    }

    public static void traceAction(String p0, Object p1) {
        record("traceAction", p0, p1);
    }

    public static void reportSingerPageView(String p0, Object p1, Object p2, Object p3) {
        record("reportSingerPageView", p0, p1, p2, p3);
    }

    public static void reportPageShow(String p0, Object p1) {
        record("reportPageShow", p0, p1);
    }

    public static void reportDismiss(String p0, Object p1, Object p2) {
        record("reportDismiss", p0, p1, p2);
    }

    /**
     * No values at all: record gets an empty array, and the line is just the label and the two tab
     * names, for example "trackFreeLimitDialogShow tab=home catalogueTab=".
     */
    public static void trackFreeLimitDialogShow() {
        record("trackFreeLimitDialogShow");
    }

    public static void trackEvent(String p0, Object p1, Object p2) {
        record("trackEvent", p0, p1, p2);
    }

    public static void traceWithSource(String p0, Object p1, Object p2) {
        record("traceWithSource", p0, p1, p2);
    }

    public static void traceWebPageOpen(String p0) {
        record("traceWebPageOpen", p0);
    }

    public static void traceWebClick(String p0) {
        record("traceWebClick", p0);
    }

    public static void traceViperEffectShow(String p0, Object p1) {
        record("traceViperEffectShow", p0, p1);
    }

    public static void traceViperEffectClick(String p0, Object p1) {
        record("traceViperEffectClick", p0, p1);
    }

    public static void traceValue(String p0, Object p1) {
        record("traceValue", p0, p1);
    }

    public static void traceUnfavSong(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceUnfavSong", p0, p1, p2, p3, p4);
    }

    public static void traceTabSwitch(String p0, Object p1) {
        record("traceTabSwitch", p0, p1);
    }

    public static void traceTabSelected(String p0) {
        record("traceTabSelected", p0);
    }

    public static void traceTabClick(String p0, Object p1, Object p2) {
        record("traceTabClick", p0, p1, p2);
    }

    public static void traceTab(String p0) {
        record("traceTab", p0);
    }

    public static void traceSwitchChange(String p0, Object p1, Object p2) {
        record("traceSwitchChange", p0, p1, p2);
    }

    public static void traceStayDuration(String p0) {
        record("traceStayDuration", p0);
    }

    public static void traceSoundEffectShow(String p0) {
        record("traceSoundEffectShow", p0);
    }

    public static void traceSingerClick(String p0, Object p1, Object p2, Object p3) {
        record("traceSingerClick", p0, p1, p2, p3);
    }

    public static void traceShow(String p0, Object p1, Object p2, Object p3) {
        record("traceShow", p0, p1, p2, p3);
    }

    public static void traceSettingClick(String p0) {
        record("traceSettingClick", p0);
    }

    public static void traceSearchTipShow(String p0, Object p1) {
        record("traceSearchTipShow", p0, p1);
    }

    public static void traceSearchTipClick(String p0, Object p1, Object p2) {
        record("traceSearchTipClick", p0, p1, p2);
    }

    public static void traceSearchResultClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("traceSearchResultClick", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void traceSearchResult(String p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("traceSearchResult", p0, p1, p2, p3, p4, p5);
    }

    public static void traceSearchExposure(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        record("traceSearchExposure", p0, p1, p2, p3, p4, p5, p6);
    }

    public static void traceSceneSoundStatus(String p0, Object p1) {
        record("traceSceneSoundStatus", p0, p1);
    }

    public static void traceRightsExposure(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceRightsExposure", p0, p1, p2, p3, p4);
    }

    public static void traceRightsClick(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceRightsClick", p0, p1, p2, p3, p4);
    }

    public static void traceRestClick(String p0, Object p1) {
        record("traceRestClick", p0, p1);
    }

    public static void traceResourceType(String p0, Object p1) {
        record("traceResourceType", p0, p1);
    }

    public static void traceResourceList(String p0, Object p1) {
        record("traceResourceList", p0, p1);
    }

    public static void traceRemoveSongFromPlaylist(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("traceRemoveSongFromPlaylist", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void traceQualityTipShow(String p0, Object p1) {
        record("traceQualityTipShow", p0, p1);
    }

    public static void traceQualityTipClick(String p0, Object p1) {
        record("traceQualityTipClick", p0, p1);
    }

    public static void traceQualitySetting(String p0, Object p1) {
        record("traceQualitySetting", p0, p1);
    }

    public static void tracePopupShow(String p0, Object p1) {
        record("tracePopupShow", p0, p1);
    }

    public static void tracePopupClick(String p0, Object p1, Object p2) {
        record("tracePopupClick", p0, p1, p2);
    }

    public static void tracePlayerAction(String p0, Object p1) {
        record("tracePlayerAction", p0, p1);
    }

    public static void tracePlayQueue(String p0, Object p1) {
        record("tracePlayQueue", p0, p1);
    }

    public static void tracePlayListOpen(String p0, Object p1) {
        record("tracePlayListOpen", p0, p1);
    }

    public static void tracePageView(String p0, Object p1) {
        record("tracePageView", p0, p1);
    }

    public static void tracePage(String p0, Object p1) {
        record("tracePage", p0, p1);
    }

    public static void traceOriginSwitch(String p0, Object p1, Object p2) {
        record("traceOriginSwitch", p0, p1, p2);
    }

    public static void traceMvQualityChange(String p0, Object p1) {
        record("traceMvQualityChange", p0, p1);
    }

    public static void traceMvPageShow(String p0, Object p1) {
        record("traceMvPageShow", p0, p1);
    }

    public static void traceModuleItemClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceModuleItemClick", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void traceModuleExposure(String p0) {
        record("traceModuleExposure", p0);
    }

    public static void traceMaxChannelInfo(String p0) {
        record("traceMaxChannelInfo", p0);
    }

    public static void traceLongAudioTaskShow() {
        record("traceLongAudioTaskShow");
    }

    public static void traceLoginDialogDismiss() {
        record("traceLoginDialogDismiss");
    }

    public static void traceLoginCancel() {
        record("traceLoginCancel");
    }

    public static void traceListenTaskClick() {
        record("traceListenTaskClick");
    }

    public static void traceKtvMvPrepared(String p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("traceKtvMvPrepared", p0, p1, p2, p3, p4, p5);
    }

    public static void traceItemClick(String p0, Object p1, Object p2, Object p3) {
        record("traceItemClick", p0, p1, p2, p3);
    }

    public static void traceInnerPageExpose(String p0, Object p1, Object p2, Object p3) {
        record("traceInnerPageExpose", p0, p1, p2, p3);
    }

    public static void traceInnerPageClick(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceInnerPageClick", p0, p1, p2, p3, p4);
    }

    public static void traceHomeItemClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceHomeItemClick", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    /**
     * traceFreeLimitShow and traceFreeLimitAction below take no values, like
     * trackFreeLimitDialogShow, so in a log search only the exact label string tells these three
     * apart.
     */
    public static void traceFreeLimitShow() {
        record("traceFreeLimitShow");
    }

    public static void traceFreeLimitAction() {
        record("traceFreeLimitAction");
    }

    public static void traceFreeItemShow(String p0) {
        record("traceFreeItemShow", p0);
    }

    public static void traceFavSong(String p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("traceFavSong", p0, p1, p2, p3, p4, p5);
    }

    public static void traceExpose(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceExpose", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void traceElementClick(String p0, Object p1, Object p2, Object p3) {
        record("traceElementClick", p0, p1, p2, p3);
    }

    public static void traceDuration(String p0) {
        record("traceDuration", p0);
    }

    public static void traceDownloadStart(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceDownloadStart", p0, p1, p2, p3, p4);
    }

    public static void traceDevQueShow(String p0, Object p1, Object p2) {
        record("traceDevQueShow", p0, p1, p2);
    }

    public static void traceDialogAction(String p0, Object p1, Object p2) {
        record("traceDialogAction", p0, p1, p2);
    }

    public static void traceCollect(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceCollect", p0, p1, p2, p3, p4);
    }

    public static void traceContentSelect(String p0, Object p1, Object p2, Object p3) {
        record("traceContentSelect", p0, p1, p2, p3);
    }

    public static void traceClearCache(String p0) {
        record("traceClearCache", p0);
    }

    public static void traceCastDisconnect(String p0, Object p1, Object p2) {
        record("traceCastDisconnect", p0, p1, p2);
    }

    public static void traceCancelCollect(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("traceCancelCollect", p0, p1, p2, p3, p4);
    }

    public static void traceAppStart(String p0, Object p1) {
        record("traceAppStart", p0, p1);
    }

    public static void traceAddSongToPlaylist(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8) {
        record("traceAddSongToPlaylist", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public static void traceActTaskClick() {
        record("traceActTaskClick");
    }

    public static void reportTrace() {
        record("reportTrace");
    }

    public static void reportSingerClick(String p0, Object p1, Object p2, Object p3, Object p4) {
        record("reportSingerClick", p0, p1, p2, p3, p4);
    }

    public static void reportSearch(String p0, Object p1, Object p2, Object p3, Object p4, Object p5) {
        record("reportSearch", p0, p1, p2, p3, p4, p5);
    }

    /**
     * Sixteen values, the most of any method here. If the argument order changes at a call site,
     * the log columns shift with no error, because every value parameter is Object.
     */
    public static void reportPlay(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, Object p11, Object p12, Object p13, Object p14, Object p15) {
        record("reportPlay", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15);
    }

    public static void reportPageView(String p0, Object p1) {
        record("reportPageView", p0, p1);
    }

    public static void reportExposure(String p0, Object p1) {
        record("reportExposure", p0, p1);
    }

    public static void reportClickEvent(String p0, Object p1, Object p2) {
        record("reportClickEvent", p0, p1, p2);
    }

    public static void onSearchResultClick(String p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7) {
        record("onSearchResultClick", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public static void onEffectPopupShow(String p0, Object p1) {
        record("onEffectPopupShow", p0, p1);
    }

    /**
     * Last of the plain methods: like the rest, it writes at once on the caller's thread, unlike
     * the task classes below, which log only when something calls run.
     */
    public static void onEffectPopupDismiss(String p0, Object p1, Object p2) {
        record("onEffectPopupDismiss", p0, p1, p2);
    }

    /** A trace that the trace manager runs later, off the caller's path. */
    public abstract static class TraceTask implements Runnable {
        /**
         * Label and values are fixed for the task's lifetime. The final field keeps the same array
         * reference, so the line written by run shows the array's contents at run time.
         */
        private final String event;
        private final Object[] values;

        /**
         * Java builds a fresh array for varargs passed one by one, so subclasses that call super
         * with separate arguments own their array. A caller that passes an existing Object[]
         * shares it, and later changes to that array appear when run executes.
         */
        protected TraceTask(String event, Object... values) {
            this.event = event;
            this.values = values;
        }

        @Override
        public void run() {
            // run can be called more than once and writes a new line each time. The tab names are
            // read at that moment, so a task created on one tab and run after a switch is stamped
            // with the new tab.
            record(event, values);
        }
    }

    /**
     * The parameterless tasks here and below pass only a label, so values is an empty array and
     * their lines carry no " | " part. Each label is the class name without any Task suffix, for
     * example "AutoPlaySwitch".
     */
    public static class AutoPlaySwitchTask extends TraceTask {
        public AutoPlaySwitchTask() {
            super("AutoPlaySwitch");
        }
    }

    public static class DevicesEmptyShow extends TraceTask {
        public DevicesEmptyShow() {
            super("DevicesEmptyShow");
        }
    }

    public static class IotConnectClickTask extends TraceTask {
        public IotConnectClickTask() {
            super("IotConnectClick");
        }
    }

    public static class IotConnectQrcodeShowTask extends TraceTask {
        public IotConnectQrcodeShowTask() {
            super("IotConnectQrcodeShow");
        }
    }

    /**
     * Unlike the fixed-label tasks, this one takes its event label from the caller. hasPic is
     * autoboxed to Boolean, so DevicesShowTask("show", "a.png", true) run with tabs "home" and ""
     * writes "show tab=home catalogueTab= | a.png | true".
     */
    public static class DevicesShowTask extends TraceTask {
        public DevicesShowTask(String event, String pic, boolean hasPic) {
            super(event, pic, hasPic);
        }
    }

    /**
     * Values are written in constructor order: pic, then fromPlaylist, then hasPic. Both booleans
     * print the same way, so a swap of the two at a call site cannot be seen in the log.
     */
    public static class DevicesEntryClickTask extends TraceTask {
        public DevicesEntryClickTask(String event, String pic, boolean fromPlaylist, boolean hasPic) {
            super(event, pic, fromPlaylist, hasPic);
        }
    }

    /**
     * Five values in the order songId, source, songName, fromSpeed, toSpeed. All are Object, so
     * speeds print through their own toString; a Float 1.5 prints as "1.5".
     */
    public static class SpeedClickTask extends TraceTask {
        public SpeedClickTask(String event, Object songId, Object source, Object songName, Object fromSpeed, Object toSpeed) {
            super(event, songId, source, songName, fromSpeed, toSpeed);
        }
    }
}
