/*
 * Keeps adapters attached only for the three most recently selected tabs. onTabSelected moves the
 * chosen tab to the front of a shared history. For each tab pushed past third place, it finds the
 * first RecyclerView in that fragment's view, moves its adapter into a weakly held cache, and
 * clears its view pool and layout views. restoreAdapter puts a cached adapter back if it has not
 * been garbage collected yet, and reset empties both the history and the cache. All state lives in
 * the companion object, so every caller shares it.
 */
package com.zaltatro.android.auto.ui.fragment.main

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.BaseFragment
import com.zaltatro.common.utils.KGLog
import java.lang.ref.WeakReference
import java.util.LinkedList

class AdapterMemoryUtils {
    companion object {
        const val TAG = "AdapterMemoryUtils"
        /**
         * Keyed by tab index. Because the adapters are held weakly, an adapter with no other
         * holder can be collected, and restoreAdapter then finds nothing to put back.
         */
        private val adapterCache = mutableMapOf<Int, WeakReference<RecyclerView.Adapter<*>>>()
        /**
         * Ordered most recent first, and each tab appears at most once because onTabSelected
         * removes a tab before adding it.
         */
        private val tabHistory = LinkedList<Int>()

        @JvmStatic
        fun onTabSelected(fragments: ArrayList<BaseFragment>, tab: Int) {
            // Removing before addFirst keeps each tab unique: history [2, 1, 0] followed by
            // selecting 1 gives [1, 2, 0].
            tabHistory.remove(tab)
            tabHistory.addFirst(tab)
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "tab${tab}选中，当前一共${tabHistory.size}个tab ${tabHistory}")
            }
            // 检查历史记录是否超过3个
            while (tabHistory.size > 3) {
                // Evicts the oldest tab; for example, [3, 2, 1, 0] drops tab 0. If the index is
                // outside fragments, the fragment has no view, or the view holds no RecyclerView,
                // the tab is just dropped from history and nothing is released.
                val removedTab = tabHistory.removeLast()
                val fragment = fragments.getOrNull(removedTab)
                val rootView = fragment?.view
                val recyclerView = rootView?.let { findRecyclerView(it) }
                if (recyclerView != null) {
                    releaseAdapter(recyclerView, removedTab)
                }
            }
        }

        /**
         * The adapter is cached before being set to null, so restoreAdapter can reattach the same
         * instance. The view pool and layout manager views are cleared even when no adapter was
         * attached.
         */
        private fun releaseAdapter(rv: RecyclerView, tab: Int) {
            // 保存adapter到缓存
            val adapter = rv.adapter
            if (adapter != null) {
                adapterCache[tab] = WeakReference(adapter)
                rv.adapter = null
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "clear::::tab${tab}的adapter数据被释放！")
                }
            }
            // 释放RecyclerView缓存池
            rv.recycledViewPool.clear()
            // 释放LayoutManager资源
            (rv.layoutManager)?.removeAllViews()
        }

        /**
         * Depth-first search in child order, counting the view itself. Only the first RecyclerView
         * found is returned, and null means none exists.
         */
        private fun findRecyclerView(view: View): RecyclerView? {
            if (view is RecyclerView) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val rv = findRecyclerView(child)
                    if (rv != null) return rv
                }
            }
            return null
        }

        @JvmStatic
        fun reset() {
            // Only forgets state. Adapters already detached are not reattached.
            adapterCache.clear()
            tabHistory.clear()
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "reset data!!!")
            }
        }

        @JvmStatic
        fun restoreAdapter(fragment: BaseFragment, tab: Int) {
            // Each step returns quietly when there is no view, no RecyclerView, no cache entry, or
            // the adapter has been collected. The cache entry stays after a restore, and
            // tabHistory is not updated here.
            val rootView = fragment.view ?: return
            val rv = findRecyclerView(rootView) ?: return
            val exitAdapter = adapterCache[tab] ?: return
            val adapter = exitAdapter.get() ?: return
            rv.adapter = adapter
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "restore::::tab${tab}的adapter数据被恢复！")
            }
        }
    }
}
