/*
 * Shows the forgot-password web page in the base market activity's web view, under a title bar
 * that has no right button. The title bar's back button hides the soft keyboard and then closes
 * the screen.
 */
package com.zaltatro.android.useraccount;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.apprecommand.AbstractMarketActivity;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.playerHD.R;

public class ForgotPasswordActivict extends
		AbstractMarketActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword_activity);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle(R.string.forgotpassword_lab);

		showLoading();

		pageUrl = "https://m.music.example/forget.php?act=html&view=0 ";
		webView.loadUrl(pageUrl);
		getTitleDelegate().setRightButtonVisible(false);
		getTitleDelegate().setOnBackClickListener(
				new TitleDelegate.OnBackClickListener() {
					@Override
					public void onBackClick(View v) {
						// The keyboard is hidden before finish so it does not stay open over the
						// screen shown next.
						hideSoftInput();

						finish();
					}

				});
	}
	
	@Override
	protected Object createJsInterface() {	
		return "";
	}

	@Override
	public String getJsInterfaceName() {
		return "android";
	}
}
