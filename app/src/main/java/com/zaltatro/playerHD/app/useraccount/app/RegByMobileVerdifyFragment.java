/*
 * Runs the first registration step, where the user enters a phone verification code, on top of
 * BaseMobileVerdifyFragment. initViews reports click and page-enter statistics and wires a link
 * that switches to username registration. getVerifyMode is overridden to give mode 1, and
 * submitVerify forwards a submitted code and phone number to openMobileCodeStep.
 */
package com.zaltatro.playerHD.app.useraccount.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.step.PageEnterTask;
import com.zaltatro.common.statistics.event.ClickEvent;
import com.zaltatro.common.statistics.event.task.ClickEventTask;
import com.zaltatro.playerHD.R;

/**
 *
 * 注册的第一步，手机验证码
 */
public class RegByMobileVerdifyFragment extends BaseMobileVerdifyFragment {
    protected TextView usernameLink;
    /**
     * getVerifyMode returns the literal 1 rather than reading this static field, so changing it
     * does not change the reported mode.
     */
    public static int verifyMode=1;//1 - 注册
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCloseButton();
    }

    @Override
    public void initViews() {
        ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_ENTER_VARIFYPHONE_LOGINPAGE));
        //控件
        usernameLink=(TextView)findViewById(R.id.kg_reg_by_username);
        usernameLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserNameRegistration();//打开通过用户名注册的界面
                ServiceStopHelper.submit(new ClickEventTask(getActivity(), ClickEvent.CLICK_REG_USERNAME_LOGINPAGE));
            }
        });
        // Uses the application context from KGCommonApplication rather than the activity.
        StatisticsReporter.report(new PageEnterTask(KGCommonApplication.getContext(), 6));
    }
    //验证类型：1 代表注册
    @Override
    public int getVerifyMode(){
        return 1;
    }

    @Override
    public void submitVerify(String code,String phone ) {
        // The code is passed first and the phone second, the same order this method receives them.
        openMobileCodeStep(code, phone);
    }


}
