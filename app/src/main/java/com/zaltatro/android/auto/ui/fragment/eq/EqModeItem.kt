/*
 * Describes one selectable sound mode, holding its id, display text, key name and optional icon,
 * and derives two string codes from the id.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import androidx.annotation.DrawableRes

// id: 655 蝰蛇全景声2.0, 657 杜比全景声, 659 Hi-Res, 661 5.1环绕声
class EqModeItem(
    val id: Int,
    val text: String,
    val keyName: String,
    @DrawableRes val iconRes: Int = -1
) {
    /**
     * Ids without a case of their own, including 655, fall to the else value.
     */
    val statId: String
        get() = when (id) {
            657 -> "3022"
            659 -> "3021"
            661 -> "3023"
            else -> "3053"
        }

    val reportCode: String
        get() = when (id) {
            659 -> {
                "201501"
            }

            657 -> {
                "201502"
            }

            661 -> {
                "201503"
            }

            else -> {
                "201507"
            }
        }
}
