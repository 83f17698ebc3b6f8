/*
 * Customizes the shared mobile-code screen for registration. It adds a close icon, reports a
 * register step and a click event when the base hides progress, and, once the code is verified,
 * opens the completion step and finishes the host activity.
 */
package com.zaltatro.common.useraccount.app;

import android.os.Bundle;

import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.common.statistics.step.RegisterStepTask;

public class RegByMobileCodeFragment extends BaseMobileCodeFragment{
	public static int regStep = 2;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCloseIcon();
	}
	
	@Override
	public void hideProgress() {
		StatisticsReporter.report(new RegisterStepTask(4));
		ServiceStopHelper.execute(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_VALI_CODE_LOGINPAGE));
	}
	
	@Override
	public void onCodeVerified(String phone,String captcha) {
		openRegByMobileComplete(phone,captcha);
		// Finishing the host removes the code screen, so pressing back from the completion step
		// does not return to it.
		getActivity().finish();
	}
	
	@Override
	public int getMode() {
		return 1;
	}
	
}
