/*
 * Catalogue container for the teenager tab: after the base class updates the bottom layout, it
 * enables or disables that layout to match needShow, and refreshes the login state only when the
 * layout is shown.
 */
package com.zaltatro.android.auto.ui.fragment.teenager

import com.zaltatro.android.auto.entity.TabEntity
import com.zaltatro.android.auto.ui.activity.main.MediaActivity
import com.zaltatro.android.auto.ui.fragment.catalogue.CataContainerFragment
import com.zaltatro.common.widget.HomeBottomLayout

/**
 * 未成年 
 */
class TeenagerTabFragment(tabEntity: TabEntity, needRunCallBack: Boolean) :
    CataContainerFragment(tabEntity, needRunCallBack) {

    override fun updateHomeBottomLayoutVisible(
        mediaActivity: MediaActivity,
        homeBottomLayout: HomeBottomLayout?,
        needShow: Boolean
    ) {
        super.updateHomeBottomLayoutVisible(mediaActivity, homeBottomLayout, needShow)
        homeBottomLayout?.setEnableVisible(needShow)
        if (needShow) {
            homeBottomLayout?.updateLoginState()
        }
    }
}
