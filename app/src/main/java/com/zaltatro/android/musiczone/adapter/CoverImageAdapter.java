/*
 * Binds each ZoneBanner in the adapter's list to a row whose only content is the background of one
 * ImageView. getView fills the size placeholder in the banner's image URL, builds a cache file
 * path from that URL and asks ImageLoader for the bitmap. A bitmap returned at once is shown
 * straight away. Otherwise a default banner is shown, and the callback passed in sets the loaded
 * bitmap on the same view whenever it is invoked.
 */
package com.zaltatro.android.musiczone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.adapter.AbstractArrayAdapter;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.common.widget.ImageLoadCallback;
import com.zaltatro.android.musiczone.network.ZoneBanner;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;

import java.util.ArrayList;

public class CoverImageAdapter extends AbstractArrayAdapter<ZoneBanner> {
	/**
	 * Kept so bitmaps can be wrapped with its resources, including inside the load callback, which
	 * runs after getView has returned.
	 */
	private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    
	public CoverImageAdapter(Context context, ArrayList<ZoneBanner> list) {
		super(list);
		this.context = context;
		imageLoader = new ImageLoader(this.context);
		// An Activity supplies its own inflater; any other context falls back to the system
		// inflater service.
		if(context instanceof Activity){
		  inflater=((Activity) context).getLayoutInflater();
		}
		else{
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder cache;
		
		if(convertView==null){
			// The ViewHolder stored as the tag lets a recycled row skip findViewById.
			convertView=inflater.inflate(R.layout.musiczone_banner_item, null);
			cache = new ViewHolder();
			cache.imageView = (ImageView) convertView.findViewById(R.id.slide_pic);
			convertView.setTag(cache);
		}else{
			cache = (ViewHolder) convertView.getTag();
		}
	
		ZoneBanner banner = getItem(position);
		// Example: ".../{size}/x.jpg" becomes ".../165/x.jpg"; this filled URL is then used for
		// the tag, the cache file name and the load.
		String imgurl = banner.getImageUrl().replace("{size}", "165");
		String savePath = PathConstants.IMAGE_CACHE_PATH + FileNameUtil.getFileName(imgurl);
		// Records which URL this view is now bound to, since recycled rows are rebound to other
		// banners.
		cache.imageView.setTag(imgurl);
		
		Bitmap bitmap = imageLoader.loadBitmap(imgurl, savePath, new ImageLoadCallback(cache.imageView) {
			@Override
			public void imageLoaded(Bitmap bitmap,String imageurl){
				getImageView().setBackgroundDrawable(new BitmapDrawable(context.getResources(),bitmap));
			}
		});
		if(bitmap != null){
			cache.imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(),bitmap));
		}else{
			// Replaces any bitmap left over from the banner the recycled row showed before.
			cache.imageView.setBackgroundResource(R.drawable.musiczone_default_banner);
		}
		return convertView;
	}
	
	static class ViewHolder{
		ImageView imageView;
	}
	
}
