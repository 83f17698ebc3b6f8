package com.zaltatro.android.auto.ui.dialog.uservip;

/**
 * Membership gift or upgrade offer (dialog types 4, 5, 8, 11).
 */
public class CrowdsVipUpgradeDialog extends CrowdsPopDialog {

    @Override
    protected String getTraceTitle() {
        return "会员升级弹窗";
    }
}
