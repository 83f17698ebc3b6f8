/*
 * Shows each channel class name as a list title with two spaces between its characters, and marks
 * one selected row with its own text and indicator colours. Every getView call inflates a fresh
 * row, so a view passed in for reuse is never used. setSelectedPosition stores the index and
 * redraws the list, which is what moves the highlight; the first row is selected until it is
 * called.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.SimpleListAdapter;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;
import com.zaltatro.playerHD.R;

public class SpacedTitleAdapter extends
		SimpleListAdapter<ChannelClass> {

	private LayoutInflater inflater;
	private Context context;
	private int selectedPosition = 0;
	private GradientDrawable cornerBackground;

	public SpacedTitleAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The resource is read as whole pixels and widened to float; the same radius is used for
		// all four corners, each taking an x and a y value.
		float cornerRadius = context.getResources().getDimensionPixelSize(
				R.dimen.big_corner_radius);
		cornerBackground = new GradientDrawable();
		cornerBackground.setCornerRadii(new float[] { cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = inflater.inflate(R.layout.radio_channel_title_item, null);
		ViewHolder cache = new ViewHolder();
		cache.charView = (TextView) view
				.findViewById(R.id.radio_channel_title_char_textview);
		cache.indicator = view
				.findViewById(R.id.radio_channel_title_indicator);
		String className = getItem(position).getClassName();
		// Put two spaces between the characters of the class name
		String str = "";
		// Example: "ABC" becomes "A  B  C"; no spaces follow the last character, and an empty name
		// stays empty.
		for (int i = 0; i < className.length(); i++) {
			str += className.substring(i, i + 1);
			if (i != className.length() - 1) {
				str += "  ";
			}
		}
		className = str;
		cache.charView.setText(className);

		// Rows are redrawn on every change of selection, so both branches set the text colour and
		// the indicator colour explicitly.
		if (position == selectedPosition) {
			cache.charView.setTextColor(context.getResources().getColor(
					R.color.progress_round_inner));
			 cache.indicator.setBackgroundColor(context.getResources().getColor(R.color.radio_orange_title_indicator));
		} else {
			cache.charView.setBackgroundDrawable(null);
			cache.charView.setTextColor(context.getResources().getColor(
					R.color.tab_text_light));
			 cache.indicator.setBackgroundColor(context.getResources().getColor(R.color.common_list_divider));
		}
		
		// The last row drops the padding of its divider layout, so nothing is padded below the
		// final title.
		if (position==getCount()-1) {
			View divideLayout = view
					.findViewById(R.id.radio_channel_divide_layout);
			divideLayout.setPadding(0, 0, 0, 0);
		}

		return view;

	}

	/**
	 * Any int is accepted; a position outside the list simply leaves every row unselected.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	static class ViewHolder {
		TextView charView;
		View indicator;
	}

}
