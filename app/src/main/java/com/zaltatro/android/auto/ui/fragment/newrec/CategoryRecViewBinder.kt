/*
 * Shows a resource group as a nested list of per-resource sub-groups. The binder creates one
 * CategoryRecView per item, and binding starts a load: each resource in the group gets its own
 * zone-list request, and the requests are zipped together. Each non-null response becomes a
 * sub-group, and all of them go into a single ResourceGroupList that a DolbySongTabViewBinder
 * renders. The view keeps the running request in mDisposable and the group it is loading in
 * mPendingItem. This lets it cancel the request on detach and restart it on reattach.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.auto.ui.fragment.operationcontent.dolbysongtab.DolbySongTabViewBinder
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.ultimatetv.api.UltimateSongApi
import com.zaltatro.ultimatetv.api.model.Response
import com.zaltatro.ultimatetv.entity.ResourceGroup
import com.zaltatro.ultimatetv.entity.ResourceGroupList
import com.zaltatro.ultimatetv.entity.ResourceInfo
import com.zaltatro.ultimatetv.entity.ResourceList
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers
import app.ui.binding.CategoryRecBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import app.evmedor.PlaySourceTracker2

class CategoryRecViewBinder(var fragment: DelegateFragment) :
    ItemViewBinder<ResourceGroup, CategoryRecViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The cast holds because onCreateViewHolder always builds the item view through
         * createView, which returns a CategoryRecView.
         */
        private val baseItemView: BaseItemView<ResourceGroup> = itemView as BaseItemView<ResourceGroup>

        fun bind(data: ResourceGroup?, position: Int) {
            data?.let {
                baseItemView.bindItem(it, position)
            }
        }
    }

    fun createView(context: Context): View {
        return CategoryRecView(context, fragment = fragment)
    }

    override fun onBindViewHolder(
        holder: CategoryRecViewBinder.ViewHolder,
        item: ResourceGroup
    ) {
        // getPosition gives the holder's current adapter position, which is passed on to bindItem.
        holder.bind(item, getPosition(holder))
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CategoryRecViewBinder.ViewHolder {
        return CategoryRecViewBinder.ViewHolder(createView(parent.context))
    }


    class CategoryRecView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        fragment: DelegateFragment
    ) : BaseItemView<ResourceGroup>(context) {

        var fragment: DelegateFragment = fragment
        private lateinit var mAdapter: MultiTypeAdapter
        /**
         * Holds at most one ResourceGroupList at a time, because each successful load clears the
         * list before adding. The adapter is built over this same list instance.
         */
        var mItems: MutableList<ResourceGroupList> = mutableListOf()
        private var mDisposable: Disposable? = null
        private var mPendingItem: ResourceGroup? = null
        var binding: CategoryRecBinding = CategoryRecBinding.inflate(LayoutInflater.from(context), this)

        init {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setupRecyclerView()

        }

        private fun setupRecyclerView() {
            mAdapter = MultiTypeAdapter(mItems)
            binding.recyclerView.setHasFixedSize(true)
            // The list sits inside another scrolling list, so turning off nested scrolling leaves
            // scrolling to the outer container.
            binding.recyclerView.isNestedScrollingEnabled = false
            mAdapter.register(
                ResourceGroupList::class.java, DolbySongTabViewBinder(
                    fragment, PlaySourceTracker2()
                )
            )

            binding.recyclerView.adapter = mAdapter
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
        }

        @SuppressLint("CheckResult")
        private fun loadData(resourceGroup: ResourceGroup) {
            var bannerResourceGroupList : MutableList<ResourceGroup> = mutableListOf()
            val resourceGroupList = ResourceGroupList()
            // Builds one request per resource, each asking for page 1 with 10 entries. Each
            // request does its work on the io scheduler and delivers results on the main thread.
            var resourceSingles = resourceGroup.list.map { resource ->
                UltimateSongApi.getZoneResourceList(
                    1,
                    10,
                    resource.resourceType.toInt(),
                    resource.resourceId
                ).subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            }

            // Disposing the previous request first keeps an older response from filling a recycled
            // view after it has been bound to a different group.
            mDisposable?.dispose()
            mPendingItem = resourceGroup
            // zip emits results in the same order as the sources, so t[i] matches
            // resourceGroup.list[i]. If the group has no resources, zip completes without
            // emitting, and the items already shown stay as they are.
            mDisposable = Observable.zip(resourceSingles) { t: Array<Any?> ->
                for (i in t.indices){
                    var zoneResourceList = (t[i] as Response<ResourceList>).data?.list?.map {
                        ResourceInfo().apply {
                            resourceType = resourceGroup.list[i].resourceType
                            resourceId = it.resourceId
                            resourceName = it.resourceName
                            resourcePic = it.pic
                        }
                    }

                    // A response with null data is skipped. For example, with three resources
                    // where the second returns null data, only two sub-groups are shown.
                    if (zoneResourceList != null){
                        // Within the initializer, resourceGroup still refers to the parameter.
                        // Each sub-group therefore copies styleType, moduleId and isMore from the
                        // parent and takes its name from the i-th resource.
                        val resourceGroup = ResourceGroup().apply {
                            list  = zoneResourceList as ArrayList<ResourceInfo>
                            styleType = resourceGroup.styleType
                            name = resourceGroup.list[i].resourceName
                            moduleId = resourceGroup.moduleId
                            isMore = resourceGroup.isMore

                        }
                        bannerResourceGroupList.add(resourceGroup)
                    }
                }
            }.subscribe({
                resourceGroupList.groupList = bannerResourceGroupList
                // 将分组见面添加到MultiTypeAdapter中
                mItems.clear()
                mItems.add(resourceGroupList)
                mAdapter.notifyDataSetChanged()
            },{
                // Clearing the pending item on error stops onAttachedToWindow from retrying this
                // load.
                mPendingItem = null
            },{
                // Clearing the pending item on completion means a later reattach does not reload
                // data that has already loaded.
                mPendingItem = null
            })
        }

        override fun bindItem(item: ResourceGroup, position: Int) {
            super.bindItem(item, position)

            binding.headerView.visibility = View.GONE
            loadData(item)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            mPendingItem?.let {
                // A reload happens only if the last request was disposed, or never started, while
                // the group was still pending. That is the case when the view was detached before
                // loading finished.
                if (mDisposable?.isDisposed != false) loadData(it)
            }
        }

        override fun onDetachedFromWindow() {
            mDisposable?.dispose()
            super.onDetachedFromWindow()
        }
    }

}
