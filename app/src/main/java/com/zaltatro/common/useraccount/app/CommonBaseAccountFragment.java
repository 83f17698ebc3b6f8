/*
 * Base for account pages hosted by CommonBaseAccountActivity: onAttach binds the host, and toast,
 * progress, keyboard and navigation calls are forwarded to it. The open helpers build a bundle and
 * ask the host to show the target page, while finish scrolls the host back one page on the UI
 * thread. A background HandlerThread is created on the first getLooper call and quit in onDestroy.
 */
package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import androidx.fragment.app.Fragment;

import com.zaltatro.common.userinfo.UserInfoBindMobileCodeFragment;

public class CommonBaseAccountFragment extends RegBaseFragment {
	private Context appContext;
	private CommonBaseAccountActivity hostActivity;
	private static final String TAG = CommonBaseAccountFragment.class.getName();
	/**
	 * Created on the first getLooper call, then quit and cleared in onDestroy, so a later
	 * getLooper starts a fresh thread.
	 */
	protected HandlerThread handlerThread;
	// Session of the current code request (SessionUtils)
	protected String sessionId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Only a CommonBaseAccountActivity host is accepted; any other type fails here with a
			// ClassCastException naming the activity.
			hostActivity = (CommonBaseAccountActivity) activity;
			appContext = hostActivity.getApplicationContext();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must be CommonBaseAccountActivity");
		}
	}

	protected int getThreadPriority() {
		// Evaluates to 10 (5 + 5) and is passed as the priority of the HandlerThread.
		return Thread.NORM_PRIORITY + 5;
	}

	@Override
	protected void hideSoftInput() {
		hostActivity.hideKeyboard();
	}
	

	public void sendIntent(Intent intent) {
		hostActivity.sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
	}

	public Looper getLooper() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread(TAG, getThreadPriority());
			handlerThread.start();
		}
		// HandlerThread.getLooper blocks until the started thread has prepared its looper.
		return handlerThread.getLooper();
	}

	/**
	 * Returns true when s holds any character outside ASCII digits and letters; for example,
	 * "ab_1" is true because '_' is 95. An empty string gives false, and a null s throws inside
	 * the try and also gives true.
	 */
	public boolean hasIllegalChar(String s) {
		String tem;
		boolean flag = false;
		try {
			int num = s.length();
			for (int i = 0; i < num; i++) {
				tem = s.substring(i, i + 1);
				char[] vchar = tem.toCharArray();
				int asciiTemp = (int) vchar[0];
				if (!((asciiTemp >= 48 && asciiTemp <= 57)
						|| (asciiTemp >= 65 && asciiTemp <= 90) || (asciiTemp >= 97 && asciiTemp <= 122))) {
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			flag = true;
		}
		return flag;
	}

	public void showToast(int resId) {
		hostActivity.showToast(resId);
	}

	public void showToast(CharSequence msg) {
		hostActivity.showToast(msg);
	}

	public void showCustomToast(int resId) {
		hostActivity.showCustomToast(resId);
	}

	public void showCustomToast(String msg) {
		hostActivity.showCustomToast(msg);
	}

	public void dismissProgress() {
		if (hostActivity != null) {
			hostActivity.dismissProgressDialog();
		}
	}

	public void showProgress() {
		if (hostActivity != null) {
			hostActivity.showProgressDialog();
		}

	}

	public static void showFragment(Activity host, Fragment fragment,
			Bundle bundle) {
		// host must be a CommonBaseAccountActivity, or this cast throws.
		CommonBaseAccountActivity owner = (CommonBaseAccountActivity) host;
		owner.showFragment(fragment, bundle);
	}

	@Override
	public void finish() {
		// goBack changes the pager, so it is posted to the UI thread, and the activity is read
		// again inside the runnable.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonBaseAccountActivity activity = (CommonBaseAccountActivity) getActivity();
				activity.goBack();

			}
		});
	}

	public void openBindMobileCode(String originCode,
			String originPhone) {
		Bundle bundle = new Bundle();
		// The code and the phone number go under the inherited captcha and phone keys.
		bundle.putString(captchaExtraKey, originCode);
		bundle.putString(phoneExtraKey, originPhone);
		CommonBaseAccountFragment.showFragment(getActivity(), new UserInfoBindMobileCodeFragment(),
				bundle);
	}

	public void openRetrieveByEmail() {
		showFragment(getActivity(), new RetrieveByEmailFragment(), null);
	}

	public void openRetrieveByMobileVerify() {
		showFragment(getActivity(), new RetrieveByMobileVerdifyFragment(), null);
	}

	public void openRetrieveByMobileComplete(String phone, String code) {
		Bundle bundle = new Bundle();
		bundle.putString(phoneExtraKey, phone);
		bundle.putString(captchaExtraKey, code);
		showFragment(getActivity(), new RetrieveByMobileCompleteFragment(), bundle);
	}

	public void openOldRetrieveByEmail() {
		// Opens a separate activity rather than a pager page, so it is not part of the goBack
		// stack.
		Intent intent = new Intent(getActivity(), OldRetrieveByEmailActivity.class);
		startActivity(intent);
	}
}
