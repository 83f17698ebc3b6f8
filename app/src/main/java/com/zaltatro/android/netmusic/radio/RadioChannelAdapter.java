/*
 * Binds radio channels to list rows and starts a channel's playback when a row is clicked. getView
 * fills each row with its cover, title, listener count and subtitle, and shows a playing-state
 * indicator chosen from the channel's play status and the parent list's String tag. onChannelClick
 * checks the network, asks the callback whether to proceed, then starts a RadioSongLoader request
 * and marks the channel "1". playChannelSongs, the loader callback this adapter implements, moves
 * "1" to "3", hands the songs to the playback service and notifies the callback. setData and
 * notifyDataSetChanged both reset maxItemHeight, which getView rebuilds as rows are bound.
 */
package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.adapter.DataListAdapter;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.AssertUtils;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.netmusic.loader.RadioSongLoader;
import com.zaltatro.framework.netmusic.radio.entity.ChannelClass;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadioChannelAdapter extends DataListAdapter<Channel> implements RadioSongLoader.Callback {

	/**
	 * Rounded, scaled copy of the default radio icon; getView uses the raw resource as its
	 * placeholder instead, and releaseDrawables drops this reference.
	 */
	private BitmapDrawable defaultCover;
	private LayoutInflater inflater;
	private Context context;

	private PadDelegateFragment fragment;
	private Random random;
	private ImageLoader2 imageLoader;

	private int selectedPosition = -1;

	private RadioSongLoader radioLoader;
	private ChannelClass channelClass;

	private String defaultSource;
	private String source;

	private RadioMainFragment.ChannelClickCallback callback;

	/**
	 * Tallest measured row height seen since the last setData or notifyDataSetChanged; rows not
	 * yet measured report 0 and leave it unchanged.
	 */
	public int maxItemHeight = 0;

	/**
	 * Holds only the animation of the most recently bound row whose status was "2" or "3", so it
	 * does not track every visible indicator.
	 */
	private AnimationDrawable playingAnimation;

	public RadioChannelAdapter(PadDelegateFragment fragment, String source,
			RadioMainFragment.ChannelClickCallback callback,
			ImageLoader2 imageLoader) {
		random = new Random();
		this.fragment = fragment;
		this.imageLoader = imageLoader;
		this.context = fragment.getContext();

		// The adapter passes itself as the loader's callback, so song results come back through
		// onSongsReceived and playChannelSongs.
		radioLoader = new RadioSongLoader(fragment, this, source);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		defaultSource = PathConstants.DEFAULT_SOURCE_PATH;
		this.source = source;
		this.callback = callback;

		defaultCover = new BitmapDrawable(
				BitmapUtils.toRoundCorner(BitmapUtils.scaleBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.radio_default_icon),
						context.getResources().getDimensionPixelSize(R.dimen.size_26_dp),
						context.getResources().getDimensionPixelSize(R.dimen.size_26_dp)),
						context.getResources().getDimensionPixelSize(
								R.dimen.small_corner_radius)));

	}

	public int getMaxItemHeight() {
		return maxItemHeight;
	}

	public void setChannelClass(ChannelClass channelClass) {
		this.channelClass = channelClass;
	}

	public View createItemView() {
		// Inflated without a parent, so the layout's root layout params are not applied; the
		// holder is stored in the tag so getView can reuse the view.
		View convertView = inflater.inflate(R.layout.radio_list_item, null);
		ViewHolder cache = new ViewHolder();
		cache.title = (TextView) convertView
				.findViewById(R.id.radio_channel_title);
		cache.cover = (ImageView) convertView
				.findViewById(R.id.radio_channel_imageview);
		cache.subtitle = (TextView) convertView
				.findViewById(R.id.radio_channel_subtitle);
		cache.statusView = convertView
				.findViewById(R.id.radio_channel_playing_status_textview);
		cache.listenerCount = (TextView) convertView
				.findViewById(R.id.radio_channel_listener_count);
		cache.playingIcon = (ImageView) convertView
				.findViewById(R.id.radio_list_item_playing_indicator);
		cache.playingView = convertView
				.findViewById(R.id.radio_playing_indicator_layout);
		convertView.setTag(cache);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder tag, so only new rows need inflating.
		if (convertView == null) {
			convertView = createItemView();
		}

		ViewHolder cache = (ViewHolder) convertView.getTag();
		Channel channel = getItem(position);

		if (channel != null) {
			String imageUrl = NetworkUtil.buildImageUrl(context,
					channel.getImgUrl(),
					2, false);
			imageLoader.load(imageUrl, cache.cover,
					context.getResources().getDrawable(R.drawable.radio_default_icon)).start();
			// Also writes a replacement count back into the channel, so a rebound row shows the
			// same number instead of a new random one.
			int audience = ensureAudienceCount(channel);
			cache.listenerCount.setText(audience + "人在听");
			cache.title.setText(channel.getFmName());
			String parentTag = (String) parent.getTag();
			// The parent list must carry a non-null String tag; it names which list is being drawn
			// and decides below whether indicators are hidden.
			AssertUtils.assertNotNull(parentTag);

			// The two branches differ only in which list hides its indicators: the recommend list
			// while the recent pager is active, otherwise the history list. Status "2" shows a
			// running animation, "3" shows it stopped, "1" shows the status view, and anything
			// else hides both.
			if (RadioMainFragment.recentPagerActive) {
				if (parentTag.equals("recommend list")) {
					cache.playingView.setVisibility(View.INVISIBLE);
					cache.statusView.setVisibility(View.GONE);

				} else {
					if ("2".equals(channel.getPlayStatus())) {
						cache.playingIcon
								.setBackgroundResource(R.drawable.radio_playing_indicator);
						cache.playingView.setVisibility(View.VISIBLE);

						cache.statusView.setVisibility(View.GONE);

						// The background was just set to the indicator drawable, so the cast
						// relies on that resource being an animation-list.
						playingAnimation = (AnimationDrawable) cache.playingIcon
								.getBackground();
						playingAnimation.start();

					} else if ("1".equals(channel.getPlayStatus())) {
						cache.playingView.setVisibility(View.INVISIBLE);
						cache.statusView.setVisibility(View.VISIBLE);

					} else if ("3".equals(channel.getPlayStatus())) {
						cache.playingIcon
								.setBackgroundResource(R.drawable.radio_playing_indicator);
						cache.playingView.setVisibility(View.VISIBLE);

						cache.statusView.setVisibility(View.GONE);

						playingAnimation = (AnimationDrawable) cache.playingIcon
								.getBackground();
						playingAnimation.stop();

					} else {
						cache.playingView.setVisibility(View.INVISIBLE);
						cache.statusView.setVisibility(View.GONE);

					}

				}

			} else {

				if (parentTag.equals("history list")) {
					cache.playingView.setVisibility(View.INVISIBLE);
					cache.statusView.setVisibility(View.GONE);
				} else {

					if ("2".equals(channel.getPlayStatus())) {

						cache.playingIcon
								.setBackgroundResource(R.drawable.radio_playing_indicator);
						cache.playingView.setVisibility(View.VISIBLE);

						cache.statusView.setVisibility(View.GONE);

						playingAnimation = (AnimationDrawable) cache.playingIcon
								.getBackground();
						playingAnimation.start();

					} else if ("1".equals(channel.getPlayStatus())) {
						cache.playingView.setVisibility(View.INVISIBLE);

						cache.statusView.setVisibility(View.VISIBLE);

					} else if ("3".equals(channel.getPlayStatus())) {

						cache.playingIcon
								.setBackgroundResource(R.drawable.radio_playing_indicator);
						cache.playingView.setVisibility(View.VISIBLE);

						cache.statusView.setVisibility(View.GONE);

						playingAnimation = (AnimationDrawable) cache.playingIcon
								.getBackground();
						playingAnimation.stop();

					} else {

						cache.playingView.setVisibility(View.INVISIBLE);
						cache.statusView.setVisibility(View.GONE);
					}

				}
			}

			// A missing song list or an out-of-range current index throws into the catch and
			// leaves the subtitle blank; the channel's display name wins over the current song's
			// name when set.
			try {
				KGSong song = channel.getSongList().get(
						channel.getCurrentChannelAudio());
				if (!TextUtils.isEmpty(channel.getDisplayName())) {
					cache.subtitle.setText(channel.getDisplayName());
				} else if (song != null) {
					cache.subtitle.setText(song == null ? "" : song.getDisplayName());
				} else {
					cache.subtitle.setText("");
				}

			} catch (Exception e) {
				cache.subtitle.setText("");

			}

		}

		// Runs even when the item is null, so every bound row counts toward the maximum.
		maxItemHeight = Math.max(convertView.getMeasuredHeight(),
				maxItemHeight);

		return convertView;
	}

	// Audience counts of 100 or less are replaced by a random value between 200 and 499
	private int ensureAudienceCount(Channel channel) {
		int count = 0;
		if (!TextUtils.isEmpty(channel.getAudience())) {
			// A non-numeric audience string throws NumberFormatException here and out of getView.
			// Example: audience "57" gives 57, which is 100 or less, so it becomes 200 plus a
			// value from 0 to 299 and is stored back as text.
			count = Integer.valueOf(channel.getAudience());
		}
		if (count <= 100) {
			count = 200 + random.nextInt(300);
			channel.setAudience(count + "");
		}

		return count;
	}

	public void onChannelClick(View v, int position) {
		Channel channel = getItem(position);

		// Checks run in order: a dialog when network mode is off, a toast when no connection
		// exists, and only then the click is handled.
		if (!AppConfig.isNetworkModeEnabled()) {
			NetworkUtil
					.showNetworkModeDialog(fragment.getActivity());
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			KugouApplication.showMsg(context.getString(
					R.string.no_network_toast));
		} else {

			if (channel != null) {

				// A false return from the callback stops the click: nothing is traced, loaded or
				// marked.
				if (callback.onChannelSelected(channel)) {

					TraceCategoryTask.traceChannelSource(channel.getFmName(), source);
					TraceCategoryTask
							.traceChannelPath(channel.getFmName(),
									fragment.getSourcePath()
											+ "/"
											+ channel.getClassName() + "/");

					String tmpSource = new String(source);

					// Builds the loader's source path for this channel. Example: source "radio"
					// with class "Pop" and channel "Hits" gives "radio/Pop/Hits"; with no class
					// set, "/专题/" replaces the class part.
					if (channelClass == null) {
						tmpSource = tmpSource + "/专题/"
								+ channel.getFmName();
					} else {
						tmpSource = tmpSource + "/" + channelClass.getClassName()
								+ "/" + channel.getFmName();
					}

					radioLoader.setSource(tmpSource);

					boolean flag = radioLoader.loadSongs(null,
							channel.getFmId(), channel.getFmType(), 5);

					// The status changes to "1" only when the loader accepts the request, and the
					// refresh redraws the row with its status view shown.
					if (flag) {
						channel.setPlayStatus("1");
						notifyDataSetChanged();
					}

				}

			}

		}

	}

	@Override
	public void setData(List<Channel> mData) {
		// Reset so the new rows start a fresh maximum.
		maxItemHeight = 0;
		// The given list is filtered in place and then handed to the superclass.
		super.setData(removeUnnamedChannels(mData));
	}

	@Override
	public void notifyDataSetChanged() {
		maxItemHeight = 0;
		super.notifyDataSetChanged();
	}

	// Drops every channel whose first song has no name
	private List<Channel> removeUnnamedChannels(List<Channel> mData) {
		int count = mData.size();
		ArrayList<Integer> nullChannelsList = new ArrayList<Integer>();

		// Any exception while reading the first song, such as a null or empty song list, leaves
		// the name empty, so that channel is removed too.
		for (int i = 0; i < count; i++) {
			String firstSongName = "";
			try {
				firstSongName = mData.get(i).getSongList().get(0).getDisplayName();

			} catch (Exception e) {
			}
			if (TextUtils.isEmpty(firstSongName)) {
				nullChannelsList.add(mData.get(i).getFmId());
			}

		}

		int nullCount = nullChannelsList.size();
		// Removal is by fmId, so every channel sharing an fmId with an unnamed one is dropped as
		// well; j is decremented after each removal so the element shifted into slot j is still
		// checked.
		if (nullCount > 0) {

			for (int i = 0; i < nullCount; i++) {
				for (int j = 0; j < mData.size(); j++) {
					int compFmid = nullChannelsList.get(i).intValue();
					if (compFmid == mData.get(j).getFmId()) {
						mData.remove(j--);
					}
				}

			}

		}

		return mData;
	}

	@Override
	public void onSongsReceived(KGSong[] songs) {

	}

	@Override
	public void playChannelSongs(KGSong[] songs, int fmId, int fmType) {
		// The channel is looked up through RadioMainFragment by id and type, not among this
		// adapter's items.
		Channel channel = RadioMainFragment.findChannel(fmId, fmType);
		if (channel != null) {
			// Only a channel still in "1" moves to "3"; any other status is left as it is, though
			// playback starts either way.
			if ("1".equals(channel.getPlayStatus())) {
				channel.setPlayStatus("3");
			}
			PlaybackServiceUtil.setCurrentPlayChannel(channel);
			// Playback always starts at the first received song.
			PlaybackServiceUtil.playChannelMusic(context, songs, 0,
					fmId, -4L);
			callback.onDataChanged();
		}

	}

	/**
	 * Stops pending song requests, so no later playChannelSongs call starts playback from this
	 * adapter's loader.
	 */
	public void cancelRequests() {
		radioLoader.cancel();

	}

	/**
	 * Only clears references; the running animation is not stopped here.
	 */
	public void releaseDrawables() {
		if (playingAnimation != null) {
			playingAnimation = null;
		}
		if (defaultCover != null) {
			defaultCover = null;
		}
	}

	static class ViewHolder {
		ImageView cover;
		ImageView playingIcon;
		TextView title;
		TextView subtitle;
		TextView listenerCount;
		View statusView;
		View playingView;
	}

}
