/*
 * Storage contract for collected events: it saves a batch and counts entries. It reads the oldest
 * record or all records as MobileActionCollector, and deletes all records, a time range for one
 * list type, or given ids.
 */
package com.zaltatro.ultimatetv.datacollect.bi.local;

import app.trace.MobileActionCollector;

import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BiEventDao {
	boolean saveAll(@NotNull List<? extends BiEvent> instruction);

	int count();

	@Nullable
	MobileActionCollector getOldest();

	@Nullable
	List<MobileActionCollector> getAll();

	void deleteAll();

	void deleteRange(long listType, long startTime, long endTime);

	void deleteByIds( @NotNull List<Long> timeList);
}
