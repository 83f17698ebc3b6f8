package com.zaltatro.android.auto.ui.fragment.operationcontent

import com.zaltatro.android.auto.ui.dialog.uservip.VipPayDialog
import com.zaltatro.common.entity.BaseEvent

/**
 * Event whose only payload is the VipPayDialog.VipPayType given at construction.
 */
class ViperJumpVipPay(val type: VipPayDialog.VipPayType) : BaseEvent() {
}
