package com.zaltatro.playerHD.app.useraccount.event;

import com.zaltatro.common.useraccount.entity.ActivityResultHandler;

/**
 * EventBus event of the tablet account pages: a page hands the login host the handler that takes
 * the activity results of a third-party sign-in.
 */
public class AccountEvent {
	private final int type;
	private ActivityResultHandler resultHandler;

	public AccountEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setResultHandler(ActivityResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public ActivityResultHandler getResultHandler() {
		return resultHandler;
	}
}
