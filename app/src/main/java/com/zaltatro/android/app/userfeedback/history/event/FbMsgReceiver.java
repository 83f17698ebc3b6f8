/*
 * Receives push messages through a single shared listener stub and turns feedback messages into a
 * local broadcast. Each incoming message is parsed as JSON; when its "type" is 1, the "fid" value
 * is sent as the "EXT_FID" extra of a "com.zaltatro.feedback:msgreceiver" broadcast. register and
 * unregister ask IpcInvoker to run registerInternal or unregisterInternal, which attach or detach
 * that same stub under the message-module key with ServiceStopHelper.
 */
package com.zaltatro.android.app.userfeedback.history.event;

import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.ipc.IpcInvoker;
import com.zaltatro.common.push.IPushMessageListener;
import com.zaltatro.common.push.PushConstants;
import com.zaltatro.common.push.entity.PushMessage;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FbMsgReceiver {

	private static final String TAG = "dev_fb";

	/**
	 * One static stub serves every registration and keeps no state of its own, so registering
	 * again hands over the same object.
	 */
	private static IPushMessageListener.Stub listener = new IPushMessageListener.Stub() {
		
		@Override
		public void onMessageReceived(String messageObject, String sr) throws RemoteException {
			LogUtil.debug(TAG, "messageObject: " + messageObject);
			LogUtil.debug(TAG, "sendNumber: " + sr);
			// An empty or null message is skipped without logging its type.
			if (!TextUtils.isEmpty(messageObject)) {
				int msgType = -1;
				try {
					JSONObject jo = new JSONObject(messageObject);
					msgType = jo.getInt("type");
					// Only type 1 causes a broadcast; any other type is just logged. If "fid" is
					// absent, getInt throws, so no broadcast is sent.
					if (msgType == 1){
                        int fid = jo.getInt("fid");
                        LogUtil.debug(TAG, "isSystemMsg: true");
                        Intent msgIntent = new Intent("com.zaltatro.feedback:msgreceiver");
                        msgIntent.putExtra("EXT_FID", fid);
                        KGCommonApplication.getContext().sendBroadcast(msgIntent);
                    }
				} catch (JSONException e) {
					LogUtil.error(TAG, "error: " + e.getMessage());
					// Returning here means a message that fails to parse never reaches the type
					// log below.
					return;
				}
				LogUtil.debug(TAG, "msgType: " + msgType);
			}
		}
		
		@Override
		public void onPullResult(boolean success) throws RemoteException {
			if (success) {
				LogUtil.debug(TAG, "拉取消息成功");
			} else {
				LogUtil.debug(TAG, "拉取消息失败");
			}
		}

		@Override
		public void onMessagesReceived(PushMessage[] apm) throws RemoteException {
		}
	};

	// registerInternal and unregisterInternal are invoked by name through IpcInvoker
	public static void register() {
		LogUtil.debug(TAG, "register");

		LogUtil.debug(TAG, "register: getCallbackBack is null? :" + (IpcInvoker.getCallback() == null));
		IpcInvoker.invokeStaticMethod(FbMsgReceiver.class.getCanonicalName(), "registerInternal");
	}

	public static void unregister() {
		LogUtil.debug(TAG, "unregister");
		IpcInvoker.invokeStaticMethod(FbMsgReceiver.class.getCanonicalName(), "unregisterInternal");
	}

	public static void registerInternal() {
		LogUtil.debug(TAG, "registerInternal");
		ServiceStopHelper.registerListener(PushConstants.MESSAGE_MODULE_LISTEN, listener);
	}

	public static void unregisterInternal() {
		LogUtil.debug(TAG, "unregisterInternal");
		// Removal goes by module key alone, so it detaches whatever listener is registered under
		// that key.
		ServiceStopHelper.unregisterListener(PushConstants.MESSAGE_MODULE_LISTEN);
	}
}
