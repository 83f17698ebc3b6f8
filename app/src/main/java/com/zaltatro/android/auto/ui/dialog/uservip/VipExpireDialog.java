package com.zaltatro.android.auto.ui.dialog.uservip;

/**
 * Membership expiry reminder (dialog types 2, 7, 12): renew on the VIP page.
 */
public class VipExpireDialog extends CrowdsPopDialog {

    @Override
    protected String getTraceTitle() {
        return "会员到期续费弹窗";
    }
}
