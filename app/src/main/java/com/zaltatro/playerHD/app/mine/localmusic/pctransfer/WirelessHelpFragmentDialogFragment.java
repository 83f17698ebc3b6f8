/*
 * Shows a help page for wireless transfer; its only behaviour is setting the title and a back
 * button that closes the page.
 */
package com.zaltatro.playerHD.app.mine.localmusic.pctransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

public class WirelessHelpFragmentDialogFragment extends PageDialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wireless_help_activity, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleDelegate().setTitle((CharSequence)"使用方法");
		getTitleDelegate().setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here just ends this page and sets no result.
				finish();
			}
		});
	}
}
