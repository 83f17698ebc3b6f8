/*
 * Shows a list of FavUser entries; each row has a name, a playlist-count text, a sex icon and an
 * avatar. Rows are recycled through convertView, but the four child views are looked up again on
 * every bind. The avatar comes from a ListImageLoader keyed by the 60-size avatar URL, with a
 * default ring image when no bitmap comes back at once. getImageLoader hands that loader to the
 * owning code.
 */
package com.zaltatro.android.musiczone.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.FavUser;
import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.common.utils.FileNameUtil;

import java.util.ArrayList;

public class FavUserAdapter extends BaseAdapter{
	private ArrayList<FavUser> favUsers;
	private LayoutInflater inflater;
	private ListImageLoader imageLoader;
	
	/**
	 * The list is held by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	public FavUserAdapter(DelegateFragment fragment,ArrayList<FavUser> favUsers){
		this.favUsers = favUsers;
		this.inflater = fragment.getLayoutInflater(null);
		imageLoader = new ListImageLoader(fragment.getContext(), 20);
	}

	@Override
	public int getCount() {
		return favUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return favUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not tied to a particular user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = inflater.inflate(R.layout.listitem_favuser, null);
		}
		
		FavUser favUser = favUsers.get(position);
		
		ImageView headpixImageView = (ImageView) view.findViewById(R.id.fav_headpix);
		ImageView sexImageView = (ImageView) view.findViewById(R.id.fav_sex);
		TextView usernameTextView = (TextView) view.findViewById(R.id.fav_username);
		TextView countTextView = (TextView) view.findViewById(R.id.fav_playlist_count);
		
		usernameTextView.setText(favUser.getUserName());
		countTextView.setText("拥有"+favUser.getPlaylistCount()+"张歌单");
		
		// Only sex 0 picks the female icon; any other value picks the male one.
		if(favUser.getSex() == 0){
			sexImageView.setImageResource(R.drawable.fff_avator_portraite_female);
		}else{
			sexImageView.setImageResource(R.drawable.fff_avator_portraite_male);
		}
		// The same 60-size URL feeds the save path, the view tag and the load, so the three always
		// refer to one image.
		String savePath = FileNameUtil.getAvatarSavePath(favUser.getAvatarUrl(60));
		headpixImageView.setTag(favUser.getAvatarUrl(60));
		Bitmap bitmap = imageLoader.loadImage(position,favUser.getAvatarUrl(60), savePath, headpixImageView);
		if(bitmap != null){
			headpixImageView.setImageBitmap(bitmap);
		}else{
			// Resets the image so a recycled row does not keep an earlier user's avatar.
			headpixImageView.setImageResource(R.drawable.fff_default_avator_ring);
		}
		
		
		return view;
	}
	
	public ListImageLoader getImageLoader(){
		return imageLoader;
	}

}
