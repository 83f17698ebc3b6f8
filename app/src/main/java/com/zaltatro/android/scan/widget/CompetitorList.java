/*
 * Shows up to four named rows inside the competitor_list container, which is inflated from
 * scan_competitor_layout; each row holds a name and a count followed by "首". updateCompetitor
 * changes the count of an entry matched by name, or adds a row while there are fewer than four. A
 * fifth distinct name adds one "......" row instead, and later names are dropped. competitors and
 * itemViews grow together, so refreshList can pair them by index.
 */
package com.zaltatro.android.scan.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.List;

public class CompetitorList extends LinearLayout {

	private boolean overflowShown = false;
	
	private List<CompetitorItem> competitors;
	private List<View> itemViews;
	private LayoutInflater inflater;
	private LinearLayout listContainer;
	
	public CompetitorList(Context context, AttributeSet args) {
		super(context, args);
		competitors = new ArrayList<CompetitorItem>();
		itemViews = new ArrayList<View>();
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.scan_competitor_layout, this, true);
		listContainer = (LinearLayout)findViewById(R.id.competitor_list);
	}

	/**
	 * A repeated name only changes the count; the stored path is left as it was.
	 */
	public void updateCompetitor(String name, String path, int count) {
		for(CompetitorItem item : competitors) {
			if(item.getName().equals(name)) {
				item.setCount(count);
				refreshList();
				return;
			}
		}
		// Example: after A, B, C and D are stored, a call with E adds the "......" row once, a
		// call with F adds nothing, and neither name is kept.
		if(competitors.size() >= 4) {
			if(!overflowShown) {
				TextView textView = new TextView(getContext());
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#5B5B5B"));
				textView.setTextSize(16.0f);
				textView.setText("......");
				listContainer.addView(textView);
				overflowShown = true;
			}
		} else {
			competitors.add(new CompetitorItem(name, path, count));
			View item = inflater.inflate(R.layout.scan_competitor_item_layout, null);
			itemViews.add(item);
			listContainer.addView(item);
			refreshList();
		}
	}
	
	public void refreshList() {
		// Capped at four to match the limit in updateCompetitor, so itemViews.get(i) always has a
		// matching view.
		int i, size = (competitors.size() <= 4) ? 
						competitors.size() :
						4;
		for(i=0; i<size; i++) {
			View view = itemViews.get(i);
			CompetitorItem item = competitors.get(i);
			TextView leftText = (TextView)view.findViewById(R.id.textleft);
			leftText.setText(item.getName());
			TextView rightText = (TextView)view.findViewById(R.id.textright);
			rightText.setText(item.getCount()+"首");
		}
	}
	
	/**
	 * Holds the name, count and path of one row; the path is stored but only the name and count
	 * are read.
	 */
	final class CompetitorItem {
		private String name;
		private int count;
		private String path;
		
		public CompetitorItem(String name, String path, int count) {
			this.name = name;
			this.count = count;
			this.path = path;
		}
		
		public void setCount(int count) {
			this.count = count;
		}
		
		public String getName() {
			return name;
		}
		
		public int getCount() {
			return count;
		}
		
	}
	
}
