/*
 * Binds ZoneInfo2 items to zone rows in one of two styles fixed by type. Type 1 uses the "mine"
 * layout and shows the owned-playlist count, the last track and the last update time. Any other
 * type uses the "collect" layout and shows how often the zone was favourited. Every row also shows
 * the name with a lock or unlock icon, an optional recommend badge and a cover requested through
 * the loader passed in, with a transformed default cover as the fallback. setTimestamp supplies
 * the reference time for the last-update text.
 */
package com.zaltatro.android.musiczone.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.AbstractListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.musiczone.model.ZoneInfo2;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.volley.toolbox.f;

import java.text.DecimalFormat;

public class ZonePlaylistAdapter extends AbstractListAdapter<ZoneInfo2> {
	private String emptyText = PathConstants.EMPTY_TEXT;
	private DelegateFragment fragment;
	private LayoutInflater inflater;
	private f imageLoader;
	private long timestamp;
	/**
	 * Final and set only once, so every recycled convertView was inflated from the layout that
	 * this type selects.
	 */
	private final int type;
	
	public ZonePlaylistAdapter(DelegateFragment fragment,int type,f imageLoader) {
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(fragment.getContext());
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			if(type == 1){
				convertView = inflater.inflate(R.layout.listitem_playlist_mine, null);
			}else{
				convertView = inflater.inflate(R.layout.listitem_playlist_collect, null);
			}
			viewHolder.image = (KGImageView) convertView.findViewById(R.id.playlist_img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.zoneplaylist_title);
			viewHolder.lastTrack = (TextView) convertView.findViewById(R.id.playlist_lastplay_track);
			viewHolder.lastTime = (TextView) convertView.findViewById(R.id.playlist_lastplay_time);
			viewHolder.creator = (TextView) convertView.findViewById(R.id.playlist_creator);
			viewHolder.count = (TextView) convertView.findViewById(R.id.playlist_count);
			viewHolder.recommendImage = (ImageView) convertView.findViewById(R.id.playlist_recommend_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ZoneInfo2 zoneInfo = (ZoneInfo2) getItem(position);
		viewHolder.title.setText(zoneInfo.name);
		// Status 1 puts the lock icon to the right of the title; any other status puts the unlock
		// icon there.
		if(1 == zoneInfo.status){
			viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zone_lock, 0);
		}else{
			viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.zone_unlock, 0);
		}
		
		// For type 1, count is hidden and creator carries the owned-playlist count. For other
		// types, creator is made visible and carries formatCount of the same count.
		if(type == 1){
			viewHolder.count.setVisibility(View.GONE);
			viewHolder.creator.setText("拥有" + zoneInfo.count + "张歌单" );
		}else{
			viewHolder.creator.setVisibility(View.VISIBLE);
			viewHolder.creator.setText("被收藏"+formatCount(zoneInfo.count)+"次");
		}
		// The count text is set for both types, though type 1 hides that view.
		viewHolder.count.setText(zoneInfo.countText);
		if(type == 1){
			viewHolder.lastTrack.setVisibility(View.VISIBLE);
			viewHolder.lastTime.setVisibility(View.VISIBLE);
			viewHolder.lastTrack.setText(zoneInfo.lastTrack);
			// The time is formatted against the field set by setTimestamp, which is 0 until that
			// method is called.
			viewHolder.lastTime.setText(FileNameUtil.formatTime(timestamp, zoneInfo.lastTime));
		}
		
		// recommend 0 hides the badge; any other value shows it.
		if(zoneInfo.recommend == 0){
			viewHolder.recommendImage.setVisibility(View.GONE);
		}else{
			viewHolder.recommendImage.setVisibility(View.VISIBLE);
		}
		
		// A null picPath skips the URL helper and gives an empty string, which leads to the
		// default-cover branch.
		String coverUrlString= zoneInfo.picPath == null ? "" : CommonActionHelper.getImageUrl(zoneInfo.picPath);
		
		if (!TextUtils.isEmpty(coverUrlString)) {
			FileNameUtil.getFileName(coverUrlString);
			Bitmap coverImage=imageLoader.a(coverUrlString, viewHolder.image, 90.0F, 90.0F).b();
			// On a null result, the default drawable is converted to a bitmap and passed through
			// BitmapUtils.transformBitmap before it is set.
			if(coverImage==null){
				Drawable drawable= fragment.getResources().getDrawable(R.drawable.download_rec_default);
				coverImage=BitmapUtils.drawableToBitmap(drawable);
				viewHolder.image.setImageBitmap(BitmapUtils.transformBitmap(coverImage));
			}
			
		}
		else{
			Drawable drawable= fragment.getResources().getDrawable(R.drawable.download_rec_default);
			Bitmap coverImage=BitmapUtils.drawableToBitmap(drawable);
			viewHolder.image.setImageBitmap(BitmapUtils.transformBitmap(coverImage));
		}
		
	    return convertView;
   }
	
	/**
	 * Counts above 10000 are divided by 10000 and printed with one decimal place plus the suffix
	 * 万. For example, 12345 gives 1.2345, which formats as "1.2" and becomes "1.2万". Exactly 10000
	 * is not above the limit, so it prints as "10000".
	 */
	private String formatCount(int count){
		String countStr = "";
		if(count > 10000){
			double tmp = count / (10000 + 0.0);
			DecimalFormat df = new DecimalFormat("#.0");   
			String str = df.format(tmp);
			countStr = str + "万";
				 
		}else{
			countStr =  count+"";
		}
	    return countStr;
	}
	
	class ViewHolder{
		KGImageView image;
		ImageView recommendImage;
		TextView title;
		/**歌单最新更新歌曲**/
		TextView lastTrack;
		/**歌单最新时间的时间**/
		TextView lastTime;
		TextView creator;
		TextView count;
	}
	
	/**
	 * getView reads this value at bind time, so only rows bound after this call use it.
	 */
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	
}
