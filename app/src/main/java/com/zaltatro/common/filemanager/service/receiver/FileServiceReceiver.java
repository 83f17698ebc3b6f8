/*
 * Receives broadcasts and makes the download engine passed in at construction update its proxy
 * settings. Three custom actions make the engine call refreshProxy with no arguments. The system
 * proxy-change action instead passes the current default host and port straight to setProxy. Any
 * other action, including a null one, is only logged.
 */
package com.zaltatro.common.filemanager.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;

import com.zaltatro.common.filemanager.downloadengine.DownloadEngine;
import com.zaltatro.common.utils.LogUtil;

public class FileServiceReceiver extends BroadcastReceiver {

	private DownloadEngine engine;

	public FileServiceReceiver(DownloadEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log("AcmeP2P",
				"action: " + intent.getAction());

		if ("com.zaltatro.playerHD.action_unicom_available".equals(intent.getAction())) {
			engine.refreshProxy();
		} else if ("com.zaltatro.playerHD.action_unicom_unavailable".equals(intent.getAction())) {
			engine.refreshProxy();
		} else if ("com.zaltatro.playerHD.action_unicom_is_proxyon".equals(intent.getAction())) {
			engine.refreshProxy();
		} else if ("android.intent.action.PROXY_CHANGE"
				.equals(intent.getAction())) {
			engine.setProxy(Proxy.getDefaultHost(),
					Proxy.getDefaultPort());
		}
	}
}
