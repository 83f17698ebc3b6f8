/*
 * Holds fixed string ids for car scenes, numbered modules and long-audio section tags, with exact,
 * case-sensitive membership checks against them.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

object RecResourceIds {

    /**
     * Car ids keep the "car" prefix, so a plain "6571" is not found by isInCarSceneList.
     */
    const val CAR_ID_6571 = "car6571"
    const val CAR_ID_6577 = "car6577"
    const val CAR_ID_6579 = "car6579"
    const val CAR_ID_6585 = "car6585"

    /**
     * The order of the list does not affect contains.
     */
    private val CAR_SCENE_IDS = listOf(CAR_ID_6577, CAR_ID_6579, CAR_ID_6571, CAR_ID_6585)

    const val ID_6799 = "6799"
    const val ID_6747 = "6747"
    const val ID_6757 = "6757"
    const val ID_6753 = "6753"
    const val ID_6755 = "6755"
    const val ID_6815 = "6815"
    const val ID_6825 = "6825"
    const val ID_6843 = "6843"
    const val ID_6833 = "6833"

    const val DAILY_REC_TAG = "LONG_AUDIO_DAILY_REC"
    const val VIP_REC_TAG = "LONG_AUDIO_VIP_REC"
    const val MORE_REC_TAG = "LONG_AUDIO_MORE_REC"
    const val FREE_ITEM_TAG = "LONG_AUDIO_FREE_ITEM"
    const val PLAY_HISTORY_TAG = "LONG_AUDIO_PLAY_HISTORY"
    const val SVIP_LOGIN_TAG = "LONG_AUDIO_SVIP_LOGIN"
    const val ACT_TASK_TAG = "LONG_AUDIO_ACT_TASK"
    const val TAG_RECOMMEND_TAG = "LONG_AUDIO_TAG_RECOMMEND"
    const val HOT_RANK_TAG = "LONG_AUDIO_HOT_RANK"
    const val CLASSIFY_TAG_KEY = "LONG_AUDIO_CLASSIFY_TAG"

    /**
     * Only four of the ten tags count as recommendation tags. FREE_ITEM_TAG and HOT_RANK_TAG, for
     * example, return false.
     */
    private val LONG_AUDIO_REC_TAGS = listOf(
        DAILY_REC_TAG,
        VIP_REC_TAG,
        MORE_REC_TAG,
        TAG_RECOMMEND_TAG
    )

    fun isInCarSceneList(id: String): Boolean = CAR_SCENE_IDS.contains(id)

    fun isInRecTagList(id: String): Boolean = LONG_AUDIO_REC_TAGS.contains(id)

    fun isId6799OrId6747(id: String): Boolean = id == ID_6799 || id == ID_6747

    fun isId6757(id: String): Boolean = id == ID_6757

    fun isId6753OrId6755(id: String): Boolean = id == ID_6753 || id == ID_6755

    /**
     * "6755" matches both this check and isId6753OrId6755.
     */
    fun isId6755(id: String): Boolean = id == ID_6755

    /**
     * True for exactly four ids, so "6815" and "6833" pass and "6799" does not.
     */
    fun isInGroup6815(id: String): Boolean = id == ID_6815 || id == ID_6825 || id == ID_6843 || id == ID_6833
}
