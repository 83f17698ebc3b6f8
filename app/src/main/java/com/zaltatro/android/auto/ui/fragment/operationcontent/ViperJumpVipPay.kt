package com.zaltatro.android.auto.ui.fragment.operationcontent

import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants
import com.zaltatro.common.entity.BaseEvent

/**
 * Event whose only payload is the VIP type (the one VipDialogLauncher.showVipPage opens the pay page with).
 */
class ViperJumpVipPay(val type: VipDialogConstants.VipTipType) : BaseEvent() {
}
