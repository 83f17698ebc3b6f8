/*
 * Keeps three playback-source strings (play-from path, data source, search id) in memory and
 * mirrors them to AppPrefs. An empty string means unset, so each synchronized getter then loads
 * the last saved value. Each synchronized setter stores the new value and saves it at once. The
 * Value and Field accessors read or write memory only, with no lock and no save, so values set
 * through them reach AppPrefs only through saveAll or a later getPlayFromPath.
 */
package app.evmedor

import android.text.TextUtils
import com.zaltatro.AppPrefs
import com.zaltatro.common.utils.KGLog

object PlaySourceTracker {
    /**
     * Volatile so the unlocked Value and Field accessors see the latest write from other threads.
     */
    @Volatile
    private var playFromPath = ""

    @Volatile
    private var dataSource = ""

    @Volatile
    private var searchId = ""

    /**
     * JvmField makes these visible to Java as static fields with no getter.
     */
    @JvmField
    val PLAY_FROM_MUSIC_PATH = "/我的/本地音乐"

    @JvmField
    val PLAY_FROM_DOWNLOAD_PATH = "/已下载"
    @JvmStatic
    @Synchronized
    fun getDataSource(): String {
        // If AppPrefs also holds nothing, the field stays empty and the next call reads AppPrefs
        // again.
        if (TextUtils.isEmpty(dataSource)) {
            dataSource = AppPrefs.getLastDataSource()
        }
        KGLog.w("data_source", "get is $dataSource")
        return dataSource
    }

    @JvmStatic
    @Synchronized
    fun getPlayFromPath(): String {
        // Returns the in-memory value, loaded from AppPrefs when empty. A path set since the last
        // save is written now.
        var from = AppPrefs.getLastPlayFromTracePath()

        // Example: after setPlayFromPathField("/a") while AppPrefs holds "/b", the else branch
        // saves "/a" and returns it, while the log still prints "/b".
        if (TextUtils.isEmpty(playFromPath)) {
            playFromPath = from!!
        } else if (!TextUtils.equals(playFromPath, from)) {
            AppPrefs.saveLastPlayFromTracePath(playFromPath)
        }
        KGLog.w("PlayFromTrace", "get last is $from")
        return playFromPath
    }


    @JvmStatic
    @Synchronized
    fun getSearchId(): String {
        if (TextUtils.isEmpty(searchId)) {
            searchId = AppPrefs.getLastSearchId()
        }
        KGLog.w("searchId", "get is $searchId")
        return searchId
    }

    @JvmStatic
    @Synchronized
    fun saveAll() {
        // Writes all three fields as they are, empty ones included, which is how values set
        // through the Field setters get persisted.
        AppPrefs.saveLastPlayFromTracePath(playFromPath)
        AppPrefs.saveLastSearchId(searchId)
        AppPrefs.saveLastDataSource(dataSource)
    }

    @JvmStatic
    @Synchronized
    fun setDataSource(dataSource: String) {
        this.dataSource = dataSource
        AppPrefs.saveLastDataSource(this.dataSource)
        KGLog.w("data_source", "set is $dataSource")
    }

    @JvmStatic
    @Synchronized
    fun setPlayFromPath(playFromPath: String) {
        // Replaces the path and persists the new value.
        this.playFromPath = playFromPath
        AppPrefs.saveLastPlayFromTracePath(this.playFromPath)
        KGLog.w("PlayFromTrace", "set is $playFromPath")
    }

    @JvmStatic
    @Synchronized
    fun setSearchId(searchId: String) {
        this.searchId = searchId
        AppPrefs.saveLastSearchId(this.searchId)
        KGLog.w("searchId", "set is $searchId")
    }

    fun getPlayFromPathValue(): String {
        return playFromPath
    }

    fun getDataSourceValue(): String {
        return dataSource
    }

    fun getSearchIdValue(): String {
        return searchId
    }

    fun setPlayFromPathField(value: String) {
        playFromPath = value
    }

    fun setDataSourceField(value: String) {
        dataSource = value
    }

    fun setSearchIdField(value: String) {
        searchId = value
    }
}
