/*
 * Records category clicks in two ways. The public constructor builds a record from an
 * EasyTraceEvent, with no kind. Each static helper goes through send, which builds a record with a
 * null event and a fixed kind label, then hands it to ServiceStopHelper.trace.
 * assembleKeyValueList adds keys "a" and "b" only for a non-null event and "k" only for a non-null
 * kind. It always adds "fo" (the path) and "svar1" (the name).
 */
package com.zaltatro.framework.statistics.easytrace.task;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of a click on a named category (rank, channel, banner, tab, effect...), with the
 * source path the user came from.
 */
public class TraceCategoryTask extends BackgroundTask {

    private final String name;
    private final String sourcePath;
    private final EasyTraceEvent event;
    private final String kind;

    public TraceCategoryTask(String name, String sourcePath, EasyTraceEvent event) {
        // Passing a null kind means records built here never carry key "k".
        this(name, sourcePath, event, null);
    }

    /**
     * Used by send to set a kind; callers outside this class cannot set one.
     */
    private TraceCategoryTask(String name, String sourcePath, EasyTraceEvent event, String kind) {
        super(AppContextHolder.getInstance().getContext());
        this.name = name;
        this.sourcePath = sourcePath;
        this.event = event;
        this.kind = kind;
    }

    @Override
    protected void assembleKeyValueList() {
        // Records from the static helpers carry a null event, so they have no "a" or "b" keys;
        // only the public constructor with a non-null event adds them.
        if (event != null) {
            mKeyValueList.add("a", event.getEventId());
            mKeyValueList.add("b", event.getEventName());
        }
        if (kind != null) {
            mKeyValueList.add("k", kind);
        }
        // A null path or name becomes an empty string, so "fo" and "svar1" appear in every record.
        mKeyValueList.add("fo", sourcePath == null ? "" : sourcePath);
        mKeyValueList.add("svar1", name == null ? "" : name);
    }

    private static void send(String kind, String name, String sourcePath) {
        // as BackgroundServiceUtil.trace does: the record is built and sent off the main thread
        ServiceStopHelper.trace(new TraceCategoryTask(name, sourcePath, null, kind));
    }

    public static void a(String name, String sourcePath) {
        send("topic", name, sourcePath);
    }

    /** Records a line of the exit report (sound effect in use...). */
    public static void addContent(String content) {
        // Sends the content text as svar1 with an empty path, giving kind=content, fo empty.
        send("content", content, "");
    }

    public static void reportCategory(String name, String sourcePath) {
        send("category", name, sourcePath);
    }

    public static void reportClick(String name, String sourcePath) {
        send("click", name, sourcePath);
    }

    public static void trace(int type, String sourcePath) {
        // The number becomes its decimal text, e.g. type 3 gives svar1 "3" under kind "type"; the
        // String overload below uses kind "name" instead.
        send("type", String.valueOf(type), sourcePath);
    }

    public static void trace(String name, String sourcePath) {
        send("name", name, sourcePath);
    }

    public static void traceBannerClick(String name, String sourcePath) {
        send("banner", name, sourcePath);
    }

    public static void traceCategoryClick(String name, String sourcePath) {
        send("category_click", name, sourcePath);
    }

    public static void traceChannelPath(String name, String sourcePath) {
        send("channel_path", name, sourcePath);
    }

    public static void traceChannelSource(String name, String source) {
        // The source argument fills "fo" just as sourcePath does in the other helpers.
        send("channel_source", name, source);
    }

    public static void traceEQMode(String modeName) {
        // The mode name goes to svar1 with an empty path.
        send("eq_mode", modeName, "");
    }

    public static void traceTabClick(String tabName, String sourcePath) {
        send("tab", tabName, sourcePath);
    }
}
