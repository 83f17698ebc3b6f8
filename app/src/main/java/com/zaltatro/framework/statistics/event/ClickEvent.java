package com.zaltatro.framework.statistics.event;

import android.content.Context;
import android.content.res.Resources;

import com.zaltatro.framework.statistics.EventType;
import com.zaltatro.framework.statistics.trace.TraceEntry;
import com.zaltatro.playerHD.service.DownloadService;

/**
 * Click trace of a tablet screen: a named click kind, or a tapped view / menu item reported by its
 * resource name and the screen it was on.
 */
public class ClickEvent extends TraceEntry {

    private final String fields;

    public ClickEvent(Context context, EventType type) {
        super(context);
        this.fields = "a=click&b=" + type.getCode();
    }

    /** A click kind with the value it was about (e.g. the singer's name). */
    public ClickEvent(Context context, EventType type, String value) {
        super(context);
        this.fields = "a=click&b=" + type.getCode() + "&v=" + value;
    }

    private ClickEvent(Context context, String item, String page) {
        super(context);
        this.fields = "a=click&item=" + item + "&page=" + page;
    }

    @Override
    protected String getFields() {
        return fields;
    }

    /** A view or menu item with this id was tapped on the given screen. */
    public static void report(int id, Context context) {
        if (context == null) {
            return;
        }
        String item;
        try {
            item = context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            item = String.valueOf(id);
        }
        DownloadService.sendEvent(new ClickEvent(context, item, context.getClass().getSimpleName()));
    }

    /** As report(id, context), on the given tab of the screen (0, 1, ...). */
    public static void report(int id, Context context, int tab) {
        if (context == null) {
            return;
        }
        String item;
        try {
            item = context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            item = String.valueOf(id);
        }
        DownloadService.sendEvent(new ClickEvent(context, item, context.getClass().getSimpleName() + "/" + tab));
    }
}
