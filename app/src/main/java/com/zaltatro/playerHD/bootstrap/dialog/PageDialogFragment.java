/*
 * Base class for a page shown inside the paged dialog. Once setDialogPage links the page to its
 * DialogPage, navigation (next, back, close), results, title delegates and back presses are
 * forwarded to that DialogPage. Only finish checks for null, so setDialogPage must run before any
 * other forwarding call. A caller can attach an Intent to the target page before moving to it, and
 * the page reads it back through getIntent.
 */
package com.zaltatro.playerHD.bootstrap.dialog;

import android.content.Intent;

import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.TitleDelegate;

public abstract class PageDialogFragment extends PadDelegateFragment {
	protected DialogPage dialogPage;
	private Intent intent;

	public void setDialogPage(DialogPage page) {
		// Rejects a null wrapper, then runs the initDialogPage hook so a subclass can set up the
		// page as soon as it is linked.
		AssertUtils.checkNotNull(page);
		this.dialogPage = page;
		this.initDialogPage(dialogPage);
	}

	/**
	 * Empty by default; called from setDialogPage after dialogPage is assigned.
	 */
	public void initDialogPage(DialogPage page) {
		
	}

	/**
	 * 关闭当前页面整体dialog
	 */
	public void close() {
		// The soft keyboard is hidden first, then the whole dialog is closed through the wrapper.
		hideSoftInput();
		dialogPage.closeDialog();
	}

	public void next(PageDialogFragment page, int requestCode, Intent rextIntent) {
		// The intent is stored on the target page before navigating so that page can read it
		// through getIntent.
		page.setIntent(rextIntent);
		next(page, requestCode);
	}

	public void next(PageDialogFragment page, Intent rextIntent) {
		page.setIntent(rextIntent);
		next(page);
	}

	public void next(PageDialogFragment page, int requestCode) {
		dialogPage.next(page, requestCode);
	}

	public void next(PageDialogFragment page) {
		dialogPage.next(page);
	}

	public void next(DialogPage page, int requestCode) {
		dialogPage.next(page, requestCode);
	}

	public void next(DialogPage page) {
		dialogPage.next(page);
	}

	/**
	 * 返回上一个页面
	 */
	public void back() {
		dialogPage.back();
	}

	@Override
	public TitleDelegate getTitleDelegate() {
		return dialogPage.getTitleDelegate();
	}

	@Override
	public void enableTitleDelegate() {
		dialogPage.enableTitleDelegate();
	}

	@Override
	public void enableTitleDelegate(TitleDelegate.MenuClickCallback callback) {
		dialogPage.enableTitleDelegate(callback);
	}

	@Override
	public void initDelegates() {
		// Base delegates are initialised first, then the DialogPage's own.
		super.initDelegates();
		dialogPage.initDelegates();
	}

	/**
	 * 设置返回码
	 * 
	 * @param resultCode 返回码
	 */
	public final void setResult(int resultCode) {
		dialogPage.setResult(resultCode);
	}

	/**
	 * 设置返回码，以及返回数据
	 * 
	 * @param resultCode 返回码
	 * @param data 返回数据
	 */
	public final void setResult(int resultCode, Intent data) {
		dialogPage.setResult(resultCode, data);
	}

	@Override
	public void finish() {
		// Does nothing when no DialogPage is linked; the log says close for the main page and back
		// for any other page.
		if (dialogPage != null) {
			LogUtil.info(getClass().getSimpleName(), "finish:" + (dialogPage.isMainPage() ? "close" : "back"));
			dialogPage.finish();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard again when the page is destroyed.
		hideSoftInput();
	}

	@Override
	public boolean onBackPressed() {
		// Always reports the back press as handled, leaving what happens to the DialogPage.
		dialogPage.onBackPressed();
		return true;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}
}
