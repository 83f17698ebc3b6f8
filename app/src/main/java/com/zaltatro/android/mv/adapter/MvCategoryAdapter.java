/*
 * Turns a CategoryEntity into a flat list of rows for a category picker and draws them. buildItems
 * puts a single default-category cell first, then for each group a header row (type 1) followed by
 * grid rows (type 2) of up to four children. getView builds one of two layouts by row type and
 * highlights the cell whose name equals selectedName. A cell click finds the clicked child's
 * parent group by name, reports it to the inherited categoryListener and redraws. setEntity must
 * run before the list asks for rows, because items is only assigned there.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.android.mv.CategoryEntity.CategoryGroup;
import com.zaltatro.android.mv.CategoryEntity.CategoryGroup.CategoryLeaf;
import com.zaltatro.android.mv.CategoryEntity.CategoryItem;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryListAdapter;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryListAdapter.DiscoveryHeaderHolder;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryListAdapter.DiscoveryItem;
import com.zaltatro.android.netmusic.discovery.adapter.DiscoveryListAdapter.DiscoveryItemsHolder;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MvCategoryAdapter extends DiscoveryListAdapter {
	
    /**
     * Source data kept so the click listener can look up each child's parent group.
     */
    private CategoryEntity categories;
    /**
     * Rows produced by buildItems; its order defines adapter positions and each entry's type picks
     * the layout.
     */
    private List<DiscoveryItem> items;
    /**
     * Compared by name, not id, against every grid cell on each bind; starts as the inherited
     * default name, so the first "all" cell is highlighted at first.
     */
    private String selectedName = "";   //当前选中的分类名称
    
    public MvCategoryAdapter(Context context) {
    	super(context);
    	selectedName = defaultCategoryName;
    }
    
   

	/**
	 * Rebuilds the whole row list; callers still need to trigger a redraw to show it.
	 */
	public void setEntity(CategoryEntity entity) {
    	categories = entity;
		items = buildItems(categories);
    }
	
	/**
	 * Only stores the name; the click listener never changes it, so the caller must set it to move
	 * the highlight.
	 */
	public void setSelectedName(String selectedName) {
    	this.selectedName = selectedName;
    }

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		// Header row: exactly one group is expected in the item; any other count is logged and the
		// title keeps whatever the reused view held.
		if (itemViewType == 1) {
			DiscoveryHeaderHolder holder = null;
			// A reused view is only taken if its tag is the matching holder type, since header and
			// grid rows share the same recycling pool.
			if (convertView != null && convertView.getTag() instanceof DiscoveryHeaderHolder) {
				holder = (DiscoveryHeaderHolder) convertView.getTag();
			}
			if (holder == null) {
				convertView = inflater.inflate(R.layout.mv_category_header, null);
				holder = new DiscoveryHeaderHolder(convertView);
			}
			DiscoveryItem item = items.get(position);
			if (item.categories.size() == 1) {
				holder.title.setText(item.categories.get(0).name);
				holder.title.setTag(item.categories.get(0).id);
			} else {
				LogUtil.debug("BLUE", "DiscoverySpecialCategory header item wrong count: " + item.categories.size());
			}
		} else if (itemViewType == 2) {
			DiscoveryItemsHolder holder = null;
			if (convertView != null && convertView.getTag() instanceof DiscoveryItemsHolder) {
				holder = (DiscoveryItemsHolder) convertView.getTag();
				// Reused grid rows are reset before rebinding so state from the previous row does
				// not remain in cells this row leaves empty.
				holder.reset();
			}
			if (holder == null) {
				convertView = inflater.inflate(R.layout.mv_category_item, null);
				holder = new DiscoveryItemsHolder(convertView);
			}
			DiscoveryItem item = items.get(position);
			boolean isNULL = false;
			// Each cell index i is filled from the item's i-th entry if present; for example a row
			// of two entries fills cells 0 and 1 and treats cells 2 and 3 as empty.
			for (int i = 0; i < holder.cells.length; i++) {
				if (item.categories.size() > i) {
					TextView textview = holder.getTextView(holder.cells[i]);
					textview.setText(item.categories.get(i).name);
					textview.setTag(item.categories.get(i));
					textview.setOnClickListener(categoryClickListener);
					// The cast requires each grid entry to be a CategoryLeaf, which holds for the
					// rows built by buildItems.
					CategoryLeaf category = (CategoryLeaf) item.categories.get(i);
					applyCellStyle(category, holder.getFrameView(holder.cells[i]));
					if (TextUtils.equals(item.categories.get(i).name, selectedName)) {
						// The selected cell gets zero frame padding and the selected background,
						// so its frame colour fills the edges and it stands out from the
						// separator-coloured unselected frames.
						holder.getFrameView(holder.cells[i]).setPadding(0, 0, 0, 0);
						holder.getFrameView(holder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.common_list_selected));
						textview.setBackgroundDrawable(getSelectedDrawable());
						textview.setTextColor(SkinManager.getThemeTextColor(context));
					} else {
						holder.getFrameView(holder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.list_separate_line_normal));
						textview.setBackgroundColor(context.getResources().getColor(R.color.common_list_selected));
						textview.setTextColor(context.getResources().getColor(R.color.whiteblue));
					}
				} else {
					// FIXME 为了保持对齐的特殊处理
					if (position == 0) {
						// Only the first row, which holds the lone default cell, hides its empty
						// cells entirely.
						holder.cells[i].setVisibility(View.GONE);
					} else {
						holder.getFrameView(holder.cells[i]).setBackgroundColor(context.getResources().getColor(R.color.list_separate_line_normal));
						// Other rows keep empty cells in place with blank text so the last partial
						// row stays aligned with full rows above.
						holder.getTextView(holder.cells[i]).setText("");
						// 第一个空位额外留出左边距
						if(!isNULL){
							isNULL = true;
							holder.getFrameView(holder.cells[i]).setPadding(1, 1, 0, 0);
						}else{
							holder.getFrameView(holder.cells[i]).setPadding(0, 1, 0, 0);
						}
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Runs for cells that were given a CategoryItem tag; header titles carry the id instead and
	 * are not given this listener.
	 */
	private View.OnClickListener categoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj instanceof CategoryItem) {
				CategoryItem item = (CategoryItem) obj;
				
				int cateId = 0;  //父类ID
				String cateName = ""; //父类名称
				if(categories != null){
					// Searches groups in order and takes the first child with an equal name; the
					// default cell matches no group, so it reports id 0 and an empty name.
					for(CategoryGroup category : categories.groups){
						if(category.children != null){
							for(CategoryLeaf child : category.children){
								if(TextUtils.equals(child.name, item.name)){
									cateId = category.id;
									cateName = category.name;
									break;
								}
							}
							// Stops the outer search once a group with a positive id has been
							// found.
							if (cateId > 0) {
								break;
							}
						}
					}
				}
				
				if(categoryListener != null && item != null){
					categoryListener.onCategorySelected(item, cateId, cateName);
					// Redraws only when a listener exists; the new highlight still depends on
					// setSelectedName having been called.
					notifyDataSetChanged();
				}
			}
		}
	};
	
	public List<DiscoveryItem> buildItems(CategoryEntity categories) {
		List<DiscoveryItem> items = new ArrayList<DiscoveryItem>();
		
		//第一项为默认的总类别
		CategoryLeaf leaf = new CategoryLeaf(defaultCategoryName, null);
		// The default cell is positioned as index 0 of a one-element set.
		leaf.withPosition(1, 0);
		DiscoveryItem item = new DiscoveryItem(2, leaf);
		items.add(item);
		
		// 设置其他列表项
		if (categories != null && categories.groups != null) {
			for (int i = 0; i < categories.groups.size(); i++) {
				CategoryGroup parentCategory = categories.groups.get(i);
				item = new DiscoveryItem(1, parentCategory);
				items.add(item);
				if (parentCategory.children != null) {
					int frmoIndex = 0;
					CategoryItem categoryItem;
					List<CategoryItem> itemDatas = null;
					// Steps through the children four at a time; for six children pos takes 0 and
					// 4, giving rows [0,1,2,3] and [4,5].
					for (int pos = frmoIndex; pos < parentCategory.children.size(); pos += 4) {
						itemDatas = new ArrayList<CategoryItem>();
						frmoIndex = pos;
						// Each child receives the group's child count and its own index within the
						// group; frmoIndex advances past every child taken so the next checks pick
						// the following one.
						categoryItem = parentCategory.children.get(frmoIndex++).withPosition(parentCategory.children.size(), pos);
						itemDatas.add(categoryItem);   //第1个分类

						// 此种方式利用当前Index来直接定位
						if (frmoIndex < parentCategory.children.size()) {
							categoryItem = parentCategory.children.get(frmoIndex++).withPosition(parentCategory.children.size(), frmoIndex - 1);
							itemDatas.add(categoryItem);   //第2个分类
						}
						if (frmoIndex < parentCategory.children.size()) {
							categoryItem = parentCategory.children.get(frmoIndex++).withPosition(parentCategory.children.size(), frmoIndex - 1);
							itemDatas.add(categoryItem);   //第3个分类
						}
						if (frmoIndex < parentCategory.children.size()) {
							categoryItem = parentCategory.children.get(frmoIndex++).withPosition(parentCategory.children.size(), frmoIndex - 1);
							itemDatas.add(categoryItem);   //第4个分类
						}
						
						item = new DiscoveryItem(2, itemDatas);
						items.add(item);
					}
				}
			}
		}
		return items;
	}
}
