package com.zaltatro.common.statistics.reg;

import android.content.Context;

import com.zaltatro.common.statistics.reg.entity.RegInputInfo;
import com.zaltatro.common.trace.task.core.BackgroundTask;

/**
 * Statistics record of an input on a registration page: the field and the length typed (the text
 * itself is not sent).
 */
public class RegInputTask extends BackgroundTask {
    private final RegInputInfo info;

    public RegInputTask(Context context, RegInputInfo info) {
        super(context);
        this.info = info;
    }

    @Override
    protected void assembleKeyValueList() {
        mKeyValueList.add("a", "register_input");
        mKeyValueList.add("type", info.getType());
        mKeyValueList.add("len", info.getInput() == null ? 0 : info.getInput().length());
    }
}
