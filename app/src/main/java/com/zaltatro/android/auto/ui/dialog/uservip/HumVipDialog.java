package com.zaltatro.android.auto.ui.dialog.uservip;

import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.common.DialogInterceptor;
import com.zaltatro.ultimatetv.UltimateTv;

/**
 * The VIP offer shown when accompaniment (hum) mode needs a membership: the VIP tip dialog of the
 * membership the mode asks for ("svip", "suvip" or "car"). Buying stays with the VIP pages.
 */
public class HumVipDialog extends VipTipDialog {

    public HumVipDialog(String vipType) {
        super(toTipType(vipType), false);
    }

    private static VipDialogConstants.VipTipType toTipType(String vipType) {
        if ("suvip".equals(vipType)) {
            return VipDialogConstants.VipTipType.TYPE_SUPER_VIP;
        }
        if ("car".equals(vipType)) {
            return VipDialogConstants.VipTipType.TYPE_CAR_VIP;
        }
        return VipDialogConstants.VipTipType.TYPE_S_VIP;
    }

    /**
     * The offer may show: VIP dialogs are not blocked, the user is logged in, parental mode is off
     * and the membership is one this dialog offers.
     */
    public boolean checkCanShow(String vipType) {
        return !DialogInterceptor.getInstance().blockVipDialog
                && UltimateTv.getInstance().isLogin()
                && !TeenagerMode.INSTANCE.isParentalPatternActive()
                && ("svip".equals(vipType) || "suvip".equals(vipType) || "car".equals(vipType));
    }
}
