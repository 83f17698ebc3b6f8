/*
 * Starts song downloads from the player and routes each outcome to messages, dialogs and
 * statistics. The callers unpack a KGMusic or Song into id, name, extra info and playable code,
 * and startDownload then prepares an audio quality dialog in download mode. Choosing a quality
 * starts a timer, logs the start, and hands the item to SongDownloadManager with a listener. The
 * listener maps failure codes to an error message, the login screen or a VIP dialog. On both
 * failure and finish, the listener stops the timer and reports the result with the same source
 * path. A successful download also posts MusicDownloadEvent on the EventBus.
 */
package com.zaltatro.android.auto.ui.fragment.player;

import android.text.TextUtils;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.events.MusicDownloadEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.setting.AutoSettingFragment;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.UserPrivilegeUtils;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UserManager;
import com.zaltatro.ultimatetv.download.SongDownloadManager;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import de.greenrobot.event.EventBus;

import java.util.Objects;

import model.AudioQualityEnum;
import app.evmedor.PlaySourceTracker;

public class SongDownloadHelper2 {
    private static final String TAG = "PlayerSongDownloader";
    /**
     * Records the click for statistics before opening the settings fragment with no arguments.
     */
    public static void openSettings(DelegateFragment fragment) {
        AutoTraceUtils.traceFunctionClick("点击设置");
        fragment.startFragment(AutoSettingFragment.class,null);
    }

    public static void downloadMusic(DelegateFragment fragment, KGMusic mediaMetadata) {
        if (mediaMetadata == null) {
            return;
        }
        // An item with a local file path is already on the device, so the method shows a message
        // and returns without starting a download.
        if (mediaMetadata.localFilePath != null) {
            KGCommonApplication.logError("本地音乐无需下载");
            return;
        }
        startDownload(fragment, mediaMetadata.getSongId(), mediaMetadata.getSongName(), mediaMetadata.getExtraInfo(), mediaMetadata.getPlayableCode(), mediaMetadata);
    }

