/*
 * Gson fills this popup dialog entity from the JSON keys named in @SerializedName. It adds its own
 * fields to the base activity-and-notice popup entity and is Serializable as a whole.
 */
package com.zaltatro.android.auto.network.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CarFreeDialogEntity : BaseActivityAndNoticePopDialogEntity(), Serializable {


    override fun enablePopup(): Boolean {
        return super.enablePopup()
    }

    @SerializedName("dialog_type")
    var dialogType: Int = 0

    @SerializedName("value")
    var value: String? = null

    @SerializedName("pic2")
    var pic2: String? = null

    @Transient // 不序列化
    var canGrant: Boolean = true

    //活动id
    @SerializedName("activity")
    var activityId: String? = null

    /**
     * The class has a no-argument constructor, so a count missing from the JSON stays at -1 after
     * parsing.
     */
    @SerializedName("got_count")
    var hasGotCount: Int = -1

    @SerializedName("remain_count")
    var remainCount: Int = -1

    @SerializedName("vip_soon_expire_days")
    var remindDays: Int = 0

    //领取方式 1-单次，2-多次
    @SerializedName("activity_rec_times")
    var collectType = 0


    companion object {
        const val TYPE_GIVE = "1"
        const val TYPE_DESC = "2"
        const val TYPE_EXPIRE = "3"


        /**
         * These match the two collectType values.
         */
        const val COLLECT_TYPE_ONE_TIME = 1
        const val COLLECT_TYPE_MULTI_TIME = 2
    }
}
