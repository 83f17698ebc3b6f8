/*
 * Acts only on the database-upgrade-finished action. It runs DbUpgradeHelper.finishUpgrade on a
 * new thread, then broadcasts a success action through the application context and unregisters
 * this receiver. Any other action is ignored.
 */
package com.zaltatro.framework.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.KugouApplication;

public class CheckFileReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.zaltatro.playerHD.action.ACTION_UPGRADE_DB_FINISH".equals(intent.getAction())) {
			try {
				new Thread(new Runnable() {
					@Override
					public void run() {
						DbUpgradeHelper.finishUpgrade();
						KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.local_to_netsong_success"));
						try {
							// unregisterReceiver throws if this receiver is not registered at
							// runtime on that context, and that exception is swallowed here.
							KugouApplication.getContext().unregisterReceiver(CheckFileReceiver.this);
						} catch (Exception e) {
						}
					}
				}).start();
		    } catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
