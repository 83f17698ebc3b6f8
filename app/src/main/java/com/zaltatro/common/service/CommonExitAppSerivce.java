/*
 * Intent service that runs the app exit and restart steps. queueIntent runs the foreground step
 * for the exit and restart actions, then queues the intent with EXIT_MSG or RESTART_MSG as its
 * message type. processMessage later runs the background exit step for EXIT_MSG only. The exitApp
 * field is refreshed from AppStateManager before each use, so each step acts on the current exit
 * state.
 */
package com.zaltatro.common.service;

import android.content.Intent;
import android.os.Message;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.AppExitController;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.utils.LogUtil;

/**
 * 退出后台需要用到的Service
 */
public class CommonExitAppSerivce extends KGIntentService{
	/**
	 * Package name plus ".action_exit_app", read from the application context when the class
	 * loads, so that context must exist by then.
	 */
	public static final String EXIT_APP_ACTION =  KGCommonApplication.getContext().getPackageName() + ".action_" + "exit_app";
	
	public static final String RESTART_APP_ACTION =  KGCommonApplication.getContext().getPackageName() + ".action_" + "restart_app";
	
	private boolean exitApp = false;
	
	public CommonExitAppSerivce() {
		super("CommonExitAppSerivce");
		setIntentRedelivery(true);
	}

	@Override
	protected void queueIntent(Intent intent, int startId, int what) {
		
		// A null intent is queued with the caller's message type and no exit or restart step.
		if(intent == null){
			LogUtil.warn("exit::CommonExitAppSerivce", "sendCmdMsg intent is null");
			super.queueIntent(intent, startId, what);
			return;
		}
		
		final String action = intent.getAction();
		
		LogUtil.d("exit::CommonExitAppSerivce", "====== sendCmdMsg begin action = " + action +  "======");
		if (EXIT_APP_ACTION.equals(action)) {
			exitFore2();
			what = EXIT_MSG;
			// cancelMessages runs only for exit, before the new exit message is queued; the
			// restart branch has no such call.
			cancelMessages(what);
		} else if(RESTART_APP_ACTION.equals(action)){
			restartFore2();
			what = RESTART_MSG;
		}
		
		// 退出/重启时以对应的消息类型入队
		super.queueIntent(intent, startId, what);
		
		LogUtil.d("exit::CommonExitAppSerivce", "====== sendCmdMsg end action = " + action +  "======");
	}
	
	/** 退出app的消息 */
	public static final int EXIT_MSG = 1;
	
	/** 重启app的消息 */
	public static final int RESTART_MSG = 2;
	
	@Override
	protected void processMessage(Message msg){
		final int what = msg.what;
		// RESTART_MSG has no case here; after its foreground step it only reaches
		// super.processMessage.
		switch(what){
			case EXIT_MSG:{
				exitBack2();
				break;
			}
		}
		super.processMessage(msg);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**退出app*/
	private void exitFore2() {
		exitApp = AppStateManager.getInstance().isExitApp();
		LogUtil.d("exit::CommonExitAppSerivce", " exitFore() begin mIsExitApp = " + exitApp);
		if(exitApp){
			AppExitController.exitFore();
		}
		LogUtil.d("exit::CommonExitAppSerivce", " exitFore() end");
	}
	
	/**重启app*/
	private void restartFore2() {
		LogUtil.d("exit::CommonExitAppSerivce", " restartFore() ");
		AppExitController.restartFore();
	}
	
	/**退出后台*/
	private void exitBack2() {
		LogUtil.d("exit::CommonExitAppSerivce", " ===== exitBack() begin =====");
		exitApp = AppStateManager.getInstance().isExitApp();
		if(exitApp){
			LogUtil.d("exit::CommonExitAppSerivce", "exitBack()1");
			ServiceStopHelper.delay(2000L);
			ServiceStopHelper.stopAllServices();
			LogUtil.d("exit::CommonExitAppSerivce", "exitBack()1-1");
			// The flag is read again after the services are stopped. If it has turned false,
			// CommonService is left running and cancelExit runs below instead.
			exitApp = AppStateManager.getInstance().isExitApp();
			if(exitApp){
				LogUtil.d("exit::CommonExitAppSerivce", "exitBack()2");
				ServiceStopHelper.unbind(KGCommonApplication.getContext());
				stopService(new Intent(KGCommonApplication.getContext(), CommonService.class));
			}
		}
		LogUtil.d("exit::CommonExitAppSerivce", "exitBack()3");
		if(!exitApp){
			LogUtil.d("exit::CommonExitAppSerivce", "exitBack()4");
			AppExitController.cancelExit();
		}
		LogUtil.d("exit::CommonExitAppSerivce", " ===== exitBack() end =====");
	}
}
