/*
 * Handles each broadcast it receives by creating a WeChat API object through WXAPIFactory, with no
 * app ID given, and then registering the app under a fixed ID string.
 */
package com.zaltatro.common.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		 final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		    // 将该app注册到微信
		    msgApi.registerApp("YOUR_WECHAT_APP_ID");

	}

}
