/*
 * Keeps favorite state for songs, self-built playlists, collected playlists and long-audio albums
 * in step between an in-memory set of song ids, the local database and the remote song API.
 * Callers use the singleton. addToMyFav, or an item clicked in the playlist picker, first updates
 * the in-memory id set. handleFavCommand then refuses songs that cannot be favorited, calls
 * sendFavSongRequest and shows feedback. That request runs in the background, and only after the
 * server reports success does it change the local song table, record a trace and broadcast the new
 * like state. Long-audio and playlist favorites follow the same order: request on the io
 * scheduler, then database write and broadcast on success.
 */
package com.zaltatro.common.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.AlbumFavEntity;
import com.zaltatro.ultimatetv.data.entity.SongEntity;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.utils.GuessLikeUtil;
import com.zaltatro.android.common.DeviceFeatureConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.dialog8.ListDialog;
import com.zaltatro.common.dialog8.adapter.ListAdapter;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.BiCacheFromApkUtils;
import com.zaltatro.ultimatetv.entity.FavPlaylistResponses;
import com.zaltatro.ultimatetv.entity.FavSongResponses;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.ProgramVersion;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import de.greenrobot.event.EventBus;
import event.ChannelEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.evmedor.PlaySourceTracker2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description:收藏信息管理类
 */

public class FavUtils {
    private static final String TAG = "FavUtils";

    /**
     * Result codes returned by playMyFavList; RESULT_OK is also 0, the same value addToMyFav
     * returns both for a no-op and for a sent request.
     */
    public static int RESULT_OK = 0;
    public static int NOT_LOGIN = -1;
    public static int NO_PLAYLIST = -2;
    public static int CURRENT_IS_FAV = -3;
    public static int LIST_UNAVAILABLE = -4;
    private com.zaltatro.android.auto.entity.FavListEntity favPlaylist;

