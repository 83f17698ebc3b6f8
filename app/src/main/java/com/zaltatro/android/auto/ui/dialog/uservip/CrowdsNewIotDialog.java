package com.zaltatro.android.auto.ui.dialog.uservip;

/**
 * First login of a user without car membership (dialog type 10).
 */
public class CrowdsNewIotDialog extends CrowdsPopDialog {

    @Override
    protected String getTraceTitle() {
        return "非车机会员首次登录弹窗";
    }
}
