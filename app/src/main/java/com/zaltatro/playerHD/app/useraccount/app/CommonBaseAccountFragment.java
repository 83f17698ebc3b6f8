/*
 * Base for account pages hosted in a MediaActivity. It keeps that activity and routes broadcast
 * sending and receiver registration through it, and it runs its own lazily started background
 * looper. It opens each password-retrieval page by passing a new fragment to next, putting the
 * phone and code in the fragment's arguments where the step needs them.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.common.toast.ToastUtil;

public class CommonBaseAccountFragment extends RegBaseFragment{
	
	private static final String TAG = CommonBaseAccountFragment.class.getName();
	/** 工作线程 */
	protected HandlerThread workThread;
	private MediaActivity activity2;
	
	private Context appContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a MediaActivity fails here at attach time, so later calls through
		// activity2 can rely on the cast.
		try {
			activity2 = (MediaActivity) activity;
			appContext = activity2.getApplicationContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must be CommonBaseAccountActivity");
		}
	} 
	
	
	
	@Override
	public void sendBroadcast(Intent intent) {
		activity2.sendBroadcast(intent);
	}
	
	@Override
	public void registerReceiver(BroadcastReceiver receiver,IntentFilter filter){
		// Receivers are registered on the host activity, so they must be unregistered through the
		// same activity, as unregisterReceiver does.
		activity2.registerReceiver(receiver, filter);
	}
	
	@Override
	public void unregisterReceiver(BroadcastReceiver receiver){
		activity2.unregisterReceiver(receiver);
	} 
	
	/**
	 * 获取后台线程Looper
	 * @return Looper对象
	 */
	@Override
	public Looper getWorkLooper(){
		// Each page starts its own thread on first use and quits it in onDestroy, so a later call
		// makes a new one.
		if(workThread == null){
			workThread = new HandlerThread(TAG, getWorkLooperThreadPriority());
			workThread.start();
		}
		return workThread.getLooper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (workThread != null) {
			workThread.quit();
			workThread = null;
		}
	}

	
	@Override
	public void showToast(String msg){
		ToastUtil.show(activity, msg);
	}
	
	@Override
	public void showToast(int resId){
		ToastUtil.show(activity, getString(resId));
	}

	/**
	 * 判断字符串中是否含有数字和英文字母以外的字符
	 * @param str
	 * @return 含有其他字符或出错时返回true
	 */
	public boolean containsSpecialChar(String str) {
		boolean result = false;
		String temp = str;
		try {
			int length = str.length();
			for (int i = 0; i < length; i++) {
				temp = str.substring(i, i + 1);
				char[] chars = temp.toCharArray();
				int fInt = chars[0];
				// Accepts only ASCII 0-9 (48-57), A-Z (65-90) and a-z (97-122). For example "ab1"
				// returns false, while "a_b" returns true at '_' (95). An empty string returns
				// false; a null one returns true through the caught exception.
				if ((fInt >= 48 && fInt <= 57) || (fInt >= 65 && fInt <= 90) || (fInt >= 97 && fInt <= 122)){
					continue;
				}else {
					return true;
				}
			}			
		} catch (Exception e) {
			return true;
		}
		return result;
	}
	

	/**
	 * 获取后台线程的优先级
	 * @return 优先级
	 */
	@Override
	protected int getWorkLooperThreadPriority(){
		return Process.THREAD_PRIORITY_BACKGROUND;
	}
	
	/**
	 * 通过email找回密码
	 */
	public void openRetrieveByEmail(){
		RetrieveByEmailFragment fragment = new RetrieveByEmailFragment();		
		next(fragment);
	}
	
	/**
	 * 通过手机找回密码第一步
	 */
	public void openRetrieveByMobileVerify(){
		RetrieveByMobileVerdifyFragment fragment = new RetrieveByMobileVerdifyFragment();	
		next(fragment);
	}
	
	/**
	 * The code was sent to the mobile number: opens the page where it is typed in.
	 */
	public void onMobileCodeSent(String code, String mobile){
		// Stores the phone under phoneKey and the code under captchaKey, the same keys
		// openRetrieveByMobileComplete uses.
		Bundle data = new Bundle();
		data.putString(phoneKey, mobile);
		data.putString(captchaKey, code);
		RetrieveByMobileCodeFragment fragment = new RetrieveByMobileCodeFragment();
		fragment.setArguments(data);
		next(fragment);
	}

	/**
	 * 通过手机找回密码第二步
	 * @param mobile
	 * @param captcha
	 */
	public void openRetrieveByMobileComplete(String mobile, String captcha){
		Bundle data = new Bundle();
		data.putString(phoneKey, mobile);
		data.putString(captchaKey, captcha);
		RetrieveByMobileCompleteFragment fragment = new RetrieveByMobileCompleteFragment();	
		fragment.setArguments(data);
		next(fragment);
	}
	
	/**
	 * 找回密码
	 */
	public void openOldRetrieveByEmail(){
		// Passes this page's dialogPage on before pushing the new page.
		OldRetrieveByEmailActivity oldRetrieveByEmailActivity = new OldRetrieveByEmailActivity();
		oldRetrieveByEmailActivity.setDialogPage(dialogPage);
		next(oldRetrieveByEmailActivity);
	}
}
