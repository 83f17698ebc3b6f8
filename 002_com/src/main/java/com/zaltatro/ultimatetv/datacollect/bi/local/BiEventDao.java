package com.zaltatro.ultimatetv.datacollect.bi.local;

import app.trace.MobileActionCollector;

import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;

import java.util.List;

import s7.d_2;
import s7.e_2;

public interface BiEventDao {
	boolean saveAll(@d_2 List<? extends BiEvent> instruction);

	int count();

	/**
	 * Reads return MobileActionCollector, while saveAll stores BiEvent subtypes.
	 */
	@e_2
	MobileActionCollector getOldest();

	@e_2
	List<MobileActionCollector> getAll();

	void deleteAll();

	void deleteRange(long listType, long startTime, long endTime);

	void deleteByIds( @d_2 List<Long> timeList);
}