    /**
     * o is the original item; the callers extract the other parameters from it, and only a KGMusic
     * or Song is passed on to SongDownloadManager.
     */
    private static void startDownload(DelegateFragment fragment, String songId, String songName, String extraInfo, int playableCode, Object o) {
        AutoTraceUtils.traceFunctionClick("点击下载");
        AudioQualityDialog dialog = new AudioQualityDialog(MediaActivity.getInstance().getTopInset());
        dialog.setDownloadMode(true);
        dialog.setCallBack(new AudioQualityDialog.QualitySelectListener() {
            @Override
            public void onQualitySelected(AudioQualityEnum qualityEnum) {
                KGLog.e(TAG, "下载中 songId=" + songId + " name==" + songName);
                // Started when a quality is chosen and stopped in onFailure or onFinish, so the
                // reported cost covers the download rather than the time spent in the dialog.
                AppBootTimer appBootTimer = new AppBootTimer( 111536);
                appBootTimer.start();
                // The reported source is extraInfo when it is non-empty, otherwise the global
                // play-from path; both result reports use the same rule.
                AutoTraceUtils.traceDownloadStart(songName, songId, AutoTraceUtils.RESULT_OK, SearchFragment.getCurrentSearchWord(), TextUtils.isEmpty(extraInfo) ? PlaySourceTracker.getPlayFromPath() : extraInfo);
                SongDownloadManager.ISongDownloadListener downloadListener = new SongDownloadManager.ISongDownloadListener() {

                    @Override
                    public void onFailure(int code, String songId, int qualityLevel, String errorMessage) {
                        switch (code) {
                            case 1006:
                                KGCommonApplication.logError("磁盘空间不足");
                                break;
                            case 1007:
                                // For code 1007, the quality level chooses the reaction: -2 shows
                                // the VIP dialog, 8 shows a fixed message, and any other level
                                // shows errorMessage.
                                if (qualityLevel == -2) {
                                    PayStatistics.getInstance().setEntryCode("2024");
                                    // UI steps run only when the fragment is non-null and visible
                                    // to the user; otherwise the failure is only logged and
                                    // reported.
                                    if (fragment != null && fragment.isVisibleToUser()) {
                                        // The long-audio dialog variant is used when the player is
                                        // in long-audio mode.
                                        VipDialogLauncher.showVipTip(fragment.getContext(), fragment.getHostActivity().getSupportFragmentManager(), PlayerManager.getInstance().isLongAudioMode()
                                                ? VipDialogConstants.VipTipType.TYPE_DOWNLOAD_LONG_AUDIO : VipDialogConstants.VipTipType.TYPE_DOWNLOAD);
                                    }
                                } else if (qualityLevel == 8) {
                                    KGCommonApplication.logError("螣蛇母带暂不支持下载，敬请期待");
                                } else {
                                    KGCommonApplication.logError(errorMessage);
                                }
                                break;
                            case 1005:
                                KGCommonApplication.logError(errorMessage);
                                break;
                            case 999:
                            case 1002:
                                KGCommonApplication.logError(songName + "-下载失败");
                                break;
                            case 1001:
                                // For code 1001, a logged-out user is sent to login with the
                                // fragment's source path plus the download suffix. A logged-in
                                // user without VIP privilege gets the VIP dialog, and one with it
                                // gets a no-resource message.
                                if (!UserManager.getInstance().isLogin()) {
                                    if (fragment != null && fragment.isVisibleToUser()) {
                                        LoginNavigator.startLogin(fragment, fragment.getPlaySourceTrackerEvent().getSourcePath() + "/下载");
                                    }
                                } else {
                                    if (!UserPrivilegeUtils.hasVipPrivilege()) {
                                        if (fragment != null && fragment.isVisibleToUser()) {
                                            VipDialogLauncher.showVipTip(fragment.getContext(), fragment.getHostActivity().getSupportFragmentManager(), PlayerManager.getInstance().isLongAudioMode()
                                                    ? VipDialogConstants.VipTipType.TYPE_DOWNLOAD_LONG_AUDIO : VipDialogConstants.VipTipType.TYPE_DOWNLOAD);
                                        }
                                    } else {
                                        KGCommonApplication.logError("抱歉，没有可以下载的资源");
                                    }
                                }
                                break;
                            case 1004:
                                PayStatistics.getInstance().setEntryCode("2011");
                                if (fragment != null && fragment.isVisibleToUser()) {
                                    VipDialogLauncher.showVipTip(fragment.getContext(), fragment.getHostActivity().getSupportFragmentManager(), PlayerManager.getInstance().isLongAudioMode()
                                            ? VipDialogConstants.VipTipType.TYPE_DOWNLOAD_LONG_AUDIO : VipDialogConstants.VipTipType.TYPE_DOWNLOAD);
                                }
                                break;
                            default:
                                KGCommonApplication.logError(errorMessage);
                                break;
                        }
                        // These steps run after every code, including the default, so each failure
                        // stops the timer and is reported once.
                        appBootTimer.stop();
                        AutoTraceUtils.traceDownloadResult(songName, songId, AutoTraceUtils.RESULT_FAIL, SearchFragment.getCurrentSearchWord(), TextUtils.isEmpty(extraInfo) ? PlaySourceTracker.getPlayFromPath() : extraInfo);
                        ApmStatistics.reportDownloadFailure(appBootTimer.getCostTime(), songId, playableCode, false, code, errorMessage);
                        KGLog.e(TAG, "下载失败 songId=" + songId + " msg==" + errorMessage);
                    }

                    @Override
                    public void onStart(String songId, int quality) {
                        // Quality type 1 shows a notice that the downloaded song stays valid only
                        // during the membership period; other types show a plain started message.
                        if (qualityEnum.type == 1) {
                            KGCommonApplication.logError("正在使用会员下载权益，此歌曲下载后会员期内有效");
                        } else {
                            KGCommonApplication.logError(songName + "-正在下载");
                        }
                    }

                    @Override
                    public void onFinish(String songId, int quality) {
                        KGCommonApplication.logError(songName + "-下载完成");
                        appBootTimer.stop();
                        AutoTraceUtils.traceDownloadResult(songName, songId, AutoTraceUtils.RESULT_OK, SearchFragment.getCurrentSearchWord(), TextUtils.isEmpty(extraInfo) ? PlaySourceTracker.getPlayFromPath() : extraInfo);
                        ApmStatistics.reportDownloadSuccess(appBootTimer.getCostTime(), songId, playableCode);
                        KGLog.e(TAG, "下载成功 onFinish=" + songId + " quality=" + quality);
                        EventBus.getDefault().post(new MusicDownloadEvent(songId));
                    }

                    @Override
                    public void onProgress(String songId, int quality, int progress) {
                        KGLog.e("download", "下载中 songId=" + songId + " quality=" + quality + " progress=" + progress);
                    }
                };
                if (o instanceof KGMusic) {
                    // Calls the KGMusic or the Song overload of downloadSong, depending on the
                    // item's runtime type.
                    SongDownloadManager.getInstance().downloadSong((KGMusic) o, qualityEnum.quality, downloadListener);
                } else if (o instanceof Song) {
                    SongDownloadManager.getInstance().downloadSong((Song) o, qualityEnum.quality, downloadListener);
                }
            }
        });
        dialog.setStyle(0, R.style.NewUiDialogTheme);
        // The quality list is filled from the player's current song info and quality, and the
        // dialog is shown, only when the item is a KGMusic whose id matches the song now playing;
        // Objects.equals also lets a null songId compare without throwing.
        if (o instanceof KGMusic && UltimateSongPlayer.getInstance().getCurPlaySong() != null && Objects.equals(songId, UltimateSongPlayer.getInstance().getCurPlaySong().getSongId())) {
            dialog.setupQualityList(UltimateSongPlayer.getInstance().getSongInfo(), UltimateSongPlayer.getInstance().getCurrentPlayQuality());
            dialog.show(fragment.getChildFragmentManager(), "AutoRichanAudioQuality");
        } else if (o instanceof Song && ((Song) o).getIsLongAudio() == 1) {
            // A long-audio Song gets notifyStandardQuality instead of the quality list from the
            // player.
            dialog.notifyStandardQuality();
        }
    }

    /**
     * 下载单首歌曲
     *
     * @param fragment DelegateFragment
     * @param song     要下载的歌曲
     */
    public static void downloadSong2(DelegateFragment fragment, Song song) {
        // A null song returns at once; otherwise it takes the same path as downloadMusic, but
        // without the local-file check.
        if (song == null) {
            return;
        }
        startDownload(fragment, song.getSongId(), song.getSongName(), song.getExtraInfo(), song.getPlayableCode(), song);
    }

}
