/*
 * Dispatches orientation changes to the portrait, landscape or other hook, but only when the new
 * value differs from the last one handled. That value is kept in mOldOrientation, which starts at
 * -1, so the first report always fires.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 实现横竖屏自适应
 */

public class BaseOrientationFragment extends BaseFragment {
	/**
	 * 原来的横竖屏状态
	 */
	private int mOldOrientation = -1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of Integer.MIN_VALUE is read as an orientation report whose value arrives
		// in requestCode; all other results are ignored.
		switch (resultCode) {
		case Integer.MIN_VALUE:
			onOrientationChanged(requestCode);
			break;
		}
	}

	/**
	 * 设备横竖屏切换时的回调
	 */
	public void onOrientationChanged(int config) {
		if (config != getOldOrientation()) {
			switch (config) {
			case Configuration.ORIENTATION_PORTRAIT:// 竖屏
				onChangePortrait();
				break;
			case Configuration.ORIENTATION_LANDSCAPE: // 横屏
				onChangeLandscape();
				break;
			default:
				onChangeUnspecified();
			}
			mOldOrientation = config;
		}
	}

	protected int getOldOrientation() {
		return mOldOrientation;
	}

	/**
	 * 横屏程序切换成竖屏时候调用。
	 */
	protected void onChangePortrait() {

	};

	/**
	 * 竖屏程序切换成横屏时候调用。
	 */
	protected void onChangeLandscape() {

	};

	protected void onChangeUnspecified() {

	};
}
