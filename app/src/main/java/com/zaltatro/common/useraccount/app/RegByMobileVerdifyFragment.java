/*
 * Customizes the shared phone-verification screen as the first registration step. When the base
 * hides progress, it logs an entry click, links the username-registration option and reports a
 * page-enter event. Once a code is verified, it opens the code-entry step.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.common.statistics.step.PageEnterTask;

public class RegByMobileVerdifyFragment extends BaseMobileVerdifyFragment {
	public static int regMode = 1;
	protected TextView usernameLink;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCloseIcon();
	}
	
	@Override
	public void hideProgress() {
		ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_ENTER_VARIFYPHONE_LOGINPAGE));
		
		// The link is looked up and its listener set each time hideProgress runs, not when the
		// view is created.
		usernameLink = (TextView) findViewSafe(R.id.kg_reg_by_username);
		usernameLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegByUserName();
				
				ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERNAME_LOGINPAGE));
			}
		});
		
		StatisticsReporter.report(new PageEnterTask(KGCommonApplication.getContext(), 6));
	}
	
	@Override
	public int getMode() {
		return 1;
	}

	@Override
	public void onCodeVerified(String captcha,String phone) {
		// The arguments are forwarded in the order received, captcha first and phone second.
		openRegByMobileCode(captcha,phone);
	}

}
