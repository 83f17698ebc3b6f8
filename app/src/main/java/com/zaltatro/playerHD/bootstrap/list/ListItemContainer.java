/*
 * Turns a list of ListItem entries into equally weighted TextView buttons inside this
 * LinearLayout, rebuilding every child whenever a new list is set; items whose visible flag is
 * false get no view at all.
 */
package com.zaltatro.playerHD.bootstrap.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.list.item.ListItem;

import java.util.ArrayList;
import java.util.List;

/** 
 * 列表Item容器，按列表项动态添加按钮。
 */
public class ListItemContainer extends LinearLayout {
	
	/**
	 * Private list refilled from each input with addAll rather than replaced, so later changes to
	 * the caller's list object do not reach it.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();
	
	public void setListItems(List<ListItem> input) {
		items.clear();
		items.addAll(input);
		rebuildViews();
	}
	
	private void rebuildViews() {
		removeAllViews();
		for(ListItem item : items) {
			if(item.visible) {
				addView(createItemView(item));
			}
		}
	}
	
	private View createItemView(ListItem item) {
		TextView view = new TextView(getContext());
		// Weight 1 on every child splits the container's space evenly among the visible items; for
		// example, three visible items each get a third.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		view.setBackgroundResource(R.drawable.gm_selector_common_btn_bg);
		view.setLayoutParams(params);
		
		// A non-empty displayTitle wins; a null or empty displayTitle falls back to title.
		if(TextUtils.isEmpty(item.displayTitle)) {
			view.setText(item.title);
		} else {
			view.setText(item.displayTitle);
		}

        if(item.iconResId != 0){
            Drawable drawable= getResources().getDrawable(item.iconResId);
            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing without them.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, null, null, null);
        }
		view.setEnabled(item.enabled);
		
		return view;
	}
	
	protected ListItemContainer(Context context) {
		super(context);
	}
}
