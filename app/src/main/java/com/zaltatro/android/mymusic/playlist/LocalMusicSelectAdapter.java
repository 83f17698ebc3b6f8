/*
 * Adapter for a list of local songs in which each row shows the song name and a checkbox, and
 * songs already in a given playlist are highlighted. The constructor finds the index of the song
 * that is playing now. setPlaylistId stores the playlist and calls refreshSelection, which asks
 * PlaylistDao2 about each song, fills selectedFlags and reports the count through
 * SelectionCallback. getView indexes selectedFlags, so setPlaylistId must run before the list
 * first draws rows.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.List;

public class LocalMusicSelectAdapter extends com.zaltatro.android.common.adapter.AbstractListAdapter<LocalMusic> {
	
	private final Activity activity;
	private SelectionCallback callback;
	private boolean[] selectedFlags;
	private int selectedCount;
	private int playlistId;
	public LayoutInflater layoutInflater;
	
	public interface SelectionCallback {
		public void onSelectedCountChanged(int count);
		public void onAllSelected();
	}
	
	static class ViewHolder {
		ImageView playingIcon;
		TextView songName;
		CheckBox checkBox;
	}
	
	private int playingIndex;

	public LocalMusicSelectAdapter(Activity mContext, List<LocalMusic> mAudios, SelectionCallback callBack) {
		super(mAudios);
		activity = mContext;
		callback = callBack;
		
		// An empty or null list, or network playback, leaves the index at 0. Otherwise the first
		// song that matches the playing song wins, and if none matches the field keeps its default
		// of 0.
		if (mAudios == null || mAudios.size() <= 0 || PlaybackServiceUtil.isNetPlay()) {
			playingIndex = 0;
		} else {
			int size = mAudios.size();
			for (int i=0; i<size; i++) {
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(mAudios.get(i))) {
					playingIndex = i;
					break;
				}
			}
		}
		
		layoutInflater = mContext.getLayoutInflater();
	}

	@Override
	public long getItemId(int position) {
		return this.getItem(position).getId();
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView =  layoutInflater.inflate(R.layout.local_filter_item, null);
			holder=new ViewHolder();
			holder.playingIcon = (ImageView) convertView.findViewById(R.id.play_id_img);
			holder.songName = (TextView) convertView.findViewById(R.id.tv_song_item);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_del_cloud);
			convertView.setTag(holder);
		} else {
			holder= (ViewHolder)convertView.getTag();
		}

			LocalMusic audio = this.getItem(position);
			holder.songName.setText(audio.getDisplayName());
			// The checkbox state comes from AppSettings by position and is set apart from the
			// playlist highlight below.
			holder.checkBox.setChecked(AppSettings.isItemChecked(position));
			holder.checkBox.setTag(position);
			
			// Rows are recycled, so the plain style is reset first. Without this, a reused view
			// would keep the highlight of the row it last showed.
			holder.playingIcon.setVisibility(View.GONE);
			holder.songName.setTextColor(activity.getResources().getColor(R.color.local_filter_txt_color));
			holder.checkBox.setButtonDrawable(R.drawable.local_ic_choosecircle);
			
			//已在歌单中的歌曲高亮
			if (selectedFlags[position]) {
				holder.songName.setTextColor(activity.getResources().getColor(R.color.common_list_item_selected_text_color));
				holder.checkBox.setButtonDrawable(R.drawable.list_folder_choose);
			}
		return convertView;
	}
	
	/**
	 * Rebuilds the flags from scratch at the current list size. Null items are skipped and count
	 * as not selected.
	 */
	public void refreshSelection() {
		final int size = getDataList().size();
		selectedCount = 0;
		selectedFlags = new boolean[size];
		for (int i = 0; i < size; i++) {
			LocalMusic audio = getItem(i);
			if(audio == null) {
				continue;
			}
			if (PlaylistDao2.isSongInPlaylist(audio.getId(), playlistId)) {
				selectedFlags[i] = true;
				selectedCount++;
			}
		}
		callback.onSelectedCountChanged(selectedCount);
		// With 3 songs of which 2 are in the playlist, the count is 2 and only
		// onSelectedCountChanged(2) fires. An empty list gives 0 == 0, so onAllSelected fires as
		// well.
		if (selectedCount == getDataList().size()) {
			callback.onAllSelected();
		}
	}

	public void setPlaylistId(int pPlaylistId) {
		playlistId = pPlaylistId;
		refreshSelection();
	}

	public boolean[] getSelectedFlags() {
		return selectedFlags;
	}

	public int getSelectedCount() {
		return selectedCount;
	}
	
}
