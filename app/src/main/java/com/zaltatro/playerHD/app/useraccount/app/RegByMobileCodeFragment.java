/*
 * Verification code step of phone registration, built on BaseMobileCodeFragment: when its view is
 * set up it reports register step 4 and a click event, it shows the close icon once the activity
 * exists, and it passes a submitted number and code to openMobileCompleteStep.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.os.Bundle;

import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.common.statistics.step.RegisterStepTask;

public class RegByMobileCodeFragment extends BaseMobileCodeFragment {
    public static int mobileCodeType = 2;

    @Override
    public int getFlowType() {
        return 1;
    }

    @Override
    public void setupSubclassView() {
        StatisticsReporter.report(new RegisterStepTask(
                4));
        ServiceStopHelper.post(new ClickEventTask(
                getActivity(),
                ClickEvent.CLICK_REG_VALI_CODE_LOGINPAGE));
    }
    @Override
    public void submitVerifyCode(String number, String code) {
        // Passes the phone number first, matching openMobileCompleteStep's parameter order.
        openMobileCompleteStep(number, code);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCloseButton();
    }
}
