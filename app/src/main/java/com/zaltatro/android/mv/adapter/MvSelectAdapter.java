/*
 * Lists MV records with title, singer, description and a cover, and marks at most one row as
 * selected. setSelectedPosition stores the index and redraws; getView then chooses the check
 * mark's visibility and the row background from it. Covers are loaded through the ImageLoader2
 * passed in, with the launcher icon as placeholder.
 */
package com.zaltatro.android.mv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.adapter.ItemListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.ThumbnailLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;

public class MvSelectAdapter extends ItemListAdapter<MV> {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader2 imageLoader;
	private ThumbnailLoader thumbLoader;
	private ViewGroup lastParent;
	private String defaultImageUrl;
	private int normalColor;
	private int selectedColor;
	
	private int selectedPosition;
	
	public MvSelectAdapter(Context context, ImageLoader2 imageLoader) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		// init reads context, so the field must be assigned before it runs.
		init();
	}
	
	private void init() {
		thumbLoader = new ThumbnailLoader(context, 100);
		defaultImageUrl = ConfigManager.getInstance().getString(ConfigKeys.MV_IMAGE_URL);
		
		if (context instanceof Activity) {
			inflater = ((Activity)context).getLayoutInflater();
		} else {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
        normalColor = context.getResources().getColor(R.color.common_list_normal);
        selectedColor = context.getResources().getColor(R.color.add_file_selected_background);
        // -1 means nothing is selected and no check marks are shown at all.
        selectedPosition = -1;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MvItemHolder holder = null;
		if (convertView == null) {
			lastParent = parent;
			convertView = inflater.inflate(R.layout.mv_item, null);
			holder = new MvItemHolder();
			holder.cover = (KGImageView)convertView.findViewById(R.id.mv_item_cover);
			holder.titleView = (TextView)convertView.findViewById(R.id.mv_item_title);
			holder.singerView = (TextView)convertView.findViewById(R.id.mv_item_content);
			holder.extraView = (TextView)convertView.findViewById(R.id.mv_item_favorite);
			holder.checkMark = convertView.findViewById(R.id.mv_item_select);
			convertView.setTag(holder);
		} else {
			holder = (MvItemHolder)convertView.getTag();
		}
		
		MV mv = getItem(position);
		
		// With no selection every check mark is removed from layout; once one row is selected the
		// others keep an invisible check mark so all rows stay the same width.
		if (selectedPosition == -1) {
			holder.checkMark.setVisibility(View.GONE);
			convertView.setBackgroundColor(normalColor);
		} else if (selectedPosition != position){
			holder.checkMark.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(normalColor);
		} else {
			holder.checkMark.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(selectedColor);
		}
		
		holder.titleView.setText((mv.getName() == null)?"":mv.getName());
		holder.singerView.setText((mv.getSinger() == null)?"":mv.getSinger());
		holder.extraView.setText((mv.getDescription() == null)?"":mv.getDescription());
		
		// The stored image URL is passed with size factor 2, the same factor the delete adapter
		// uses for its thumbnail width.
		String imageurl = NetworkUtil.getImageUrl(context, mv.getImageUrl(), 2, false);
		imageLoader.loadImage(imageurl, holder.cover, context.getResources().getDrawable(R.drawable.ic_launcher));
		return convertView;
	}

	static class MvItemHolder {
		KGImageView cover;
		TextView titleView;
		TextView singerView;
		TextView extraView;
		
		View checkMark;
	}
}
