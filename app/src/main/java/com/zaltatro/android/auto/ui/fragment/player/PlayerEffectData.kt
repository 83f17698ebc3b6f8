package com.zaltatro.android.auto.ui.fragment.player

/**
 * vipType：0 无标签，1 超级会员，2 限时免费
 */
data class PlayerEffectData(
    var vipType: Int,
    var effectCover: String,
    var effectName: String
)
