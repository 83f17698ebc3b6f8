/*
 * Starts "Guess you like" recommendation playback from a fragment. playGuessLike checks login,
 * audio focus, whether the radio is already current, and network. Only then does it fetch the
 * recommended songs through an RxJava chain. The chain shows a progress dialog while the request
 * runs, then hands the result to onRecommendSuccess or onRecommendError on the main thread. On
 * success the guess-like radio becomes current and the list is queued so that the current song
 * plays first. Every failure path ends in a toast posted to the main thread.
 */
package com.zaltatro.android.auto.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.RadioHelper;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.playerHD.R;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.evmedor.PlaySourceTracker;

import java.util.Iterator;
import java.util.List;

public class GuessLikeUtil {

    private static final String TAG = "t";


    /**
     * @param from 来源path
     */
    @SuppressLint("CheckResult")
    public static void playGuessLike(DelegateFragment delegateFragment, String from) {


        // A logged-out user is sent to login with the guess-like path, and nothing else runs.
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.toLogin(delegateFragment,"/猜你喜欢");
            return;
        }

        // A focus result other than 1 stops here. On either of the two channels named by
        // ChannelUtil, playback goes ahead whatever the focus result.
        if (1 != PlayerManager.getInstance().requestAudioFocus(true, "guessLike") && !ChannelUtil.isSgmSpecialChannel() && !ChannelUtil.isSgmNormalChannel()) {
            MainThreadHandler.post(() -> showFocusFailToast());
            return;
        }

        String currentRadioId = RadioHelper.getCurrentRadioId();
        // If the guess-like radio is already current, nothing is fetched. Playback only resumes if
        // it is paused, so this path skips the network check below.
        if (null != currentRadioId && currentRadioId.equals(RadioHelper.GUESS_LIKE_RADIO_ID)) {
            if (!UltimateSongPlayer.getInstance().isPlaying()) {
                UltimateSongPlayer.getInstance().play();
            }
            return;
        }

        if (!SystemUtil.isAvailedNetSetting(KGCommonApplication.getContext())) {
            MainThreadHandler.post(() -> showNoNetworkToast());
            return;
        }

        // The request runs on the io scheduler. doOnTerminate dismisses the dialog on both success
        // and error. observeOn moves both subscriber callbacks onto the main thread, where they
        // touch the player and fragment.
        UltimateSongApi.getRecommendSongList().subscribeOn(KGSchedulers.io()).doOnSubscribe(disposable -> {
                    showProgressDialog(delegateFragment, disposable);
                }).flatMap(songListResponse ->
                        toSongListObservable(songListResponse)).doOnTerminate(() -> dismissProgressDialog(delegateFragment))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songListResponse -> onRecommendSuccess(from, songListResponse)
                        , throwable -> onRecommendError(throwable));
    }

    /**
     * Called on the main thread. A response counts as usable only when isSuccess is true and it
     * carries data. Anything else ends in the play-fail toast.
     */
    private static void onRecommendSuccess(String from, Response<SongList> response) throws Exception {
        boolean isSuccess = response.isSuccess() && response.getData() != null;
        if (isSuccess) {
            List<Song> songList = response.getData().getList();
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "request getRecommendSongList list size: " + songList.size());
            }
            // The current queue is cleared and the radio is switched before playSongs, so the new
            // list replaces the old one under the guess-like radio id.
            BroadcastUtil.sendBroadcast(new Intent("PLAY_MANAGER_CLEAR_CUR"));
            PlayerManager.getInstance().setCurrentRadio(createGuessLikeRadio());

            Song currentSong = PlayerManager.getInstance().getCurrentSong();
            // The song now playing is kept as the head of the new queue. Every copy of it is
            // removed from the fetched list by songId, then it is inserted at index 0. For
            // example, current "b" with fetched [a, b, c] becomes [b, a, c].
            if (currentSong != null) {
                Iterator<Song> iterator = songList.iterator();
                while (iterator.hasNext()) {
                    Song curSong = iterator.next();
                    if (currentSong.getSongId().equals(curSong.getSongId())) {
                        iterator.remove();
                    }
                }
                songList.add(0, currentSong);
            }
            // The tracked path always ends in "猜你喜欢". A from of "/首页" becomes "/首页/猜你喜欢", and a
            // from already ending in "猜你喜欢" is kept as is.
            String pathForSong = from;
            if(!pathForSong.endsWith("猜你喜欢")){
                pathForSong += "/猜你喜欢";
            }
            PlaySourceTracker.setPlayFromPath(pathForSong);
            // The data source is recorded only when the response provides a non-empty one, so an
            // earlier value is left in place otherwise.
            if(!TextUtils.isEmpty(response.getData().getDataSource())){
                PlaySourceTracker.setDataSource(response.getData().getDataSource());
            }
            // Playback starts at index 0, which is the current song when one existed.
            PlayerManager.getInstance().playSongs(songList, 0, true, RadioHelper.GUESS_LIKE_RADIO_ID);
            BroadcastUtil.sendBroadcast(new Intent("PLAY_MANAGER_CHECK_OPEN_PLAYER"));
        } else {
            KGLog.e(TAG,"request getRecommendSongList no data");
            MainThreadHandler.post(() -> showPlayFailToast());
        }
    }

    /**
     * Receives any error raised in the chain, including one from toSongListObservable. It logs the
     * error and shows the play-fail toast.
     */
    private static void onRecommendError(Throwable throwable) throws Exception {
        KGLog.e(TAG, "request getRecommendSongList error: " + throwable.toString());
        MainThreadHandler.post(() -> showPlayFailToastOnError());
    }

    private static void showProgressDialog(DelegateFragment delegateFragment, Disposable disposable) throws Exception {
        if (delegateFragment != null) {
            delegateFragment.showNoTextProgressDialog();
        }
    }

    private static void dismissProgressDialog(DelegateFragment delegateFragment) throws Exception {
        if (delegateFragment != null) {
            delegateFragment.dismissProgressDialog();
        }
    }

    /**
     * Runs inside flatMap. Whatever ResponseHelper.handleResponse emits or throws decides whether
     * onRecommendSuccess or onRecommendError runs.
     */
    private static ObservableSource<Response<SongList>> toSongListObservable(Response<SongList> raw) throws Exception {
        return ResponseHelper.handleResponse(raw, -1, "getRecommendSongList", "");
    }

    private static void showFocusFailToast() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, KGCommonApplication.getContext().getString(R.string.request_audio_focus_fail), Toast.LENGTH_SHORT).show();
    }

    private static void showPlayFailToast() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "猜你喜欢播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    private static void showPlayFailToastOnError() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "猜你喜欢播放失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    private static void showNoNetworkToast() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, KGCommonApplication.getContext().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the radio entry that setCurrentRadio receives. Its id matches the one checked at the
     * top of playGuessLike, so a second call resumes instead of fetching again.
     */
    private static RadioGroupList.Radio createGuessLikeRadio() {
        RadioGroupList.Radio radio = new RadioGroupList.Radio();
        radio.radioId = RadioHelper.GUESS_LIKE_RADIO_ID;
        radio.radioName = "猜你喜欢";
        return radio;
    }
}
