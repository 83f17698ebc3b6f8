/*
 * Persists lists of mixed objects per key in MMKV as a JSON map from class name to object, with
 * memoryCache holding the same maps. saveAnyList builds and serializes that map on the io
 * scheduler and writes it only if its key is still saveKey, so the latest save wins. getAnyList
 * emits an error when no network is set up; otherwise it decodes the stored JSON back into typed
 * objects and refills memoryCache. removeAnyList clears both stores. The memoryCache lock also
 * guards saveKey.
 */
package com.zaltatro.common.utils

import android.accounts.NetworkErrorException
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import com.zaltatro.ultimatetv.util.RxUtil
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object FragmentCacheUtil {
    private var saveDisposable: Disposable? = null
    private var saveKey: String? = null
    private val gson: Gson = GsonBuilder().create()
    private val memoryCache = linkedMapOf<String, Map<String, Any>>()
    fun getAnyList(key: String): Observable<List<Any>> {
        return Observable.just(key)
            .observeOn(KGSchedulers.io())
            .subscribeOn(KGSchedulers.io())
            .flatMap { k: String ->
                if (!SystemUtils.isAvailedNetSetting()) {
                    // The error fires before the cache is read, so stored data is unreachable
                    // offline.
                    Observable.error<String>(NetworkErrorException("NO NET WORK."))
                } else {
                    Observable.just(k)
                }
            }
            .map { k: String ->
                if (synchronized(memoryCache) { memoryCache.containsKey(k) }) {
                    val translationMap = synchronized(memoryCache) { memoryCache[k] }
                    val list: MutableList<Any> = ArrayList()
                    translationMap?.entries?.map { entry: Map.Entry<String, Any> ->
                        val type = Class.forName(entry.key.split("_")[0])
                        list.add(Gson().fromJson(Gson().toJson(entry.value), type))
                    }
                }
                // A missing key decodes to null, which becomes "", so it falls through to the
                // empty result.
                var json: String? = MMKV.defaultMMKV().decodeString(k)
                json = json ?: ""
                if (!TextUtils.isEmpty(json)) {
                    val typeToken: TypeToken<Map<String, Any>> =
                        object : TypeToken<Map<String, Any>>() {}
                    val translationMap: Map<String, Any> =
                        Gson().fromJson(json, typeToken.type)
                    val list: MutableList<Any> = ArrayList()
                    translationMap.entries.map { entry: Map.Entry<String, Any> ->
                        val type = Class.forName(entry.key.split("_")[0])
                        // The value is written back to JSON and parsed again to get an object of
                        // the named class.
                        list.add(Gson().fromJson(Gson().toJson(entry.value), type))
                    }
                    synchronized(memoryCache) { memoryCache[k] = translationMap }
                    list
                } else {
                    // Emitted when nothing is stored.
                    emptyList() //在串行上如果返回空表示没数据
                }
            }
            .doOnNext { list: List<Any> ->
                if (KGLog.DEBUG) {
                    KGLog.d(
                        "FragmentCacheUtil",
                        "getAnyList $key finish...size of list is ${list.size}"
                    )
                }
            }
            .doOnError { e: Throwable ->
                if (KGLog.DEBUG) {
                    KGLog.d(
                        "FragmentCacheUtil",
                        "getAnyList $key error..." + e.message + " \r\n " + e.stackTrace
                    )
                }
            }
    }

    fun removeAnyList(key: String) {
        synchronized(memoryCache) {
            // Clearing saveKey means a save for this key that is still running will skip its write
            // and not bring the entry back.
            if (key == saveKey) saveKey = null
            MMKV.defaultMMKV().remove(key)
            memoryCache.remove(key)
        }
    }

    fun saveAnyList(key: String, list: List<Any>) {
        RxUtil.d(saveDisposable)
        synchronized(memoryCache) { saveKey = key }
        saveDisposable = Observable.just(Pair(key, list))
            .observeOn(KGSchedulers.io())
            .subscribeOn(KGSchedulers.io())
            .doOnNext { pair: Pair<String, List<Any>> ->
                val translationMap: LinkedHashMap<String, Any> = linkedMapOf()
                pair.second.map { data ->
                    var key = data.javaClass.name
                    if (data is ResourceGroup) { //不同榜单不会写成相同的模板，此处逻辑容错
                        // With moduleId in the key, two groups such as ids 3 and 7 become two
                        // entries.
                        key = "${key}_${data.moduleId}"
                    }
                    // Other objects of the same class share one key, so only the last is kept;
                    // three such items store as one, which the log's two sizes show.
                    translationMap[key] = data
                }
                val json = gson.toJson(translationMap)
                synchronized(memoryCache) {
                    // A newer saveAnyList or removeAnyList has changed saveKey, so this older
                    // result is dropped.
                    if (saveKey == pair.first) {
                        MMKV.defaultMMKV().encode(pair.first, json)
                        memoryCache[pair.first] = translationMap
                    }
                }
                if (KGLog.DEBUG) {
                    KGLog.d(
                        "FragmentCacheUtil",
                        "saveAnyList $key origin size is ${pair.second.size} converted size is ${translationMap.size}"
                    )
                }
            }
            .subscribe({}, { e: Throwable ->
                if (KGLog.DEBUG) {
                    KGLog.d("FragmentCacheUtil", "saveAnyList $key error..." + e.stackTrace)
                }
            })
    }
}
