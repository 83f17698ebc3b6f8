/*
 * Shows MV records as two-line text rows, title and singer, with one row marked as selected. The
 * selected index only sets the selected state on that row's two TextViews; the row background
 * always comes from a selector drawable.
 */
package com.zaltatro.android.mv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.entity.MV;

public class MvTextAdapter extends BaseListAdapter<MV> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is selected until changed.
	 */
	private int selectedIndex = 0;

	public MvTextAdapter(Context context) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvTextHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mv_text_item, null);
			holder = new MvTextHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.mv_text_item_title);
			holder.singerView = (TextView) convertView.findViewById(R.id.mv_text_item_content);
			convertView.setTag(holder);
		} else {
			holder = (MvTextHolder) convertView.getTag();
		}
		// Both views are set on every bind, because a reused view could still be selected from its
		// previous row.
		if (getSelectedIndex() == position) {
			holder.titleView.setSelected(true);
			holder.singerView.setSelected(true);
		} else {
			holder.titleView.setSelected(false);
			holder.singerView.setSelected(false);
		}
		MV mv = getItem(position);
		// A null item skips text binding and leaves whatever the reused view last showed.
		if (mv != null) {
			holder.titleView.setText(getItem(position).getName());
			holder.singerView.setText(getItem(position).getSinger());
		}
		convertView.setBackgroundResource(R.drawable.common_list_selector);
		return convertView;
	}

	static class MvTextHolder {
		TextView titleView;
		TextView singerView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only stores the index; the caller must refresh the list to redraw the rows.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

}
