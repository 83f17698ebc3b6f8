/*
 * Turns an EasyTraceEvent into a statistics record, and offers static shortcuts that build such
 * events and send them. Each shortcut builds an event, either from a view or menu id through
 * idEvent or from a fixed name such as "tab" or "seek". It attaches a source with withSource or a
 * number with withValue, then passes a new EasyTraceTask to ServiceStopHelper.trace through trace.
 * Many public helpers only forward to traceViewClick, traceMenuClick, traceSeek or traceNoSpace,
 * and helpers without a Context use the application context from AppContextHolder.
 */
package com.zaltatro.framework.statistics.easytrace.task;

import android.content.Context;
import android.content.res.Resources;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.trace.task.core.BackgroundTask;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;

/**
 * Statistics record of one EasyTraceEvent (id, name, route and value). The static helpers trace
 * clicks on views and menu items: the event is the clicked id, named after its resource entry.
 */
public class EasyTraceTask extends BackgroundTask {
    /**
     * The event is read only in assembleKeyValueList, not at construction.
     */
    private final EasyTraceEvent mEvent;

    public EasyTraceTask(Context context, EasyTraceEvent event) {
        super(context);
        mEvent = event;
    }

    @Override
    protected void assembleKeyValueList() {
        // Keys a, b and r are always added; svar1 is added only when the event's value is
        // non-null, so it is left out rather than sent empty.
        mKeyValueList.add("a", mEvent.getEventId());
        mKeyValueList.add("b", mEvent.getEventName());
        mKeyValueList.add("r", mEvent.getEventRoute());
        if (mEvent.getEventValue() != null) {
            mKeyValueList.add("svar1", mEvent.getEventValue());
        }
    }

    private static Context appContext() {
        return AppContextHolder.getInstance().getContext();
    }

    // Event of a click on the view or menu item with this id
    private static EasyTraceEvent idEvent(Context context, int id) {
        // Falls back to the number, e.g. id 42 gives "id_42", when context is null or the id has
        // no resource entry. Otherwise the entry name, such as "play_button" for R.id.play_button,
        // replaces it.
        String name = "id_" + id;
        if (context != null) {
            try {
                name = context.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // not a resource id: keep the number
            }
        }
        return new EasyTraceEvent(id, name);
    }

    private static void trace(Context context, EasyTraceEvent event) {
        // as BackgroundServiceUtil.trace does: the record is built and sent off the main thread
        ServiceStopHelper.trace(new EasyTraceTask(context, event));
    }

    public static void traceViewClick(int viewId, Context context, String source) {
        // A String argument is attached with withSource, while the int overload below attaches the
        // list type with withValue.
        trace(context, idEvent(context, viewId).withSource(source));
    }

    public static void traceViewClick(int viewId, Context context, int listType) {
        trace(context, idEvent(context, viewId).withValue(listType));
    }

    public static void traceViewClick(int viewId, String source) {
        traceViewClick(viewId, appContext(), source);
    }

    /**
     * No source is given here, so an empty string is passed as the source.
     */
    public static void traceClick(int viewId) {
        traceViewClick(viewId, appContext(), "");
    }

    public static void traceClick(int viewId, String source) {
        traceViewClick(viewId, appContext(), source);
    }

    public static void traceClick(int viewId, Context context, int listType) {
        traceViewClick(viewId, context, listType);
    }

    public static void traceClick(int viewId, Context context, String source) {
        traceViewClick(viewId, context, source);
    }

    public static void recordClick(int viewId, String source) {
        traceViewClick(viewId, appContext(), source);
    }

    public static void recordClick(int viewId, Context context, String source) {
        traceViewClick(viewId, context, source);
    }

    public static void traceMenuClick(int itemId, Context context, String source) {
        trace(context, idEvent(context, itemId).withSource(source));
    }

    public static void traceMenuClick(int itemId, Context context, int listType) {
        trace(context, idEvent(context, itemId).withValue(listType));
    }

    public static void traceMenuItem(int itemId, Context context, int listType) {
        traceMenuClick(itemId, context, listType);
    }

    public static void traceMenuItemClick(int itemId, Context context, int listType) {
        traceMenuClick(itemId, context, listType);
    }

    public static void recordMenuClick(int itemId, Context context, String source) {
        traceMenuClick(itemId, context, source);
    }

    public static void recordEvent(int itemId, Context context, String source) {
        traceMenuClick(itemId, context, source);
    }

    // Tab of a paged list chosen by index
    public static void traceTabClick(int tab, String source) {
        // The tab index serves as both the event id and its value, under the fixed name "tab".
        trace(appContext(), new EasyTraceEvent(tab, "tab").withSource(source).withValue(tab));
    }

    public static void traceTab(int tab, Context context) {
        trace(context, new EasyTraceEvent(tab, "tab").withValue(tab));
    }

    public static void traceListType(int listType, String source) {
        trace(appContext(), new EasyTraceEvent(listType, "list_type").withSource(source).withValue(listType));
    }

    public static void tracePlaylistClick(int createType, boolean ownZone, String source) {
        // ownZone picks the event name, true giving "own_playlist" and false "other_playlist";
        // createType is both the id and the value.
        trace(appContext(), new EasyTraceEvent(createType, ownZone ? "own_playlist" : "other_playlist")
                .withSource(source).withValue(createType));
    }

    // Seek on the play page: type 2 drag, 3 tap
    public static void traceSeek(int type, Context context) {
        // The seek type is both the event id and the value, so type 3 yields id 3 and value 3.
        trace(context, new EasyTraceEvent(type, "seek").withValue(type));
    }

    public static void traceSeekBar(int type, Context context) {
        traceSeek(type, context);
    }

    public static void traceDownload(int type, Context context) {
        trace(context, new EasyTraceEvent(type, "download").withValue(type));
    }

    // Download refused for lack of storage space
    public static void traceNoSpace() {
        // Uses event id 0 with no source or value.
        trace(appContext(), new EasyTraceEvent(0, "no_space"));
    }

    public static void traceNoEnoughSpace() {
        traceNoSpace();
    }
}