    /**
     * “我的”收藏状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FavStatus {
        /**
         * LIKED and UNLIKED share the values 1 and 2 with FavCmdType.ADD and REMOVE, which is why
         * addToMyFav can switch on these constants and then compare the result against FavCmdType.
         * PENDING (3) means "toggle", and UNKNOWN (0) is used as the "do nothing" result.
         */
        int UNKNOWN = 0;
        int LIKED = 1;
        int UNLIKED = 2;
        int PENDING = 3;
    }

    /**
     * “我的”收藏类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FavCmdType {
        /**
         * Source-retention int markers only. They give no compile-time check, so any int can still
         * reach the methods that take a command.
         */
        int ADD = 1;
        int REMOVE = 2;
    }

    /**
     * In-memory cache of favorited song ids and the only data isMyFav and getFavSongCount read. It
     * is filled and emptied only through updateFavCache and clearFavCache, and updateFavCache
     * leaves it untouched while logged out. A copy-on-write set lets readers iterate without
     * locking while the synchronized writers change it.
     */
    private final Set<String> favSongIds = new CopyOnWriteArraySet<>();

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded, which happens on the
     * first getInstance call. The JVM's class initialization makes that creation happen once even
     * with concurrent callers.
     */
    private static class SingletonHolder {
        private static FavUtils INSTANCE = new FavUtils();

        static FavUtils getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    public static FavUtils getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A logged-out user is sent to login instead. Otherwise the playlists of type 1 are read off
     * the main thread, the last used playlist is moved near the top, and the picker dialog opens
     * on the main thread. A null song is only checked after the login check, so a logged-out user
     * is redirected even then.
     */
    public void showAddToPlaylistDialog(DelegateFragment fragment, Song song) {
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.startLogin(fragment, "/添加到自建歌单");
            return;
        }
        if (song == null) {
            return;
        }
        // The "" value only starts the chain. The database read in the first map runs on the io
        // scheduler because of subscribeOn, and only the final consumer is moved to the main
        // thread, where the dialog must be built.
        io.reactivex.Observable.just("")
                .subscribeOn(KGSchedulers.io())
                .map(new io.reactivex.functions.Function<String, List<com.zaltatro.android.auto.entity.FavListEntity>>() {
                    @Override
                    public List<com.zaltatro.android.auto.entity.FavListEntity> apply(String s) throws Exception {
                        return KugouAutoDatabase.getInstance().favListDao()
                                .getPlaylistsByType(1);
                    }
                })
                .map(new io.reactivex.functions.Function<List<com.zaltatro.android.auto.entity.FavListEntity>,
                                     List<com.zaltatro.android.auto.entity.FavListEntity>>() {
                    @Override
                    public List<com.zaltatro.android.auto.entity.FavListEntity> apply(
                            List<com.zaltatro.android.auto.entity.FavListEntity> favPlayLists)
                            throws Exception {
                        // The id saved by handleFavCommand on its last completed add or remove. An
                        // empty value, or an id no longer in the list, leaves the database order
                        // unchanged.
                        String lastFavPlaylistId = AppPrefs.getLastFavPlaylistId();
                        if (!TextUtils.isEmpty(lastFavPlaylistId)) {
                            com.zaltatro.android.auto.entity.FavListEntity tempPlaylist = null;
                            for (com.zaltatro.android.auto.entity.FavListEntity playlist : favPlayLists) {
                                if (playlist.getPlaylistId().equals(lastFavPlaylistId)) {
                                    tempPlaylist = playlist;
                                    break;
                                }
                            }
                            if (tempPlaylist != null) {
                                Log.d("AddMusicDialogAdapter",
                                        (tempPlaylist.getPlaylistName() != null
                                                 ? tempPlaylist.getPlaylistName()
                                                 : "tempPlaylist.getPlayListName() == null"));
                                // The last used playlist is only promoted when it has a name and
                                // that name matches neither of the two default-list strings.
                                // Default lists keep their original place.
                                if (!TextUtils.isEmpty(tempPlaylist.getPlaylistName())
                                        && !KGCommonApplication.getContext()
                                                    .getString(com.zaltatro.common.ResourceIds.StringRes.kg_my_cloud_playlist_default_list)
                                                    .equals(tempPlaylist.getPlaylistName())
                                        && !KGCommonApplication.getContext()
                                                    .getString(com.zaltatro.common.ResourceIds.StringRes.kg_navigation_my_fav)
                                                    .equals(tempPlaylist.getPlaylistName())) {
                                        favPlayLists.remove(tempPlaylist);
                                        // The last used playlist is put at index 2, or at the end
                                        // if the list is shorter. For example, with [A,B,C,D] and
                                        // last = D, removing D gives [A,B,C], and inserting at
                                        // min(2,3)=2 gives [A,B,D,C]. With [A,D] it becomes [A]
                                        // and then [A,D].
                                        favPlayLists.add(Math.min(2, favPlayLists.size()), tempPlaylist);
                                    }
                            }
                        }
                        return favPlayLists;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<com.zaltatro.android.auto.entity.FavListEntity>>() {
                    @Override
                    public void accept(List<com.zaltatro.android.auto.entity.FavListEntity> favPlayLists)
                            throws Exception {
                        // Runs on the main thread because of observeOn, so the dialog can be
                        // created here.
                        showPlaylistPicker(fragment, song, favPlayLists);
                    }
                });
    }

    /**
     * Builds a list dialog over the given playlists, with no buttons, so the only way to act is to
     * tap a row. A tap favorites the song into that playlist and always shows a toast.
     */
    private void showPlaylistPicker(DelegateFragment delegate, Song song,
                                    List<com.zaltatro.android.auto.entity.FavListEntity> favPlayLists) {
        final ListAdapter adapter = new ListAdapter(delegate.getContext(), favPlayLists);
        BaseDialog dialog = new ListDialog(delegate.getContext(), adapter) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read from the adapter before super.onItemClick runs, so the position
                // still refers to the list the user saw.
                com.zaltatro.android.auto.entity.FavListEntity playlist =
                        (com.zaltatro.android.auto.entity.FavListEntity) adapter.getItem(position);
                super.onItemClick(parent, view, position, id);
                String textString = delegate.getContext().getString(com.zaltatro.common.ResourceIds.StringRes.navigation_my_fav);
                Log.d("BaseDialog", (playlist.getPlaylistName() != null
                                                 ? playlist.getPlaylistName()
                                                 : "playlist.getName() == null"));
                // Picking the playlist whose name equals the navigation "my favorites" string
                // updates the in-memory cache right away. Picking any other playlist leaves the
                // cache alone, since it only tracks that one list.
                if (!TextUtils.isEmpty(playlist.getPlaylistName())
                        && textString.equals(playlist.getPlaylistName())) {
                    updateFavCache(true, song);
                }
                // The source is passed as "", so sendFavSongRequest later takes the trace source
                // from the top fragment. The playlist name is only used for tracing.
                handleFavCommand(playlist.getPlaylistId(), FavCmdType.ADD, song, true, "",
                        playlist.getPlaylistName());
            }
        };
        dialog.setTitle(com.zaltatro.common.ResourceIds.StringRes.kg_dialog_add_to_title);
        dialog.hideNegativeButton();
        dialog.hidePositiveButton();
        dialog.show();
    }

    /**
     * 添加到我喜欢
     * @param myFavType         类型
     * @param song              歌曲
     * @param showToast         是否需要showToast
     * @return 操作结果码
     */
    public int addToMyFavNoSource(@FavCmdType int myFavType, Song song, boolean showToast) {
        // Same as addToMyFav with an empty source. The request later falls back to the current
        // fragment's source path.
        return addToMyFav(myFavType, song, showToast, "");
    }

    /**
     * 添加到我喜欢
     * @param myFavType         类型
     * @param song              歌曲
     * @param showToast         是否需要showToast
     * @param fromSource        来源
     * @return 操作结果码
     */
    public int addToMyFav(@FavCmdType int myFavType, Song song, boolean showToast,
                          String fromSource) {
        // Reads the cached state before the command is adjusted. If the cache was cleared or never
        // filled, every song counts as not favorited here.
        boolean isExist = isMyFav(song.songId);
        boolean isLogin = UltimateTv.getInstance().isLogin();
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "addToMyFav: " + " isExist: " + isExist + ", songName: " + song.songName
                    + ", songId: " + song.songId + ", myFavType: " + myFavType + ", login: "
                    + isLogin + ", extraInfo:" + song.getExtraInfo());
        }

        // 根据当前收藏状态修正操作类型
        switch (myFavType) {
            // LIKED equals ADD and UNLIKED equals REMOVE. While logged out the value passes
            // through unchanged, so the request is still attempted.
            case FavStatus.LIKED:
            case FavStatus.UNLIKED:
                // 已登录时，仅当操作能改变收藏状态才执行
                if (isLogin) {
                    // While logged in, a command that would not change the cached state becomes 0.
                    // For example, ADD for a song already in favSongIds returns 0 and sends
                    // nothing.
                    if (myFavType == FavStatus.LIKED && !isExist) {
                        myFavType = FavStatus.LIKED;
                    }
                    else if (myFavType == FavStatus.UNLIKED && isExist) {
                        myFavType = FavStatus.UNLIKED;
                    }
                    else {
                        myFavType = 0;
                    }
                }
                break;
            // Toggle based on the cache: a cached song gets REMOVE (2), any other song gets ADD
            // (1).
            case FavStatus.PENDING:
                // 已喜欢则取消，否则添加收藏
                myFavType = isExist ? FavStatus.UNLIKED : FavStatus.LIKED;
                break;
            // Any other value, including UNKNOWN, turns into a no-op.
            default:
                myFavType = 0;
                break;
        }

        // Songs whose id starts with "-4095" are refused with code 4, before and regardless of the
        // no-op check. The toast appears only for an add.
        if (song.songId.startsWith("-4095")) {
            if (myFavType == FavCmdType.ADD) {
                ToastUtil.makeText(KGCommonApplication.getContext(), false,
                        -1, "该歌曲为第三方歌源，无法收藏成功", 0).show();
            }
            return 4;
        }

        // 检查通过随即更新缓存
        if (myFavType == 0) {
            return 0;
        }
        // The cache is updated before the request is sent, and it stays changed even if the
        // request later fails. When logged out, updateFavCache ignores the call.
        updateFavCache(myFavType == FavCmdType.ADD, song);
        String myFavPlayListId = AppPrefs.getMyLikePlaylistId();
        KGLog.d(TAG, "myFavPlayListId：" + myFavPlayListId);
        // Without a stored favorites playlist id no request is made, but the cache change above
        // and the recommend id below still apply.
        if (!TextUtils.isEmpty(myFavPlayListId)) {
            handleFavCommand(myFavPlayListId,
                    myFavType == FavCmdType.ADD ? FavCmdType.ADD : FavCmdType.REMOVE, song,
                    showToast, fromSource, "");
        }
        // Only adds record the recommend song id. A remove leaves it as it was.
        if (myFavType == FavCmdType.ADD) {
            AppPrefs.saveRecommendSongId(song.songId);
        }

        // 返回数据
        return 0;
    }

    /**
     * Common path for a favorite add or remove on one playlist. It filters songs that cannot be
     * sent, starts the request, shows feedback when asked, and finally remembers the playlist as
     * the last used one for showAddToPlaylistDialog.
     */
    private void handleFavCommand(@NonNull String favPlaylistId, @FavCmdType int cmd, Song song,
                                  boolean showToast, String from, String playListName) {
        // 收藏"第三方"的歌曲
        if (song.songId.startsWith("-4095")) {
            if (cmd == FavCmdType.ADD) {
                ToastUtil.makeText(KGCommonApplication.getContext(), false, -1,
                        "该歌曲为第三方歌源，无法收藏成功", 0)
                        .show();
            }
            return;
        }

        // A song id of "0" cannot be added. The message depends on whether the target is the
        // favorites playlist. Removing such a song is still sent.
        if ("0".equals(song.songId) && cmd == FavCmdType.ADD) {
            String msg = favPlaylistId.equals(AppPrefs.getMyLikePlaylistId())
                    ? "目前设备暂不支持将该歌曲添加到我喜欢，请到示例音乐移动端看看吧"
                    : "目前设备暂不支持将该歌曲添加到歌单，请到示例音乐移动端看看吧";
            ToastUtil.makeText(KGCommonApplication.getContext(), false, -1,
                    msg, 0).show();
            return;
        }

        // 统一发送收藏命令
        sendFavSongRequest(favPlaylistId, cmd, song, from, playListName);

        // 显示toast提示
        String favStatusText = "";
        // Feedback is chosen after the request has started, so the toast says "added" before the
        // server has answered.
        String likeListId = AppPrefs.getMyLikePlaylistId();
        if (showToast) {
            // Only an add to the favorites playlist gets the favorites wording. Any other add gets
            // the playlist wording, and a remove always gets the "cancelled like" wording whatever
            // the playlist.
            favStatusText = favPlaylistId.equals(likeListId)
                    && cmd == FavCmdType.ADD ? "已添加到我喜欢" : "已添加到歌单";
            favStatusText = cmd == FavCmdType.ADD ? favStatusText : "已取消喜欢";
            // When device playlists are supported and their dialog is on, an add to the favorites
            // playlist posts an event with the song id instead of a toast. This branch returns
            // early and skips the saveLastFavPlaylistId call below.
            if (DeviceFeatureConfig.getInstance().isDevicePlaylistSupported() && cmd == FavCmdType.ADD
                    && DeviceFeatureConfig.getInstance().isDevicePlaylistDialogEnabled() &&
                    favPlaylistId.equals(AppPrefs.getMyLikePlaylistId())) {
                ChannelEvent event = new ChannelEvent().setEventId("EVENT_ID_DEVICES_PLAYLIST_DIALOG");
                event.put("songId", song.songId);
                EventBus.getDefault().post(event);
                return;
            } else {
                ToastUtil.makeText(KGCommonApplication.getContext(), false, -1,
                        favStatusText, 0).show();
            }
        }

        // Runs even when showToast is false. It is skipped only on the early returns above.
        AppPrefs.saveLastFavPlaylistId(favPlaylistId);

    }

    /**
     * 上传歌单封面
     * @param coverUrl                 新的封面Url
     */
    public void uploadPlaylistPic(String coverUrl, String playlistId) {
        // Sets the cover of a self-built playlist. The network call runs on the io scheduler and
        // its result is only logged, on the main thread.
        UltimateSongApi.editSelfBuiltPlaylistPic(playlistId, coverUrl)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadResponse -> onEditPicSuccess(uploadResponse),
                        throwable -> onEditPicError(throwable));
    }

    private static void onEditPicSuccess(Response response) throws Exception {
        KGLog.d(TAG, "editSelfBuiltPlaylistPic succeed:" + response.toString());
    }

    private static void onEditPicError(Throwable throwable) throws Exception {
        KGLog.d(TAG, "editSelfBuiltPlaylistPic error:" + throwable.toString());
    }

    /**
     * Error handler for sendFavSongRequest. It only logs, so the optimistic cache change in
     * addToMyFav is kept after a failure.
     */
    private static void onFavError(Throwable throwable) throws Exception {
        KGLog.e(TAG, "throwable=" + throwable.toString());
    }

    /**
     * 判断歌曲是否在“我的”收藏列表中
     * @param songId 歌曲id
     * @return true:在“我的”列表中，false:不在“我的”列表中
     */
    public boolean isMyFav(@NonNull String songId) {
        // An empty cache or an empty id returns false without a lookup, so an uncached favorite
        // reads as "not favorited".
        if (CollectionUtils.isEmpty(favSongIds) || TextUtils.isEmpty(songId)) {
            return false;
        }
        boolean exist = favSongIds.contains(songId);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "isMyFavWithCache: isExist: " + exist + ", favSongList: " +
                    favSongIds.size());
        }
        return exist;
    }

    /**
     * 播放我的喜欢列表
     */
    public int playMyFavList() {
        // The checks run in order and the first to fail sets the result: not logged in (-1), no
        // favorites playlist id (-2), favorites already playing (-3), then no local song list
        // (-4).
        if (!UltimateTv.getInstance().isLogin()) {
            return NOT_LOGIN;
        }
        String favPlayListId = AppPrefs.getMyLikePlaylistId();
        if (TextUtils.isEmpty(favPlayListId)) {
            return NO_PLAYLIST;
        }
        // Compares the playing song's source id with the favorites playlist id, so a repeated
        // request does not restart the same list.
        String fromSource = UltimateSongPlayer.getInstance().getCurPlaySong().getFromSourceId();
        if (!TextUtils.isEmpty(fromSource) && fromSource.equals(AppPrefs.getMyLikePlaylistId())) {
            return CURRENT_IS_FAV;
        }

        // Reads every row of the local song table on the calling thread and blocks until the query
        // finishes. The table is the local copy that sendFavSongRequest keeps for successful
        // favorites changes.
        List<SongEntity> list = (List) KugouAutoDatabase.getInstance().getSongDao().getAll().blockingGet();
        // Only a null result falls back to the guess-you-like playback. An empty list still goes
        // on and posts a list with total 0.
        if(list==null){
            GuessLikeUtil.playGuessLike(null,"示例车企播放");
            return LIST_UNAVAILABLE;
        }
        // Describes the list as page 1 of size 50, with total set to the number of rows read. A
        // receiver of the click event starts playback at index 0.
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.resourceType = "TYPE_FAV_LIST";
        songListInfo.resourceId = favPlayListId;
        songListInfo.resourceName = "我喜欢";
        songListInfo.pageSize = 50;
        songListInfo.page = 1;
        songListInfo.total = list.size();
        EventBus.getDefault().post(new SongListClickEvent(songListInfo, LongAudioConverter.convertToSongs(list), 0,
                new PlaySourceTracker2("声控/我喜欢")));
        return RESULT_OK;

    }

    /**
     * Sends one add or remove request for the song on the io scheduler. Only on a server success
     * does it update the local tables, traces and broadcasts. Nothing is returned, and errors only
     * reach onFavError.
     */
    @SuppressLint("CheckResult")
    public void sendFavSongRequest(String playlistId, @FavCmdType int cmd, @NonNull Song song, String from,
                                   String playListName) {
        KGLog.d(TAG, "sendRequestToFavoriteOrUnFavSong playlistId：" + playlistId + ",cmd=" + cmd
                + ",song name:" + song.songName);
        // This converted entity is the one kept for the success handler. It is what gets inserted,
        // deleted and traced, even when the map step below loaded a stored row for the request.
        SongEntity songEntity = LongAudioConverter.toSongEntity(song);
        // Stores the source for the collect statistics before the request starts, so it refers to
        // this request.
        BiCacheFromApkUtils.INSTANCE.setFoForCollect(from);
        io.reactivex.Observable.just(songEntity)
                .subscribeOn(KGSchedulers.io())
                .map(new io.reactivex.functions.Function<SongEntity, SongEntity>() {
                    @Override
                    public SongEntity apply(SongEntity song1) throws Exception {
                        // A remove needs the extra id the server gave on add. If the caller's song
                        // lacks it, the stored row with the same song id is read to supply it.
                        if (cmd == FavCmdType.REMOVE && TextUtils.isEmpty(song1.songExtraId)) {
                            song1 = KugouAutoDatabase.getInstance().getSongDao().getSong(song1.songId);
                            KGLog.d(TAG, "sendRequestToFavoriteOrUnFavSong song1 = null?:" + (song1 == null));
                        }
                        return song1;
                    }
                })
                .flatMap(new io.reactivex.functions.Function<SongEntity, io.reactivex.ObservableSource<Response<FavSongResponses>>>() {
                    @Override
                    public io.reactivex.ObservableSource<Response<FavSongResponses>> apply(SongEntity song1) throws Exception {
                        // For an add, the song id is also sent in the extra-id slot. For a remove,
                        // the stored extra id is sent.
                        return UltimateSongApi.setFavoriteOrUncollectSong(cmd, playlistId, song1.songId,
                                cmd == FavCmdType.ADD ? song1.songId : song1.songExtraId,
                                song1.getHashValue());
                    }
                })
                .subscribeOn(KGSchedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Response<FavSongResponses>>() {
                    @Override
                    public void accept(Response<FavSongResponses> favSongResponsesResponse)
                            throws Exception {
                        // There is no observeOn, so this handler is not moved to the main thread.
                        // Its database writes and broadcast run wherever the response is
                        // delivered.
                        String myFavPlayListId = AppPrefs.getMyLikePlaylistId();
                        KGLog.d(TAG, "myFavPlayListId=" + myFavPlayListId + ",playlistId=" + playlistId + ",response=" +
                                favSongResponsesResponse);
                        // An empty source falls back to the path of the top fragment when that
                        // fragment is a DelegateFragment. Otherwise the trace gets the empty
                        // value.
                        String source = from;
                        if (TextUtils.isEmpty(source)) {
                            BaseFragment topFragment = FragmentLauncher.getCurrentFragment();
                            if (topFragment != null && topFragment instanceof DelegateFragment) {
                                source = ((DelegateFragment) topFragment).getPlaySourceTrackerEvent()
                                                                       .getSourcePath();
                            }
                        }
                        // Only the favorites playlist is mirrored into the local song table and
                        // broadcast. Other playlists get a trace, and a cover update on add.
                        if (playlistId.equals(myFavPlayListId)) {
                            if (favSongResponsesResponse != null && favSongResponsesResponse.isSuccess()) {
                                Intent intent = new Intent("ACTION_LIKE_STATE_UPDATE");
                                intent.putExtra("ACTION_LIKE_STATE_UPDATE_KEY", song);
                                if (cmd == FavCmdType.ADD) {
                                    intent.putExtra("ACTION_LIKE_STATE_LIKE", true);
                                    if (favSongResponsesResponse.data != null) {
                                        // Keeps the extra id returned by the server on the stored
                                        // row, so a later remove can send it without looking it
                                        // up.
                                        songEntity.setSongExtraId(favSongResponsesResponse.data.songExtraId);
                                    }
                                    AutoTraceUtils.traceFavSong(source,
                                            songEntity.songId, "",
                                            songEntity.songName, playlistId,
                                            songEntity.getHashValue());
                                    // The stored row lets playMyFavList and later removes work
                                    // without a network call.
                                    KugouAutoDatabase.getInstance().getSongDao().insertSong(songEntity);
                                } else {
                                    intent.putExtra("ACTION_LIKE_STATE_LIKE", false);
                                    AutoTraceUtils.traceUnfavSong(source,
                                            songEntity.songId, "",
                                            songEntity.songName, songEntity.getHashValue());
                                    // Deletes using the converted caller entity, not the row
                                    // loaded in the map step.
                                    KugouAutoDatabase.getInstance().getSongDao().deleteSong(songEntity);
                                }
                                // Sent only after a success, with the song and the new like state,
                                // so listeners see confirmed changes only.
                                BroadcastUtil.sendBroadcast(intent);
                            }
                        } else {
                            if (favSongResponsesResponse != null && favSongResponsesResponse.isSuccess()) {
                                if (cmd == FavCmdType.ADD) {
                                    // After a song is added to another playlist, that playlist's
                                    // cover is set to the song's album image.
                                    uploadPlaylistPic(songEntity.albumImg, playlistId);
                                    AutoTraceUtils.traceAddSongToPlaylist("单曲",
                                            source, songEntity.songId,
                                            "", songEntity.songName,
                                            "", playlistId,
                                            playListName, songEntity.getHashValue());
                                } else {
                                    AutoTraceUtils.traceRemoveSongFromPlaylist(
                                            "单曲", source,
                                            songEntity.songId, "",
                                            songEntity.songName, "",
                                            playlistId, songEntity.getHashValue());
                                }
                            }
                        }
                    }
                }, throwable -> onFavError(throwable));
    }

    /**
     * 设置长音频收藏
     * @param cmd       1.收藏，2.取消收藏
     * @param albumId   长音频id
     */
    public void setFavLongAudio(int cmd, String albumId) {
        // cmd 1 collects the album and any other value cancels it. A success, a failure response
        // and an error all end in one ACTION_FAV_LONG_AUDIO_UPDATE broadcast.
        io.reactivex.Observable.just(cmd)
                .subscribeOn(KGSchedulers.io())
                .flatMap(cmd1 -> cmd1 == FavCmdType.ADD ? UltimateSongApi.collectProgram(
                        new String[]{albumId}) : UltimateSongApi.cancelProgram(
                        new String[]{albumId}))
                .subscribeOn(KGSchedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Response<ProgramVersion>>() {
                    @Override
                    public void accept(Response<ProgramVersion> response) throws Exception {
                        // The intent carries the requested state and the album id in every
                        // response case. The success flag below tells listeners whether to apply
                        // it.
                        Intent intent = new Intent("ACTION_FAV_LONG_AUDIO_UPDATE");
                        intent.putExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", cmd == FavCmdType.ADD);
                        intent.putExtra("KEY_FAV_LONG_AUDIO_ID", albumId);
                        if (response != null && response.isSuccess()) {
                            intent.putExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", true);
                            if (response.data != null) {
                                // Saves the version number returned by the server when the
                                // response has data.
                                AppPrefs.saveFavLongAudioVersion(response.data.version);
                            }
                            // On add, a local row is stored with the album id and the current
                            // time, both as a string timestamp and as the favorite time. On
                            // remove, the row with that id is deleted.
                            if (cmd == FavCmdType.ADD) {
                                AlbumFavEntity favEntity = new AlbumFavEntity();
                                favEntity.albumId = albumId;
                                favEntity.timestamp =
                                        System.currentTimeMillis() + "";
                                favEntity.setFavTime(System.currentTimeMillis());
                                KugouAutoDatabase.getInstance()
                                                 .programDao()
                                                 .insert(favEntity);
                            } else {
                                KugouAutoDatabase.getInstance()
                                                 .programDao()
                                                 .deleteById(albumId);
                            }
                        } else {
                            intent.putExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                        }
                        BroadcastUtil.sendBroadcast(intent);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KGLog.e(TAG, "sendRequestToSetFavoriteOrUnFavLongAudio:" + throwable.toString());
                        // The error broadcast carries the requested state and a false success
                        // flag, but no album id.
                        Intent intent = new Intent("ACTION_FAV_LONG_AUDIO_UPDATE");
                        intent.putExtra("KEY_FAV_LONG_AUDIO_UPDATE_IS_FAV", cmd == FavCmdType.ADD);
                        intent.putExtra("KEY_FAV_LONG_AUDIO_UPDATE_SUCCESS", false);
                        BroadcastUtil.sendBroadcast(intent);
                    }
                });

    }

    /**
     * 设置歌单的收藏
     *
     * @param cmd        1.收藏，2.取消收藏
     * @param playlist   chosen playlist
     * @param fixedPlaylistId 收藏时优先使用的歌单id
     */
    public void setFavPlaylist(int cmd, Playlist playlist, String fixedPlaylistId) {
        // One-element array so the row read in the map step can be used again in the success
        // handler. A lambda cannot assign a captured local variable.
        final com.zaltatro.android.auto.entity.FavListEntity[] storedPlaylist =
                new com.zaltatro.android.auto.entity.FavListEntity[1];
        io.reactivex.Observable.just(playlist.playlistId)
                .subscribeOn(KGSchedulers.io())
                .map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String id) throws Exception {
                        // Removal needs the extra id kept with the stored row; that row stays in
                        // storedPlaylist for the update after success.
                        if (cmd == FavCmdType.REMOVE) {
                            storedPlaylist[0] =
                                    KugouAutoDatabase.getInstance()
                                                     .favListDao()
                                                     .findByPlaylistId(id);
                            // For a remove the server needs the extra id stored when the playlist
                            // was collected, so that value is passed on instead of the playlist
                            // id.
                            return storedPlaylist[0].getPlaylistExtraId();
                        }
                        return id;
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, io.reactivex.ObservableSource<Response<FavPlaylistResponses>>>() {

                    @Override
                    public io.reactivex.ObservableSource<Response<FavPlaylistResponses>> apply(String extraId) throws Exception {
                        String playlistId;
                        // A non-empty fixedPlaylistId replaces the playlist's own id only for
                        // adds. Removes always use playlist.playlistId.
                        if (!TextUtils.isEmpty(fixedPlaylistId) && cmd == FavCmdType.ADD) {
                            playlistId = fixedPlaylistId;
                        } else {
                            playlistId = playlist.playlistId;
                        }
                        // For an add the chosen id is also sent as the extra id. For a remove the
                        // stored extra id from the map step is sent.
                        return UltimateSongApi.setFavoriteOrUncollectPlaylist(cmd, playlistId,
                                cmd == FavCmdType.ADD ? playlistId
                                        : extraId);
                    }
                })
                .subscribeOn(KGSchedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Response<FavPlaylistResponses>>() {
                    @Override
                    public void accept(Response<FavPlaylistResponses> favPlaylistResponsesResponse)
                            throws Exception {
                        if (favPlaylistResponsesResponse != null
                                && favPlaylistResponsesResponse.isSuccess()) {
                            // An add writes a local row only when the response has data, because
                            // the row needs the returned extra id.
                            if (cmd == FavCmdType.ADD) {
                                if (favPlaylistResponsesResponse.data != null) {
                                    com.zaltatro.android.auto.entity.FavListEntity favPlaylist =
                                            new com.zaltatro.android.auto.entity.FavListEntity();
                                    favPlaylist.setUserId(UltimateTv.getInstance().getLoginUser().userId);
                                    // The row uses the playlist's own id even when a
                                    // fixedPlaylistId was sent to the server, and list type 2, as
                                    // opposed to the type 1 lists shown in the picker.
                                    favPlaylist.setPlaylistId(playlist.playlistId);
                                    favPlaylist.setPlaylistName(playlist.playlistName);
                                    favPlaylist.setCreateTime(String.valueOf(System.currentTimeMillis()));
                                    favPlaylist.setListType(2);
                                    favPlaylist
                                            .setPlaylistExtraId(favPlaylistResponsesResponse.data.playlistExtraId);
                                    KugouAutoDatabase.getInstance().favListDao().insert(favPlaylist);
                                }
                            } else {
                                // On remove, the row read before the request is written back with
                                // update.
                                if (storedPlaylist[0] != null) {
                                    KugouAutoDatabase.getInstance().favListDao().update(storedPlaylist[0]);
                                }
                            }
                            // Sent only after success, with the new collected state and the
                            // playlist itself, so listeners can refresh that playlist.
                            Intent intent = new Intent("ACTION_LIKE_STATE_LIKE");
                            intent.putExtra("KEY_FAV_PLAY_LIST_UPDATE_STATE", cmd == FavCmdType.ADD);
                            intent.putExtra("KEY_FAV_PLAY_LIST", playlist);
                            BroadcastUtil.sendBroadcast(intent);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        KGLog.e(TAG, "sendRequestToSetFavoriteOrUnFavPlaylist:" + throwable.toString());
                    }
                });

    }

    /**
     * 清空缓存
     */
    public synchronized void clearFavCache() {
        // Empties the cache, so isMyFav returns false for every song until updateFavCache fills it
        // again.
        favSongIds.clear();
    }

    /**
     * 更新歌曲收藏状态缓存
     * @param add   true:添加收藏， false:取消收藏
     */
    public synchronized void updateFavCache(boolean add, @NonNull Song song) {
        // songId为空时不更新缓存
        if (TextUtils.isEmpty(song.songId)) {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "updateMyFavList(): songId is null");
            }
            return;
        }

        // Only a logged-in session changes the set. While logged out the call is logged when debug
        // is on and otherwise does nothing.
        boolean isLogin = UltimateTv.getInstance().isLogin();
        if (isLogin) {
            if (add) {
                favSongIds.add(song.songId);
            } else {
                favSongIds.remove(song.songId);
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "updateMyFavList(): add: " + add + ", songid: " + song.songId +
                        ", songExtraId: " + song.songExtraId + ", name: " + song.songName +
                        ", favSongList size: " + favSongIds.size() + ", login: --true");
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.e(TAG, "updateMyFavList(): login: " + isLogin);
            }
        }


    }

    /**
     * 批量更新我喜欢歌单
     * @param add   true:添加收藏， false:取消收藏
     */
    public synchronized void updateFavCacheBatch(boolean add, List<Song> songs) {
        // A null or empty list returns at once. Otherwise each song goes through updateFavCache,
        // which skips songs with empty ids and does nothing while logged out.
        if (CollectionUtils.isEmpty(songs)) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "updateMyFavListBatch(): size: " + songs.size());
        }
        for (Song song : songs) {
            updateFavCache(add, song);
        }
    }

    /**
     * 获取当前"我的"收藏的歌曲数目
     */
    public synchronized int getFavSongCount() {
        // Counts only the ids in the in-memory cache, not the rows in the local song table.
        return favSongIds.size();
    }

}
