/*
 * FM application class that forwards creation to its base with the common application's context.
 * It keeps a static flag that records whether the main process has been created.
 */
package com.zaltatro.framework.fm;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.fm.BaseApplication;

public class KugouFMApplication extends BaseApplication {

	public static boolean sCreated = false;
	
	public void onCreate() {
		// The global common context is passed here, not this instance.
		onAppCreate(KGCommonApplication.getContext());
	}
	@Override
	public void onAppCreate(Context baseContext) {
		super.onAppCreate(baseContext);
	}
	public void init(){
		LogUtil.debug("life","application onCreate");
		if(KGCommonApplication.isMainProcess()){
			LogUtil.debug("life","application onCreate");
			// This flag is also set by FMUtils.appControlerInit, so either path leaves it true.
			if(!sCreated){
				sCreated = true;
			}
		}
	}
	public void onLowMemory() {		
	}
	
 }
