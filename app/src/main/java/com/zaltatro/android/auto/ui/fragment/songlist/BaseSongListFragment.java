/*
 * Adds typed item storage and a play-all action on top of BaseSongListAdapter. A subclass supplies
 * toSong. updateData stores the raw items and converts each one, in order, into the Song list
 * given to setSongs. The instance registers itself as its own play listener, so taps in the list
 * reach the subclass's onPlaySong. playList first requires a login, then either explains why
 * nothing can play or starts the first displayed song, possibly showing a VIP tip first.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSongListFragment<T> extends BaseSongListAdapter implements BaseSongListAdapter.PlayListener {
    /**
     * Holds the raw items in the same order as the Song list built from them, so index i in both
     * lists refers to the same entry.
     */
    private final List<T> items = new ArrayList<>();

    public BaseSongListFragment(@org.jetbrains.annotations.Nullable DelegateFragment delegateFragment, boolean handleNets, boolean disableVipSign,
                                boolean disableMusicListenForbid, boolean disableLikeStateBt, boolean disableMoreActionBt) {
        super(delegateFragment, disableVipSign, disableMusicListenForbid, disableLikeStateBt, disableMoreActionBt);
        setPlayListener(this);
    }

    public BaseSongListFragment(@org.jetbrains.annotations.Nullable DelegateFragment delegateFragment, boolean handleNets, boolean disableVipSign,
                                boolean disableMusicListenForbid, boolean disableLikeStateBt, boolean disableMoreActionBt,
                                boolean forceSort, boolean showDelete) {
        super(delegateFragment, disableVipSign, disableMusicListenForbid, disableLikeStateBt,
                disableMoreActionBt, forceSort, showDelete);
        setPlayListener(this);
    }

    @Override
    public boolean isSameLocalFile(final @org.jetbrains.annotations.Nullable String filePath1, final @org.jetbrains.annotations.Nullable String filePath2) {
        // An empty or null path never matches, so two empty paths give false, where
        // TextUtils.equals alone would give true.
        return TextUtils.isEmpty(filePath1) || TextUtils.isEmpty(filePath2) ? false : TextUtils.equals(filePath1, filePath2);
    }

    /**
     * Replaces rather than appends: the old items are cleared, so after the call the list mirrors
     * result exactly.
     */
    public void updateData(boolean fromUser, @org.jetbrains.annotations.NotNull List<T> result) {
        Log.d("local_music", "addOtherTypeData");
        items.clear();
        items.addAll(result);
        List<Song> songs = new ArrayList<>();
        for (T data : result) {
            songs.add(toSong(data));
        }
        setSongs(fromUser, songs);
    }

    @org.jetbrains.annotations.NotNull
    public final List<T> getItems() {
        return items;
    }

    @org.jetbrains.annotations.NotNull
    protected abstract Song toSong(T data);

    public final void playList() {
        // Without a login the user is sent to the login screen and nothing plays.
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.startLogin((DelegateFragment) FragmentLauncher.getCurrentFragment(), "/点播音频");
            return;
        }
        int validIndex = -1;
        List<Song> validSongs = getDisplaySongs();
        if (validSongs.isEmpty()) {
            List<Song> songs = getSongs();
            if (songs.isEmpty())
                return;
            Song song = songs.get(0);
            if (song.getPlayableCode() == 2) {
                ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                        KGCommonApplication.getContext().getString(R.string.fees_dialog_message_copyright_listen_forbidden_multiple),
                        Toast.LENGTH_SHORT).show();
                return;
            } else if (song.getPlayableCode() == 4) {
                String content = UltimateTv.getInstance().isLogin() ?
                        "请在酷狗音乐移动端购买该内容，即可畅听" :
                        "应版权方要求，本专辑需登录后购买";
                ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                        content,
                        Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // A VIP tip is shown only when all four checks pass: the first displayed song has
            // playable code 3 and tryPlayable 1, there is a delegate fragment, and its source id
            // is not filtered.
            if (validSongs.get(0).getPlayableCode() == 3 && validSongs.get(0).getTryPlayable() == 1
                    && delegateFragment != null && !ResourceFilter.ResourceFilterChecker.isFiltered(validSongs.get(0).fromSourceId)) {
                VipDialogConstants.VipTipType tipType = VipDialogConstants.VipTipType.TYPE_TRY;
                // The current audio-quality tab chooses the tip: 311 hires, 383 multichannel, 393
                // Dolby, and 653 decided by the source path. Any other value keeps TYPE_TRY.
                int AudioQuality = AudioQualityUtil.curTabId;
                if (AudioQuality == 311) {
                    tipType = VipDialogConstants.VipTipType.TYPE_HIRES;
                } else if (AudioQuality == 383) {
                    tipType = VipDialogConstants.VipTipType.TYPE_MULTICHANNEL;
                } else if (AudioQuality == 393) {
                    tipType = VipDialogConstants.VipTipType.TYPE_DOLBY;
                } else if (AudioQuality == 653) {
                    String playSrc = delegateFragment.getPlaySourceTrackerEvent().getSourcePath();
                    // The first marker found wins; a path with neither marker, or a null path,
                    // gives TYPE_VIPER.
                    if (playSrc != null && playSrc.contains("杜比")) {
                        tipType = VipDialogConstants.VipTipType.TYPE_DOLBY;
                    } else if (playSrc != null && playSrc.contains("声道")) {
                        tipType = VipDialogConstants.VipTipType.TYPE_MULTICHANNEL;
                    } else {
                        tipType = VipDialogConstants.VipTipType.TYPE_VIPER;
                    }
                }
                // The default pay code is set first so that the daily-recommend source can
                // overwrite it just below.
                PayStatistics.getInstance().setPayCode("200401");
                if (TextUtils.equals(validSongs.get(0).fromSource, "getDailyRecommendList")) {
                    // 每日推荐 点击试听 埋点
                    PayStatistics.getInstance().setPayCode("203802");
                }
                PayStatistics.getInstance().setPaySource(delegateFragment.getPlaySourceTrackerEvent().getSourcePath());
                VipDialogLauncher.showVipTip(delegateFragment.getContext(), delegateFragment.getFragmentManager(),
                        tipType);
            }
            // Playback starts whether or not a tip was shown. Long-audio lists pass validIndex
            // (-1) as the position, and other lists pass 0.
            onPlaySong(longAudioType ? validIndex : 0, validSongs.get(0));
            if (longAudioType) {
                setCurPlayLongAudioIndex(-2);
            }
            VipDialogLauncher.openPlayerLyric();
        }
    }

    @Override
    public int indexOfSong(@org.jetbrains.annotations.Nullable List songs, @org.jetbrains.annotations.Nullable Song song) {
        // A null song, or a null or empty list, gives -1; otherwise the position comes from
        // List.indexOf, which compares by Song.equals.
        return (song != null && songs != null && !songs.isEmpty()) ? songs.indexOf(song) : -1;
    }
}
