package com.zaltatro.ultimatetv.datacollect.bi.local;

import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;

import s7.d_2;

public interface BiEventHandler {
	/**
	 * The DAO is passed on each call instead of being held by the handler.
	 */
	void handle(@d_2 BiEvent instruction, @d_2 BiEventDao dao);
}
