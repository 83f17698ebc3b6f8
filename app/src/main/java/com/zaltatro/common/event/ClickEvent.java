package com.zaltatro.common.event;

import android.content.Context;

import com.zaltatro.common.trace.task.core.BackgroundTask;

/** Statistics record of a click on a tablet screen item: the item's id. */
public class ClickEvent extends BackgroundTask {

    private final int id;

    public ClickEvent(Context context, int id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "click");
        mKeyValueList.add("id", id);
    }
}
