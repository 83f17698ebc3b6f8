/*
 * Base pager adapter that keeps its own list of page items. setData replaces the list after
 * prepareUpdate runs, a null argument just empties it, and getItem returns null for any index
 * outside the list.
 */
package com.zaltatro.android.lyric.adapter;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.helper.ListAdapterFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter基类
 * 封装setData()方法
 */
public abstract class AbstractPagerAdapter<T> extends PagerAdapter {
	protected ArrayList<T> items = new ArrayList<T>();

	/**
	 * 更新数据之前调用
	 */
	protected void prepareUpdate() {
		ListAdapterFactory.forgetAnimatingRows();
	}

	/**
	 * 更新数据
	 */
	public void setData(final List<T> datas) {
		prepareUpdate();

		// setData does not notify the pager, so callers must call notifyDataSetChanged themselves.
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getItem(int i) {
		if (i >= 0 && i < items.size()) {
			return items.get(i);
		}

		return null;
	}
}
