/*
 * Pages a list of radio channels in a ViewPager, with columnCount channels side by side on each
 * page. Item views and clicks come from a wrapped RadioChannelAdapter, while the channels list
 * keeps a copy used to count pages. buildPage obtains a LinearLayout, reuses its existing children
 * as convert views, fills each slot with a channel view or an invisible placeholder and attaches
 * the page to the container. Because getItemPosition returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.widget.UnpressableRelativeLayout;
import com.zaltatro.android.netmusic.radio.RadioChannelAdapter;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

import java.util.ArrayList;
import java.util.List;

public class RecentChanenlPageAdapter extends  PagerAdapter{
	private RadioChannelAdapter channelAdapter;
	private ArrayList<Channel> channels = null;
	private List<LinearLayout> recycledLayouts;
	private int columnCount=3;
	private Context context;
	
	public RecentChanenlPageAdapter(PadDelegateFragment arg0, String arg1, RadioMainFragment.ChannelClickCallback mchannelClickCallback,ImageLoader2 instance) {
		context=arg0.getFragmentContext();
		 channelAdapter = new RadioChannelAdapter(arg0, arg1, mchannelClickCallback, instance);
		channels = new ArrayList<Channel>();
		recycledLayouts = new ArrayList<LinearLayout>();
		channelAdapter.setData(channels);	}

	@Override
	public int getCount() {
		// Pages = ceil(channels / columns); e.g. 7 channels in 3 columns gives ceil(2.33) = 3
		// pages, and an empty list gives 0.
		return (int) Math.ceil(channels.size()*1.0f/columnCount);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page layout itself, so identity comparison matches a page to
		// its key.
		return arg1 == arg0;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return buildPage(container, position);
	}
	
	public LinearLayout buildPage(ViewGroup container, final int position) {
		final LinearLayout layout = obtainPageLayout(position);

		// Rebuild it
		final List<View> views = new ArrayList<View>();
		final List<LinearLayout.LayoutParams> lps = new ArrayList<LinearLayout.LayoutParams>();
		for (int i = 0; i < columnCount; i++) {
			View child = null;

			// Each slot detaches the layout's first remaining child and offers it to the channel
			// adapter for reuse.
			if (layout.getChildCount() > 0) {
				child = layout.getChildAt(0);
				layout.removeView(child);
			}
			// Slot index is position * columnCount + i; e.g. page 2, column 1 with 3 columns is
			// channel 7, checked against the channel adapter's count.
			if (position * (columnCount) + i < channelAdapter.getCount()) {
				final int clickPosition = columnCount * position + i;
				child = channelAdapter.getView(position * (columnCount) + i,
						child, layout);
				child.setVisibility(View.VISIBLE);
		
				// 添加整列的点击监听,
				final View target = child;
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						channelAdapter.onChannelClick(target, clickPosition);
						// Forces all pages to rebuild so the click's effect shows.
						notifyDataSetChanged();
					}
				});
				
				child.setVisibility(View.VISIBLE);
			} else {
				// Slots past the last channel keep their space while hidden, so a short last page
				// lines up with full pages.
				if (child == null) {
					child = channelAdapter.createItemView();
				}
				child.setVisibility(View.INVISIBLE);
			}

			child.setEnabled(true);
			if (child instanceof UnpressableRelativeLayout) {
				UnpressableRelativeLayout unpressableRelativeLayout = (UnpressableRelativeLayout) child;
				unpressableRelativeLayout.setIsUnPressable(true);
			}
			//为Item设定背景
			child.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.comm_grid_selector_bg));
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on each slot makes the columns share the page width equally.
			lp.weight=1;
			views.add(child);
			lps.add(lp);

		}
		// Children are collected first and re-added in slot order after clearing.
		layout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			layout.addView(views.get(i), lps.get(i));
		}
		container.addView(layout);
		return layout;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The page is detached from the pager before being handed to recyclePage.
		recyclePage((LinearLayout)object);
	}
	// return a single item
	public View createItemView(LayoutInflater mLayoutInflater) {
		return mLayoutInflater.inflate(R.layout.kg_radio_list_item, null);
	}
	public void recyclePage(LinearLayout view){
		
	}
	public LinearLayout obtainPageLayout(int position){
		LinearLayout child;
		// Reuses the oldest recycled layout when one exists, otherwise creates a full-width page.
		if (recycledLayouts.size() > 0) {
			child = recycledLayouts.remove(0);
		} else {
			child = new LinearLayout(context);
			child.setTag("history list");
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(params);
			} 
		return child;
	}
	public void setColumnCount(int cloumnSize){
		columnCount=cloumnSize;
		// Values below 1 are clamped, which also keeps getCount from dividing by zero.
		if(columnCount<1)
			columnCount=1;
	}
	public void release(){
		if(channelAdapter!=null)
			channelAdapter.cancelRequests();	}
	public void setChannels(List<Channel> mChannelListForHistory){
		// The wrapped adapter gets the caller's list, while channels gets a copy; a null list
		// leaves channels empty, so the page count drops to 0.
		channelAdapter.setData(mChannelListForHistory);
		channels.clear();
		if (mChannelListForHistory!=null) {
			channels.addAll(mChannelListForHistory);
		}	}

}
