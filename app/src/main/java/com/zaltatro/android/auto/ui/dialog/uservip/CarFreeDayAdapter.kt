/*
 * Shows a row of day numbers as a claim-progress list, styling each cell by comparing its day with
 * the currentDay given at construction. The items are the day values themselves, and
 * onCreateViewHolder inflates a fresh binding for each holder that onBindViewHolder then fills.
 * Because currentDay is fixed, a new adapter is needed to move the highlight.
 */
package com.zaltatro.android.auto.ui.dialog.uservip

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.zaltatro.playerHD.R
import app.ui.binding.CarFreeVipItemBinding

class CarFreeDayAdapter(
    private val currentDay:Int
) :
    BaseQuickAdapter<Int, CarFreeDayAdapter.CarFreeDayViewHolder>() {

    override fun onBindViewHolder(
        holder: CarFreeDayViewHolder,
        position: Int,
        item: Int?
    ) {
        item!!.let {
            // Days before currentDay show as claimed, the day equal to it shows as today with its
            // own background and dark text, and later days up to items.size show the unclaimed
            // icon with the label hidden; with currentDay 3 and items 1..7, days 1 and 2 read as
            // claimed, 3 as today, and 4 to 7 as unclaimed.
            if(it<currentDay){
                //绘制已领取
                holder.binding.root.visibility=View.VISIBLE
                holder.binding.root.setBackgroundColor(Color.parseColor("#33FFBE88"))
                holder.binding.tvNum.setTextColor(Color.WHITE)
                holder.binding.tvNum.text="第${it}天"
                holder.binding.ivTick.visibility=View.VISIBLE
                holder.binding.ivTick.setImageResource(R.drawable.car_free_tick_bg)
                holder.binding.tvHasGot.visibility=View.VISIBLE
                holder.binding.tvHasGot.setTextColor(Color.WHITE)
                holder.binding.tvHasGot.text="已领"
            }else if(it==currentDay){
                //绘制当天已领取
                holder.binding.root.visibility=View.VISIBLE
                holder.binding.root.setBackgroundResource(R.drawable.auto_car_free_item_bg)
                holder.binding.tvNum.setTextColor(Color.parseColor("#FF2A2019"))
                holder.binding.tvNum.text="今天"
                holder.binding.ivTick.visibility=View.VISIBLE
                holder.binding.ivTick.setImageResource(R.drawable.car_free_tick_bg)
                holder.binding.tvHasGot.visibility=View.VISIBLE
                holder.binding.tvHasGot.setTextColor(Color.parseColor("#FF2A2019"))
                holder.binding.tvHasGot.text="已领"
            } else if(it<=items.size){
                //绘制未领取
                holder.binding.root.visibility=View.VISIBLE
                holder.binding.root.setBackgroundColor(Color.parseColor("#99362B24"))
                holder.binding.tvNum.setTextColor(Color.WHITE)
                holder.binding.tvNum.text="第${it}天"
                holder.binding.ivTick.visibility=View.VISIBLE
                holder.binding.ivTick.setImageResource(R.drawable.car_free_black_bg)
                holder.binding.tvHasGot.visibility=View.GONE
            }
        }
    }
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): CarFreeDayViewHolder {
        return CarFreeDayViewHolder(parent)
    }

    /**
     * The default binding inflates into parent without attaching it, because RecyclerView attaches
     * the item view itself.
     */
    class CarFreeDayViewHolder(parent: ViewGroup,val binding:CarFreeVipItemBinding=CarFreeVipItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)):
        RecyclerView.ViewHolder(binding.root)
}
