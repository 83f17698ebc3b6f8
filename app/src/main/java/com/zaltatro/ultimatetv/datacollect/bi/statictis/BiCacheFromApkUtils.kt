package com.zaltatro.ultimatetv.datacollect.bi.statictis

/**
 * Statistics context the app hands to the SDK for its reports: where the current play, favourite
 * and download actions come from, the current list id and whether the app is in the background.
 */
object BiCacheFromApkUtils {
    /** Source path of the current play. */
    var fo: String = ""

    /** Id of the list being played. */
    var playlistId: String = ""

    /** The app is in the background. */
    var isBackground: Boolean = false

    /** Source path of the last favourite action. */
    var foForCollect: String = ""

    /** Report source name of favourite actions. */
    var rForCollect: String = ""

    /** Source path of the last download. */
    var foForDownload: String = ""

    /** Report source name of downloads. */
    var rForDownload: String = ""
}
