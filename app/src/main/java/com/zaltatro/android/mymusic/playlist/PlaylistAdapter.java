/*
 * Adapts a playlist's songs and its in-progress downloads into one list. Download rows take the
 * first downloadFiles.size() positions, and the song rows follow, shifted by that count.
 * getItemViewType picks the binder that getView calls, and the same offset is subtracted in
 * getItem, getItemId, bindAudioView and toAudioIndex, then added back when a position is reported
 * to the menu listener. Tapping a song's action area stores clickedPos, toggles the expanded
 * selection through toggleItemMenu and shows currentMenu in a popup; picking an entry closes the
 * menu with an animation before the listener runs. Every notifyDataSetChanged and
 * notifyDataSetInvalidated first drops songs whose display name is empty.
 */
package com.zaltatro.android.mymusic.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.adapter.AbstractKGAdapter;
import com.zaltatro.android.common.adapter.MenuAdapter;
import com.zaltatro.android.common.adapter.OnMenuItemListener;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.entity.KGMusicForUI;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.bootstrap.popup.ListPopupMenu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 歌单歌曲列表适配器, 下载条目排在歌曲之前
public class PlaylistAdapter extends AbstractKGAdapter<Object>
		implements AdapterView.OnItemClickListener, ListPopupMenu.OnMenuItemClickListener {

	/**
	 * Songs shown after the download rows; a song's index is its list position minus
	 * downloadFiles.size().
	 */
	private List<KGMusicForUI> audios = new ArrayList<KGMusicForUI>(0);
	/**
	 * Download rows at the top of the list; their count is the offset used by every position
	 * conversion.
	 */
	private List<DownloadFile> downloadFiles =  new ArrayList<DownloadFile>(0);

	private Context context;

	public LayoutInflater inflater;
	private OnMenuItemListener menuListener;

	public boolean hideActions = false;
	private boolean showActions = true;

	/**
	 * Starts at 0, and toggleItemMenu sets MODE_NORMAL when it opens a row; a repeat tap flips
	 * expansion only while mode is not MODE_ACTION.
	 */
	private int mode = 0;
	private static int MODE_NORMAL = 1;
	private static int MODE_ACTION = 2;
	
	private PadDelegateFragment fragment;
	
	/**
	 * When true, the current-song marker needs a match that includes quality, not just the song.
	 */
	private boolean showQuality = false;

	/**
	 * Song index forced to show the current marker; -1 means the marker follows the player
	 * instead.
	 */
	private int highlightPos = -1;
	private String searchHash = "";

	private Menu leftMenu;
	private Menu rightLocalMenu;
	private Menu rightCloudMenu;
	/**
	 * Menu shown in the popup; toggleItemMenu resets it to rightCloudMenu, and bindAudioView may
	 * add or remove the insert-play entry on it.
	 */
	private Menu currentMenu;
	
	/**
	 * Cleared for host activity index 4 or 35, so only the playlist-type branches in bindAudioView
	 * drive the playing icon there.
	 */
	private boolean showPlayingIndicator = true;
	
	/**
	 * Parent width cached from the first bind; -1 until measured.
	 */
	private int viewWidth = -1;
	
	private View.OnClickListener deleteClickListener; //删除某个下载条目的监听器
	
	/**
	 * Index in audios of the playing song, as last found by the constructor or getPlayingPosition.
	 */
	private int currentPos;
	
	private boolean showNewTag = false;
	
	//是否是我的歌单
	private boolean isMyPlaylist = false;

	/**
	 * Whether the row at selectedPosition has its menu open.
	 */
	private boolean expanded = false;

	public PlaylistAdapter(final PadDelegateFragment mFrag,
			List<KGMusicForUI> list,
			View.OnClickListener selectClickListener,
			View.OnClickListener toggleMenuButtonClickListener,
			OnMenuItemListener menuListener, Menu menuLeft, Menu menuRightLocalAudio,
			Menu menuRightCloudAudio) {
		context = mFrag.getActivity();
		fragment = mFrag;
		
		// Activity index from the fragment arguments; -1 when the key is absent.
		int activityID = mFrag.getArguments().getInt("activity_index_key", -1);
		if(activityID == 4 || activityID == 35){
			showPlayingIndicator = false;
		}

		// Copies the entries into the adapter's own list, so later edits to the caller's list do
		// not change it.
		if (list != null) {
			audios.clear();
			audios.addAll(list);
		}
		
		// Looks for the playing song only when playback is not from the network; the first match
		// wins, and no match leaves 0.
		if(list != null && list.size() > 0 && PlaybackServiceUtil.isNetPlay() == false){
			
			int position = 0;
			for(int j = 0,len = list.size(); j < len; j++) {
				KGMusicForUI fu = list.get(j);
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(fu.getMusic())) {
					position = j;
					break;
				}
			}
			
			currentPos = position;
		}else{
			currentPos = 0;
		}

		inflater = fragment.getLayoutInflater(null);
		menuAdapter = new MenuAdapter(context);
		this.menuListener = menuListener;
		this.leftMenu = menuLeft;
		this.rightLocalMenu = menuRightLocalAudio;
		this.rightCloudMenu = menuRightCloudAudio;

		// The cloud menu is the default; the left and local menus are kept, but toggleItemMenu
		// always switches back to the cloud one.
		currentMenu = rightCloudMenu;
	}

	@Override
	public int getCount() {
		// Example: 2 downloads and 5 songs give 7 rows.
		return audios.size() + downloadFiles.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives null when the index is outside both lists, because the IndexOutOfBoundsException
		// is caught.
		Object item = null;
		try{
		switch (getItemViewType(position)) {
		case 0:
			// With 2 downloads, position 3 reads audios.get(1).
			item = audios.get(position - downloadFiles.size());
			break;
		case 1:
			item = downloadFiles.get(position);
			break;
		}
		}catch(IndexOutOfBoundsException e){
			
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// If the lookup throws, the position itself is used as the id.
		try{
		final List<KGMusicForUI> mAudios = audios;
		final List<DownloadFile> files = downloadFiles;
		switch (getItemViewType(position)) {
		case 0:
			return mAudios.get(position - files.size()).getId();
		case 1:
			return files.get(position).getId();
		}
		}catch(Exception e){
			
		}
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		final List<DownloadFile> list = downloadFiles;
		if (position < 0 || position > getCount()) {
			return -1;
		} else if (list.size() > 0 && position >= 0 && position < list.size()) {
			return 1;
		} else if (position >= list.size() && position < getCount()) {
			return 0;
		}
		return super.getItemViewType(position);
	}

	@Deprecated
	public synchronized void removeAudioById(long id) {
		for (int i = 0, len = audios.size(); i < len; i++) {
			if (audios.get(i).getMusic().getAudioId() == id) {
				audios.remove(i);
				break;
			}
		}
	}

	/**
	 * Replaces the content without notifying; a null list leaves the adapter empty.
	 */
	public synchronized void replaceAudios(List<KGMusicForUI> audios) {
		this.audios.clear();
		if (audios != null) {
			this.audios.addAll(audios);
		}
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// For any other type, the recycled view is returned unchanged.
		switch (getItemViewType(position)) {
		case 0:
			v = bindAudioView(position, v, arg2);
			break;
		case 1:
			v = bindDownloadView(position, v, arg2);
			break;
		}
		return v;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	// 绑定下载条目
	private View bindDownloadView(final int actulPosition, View v, ViewGroup parent) {
		// actulPosition is the raw list position, which equals the download index because
		// downloads come first.
		final DownloadFile f = downloadFiles.get(actulPosition);
		String name = f.getFileName();
		if (!TextUtils.isEmpty(name)) {
			// Strips the text after the last dot, e.g. "song.mp3" becomes "song".
			if (name.lastIndexOf(".") != -1) {
				name = name.substring(0, name.lastIndexOf("."));
			}
		}

		String vTag = f.getKey();

		if (v == null) {
			v = inflater.inflate(R.layout.play1_item_downloading, null);
		}
		v.setTag(vTag);

		final ImageView ivState = (ImageView) v.findViewById(R.id.ivState);
		final TextView tvTitle = (TextView) v.findViewById(R.id.tvDownloadTitle);
		final TextView tvIntro = (TextView) v.findViewById(R.id.tvIntro);
		final ProgressBar progressBar = (ProgressBar) v
				.findViewById(R.id.progressBar);

		ImageView btnDelete = (ImageView) v.findViewById(R.id.btnDelete);
		// The delete button carries its DownloadFile under R.id.btnDelete, so one shared listener
		// can tell which entry was tapped.
		btnDelete.setOnClickListener(deleteClickListener);
		btnDelete.setTag(R.id.btnDelete, f);

		tvTitle.setText(name);

		long ready = f.getHaveRead();
		long total = f.getFileSize();

		int prog = 0;

		// The percentage stays 0 when the total size is zero or unknown; e.g. 512 of 2048 bytes
		// gives 25.
		if (total > 0) {
			prog = (int) (ready * 100 / total);
		}

		int kbps = f.getSpeedInfo().getSpeed();
		f.getRemainingMinutes();

		// 0K / 1M  222k/s  5%
		tvIntro.setText(formatSize(ready) + " / " + formatSize(total) + "  "
				+ kbps + "k/s  " + prog + "%");

		progressBar.setProgress(prog);

		// For an active download, a stored mode of 2 or 3 shows progress and the downloading icon;
		// any other or missing mode puts the paused text in place of the size line.
		if (BackgroundServiceUtil.isDownloading(vTag)) {
			DownloadFile downFile = BackgroundServiceUtil.getDownloadFile(vTag);
			if(downFile.getMode() != null) {
				// The mode is stored as text and parsed here.
				int startMode = Integer.parseInt(downFile.getMode());
                if (startMode == 2 || startMode == 3) {
					progressBar.setVisibility(View.VISIBLE);
					ivState.setBackgroundResource(SkinManager.getIcons().getDownloadingIcon());
				} else {
					tvIntro.setText(context.getString(R.string.lbl_pause));
					ivState.setBackgroundResource(SkinManager.getIcons().getPausedIcon());
					progressBar.setVisibility(View.GONE);
				}
			} else {
				tvIntro.setText(context.getString(R.string.lbl_pause));
				ivState.setBackgroundResource(SkinManager.getIcons().getPausedIcon());
				progressBar.setVisibility(View.GONE);
			}
		} else {
			// An entry that is not active shows the waiting state if queued and the paused state
			// otherwise; the progress bar is hidden in both cases.
			if(BackgroundServiceUtil.isInWaittingQueue(vTag)){
				ivState.setBackgroundResource(SkinManager.getIcons().getWaitingIcon());
				tvIntro.setText(context.getString(R.string.lbl_queue));
			}else{
				tvIntro.setText(context.getString(R.string.lbl_pause));
				ivState.setBackgroundResource(SkinManager.getIcons().getPausedIcon());
			}
			progressBar.setVisibility(View.GONE);
		}
		return v;
	}

	// 点击后把歌曲插入到正在播放列表
	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// The tag is the song index set by bindAudioView, not the list position.
			Integer tag = (Integer) v.getTag(R.id.tag_audio_position);
			// Indexes build up until handler message 1 flushes them, so several taps before
			// completion are inserted together.
			pendingInsertPositions.add(tag);
			BackgroundServiceUtil.trace(new EasyTraceTask(context,EasyTraceEvent.CLICK_INSERT_PLAY.withSource(source)));
			ActionHelper.startAction(context, v,new ActionHelper.ActionCallback() {
				@Override
				public void onComplete() {
					handler.sendEmptyMessage(1);
				}
			});
		}
	};
	
	private List<Integer> pendingInsertPositions = new ArrayList<Integer>();
	/**
	 * Bound to the looper of the thread that constructs the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Posting again defers the flush to a later pass of the message queue.
				handler.post(new Runnable() {
					@Override
					public void run() {
						final List<KGMusicForUI> insertList = new ArrayList<KGMusicForUI>();
						// Queued indexes are resolved against audios at flush time, so a list
						// change in between changes which songs are taken.
						for (Integer pos : pendingInsertPositions) {
							KGMusicForUI kgsong = audios.get(pos);
							insertList.add(kgsong);
						}
						pendingInsertPositions.clear();

						if (insertList.size() > 0) {
							// The returned count is the number of songs inserted; a message is
							// shown only if at least one went in and no channel is playing.
							int sucessNum = PlaybackServiceUtil.insertPlay(context, insertList.toArray(new KGMusicForUI[0]), false);
							if(!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0){
								KugouApplication.showMsg(context.getString(R.string.apibase_insert_play));
							}
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * Child views of a song row, cached as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView btnMore;
		ImageView ivCurrent;
		TextView tvTitle; // title
		RelativeLayout llAction;
		ImageView ivQuality;
		ImageView ivPdf;
		ImageView ivNew;
		ImageView ivPlaying;
		CheckBox checkBox;
	}

	private String source;

	@SuppressLint("NewApi")
	private View bindAudioView(int position, View v, ViewGroup parent) {
		ViewHolder mTag;
		if (v == null) {
			v = inflater.inflate(R.layout.play1_item_list, null);
			mTag = new ViewHolder();
			mTag.ivCurrent = (ImageView) v.findViewById(R.id.ivCurrent);
			mTag.btnMore = (ImageView) v.findViewById(R.id.btnMore);
			// Listeners are attached once at inflation; row data reaches them through tags set on
			// every bind.
			mTag.btnMore.setOnClickListener(moreClickListener);
			mTag.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			mTag.llAction = (RelativeLayout) v.findViewById(R.id.llAction);
			mTag.llAction.setOnClickListener(itemClickListener);
			// 音质标识
			mTag.ivQuality = (ImageView) v.findViewById(R.id.ivFree);
			mTag.ivPdf = (ImageView) v.findViewById(R.id.ivPdf);
			// 新歌
			mTag.ivNew = (ImageView) v.findViewById(R.id.ivNew);
			//播放中动画View
			mTag.ivPlaying = (ImageView) v.findViewById(R.id.ivPlaying);
			mTag.checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			v.setTag(mTag);
		} else {
			mTag = (ViewHolder) v.getTag();
		}

		// Converts the list position to a song index; e.g. with 1 download, position 4 maps to
		// audios index 3.
		int audioPos = position - downloadFiles.size();
		if (viewWidth == -1) {
			viewWidth = parent.getMeasuredWidth();
		}
		KGMusicForUI rb = audios.get(audioPos);
		
		
		if(rb!=null){
			if(rb.isNew()){
				mTag.ivNew.setVisibility(View.VISIBLE);
			}else{
				mTag.ivNew.setVisibility(View.GONE);
			}
			
			View container_item = v.findViewById(R.id.ll_container);
			// The background marks the song that the player reports as current.
			if (PlaybackServiceUtil.comparePlaySongAndInputSong(rb.getMusic())) {
				container_item.setBackgroundColor(context.getResources().getColor(R.color.play1_playing_from_local));
			} else {
				container_item.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}
			
			// Saved playlists (id > 0) use the song's stored quality level; otherwise the VIP or
			// HQ hash decides the badge, with VIP taking precedence.
			if(playlist != null && playlist.getId() > 0){
				if(rb.getQuality() == SongQuality.QUALITY_HIGHEST.getValue()){
					mTag.ivQuality.setVisibility(View.VISIBLE);
					mTag.ivQuality.setBackgroundResource(R.drawable.icon_vip);
				}else if(rb.getQuality() == SongQuality.QUALITY_HIGH.getValue()){
					mTag.ivQuality.setVisibility(View.VISIBLE);
					mTag.ivQuality.setBackgroundResource(R.drawable.icon_hq);
				}else{
					mTag.ivQuality.setVisibility(View.GONE);
				}
				mTag.ivPdf.setVisibility(View.GONE);
				
			}else{
				if(!TextUtils.isEmpty(rb.getVipHash())){
					mTag.ivQuality.setVisibility(View.VISIBLE);
					mTag.ivQuality.setBackgroundResource(R.drawable.icon_vip);
				}else if(!TextUtils.isEmpty(rb.getHqHash())){
					mTag.ivQuality.setVisibility(View.VISIBLE);
					mTag.ivQuality.setBackgroundResource(R.drawable.icon_hq);
				}else{
					mTag.ivQuality.setVisibility(View.GONE);
				}
				
				if(TextUtils.isEmpty(rb.getPdfHash())){
					mTag.ivPdf.setVisibility(View.GONE);
				}else{
					mTag.ivPdf.setVisibility(View.VISIBLE);
				}
			}
			
			// A playing song always shows the release icon while the indicator is enabled.
			// Otherwise, type 0 shows it only for playing songs, and type 1 maps play state 0 or 3
			// to pause, 1 to release, 2 to a spinning loading icon and anything else to pause.
			// Other types keep the recycled row's icon.
			if(rb.isPlaying() && showPlayingIndicator){
				mTag.ivPlaying.clearAnimation();
				mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_release);
				mTag.ivPlaying.setVisibility(View.VISIBLE);
			}else if(playlist.getType() == 0){
					if(rb.isPlaying()){
						mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_release);
						mTag.ivPlaying.setVisibility(View.VISIBLE);
					}else{
						mTag.ivPlaying.clearAnimation();
						mTag.ivPlaying.setVisibility(View.GONE);
					}
			}else if(playlist.getType() == 1){
					mTag.ivPlaying.setVisibility(View.VISIBLE);
					switch (rb.getPlayState()) {
						case 0:
						case 3:
							mTag.ivPlaying.clearAnimation();
							mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_pause);
							break;
						case 1:
							mTag.ivPlaying.clearAnimation();
							mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_release);
							break;
						case 2:
							mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_loading);
							Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
						    LinearInterpolator lin = new LinearInterpolator();
						    operatingAnim.setInterpolator(lin);
						    mTag.ivPlaying.startAnimation(operatingAnim);
							break;
						default:
							mTag.ivPlaying.clearAnimation();
							mTag.ivPlaying.setBackgroundResource(R.drawable.play_status_btn_pause);
							break;
					}
				
			}
			
			
            mTag.tvTitle.setText(rb.getDisplayName());
			if(com.zaltatro.playerHD.util.SongUtil.isMarked(rb))
			{
				mTag.tvTitle.setTextColor(SkinManager.getHighlightTextColor());
			} else {
				mTag.tvTitle.setTextColor(SkinManager.getPrimaryTextColor());
			}
			
			// itemClickListener reads this song index back from the tag.
			mTag.llAction.setTag(Integer.valueOf(audioPos));
			mTag.llAction.setVisibility(hideActions ? View.GONE : View.VISIBLE);
			mTag.llAction.setVisibility(showActions ? View.VISIBLE : View.GONE);

			if (rb.matchesHash(searchHash)) {
				mTag.ivCurrent.setVisibility(View.INVISIBLE);
			}
			// An explicit highlight decides the marker; otherwise the marker follows the player
			// and also compares quality when showQuality is set.
			if (highlightPos != -1) {
				if (highlightPos == audioPos) {
					mTag.ivCurrent.setVisibility(View.VISIBLE);
				} else {
					mTag.ivCurrent.setVisibility(View.INVISIBLE);
				}
			} else if(showQuality && PlaybackServiceUtil.comparePlaySongAndInputSongWithQuality(rb.getMusic())
					|| (!showQuality && PlaybackServiceUtil.comparePlaySongAndInputSong(rb.getMusic()))){
				mTag.ivCurrent.setVisibility(View.VISIBLE);
			} else {
				mTag.ivCurrent.setVisibility(View.INVISIBLE);
			}
			
			mTag.btnMore.setTag(R.id.tag_audio_position, Integer.valueOf(audioPos));
			// 展开的条目: 有附加内容且不是我的歌单时菜单里加入"插入播放"
			if (selectedPosition == audioPos
					&& expanded) {
				if(TextUtils.isEmpty(rb.getPdfHash()) || isMyPlaylist){
					if(currentMenu.findItem(R.id.more_add_play) != null){
						currentMenu.removeItem(R.id.more_add_play);
					}
				}else{
					if(currentMenu.findItem(R.id.more_add_play) == null && currentMenu.size() < 5){
						MenuItem addItem = currentMenu.add(Menu.NONE, R.id.more_add_play, 0, R.string.add_insert_play);
						addItem.setIcon(R.drawable.more_btn_inset);
					}
				}
				if(menuAdapter!=null){
					menuAdapter.notifyDataSetChanged();
				}
			} 
			
			lastBindPos = position;
			
			// In multi-select mode, checkbox state is read from AppSettings by list position, not
			// by song index.
			if(isMultiSelectMode()){
				mTag.btnMore.setVisibility(View.GONE);
				View parentView = (View) mTag.checkBox.getParent();
				parentView.setVisibility(View.VISIBLE);
				mTag.checkBox.setChecked(AppSettings.isChecked(position));
				mTag.checkBox.setTag(Integer.valueOf(position));
			}else{
				mTag.btnMore.setVisibility(View.VISIBLE);
				View parentView = (View) mTag.checkBox.getParent();
				parentView.setVisibility(View.GONE);
			}
			
			// Appends "new" as a small red superscript on the last three characters; e.g. "Abc"
			// becomes "Abcnew" with spans over 3..6.
			if(showNewTag && AppConfig.isNewSong(rb.getId())){
				SpannableString msp = new SpannableString(mTag.tvTitle.getText() + "new");    

			    msp.setSpan(new RelativeSizeSpan(0.8f),msp.length()-3,msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			    msp.setSpan(new ForegroundColorSpan(Color.RED),msp.length()-3,msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			    msp.setSpan(new SuperscriptSpan(),msp.length()-3,msp.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			    mTag.tvTitle.setText(msp);  
			}
			
			// This runs last, so the fragment's edit mode sets the final visibility of the action
			// area.
			if (fragment.getEditModeDelegate().isEditing()) {
				mTag.llAction.setVisibility(View.INVISIBLE);
			} else {
				mTag.llAction.setVisibility(View.VISIBLE);
			}
		}

		return v;
	}

	/**
	 * Ids in song order, without download rows.
	 */
	public long[] getAudioIds() {
		final List<KGMusicForUI> songs = audios;
		final long[] ids = new long[songs.size()];
		for (int i = 0; i < songs.size(); i++) {
			ids[i] = songs.get(i).getId();
		}
		return ids;
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it affect the adapter directly.
	 */
	public List<KGMusicForUI> getAudioList() {
		return audios;
	}
	
	public KGMusicForUI[] getAudioArray() {
		KGMusicForUI[] songs;
		if (audios != null && audios.size() > 0) {
			songs = new KGMusicForUI[audios.size()];
			songs = audios.toArray(songs);
		}else {
			songs = new KGMusicForUI[0];
		}
		return songs;
	}
	
	/**
	 * Turns a list position into a song index by removing the download offset.
	 */
	public int toAudioIndex(int position){
		return position - downloadFiles.size();
	}
	
	public int getAudioCount() {
		return audios.size();
	}

	/**
	 * 清空歌曲列表
	 */
	@Override
	public void clearData() {
        // Uses the same lock as the synchronized removeAudioById and replaceAudios.
        synchronized (this) {
            audios.clear();
        }
	}

	/**
	 * Negative sizes give an empty string.
	 */
	private String formatSize(long downSize) {
		String size = "";
		if (downSize >= 0) {
			size = Formatter.formatFileSize(context, downSize);
		}
		return size;
	}

	private MenuAdapter menuAdapter;
	private ListPopupMenu menuPopup;
	/**
	 * 显示弹出菜单
	 */
	public void showMenu(View v,Menu currentItemMenu) {
		// The popup is created on first use and reused after that, with this adapter as its click
		// listener.
		if (menuPopup == null) {
			menuPopup = new ListPopupMenu(context,
					ListPopupMenu.Style.DEFAULT, this);
		}
		menuPopup.setListView(fragment.getListDelegate().getListView());
		// clickedPos, set by itemClickListener, tells the popup which song index opened it.
		menuPopup.show(v, currentItemMenu, clickedPos);
	}

	// 菜单项处理
	@Override
	public void onItemClick(AdapterView<?> arg0, final View view, int position,
			long id) {
		// The item is looked up before the menu closes; the listener runs after the close
		// animation, with the song index turned back into a list position.
		final MenuItem item = (MenuItem) menuAdapter.getItem(position);
		dismissMenu(new ListAdapterFactory.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation ani) {
				if (menuListener != null && menuAdapter != null) {
					menuListener.onMenuItemSelected(item, selectedPosition + downloadFiles.size(), view);
				}

			}

			@Override
			public int getActionId() {
				return item.getItemId();
			}

		});
	}

	public void toggleMenuAt(int position) {
		toggleItemMenu(position);
	}
	
	private int selectedPosition = -1;

	private int clickedPos = -1;
	
	private int lastBindPos = -1;
	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Integer tag = (Integer) v.getTag();
			
			clickedPos  = tag;
			toggleItemMenu(clickedPos);
			showMenu(v, currentMenu);
			BackgroundServiceUtil.trace(new EasyTraceTask(context,EasyTraceEvent.CLICK_ITEM_MENU.withSource(source)));
			
		}
	};

	/**
	 * tmpPos is a song index; an index outside audios, or an empty menu, returns without changing
	 * any state.
	 */
	public void toggleItemMenu(int tmpPos) {

		int position = tmpPos + downloadFiles.size();

		if (tmpPos < 0 || tmpPos >= audios.size()) {
			return;
		}

		int oldSelPos = selectedPosition;
		if (expanded) {
			oldSelPos = selectedPosition;
		}
		
		if(currentMenu == null || currentMenu.size() < 1) {
			return;
		}
		
		currentMenu = rightCloudMenu;
		menuAdapter.setMenu(currentMenu);
		menuAdapter.notifyDataSetChanged();

		// Tapping the same row toggles it; tapping another row opens that row and sets
		// MODE_NORMAL.
		if (selectedPosition == tmpPos && mode != MODE_ACTION) {
			expanded = !expanded;
		} else {
			expanded = true;
			mode = MODE_NORMAL;
		}
		selectedPosition = tmpPos;
		
		fragment.getListDelegate().getListView();

		if(fragment.getSearchDelegate()!=null && fragment.getSearchDelegate().isSearching()){
			fragment.getSearchDelegate().getResultListView();
		}
		
		notifyDataSetChanged();
	}

	public void dismissMenu(ListAdapterFactory.AnimationListener animationListener) {
		// Animates the open row closed, in the search result list while searching; otherwise the
		// callback runs at once with a null animation. expanded is cleared in both cases.
		if (expanded && selectedPosition >= 0) {
					ListView listView = fragment.getListDelegate().getListView();
					if(fragment.getSearchDelegate()!=null && fragment.getSearchDelegate().isSearching()){
						listView = fragment.getSearchDelegate().getResultListView();
					}
					ListAdapterFactory.startItemAnimation(-1, selectedPosition, listView,animationListener);
		} else if (animationListener != null) {
			animationListener.onAnimationEnd(null);
		}
		expanded = false;
		notifyDataSetChanged();
	}
	
	public boolean isItemSelected() {
		return expanded;
	}

	/**
	 * Updates currentPos to the first playing match, or keeps its old value if none matches.
	 * Returns a list position that includes the download offset, or 0 when there are no songs.
	 */
	public int getPlayingPosition() {
		if (audios != null && audios.size() > 0) {
			for(int j = 0,len = audios.size(); j < len; j++) {
				KGMusicForUI fu = audios.get(j);
				if (PlaybackServiceUtil.comparePlaySongAndInputSong(fu)) {
					currentPos = j;
					break;
				}
			}
			return currentPos + downloadFiles.size();
		}
		return 0;
	}
	
	/** 设置高亮
	 * @param pos 高亮位置
	 */
	public void setHighlightPosition(int pos) {
		highlightPos = pos;
	}
	
	public void clearHighlight() {
		highlightPos = -1;
	}
	
	public void setSearchHash(String hash) {
		searchHash = hash;
	}

	/**
	 * 获取所有歌曲的位置
	 */
	public int[] getAllPositions() {
		int size = audios.size();
		int[] positions = new int[size];
		for (int i = 0; i < size; i++) {
			positions[i] = i;
		}
		return positions;
	}
	
	/**
	 * Starts as an empty Playlist so bindAudioView can read its id and type before loadPlaylist
	 * runs.
	 */
	private Playlist playlist = new Playlist();
	
	/**
	 * An id with no stored playlist leaves a fresh empty Playlist rather than null.
	 */
	public void loadPlaylist(int id){
		playlist = PlaylistDao2.getPlaylist(id);
		
		if(playlist == null){
			playlist = new Playlist();
		}
	}

	public void hideMenu(ListAdapterFactory.AnimationListener animationListener) {
		dismissMenu(animationListener);
	}
	
	public void setMyPlaylist(boolean isMyPlaylist){
		this.isMyPlaylist = isMyPlaylist;
	}
	
	
	public void setSource(String source){
		this.source = source;
	}
	
	/**
	 * Drops songs whose display name is null or empty; since every notify runs this, getCount can
	 * shrink after a refresh.
	 */
	private void removeEmptyAudios(){
		if(audios!=null){
			Iterator<KGMusicForUI> iterator = audios.iterator();
			while(iterator.hasNext()){
				KGMusicForUI kguForUI = iterator.next();
				if(TextUtils.isEmpty(kguForUI.getDisplayName())){
					iterator.remove();
				}
			}
		}
	}
	
	@Override
	public void onMenuItemClick(MenuItem item,final int position,final View v){
		menuListener.onMenuItemSelected(item, position, v);
	}

	@Override
	public void notifyDataSetChanged() {
		removeEmptyAudios();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		removeEmptyAudios();
		super.notifyDataSetInvalidated();
	}
}
