/*
 * An immutable BaseEvent that carries one tab id, fixed at construction and read back through
 * getTabId.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import com.zaltatro.common.entity.BaseEvent;

/**
 * 通知高音质更新tab
 */
public final class ViperContentTabUpdateEvent extends BaseEvent {

	private final int tabId;

	public ViperContentTabUpdateEvent(int tabId) {
		this.tabId = tabId;
	}

	public final int getTabId() {
		return tabId;
	}
}
