/*
 * Shows a ResourceGroup as a horizontal strip of banner cards inside a list item. Construction
 * inflates the binding and then wires a MultiTypeAdapter over mItems with a ComplexBannerBinder.
 * bindItem later refills mItems with up to six resources and refreshes the adapter. A card click
 * sends a trace event and passes the item to ItemClickHandler, and both read the bound group.
 * getVisibleChildInfoList reports which bound resources are on screen.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.entity.ResourceTypeMapper
import com.zaltatro.android.auto.statistics.AutoTraceUtils
import com.zaltatro.android.auto.ui.fragment.newrec.BaseItemView
import com.zaltatro.android.auto.ui.fragment.newrec.ComplexBannerBinder
import com.zaltatro.android.auto.ui.fragment.newrec.ItemClickHandler
import com.zaltatro.common.widget.ViewTouchHelper
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceInfo
import me.drakeet.multitype.MultiTypeAdapter
import app.ui.binding.BannerItemBinding

/**
 * viewType is read once, when construction builds the ComplexBannerBinder, so changing it later
 * does not reach the binder.
 */
@SuppressLint("ClickableViewAccessibility")
class ComplexItemView(
    context: Context,
    var viewType: Int = VIEW_TYPE_DEFAULT
) : BaseItemView<ResourceGroup>(context) {

    var binding: BannerItemBinding
    private lateinit var mAdapter: MultiTypeAdapter
    private lateinit var resourceGroup: ResourceGroup
    /**
     * The adapter holds this same list object and bindItem edits it in place; assigning a new list
     * here would leave the adapter on the old one.
     */
    var mItems: MutableList<ResourceInfo> = mutableListOf()
    private val visibleRect = Rect()

    companion object {
        const val VIEW_TYPE_DEFAULT = 1
        const val VIEW_TYPE_COMPACT = 2
        const val VIEW_TYPE_LARGE = 3
    }

    init {
        binding = BannerItemBinding.inflate(
            LayoutInflater.from(context), 
            this, 
            true
        )
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        
        // Runs after inflation because initAdapter configures binding.recyclerview.
        initAdapter()
        initViews()
    }

    private fun initAdapter() {
        mAdapter = MultiTypeAdapter(mItems)
        binding.recyclerview.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            setAdapter(mAdapter)
            // The qualifier is needed because inside apply an unqualified getLayoutManager() would
            // resolve to the RecyclerView's own getter.
            setLayoutManager(this@ComplexItemView.getLayoutManager())
        }
        val bannerBinder = ComplexBannerBinder(viewType).apply {
            setClickListener(object : ComplexBannerBinder.OnItemClickListener {
                override fun onClick(item: ResourceInfo, position: Int) {
                    // resourceGroup is lateinit and set in bindItem, so a click before the first
                    // bind throws. A missing name falls back to "banner" and a missing moduleId to
                    // "default_id". The position is sent 1-based, so the first card reports "1".
                    resourceGroup.resourceGroupName.let {
                        AutoTraceUtils.traceResourceClick(
                            it?:  "banner" , "",
                            item.resourceName, resourceGroup.moduleId
                                ?: "default_id",
                            item.resourceId, (position + 1).toString(),
                            ResourceTypeMapper.getTypeName(item.resourceType),
                            "", item.dataSource
                        )
                    }
                    ItemClickHandler.handleItemClick(item, position, resourceGroup.moduleId)
                }
            })
        }
        mAdapter.register(ResourceInfo::class.java, bannerBinder)
    }

    private fun initViews() {
        // 可以在这里添加额外的视图初始化
    }

    override fun bindItem(item: ResourceGroup, position: Int) {
        super.bindItem(item, position)
        mItems.clear()
        resourceGroup = item
        
        // 只取前6条数据
        val sublist = item.list.subList(0, minOf(6, item.list.size))
        // Clearing first makes each bind replace the strip. Example: 10 resources show the first
        // 6, 3 show all 3, and an empty list leaves the strip empty.
        mItems.addAll(sublist)
        
        mAdapter.notifyDataSetChanged()
    }

    override fun getItemSpan(info: ResourceInfo): Int {
        // Matches by identity, not equals, and returns the index, so the third card gives 2; an
        // info not held here yields 0, the same as the first card.
        for (i in 0 until mItems.size) {
            if (mItems[i] === info) {
                return i
            }
        }
        return 0
    }

    fun getLayoutManager(): RecyclerView.LayoutManager {
        // Each call builds a new manager; one manager can belong to only one RecyclerView, so a
        // returned instance must not be shared.
        return LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    /**
     * Each child view is paired with the entry at its adapter position. Returns null when the adapter is empty.
     */
    override fun getVisibleChildInfoList(): MutableList<ResourceInfo>? {
        val itemCount = mAdapter.itemCount
        if (itemCount > 0) {
            val arrayList = ArrayList<ResourceInfo>()
            // Walks only the child views the RecyclerView has attached, not every adapter entry.
            for (i in 0 until binding.recyclerview.childCount) {
                val child = binding.recyclerview.getChildAt(i)
                val position = binding.recyclerview.getChildAdapterPosition(child)
                // Children without an adapter position are skipped, so mItems is indexed only with
                // positions the adapter has assigned; the one visibleRect field is passed to every
                // check.
                if (ViewTouchHelper.isViewVisible(child, visibleRect) && position != RecyclerView.NO_POSITION) {
                    arrayList.add(mItems[position])
                }
            }
            return arrayList
        }
        return null
    }
}
