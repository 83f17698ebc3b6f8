/*
 * Lays out a row of equal-width EQ tabs inside an inner LinearLayout and tracks which tab is
 * selected. initItems asks the EqEffectListView for each tab view, hooks each click to selectItem,
 * and then selects tab 0. A selection clears the old tab's background, binds the new tab through
 * the creator, notifies the EqItemClickListener, and finally tells the creator. selectedIndex
 * stays −1 until initItems runs, and both getters return null in that state.
 */
package com.zaltatro.android.auto.ui.fragment.eq

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import skin.Refreshable

class CustomEQTabLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), Refreshable {
    private var itemCount: Int = 4
    /**
     * −1 means no tab is selected.
     */
    private var selectedIndex: Int = -1

    /**
     * Holds the tab views. It is added in init at full width, and initItems refills it.
     */
    private val container: ViewGroup = LinearLayout(context)

    private var items: MutableList<View> = ArrayList()

    private var itemCreator: EqEffectListView? = null

    private val TAG = "CustomRelativeLayout"

    init {
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setPadding(0, 0, 0, 0)
    }

    private var itemSelectedListener: EqItemClickListener? = null

    fun setOnItemSelectedListener(listener: EqItemClickListener) {
        itemSelectedListener = listener
    }

    fun getContainerTitle(): ViewGroup {
        return container
    }

    fun getCurItem(): EqModeItem? {
        // getOrNull turns −1 or an out-of-range index into null.
        return itemCreator?.items?.getOrNull(selectedIndex)
    }

    fun getCurItemCreator(): EqModeItem? {
        return if (selectedIndex != -1) {
            itemCreator?.getItem(selectedIndex)
        } else {
            null
        }
    }

    /**
     * Replaces every tab. Set the listener before calling this, because it finishes by selecting
     * tab 0.
     */
    fun initItems(itemCount: Int, itemCreator: EqEffectListView) {
        this.itemCount = itemCount
        this.itemCreator = itemCreator
        this.items.clear()
        container.removeAllViews()

        // This value is only logged; the widths come from the weights below.
        val itemWidth = measuredWidth/itemCount
        Log.i(TAG, "initItems: itemWidth ${itemWidth}")
        itemCreator.clearSelection()
        for (i in 0 until itemCount) {
            val itemView = itemCreator.createItemView(i, container)
            val params = itemView.layoutParams
            Log.i(TAG, "initItems: layoutParams ${params}")
            // A width of 0 with weight 1 gives each tab an equal share, so 4 tabs each take a
            // quarter of the row. Views with other layout params keep their own width.
            if (params is LinearLayout.LayoutParams) {
                params.width = 0
                params.weight = 1f
            }
            itemView.setOnClickListener { onItemClicked(it, i) }
            items.add(itemView)
            container.addView(itemView)
        }
        itemCreator.refresh()
        // If tab 0 is already selected from an earlier call, the guard in selectItem returns early
        // and the listener is not notified again.
        selectItem(0, false)
    }

    override fun applySkin() {
        Log.i(TAG, "applySkin: selectedItem $selectedIndex")
        // Re-sends the current selection, so the listener fires again for the same tab. Nothing
        // happens while selectedIndex is −1.
        dispatchSelection(selectedIndex)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Re-applies the selected tab's binding after every layout pass.
        super.onLayout(changed, l, t, r, b)
        if (selectedIndex in items.indices) {
            bindItemView(selectedIndex)
        }
    }

    private fun onItemClicked(view: View, index: Int) {
        selectItem(index)
    }

    private fun dispatchSelection(index: Int) {
        if (index in items.indices) {
            bindItemView(index)
            itemSelectedListener?.onItemClick(index, items[selectedIndex])
        }
    }

    private fun selectItem(index: Int, force: Boolean = false) {
        // Clicking the tab that is already selected does nothing unless force is true.
        if (!force && index == selectedIndex) {
            return
        }
        // The old tab is cleared before the index changes. A −1 index gives null, which unbind
        // ignores.
        unbind(items.getOrNull(selectedIndex))
        selectedIndex = index
        dispatchSelection(index)
        // The creator learns about the selection only after the listener has run.
        itemCreator?.selectItem(selectedIndex)
    }

    private fun bindItemView(targetIndex: Int) {
        val target = items[targetIndex]
        itemCreator?.bindItemView(target, targetIndex)
    }

    private fun unbind(view: View?) {
        view?.apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
