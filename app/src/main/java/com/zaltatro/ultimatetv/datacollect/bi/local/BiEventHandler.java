/*
 * Callback that receives one event with the dao it should store through.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local;

import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;

import org.jetbrains.annotations.NotNull;

public interface BiEventHandler {
	void handle(@NotNull BiEvent instruction, @NotNull BiEventDao dao);
}
