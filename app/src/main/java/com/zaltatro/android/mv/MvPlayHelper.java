/*
 * Turns song or MV lists into a batch of at most twenty MVs starting at the chosen item, then
 * opens the MV player on it. Before that it checks whether the first MV is stored locally and, if
 * not, whether the network allows streaming. playSongs converts songs to MVs keyed by hash, maps
 * the chosen song to its index in the converted list and hands off to playMvs. playMvs stamps the
 * source path, cuts the batch and starts the network check with position 0. On a mobile connection
 * without a valid proxy, a reusable dialog asks first, and its positive button plays the latest
 * pending batch.
 */
package com.zaltatro.android.mv;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.zaltatro.android.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.dialog.UnicomBuyDialog;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.ArrayList;

public class MvPlayHelper {
	private DelegateFragment fragment;

	private UnicomBuyDialog dialog = null;

	// The batch and position that the dialog's positive button plays: the latest request's.
	private ArrayList<MV> dialogMvs;
	private int dialogPlayPos;

	public MvPlayHelper(DelegateFragment fragment) {
		this.fragment = fragment;
	}

	public void playSongs(ArrayList<KGSong> songs, String sourcePath, int playPos) {
		if (songs != null) {
			// The source path gets a fixed suffix, and the same string is stamped on each
			// converted MV and again in playMvs.
			String stringSource = sourcePath + "/歌手歌单";
			LogUtil.d("MvStat", "统计路径更新-----" + stringSource);

			ArrayList<MV> mvs = convertSongs(songs, stringSource);
			// 转换播放位置
			// KGSong不适合继承和复写equals方法来进行比较 所以此处针对Hash值来进行比较
			KGSong playTarget = songs.get(playPos);
			// Conversion drops songs with empty or repeated hashes, so indices shift; if song 0
			// has no hash, song 3 becomes MV 2. A song that is not found falls back to index 0.
			int truePlayPos = indexOfSong(mvs, playTarget);
			playMvs(mvs, stringSource, truePlayPos);
		}
	}

	public void playMvs(ArrayList<MV> mvs, String sourcePath, int playPos) {
		if (mvs != null) {
			for (MV mv : mvs) {
				mv.setSource(sourcePath);
			}
			LogUtil.d("MvStat", "统计路径更新-----" + sourcePath);

			// The batch already starts at the chosen MV, so position 0 within it is the target.
			playWithNetworkCheck(getPlayBatch(mvs, playPos), 0);

		}
	}

	/**
	 * 取得当次播放批
	 * 
	 * @param mvs
	 *            原始MV列表
	 * @param playPos
	 *            真实播放位置
	 * @return 播放批
	 */
	private ArrayList<MV> getPlayBatch(ArrayList<MV> mvs, int playPos) {
		ArrayList<MV> playBatch;
		ArrayList<MV> mvList = mvs;
		playBatch = new ArrayList<MV>(20);
		int max = mvList.size();
		// Copies items playPos through playPos+19 and stops at the list end; with 50 MVs and
		// playPos 45 the batch holds five.
		for (int i = playPos; i < playPos + 20 && i < max; i++) {
			playBatch.add(mvList.get(i));
		}
		return playBatch;
	}

	private ArrayList<MV> convertSongs(ArrayList<KGSong> _songs,
			String sourcePath) {
		ArrayList<MV> _mvs = new ArrayList<MV>(0);
		if (_songs != null && _songs.size() >= 1) {
			int songSize = _songs.size();
			for (int i = 0; i < songSize; i++) {
				// Entries without a hash are skipped, and a hash seen earlier is not added again,
				// so the first occurrence wins.
				if (!TextUtils.isEmpty(_songs.get(i).getHash())) {
					MV _mv = new MV(sourcePath);

					String displayName = _songs.get(i).getDisplayName();
					// The split gives {singer, song}.
					String[] mvInfo = com.zaltatro.framework.name.parser.DisplayNameParser.getInstance(
							fragment.getContext()).parse(displayName);
					_mv.setSinger(mvInfo[0]); // 歌手名称设置
					_mv.setMvName(mvInfo[1]); // 歌曲名设置
					_mv.setHash(_songs.get(i).getHash()); // 设置hash值

					String imageURL = buildImageUrl(_mv.getHash());
					_mv.setImageUrl(imageURL); // 设置图片
					if (!containsMv(_mvs, _mv)) {
						_mvs.add(_mv);
					}
				}
			}
		}
		return _mvs;
	}

	/**
	 * A linear scan by hash string, which makes conversion quadratic in list length.
	 */
	private boolean containsMv(ArrayList<MV> _mvs, MV _mv) {
		boolean isContains = false;
		for (int i = 0; i < _mvs.size(); i++) {
			if (_mvs.get(i).getHash().equals(_mv.getHash())) {
				isContains = true;
				break;
			}
		}
		return isContains;
	}

