/*
 * Shows a list of MV records as cards with title, singer, description and a thumbnail, plus a
 * per-card delete button. toggleDeleteMode flips a flag and redraws, and getView shows the button
 * only while the flag is on. A click on the button passes the row position to the registered
 * OnDeleteListener, which decides what to remove. Thumbnails come from a URL built from the MV
 * hash and a local file path, both passed to a ThumbnailLoader shared by all rows.
 */
package com.zaltatro.android.mv.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.adapter.ItemListAdapter;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.ImageUrlUtil;
import com.zaltatro.android.common.widget.ThumbnailLoader;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtil;

public class MvDeleteAdapter extends ItemListAdapter<MV> {

	private Context context = null;
	private boolean deleteMode = false;
	private LayoutInflater inflater = null;
	private ViewGroup lastParent = null;
	private ThumbnailLoader thumbLoader;
	private String defaultImageUrl = null;
	private OnDeleteListener deleteListener;

	public MvDeleteAdapter(Context context) {
		this.context = context;
		// Fallback image URL passed to the thumbnail URL builder.
		defaultImageUrl = ConfigManager.getInstance().getString(ConfigKeys.MV_THUMB_URL);
		thumbLoader = new ThumbnailLoader(context, 100);

		if (context instanceof Activity) {
			inflater = ((Activity) context).getLayoutInflater();
		} else {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public boolean isDeleteMode() {
		return deleteMode;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the MV itself rather than the position, so a row keeps its id when items
		// above it are removed.
		MV mv = getItem(position);
		return mv.getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MvCardHolder holder = null;
		if (convertView == null) {
			lastParent = parent;
			convertView = inflater.inflate(R.layout.mv_card_item, null);
			holder = new MvCardHolder();
			holder.cover = (KGImageView) convertView.findViewById(R.id.mv_card_item_cover);
			holder.titleView = (TextView) convertView.findViewById(R.id.mv_card_item_title);
			holder.singerView = (TextView) convertView.findViewById(R.id.mv_card_item_content);
			holder.extraView = (TextView) convertView.findViewById(R.id.mv_card_item_favorite);
			holder.deleteButton = convertView.findViewById(R.id.mv_card_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (MvCardHolder) convertView.getTag();
		}

		MV mv = getItem(position);
		holder.titleView.setText((mv.getName() == null) ? "" : mv.getName());
		holder.singerView.setText((mv.getSinger() == null) ? "" : mv.getSinger());
		holder.extraView.setText((mv.getDescription() == null) ? "" : mv.getDescription());
		holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		// A new listener is attached on every bind so the captured position matches the row this
		// view now shows, not the one it showed before reuse.
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteListener != null) {
					deleteListener.onDeleteClick(position);
				}
			}
		});

		String mvThumbSavePath = this.buildThumbPath(mv.getHash());
		
		int k = 2;
		// Height is width divided by 1.5 and truncated, for example a width of 300 gives 200.
		int imgWidth = NetworkUtil.getImageWidth(context, k, false);
		int imageWidth = imgWidth;
		int imageHeight = (int) (imgWidth / 1.5);
		String imageurl = ImageUrlUtil.buildThumbUrl(mv.getHash(), imageWidth, imageHeight, defaultImageUrl);

		holder.cover.setTag(imageurl);
		// The built URL is written back into the MV only when it has no image URL, so existing
		// URLs are kept.
		if (mv.getImageUrl() == null || mv.getImageUrl().length() == 0) {
			mv.setImageUrl(imageurl);
		}
		// A null result shows the launcher icon in the meantime; the loader is given the view and
		// position so it can update the cover later.
		Bitmap bitmap = thumbLoader.loadBitmap(position, imageurl, mvThumbSavePath, holder.cover);
		if (bitmap == null) {
			holder.cover.setImageResource(R.drawable.ic_launcher);
		} else {
			holder.cover.setImageBitmap(bitmap);
		}

		return convertView;
	}

	/**
	 * Returns the .jpg path when that file exists, otherwise the .png path whether or not that one
	 * exists.
	 */
	private String buildThumbPath(String imgHash) {
		String bitmapPath = PathConstants.MV_THUMB_DIR + imgHash + ".jpg";
		if (!FileUtils.isFileExist(bitmapPath)) {
			bitmapPath = PathConstants.MV_THUMB_DIR + imgHash + ".png";
			if (!FileUtils.isFileExist(bitmapPath)) {
				return bitmapPath;
			}
		}

		return bitmapPath;
	}

	public void clearThumbnails() {
		thumbLoader.clearCache();
	}

	public ThumbnailLoader getThumbLoader() {
		return thumbLoader;
	}

	/**
	 * Redraws every row so each delete button's visibility follows the new flag.
	 */
	public void toggleDeleteMode() {
		this.deleteMode = !isDeleteMode();
		this.notifyDataSetChanged();
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	static class MvCardHolder {
		KGImageView cover;
		TextView titleView;
		TextView singerView;
		TextView extraView;

		View deleteButton;
	}
	
	public interface OnDeleteListener {
		void onDeleteClick(int position);
	}
}