	/**
	 * 检查该song是否位于该MV列表，如果位于返回其索引，否则返回0
	 */
	private int indexOfSong(ArrayList<MV> mvs, KGSong kgSong) {
		for (int i = 0; i < mvs.size(); i++) {
			MV mv = mvs.get(i);
			if (mv.getHash().equals(kgSong.getHash())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 检查网络状态,以及是否为联通
	 */
	private void playWithNetworkCheck(final ArrayList<MV> mvs, final int playPos) {
		// A null or empty batch does nothing.
		if (mvs != null && mvs.size() != 0) {
			boolean isLocalMv = isLocalAvailable(mvs.get(playPos));
			if (!isLocalMv) { // 本地没有就做网络检查
				if (!AppConfig.isNetworkAllowed()) {
					NetworkUtil.promptNetworkNotAllowed(fragment.getContext());
				} else {
					ConnectivityManager connectMgr = (ConnectivityManager) fragment
							.getContext().getSystemService(
									Context.CONNECTIVITY_SERVICE);
					if (connectMgr != null) {
						NetworkInfo mobNetInfo = connectMgr
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo wifiNetInfo = connectMgr
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if ((mobNetInfo != null && mobNetInfo.isConnected())
								|| (wifiNetInfo != null && wifiNetInfo
										.isConnected())) {
							String networkType = SystemUtils
									.getNetworkType(fragment.getContext());
							// Any network type string other than these three plays at once; the
							// cellular types go through the proxy check or the dialog.
							if (!"2G".equals(networkType)
									&& !"3G".equals(networkType)
									&& !"4G".equals(networkType)) {
								startPlayback(mvs, playPos);
							} else {
								// 执行联通代码
								if (com.zaltatro.common.business.unicom.UnicomManager.isProxyEnabled()
										&& PlaybackServiceUtil.isMVProxyValid()) {
									startPlayback(mvs, playPos);
								} else {
									// Stored before showing, so the positive button of the single
									// dialog, built once, plays this latest request even when an
									// earlier request created the dialog.
									dialogMvs = mvs;
									dialogPlayPos = playPos;
									if (dialog == null) {
										dialog = new UnicomBuyDialog(
												fragment.getContext());
										dialog.setTitle(R.string.common_dlg_hint);
										dialog.setContentVisibility(View.GONE);
										dialog.setPositiveText(R.string.unicom_dlg_positive);
										dialog.setNegativeText(R.string.unicom_dlg_negative);
										dialog.setOnPositiveListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												startPlayback(dialogMvs, dialogPlayPos);
											}
										});
										dialog.setOnNegativeListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
									}
									// A dialog already on screen is not shown again. The extra
									// line is hidden, then revealed only when the user is not
									// subscribed.
									if (!dialog.isShowing()) {
										dialog.setExtraVisible(false);
										if (!com.zaltatro.common.business.unicom.UnicomHelper
												.isSubscribed()) {
											dialog.setExtraVisible(true);
											dialog.setExtraText(R.string.unicom_dlg_positive);
										}
										dialog.show();
									}
								}
							}
						} else {
							fragment.showToast(R.string.mv_net_not_available);
						}
					} else {
						fragment.showToast(R.string.mv_net_not_available);
					}
				}
			} else { // 本地有 没有什么好怕的
				startPlayback(mvs, playPos);
			}
		}
	}

	/**
	 * 启动播放
	 */
	private void startPlayback(ArrayList<MV> mvs, int position) {
		// The player reads the first MV's details from separate keys and the whole batch plus
		// position from the list key, so mvs must be non-empty and the cast needs MV items to be
		// Parcelable.
		Bundle bundle = new Bundle();
		bundle.putBoolean("mv_is_list_data", false);
		bundle.putBoolean("mv_is_update_data", true);
		bundle.putString("mv_hash_key", mvs.get(0).getHash()); // 第一首mv数据
		bundle.putString("mv_filename_key", mvs.get(0).getFileName()); // 第一首mv数据
		bundle.putString("mv_singer_key", mvs.get(0).getSinger()); // 第一首mv数据
		bundle.putInt("mv_bitrate_key", mvs.get(0).getBitrate()); // 第一首mv数据
		bundle.putString("mv_source_key", mvs.get(0).getSource());
		bundle.putInt("mv_play_pos", position);
		bundle.putParcelableArrayList("mv_quick_play_array",
				(ArrayList<? extends Parcelable>) mvs); // 数据列表
		bundle.putBoolean("mv_quick_play", true);

		Intent intent = new Intent(fragment.getContext(), MVPlaybackActivity.class);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

	/**
	 * 判断MV是否有本地可播放的MV
	 * 
	 * @param mv
	 *            需要判断的MV
	 */
	private boolean isLocalAvailable(MV mv) {
		String tempDownloadURL = com.zaltatro.android.common.helper.CommonActionHelper.getLocalMvPath(
				fragment.getContext(), mv.getHash(), mv.getFileName(), mv.getSinger());
		// An empty or null path means there is no local copy, which sends playback through the
		// network checks.
		if (TextUtils.isEmpty(tempDownloadURL)) {
			return false;
		}
		return true;
	}

	/**
	 * Splits the hash into two directory levels of two characters each; hash abcd1234 gives
	 * .../{size}/ab/cd/abcd1234.jpg. The {size} segment stays literal text, and a hash shorter
	 * than four characters makes substring throw.
	 */
	public static String buildImageUrl(String mvHash) {
		StringBuffer imageUrlBuf = new StringBuffer();
		imageUrlBuf.append("http://img.musicapp.example/mvthumb").append("/{size}/")
				.append(mvHash.substring(0, 2)).append("/")
				.append(mvHash.substring(2, 4)).append("/").append(mvHash)
				.append(".jpg");
		return imageUrlBuf.toString();
	}

}
