/*
 * Keeps the logged-in user's favourites songs in an in-memory list and a per-user database table,
 * loading them through RxJava streams over the song API. The favourites playlist id is found by
 * paging through the user's self-built playlists until one with the fixed favourites name appears;
 * that id is stored in PreferenceStore, and collect, uncollect and cache updates read it from
 * there. A refresh compares the playlist version from the server with the version saved with the
 * stored songs. It reads the cache or database when local data exists and is not older, and
 * otherwise fetches every song page and replaces both. loadingSubject and fetchingCountSubject let
 * readers wait until a refresh or single-song lookups have finished, and refreshFavoritePlaylist
 * calls clearCache before reloading for a different user.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.ultimatetv.api.ApiRequests;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.FavSongDatabase;
import com.zaltatro.ultimatetv.data.entity.SongEntity;
import com.zaltatro.ultimatetv.datacollect.bi.statictis.CollectBusinessUtils;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;
import com.zaltatro.ultimatetv.entity.FavSongResponses;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide singleton; the cached id, page counters, version and song list are shared by every
 * caller and touched from io and main threads.
 */
public class FavoriteCacheManager {

    private static final String TAG = "FavoriteCacheManager";
    private static final String favPlaylistName = "我喜欢";

    /**
     * Command codes passed to setFavoriteOrUncollectSong; updateCacheOnCollect treats any cmd
     * other than CMD_COLLECT as a removal.
     */
    private static final int CMD_COLLECT = 1;
    private static final int CMD_UNCOLLECT = 2;
    private static final String SELF_BUILT_TYPE = "self";
    /**
     * Page size used when paging self-built playlists in search of the favourites playlist.
     */
    private static final int PLAYLIST_PAGE_SIZE = 30;
    /**
     * Used both as the request page size and by isLastSongPage to work out the page count, so the
     * two stay consistent.
     */
    private static final int SONG_PAGE_SIZE = 50;

    /**
     * Copy-on-write so that io-thread writes and main-thread scans never throw
     * ConcurrentModificationException; a newly collected song goes to index 0.
     */
    private final CopyOnWriteArrayList<Song> cachedSongs = new CopyOnWriteArrayList<>();

    /**
     * 我喜欢歌单的id，是分页的第几页
     */
    private int playlistPage = 1;
    private int songPage = 1;
    /**
     * 我喜欢歌单的版本号
     */
    private int favPlaylistVersion = 0;
    /**
     * 上次请求使用的user id
     */
    private String lastUserId;
    private Disposable refreshDisposable;
    /**
     * Holds the subscriptions this manager starts, so clearCache can cancel them; it is replaced
     * after disposal because a disposed CompositeDisposable also disposes anything added to it
     * later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * 查询歌曲信息列表的请求结果数量
     */
    private int fetchingCount = 0;
    /**
     * 查询歌曲信息列表的请求结果通知
     */
    private final BehaviorSubject<Integer> fetchingCountSubject = BehaviorSubject.createDefault(0);
    /**
     * True while a refresh or local load runs; being a BehaviorSubject, a new subscriber gets the
     * current value at once.
     */
    private final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.createDefault(false);

    /**
     * volatile so the double-checked read in getInstance never sees a partly built instance.
     */
    private static volatile FavoriteCacheManager instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static FavoriteCacheManager getInstance() {
        if (instance == null) {
            synchronized (FavoriteCacheManager.class) {
                if (instance == null) {
                    instance = new FavoriteCacheManager();
                }
            }
        }
        return instance;
    }

    private FavoriteCacheManager() {

    }

    public void refreshForCurrentUser() {
        // When no one is logged in an empty id is passed, and refreshFavoritePlaylist returns
        // early either at the lastUserId check or at the login check.
        refreshFavoritePlaylist(UserManager.getInstance().isLogin() ? UserManager.getInstance().getLoginUser().getUserId() : "");
    }

    // 异步获取id;如果获取到的是空，则从网络请求后
    public Observable<String> fetchFavPlaylistId() {
        // Observable.just reads the cached id when this method is called, not when the result is
        // subscribed.
        return Observable.just(PreferenceStore.getInstance().getFavoritePlaylistIdCache())
            .flatMap(FavoriteCacheManager.this::resolveFavPlaylistId);
    }

    /**
     * With a cached favourites id the request goes straight out, with songId used for both song
     * arguments; without one but logged in, playlists are paged first; otherwise the result is an
     * error.
     */
    public Observable<Response<FavSongResponses>> collectSong(String songId) {
        String playListId = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        if (!TextUtils.isEmpty(playListId)) {
            return UltimateSongApi.setFavoriteOrUncollectSong(CMD_COLLECT, playListId, songId, songId);
        } else if (UserManager.getInstance().isLogin()) {
            // Paging stores the id in PreferenceStore, so collectSongRequest reads it back rather
            // than using the page response.
            return fetchSelfBuiltPlaylists().flatMap(response -> collectSongRequest(songId, response));
        } else {
            return Observable.error(new IllegalStateException("Invalid; check user account is login"));
        }
    }

    /**
     * Same three cases as collectSong, but songExtraId is passed separately and CMD_UNCOLLECT is
     * sent.
     */
    public Observable<Response<FavSongResponses>> uncollectSong(String songId, String songExtraId) {
        String playListId = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        if (!TextUtils.isEmpty(playListId)) {
            return UltimateSongApi.setFavoriteOrUncollectSong(CMD_UNCOLLECT, playListId, songId, songExtraId);
        } else if (UserManager.getInstance().isLogin()) {
            return fetchSelfBuiltPlaylists().flatMap(response -> uncollectSongRequest(songId, songExtraId, response));
        } else {
            return Observable.error(new IllegalStateException("Invalid; check user account is login"));
        }
    }

    /**
     * Without forceFresh the local list is tried first and resolveFavSongs falls back to the
     * server when it is empty; with forceFresh the server version path runs directly.
     */
    public Observable<Response<SongList>> getFavSongs(boolean forceFresh) {
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getLoginUser() != null) {
            String userId = UserManager.getInstance().getLoginUser().getUserId();
            return !forceFresh ? loadLocalSongs(userId).flatMap(FavoriteCacheManager.this::resolveFavSongs) : fetchPlaylistVersionFromServer();
        } else {
            return Observable.error(new Exception("user not login!"));
        }
    }

    /**
     * Resets the in-memory state for a new user; favPlaylistVersion, songPage and the per-user
     * stored versions are left as they are.
     */
    public void clearCache() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "clearCache");
        }
        RxUtil.dispose(refreshDisposable);
        PreferenceStore.getInstance().setFavoritePlaylistIdCache("");
        playlistPage = 1;
        // An empty lastUserId lets the next refreshFavoritePlaylist call with a non-empty id go
        // ahead.
        lastUserId = "";
        cachedSongs.clear();
        fetchingCount = 0;
        fetchingCountSubject.onNext(0);
        loadingSubject.onNext(false);

        // Disposing first stops late lookup callbacks from decrementing fetchingCount below the
        // zero just set.
        RxUtil.dispose(disposables);
        disposables = new CompositeDisposable();
    }

    /**
     * Mirrors a collect or uncollect done elsewhere into the cache, for the favourites playlist
     * only and only when someone is logged in. A removal edits memory and then the database, while
     * an addition fetches song details first.
     */
    public void updateCacheOnCollect(int cmd, String playlistId, String songId, String songExtraId) {
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "updateFavCacheWhenCollectSong cmd:" + cmd + ", songId:" + songId + ", playListId:" + playlistId);
        }
        if (!UserManager.getInstance().isLogin()) {
            return;
        }

        if (!isFavPlaylist(playlistId)) {
            return;
        }
        String userId = UserManager.getInstance().getLoginUser().getUserId();
        if (cmd != CMD_COLLECT) {
            Optional<Song> findSong = cachedSongs.stream().filter(song ->
                song.songId != null && song.songId.equals(songId)).findFirst();

            if (findSong.isPresent()) {
                Song song = findSong.get();
                cachedSongs.remove(song);
            }

            // The database delete runs on io; the in-memory removal above is immediate, so
            // isSongCached reports false right away.
            Disposable disposable = Observable.fromCallable(() -> FavSongDatabase.getInstance().favSongDao().deleteBySongId(userId, songId))
                    .subscribeOn(KGSchedulers.io())
                    .subscribe(this::onSongDeleted, FavoriteCacheManager::logRemoveSongError);
            disposables.add(disposable);
            return;
        }

        // Raising the counter before the request makes loadLocalSongs wait until the song is
        // stored; both onSongInfoFetched and onSongInfoFetchError lower it again. For example, two
        // collects in flight give 2, and a local load waits until both have reported or 5 s pass.
        fetchingCountSubject.onNext(++fetchingCount);
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "getBatchQuerySongInfoList fetch songInfo:" + songId + ", fetchingCount:" + fetchingCount);
        }

        Disposable disposable = UltimateSongApi.getBatchQuerySongInfoList(new String[]{songId})
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .doOnNext(response -> cacheNewCollectedSong(songExtraId, songId, userId, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongInfoFetched, this::onSongInfoFetchError);
        disposables.add(disposable);
    }

    /**
     * Resets favPlaylistVersion so that toFavVersion emits one value per playlist page read, with
     * 0 if the pages read held no favourites playlist.
     */
    public Observable<Integer> fetchFavPlaylistVersion() {
        if (!UserManager.getInstance().isLogin()) {
            return Observable.error(new IllegalStateException("no user is login."));
        }
        this.songPage = 1;
        this.favPlaylistVersion = 0;
        return fetchSelfBuiltPlaylists().flatMap(FavoriteCacheManager.this::toFavVersion);
    }

    public boolean isFavPlaylist(String playListId) {
        String favPlayListId = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        // False while no favourites id is cached, so updateCacheOnCollect ignores events that
        // arrive before the id is known.
        return !TextUtils.isEmpty(favPlayListId) && favPlayListId.equals(playListId);
    }

    public Observable<Response<SongList>> fetchPlaylistVersionFromServer() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getFavPlaylistVersion start");
        }

        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getLoginUser() != null) {
            String userId = UserManager.getInstance().getLoginUser().getUserId();

            // The server version stored by onPlaylistVersionFetched, read through
            // getFavPlaylistVersion; it is kept apart from getFavoritePlaylistVersion, which
            // records the version whose songs were last saved. A negative value sends the request
            // below first.
            int favPlaylistVersion = PreferenceStore.getInstance().getFavPlaylistVersion(userId);
            if (favPlaylistVersion >= 0) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "getFavPlaylistVersion already get, refreshFavoriteDataIfNeed direct");
                }
                return refreshFavSongs();
            } else {
                // On success the version is stored and refreshFavSongs continues in the same
                // stream; a failed response becomes an error.
                return UltimateSongApi.getFavPlaylistVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(response -> this.onPlaylistVersionFetched(userId, response))
                        .doOnError(FavoriteCacheManager::logPlaylistVersionError);
            }
        } else {
            return Observable.error(new Exception("user not login!"));
        }
    }

    /**
     * Answers once loading is false, which is immediate if nothing is loading because of the
     * replayed value. If loading lasts beyond 2 s, the timeout fallback answers instead. Either
     * way the result is whether songId is in cachedSongs, delivered on the main thread.
     */
    public Observable<Boolean> isSongFavoriteAsync(String songId) {
        return loadingSubject.filter(FavoriteCacheManager::isNotLoading)
                .timeout(2000L, TimeUnit.MILLISECONDS, Observable.fromCallable(() -> checkLocalSong(songId)))
                .take(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .map(isLoading -> isSongFavorite(songId, isLoading));
    }

    public void refreshFavoritePlaylist(String userId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "refreshFavoritePlaylistData userId：" + userId  + ", lstUserId: " + lastUserId);
        }

        // 如果请求成功那么lastUserId一定会设值，因此这里使用equal来判断请求成功失败都一样，保证只请求一次
        if (userId.equals(lastUserId)) {
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "isNotLogin and no need to refreshFavoritePlaylistId");
            }
            return;
        }

        // Must run before lastUserId is set, since clearCache resets it to empty.
        clearCache();
        // Taken from the logged-in user rather than the argument, and set before the request, so a
        // failure is not retried for that user until clearCache runs.
        lastUserId = UserManager.getInstance().getLoginUser().getUserId();

        RxUtil.dispose(refreshDisposable);
        // Errors are dropped here; the subscription is kept in disposables so that clearCache can
        // cancel it.
        Disposable disposable = fetchPlaylistVersionFromServer().subscribe(FavoriteCacheManager::onRefreshSuccess
                , FavoriteCacheManager::ignoreRefreshError);
        disposables.add(disposable);
    }

    public boolean isLoading() {
        Boolean value = loadingSubject.getValue();
        // Guards against a null value from getValue.
        return value != null && value;
    }

    public Observable<Response<SongList>> refreshFavSongs() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "start refreshFavoriteDataIfNeed");
        }
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getLoginUser() != null) {
            // Set when this method is called, not when the stream is subscribed; onRefreshDone or
            // onRefreshError sets it back to false.
            loadingSubject.onNext(true);

            String userId = UserManager.getInstance().getLoginUser().getUserId();
            return fetchSelfBuiltPlaylists()
                    .map(this::buildVersionAndUserPair)
                    .switchMap(pair -> this.checkVersionAndRefresh(userId, pair))
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::onRefreshDone)
                    .doOnError(this::onRefreshError);
        } else {
            return Observable.error(new Exception("user not login!"));
        }
    }

    /**
     * Emits one response built from local data, but only after all in-flight single-song lookups
     * are done, which fetchingCount reaching 0 signals. If that takes over 5 s, the bare response
     * is emitted instead. In both cases fillLocalSongPage fills the same localResponse object from
     * the cache, or from the database when the cache is empty.
     */
    private Observable<Response<SongList>> loadLocalSongs(String userId) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "fetchLocalFavSongListData size:" + cachedSongs.size() + ", fetchingCount: " + fetchingCount);
        }

        loadingSubject.onNext(true);
        Response<SongList> localResponse = new Response<>(0);
        localResponse.data = new SongList();
        Observable<Response<SongList>> single = Observable.just(localResponse);
        return Observable.combineLatest(single, fetchingCountSubject.filter(FavoriteCacheManager::isZeroCount),
                FavoriteCacheManager::combineResponse)
                .timeout(5000L, TimeUnit.MILLISECONDS, single)
                .take(1L)
                .subscribeOn(KGSchedulers.io())
                .doOnNext(response -> fillLocalSongPage(userId, localResponse, response))
                .doOnError(this::onLoadError)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The version recorded by onPlaylistPageFetched while paging, paired with the favourites id
     * that paging stored.
     */
    private Pair<Integer, String> buildVersionAndUserPair(Response<PlaylistList> __) {
        // 在fetchSelfBuiltPlaylists()已经缓存到PreferenceStore了
        String id = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        return new Pair<>(favPlaylistVersion, id);
    }

    /**
     * Runs on io because it counts database rows. For example, with server version 12, saved
     * version 12 and local songs, it reads locally; with server version 13 it fetches every page.
     * The saved version becomes 13 only when that fetch completes, so a failed fetch is repeated
     * next time.
     */
    private ObservableSource<Response<SongList>> checkVersionAndRefresh(String userId, Pair<Integer, String> pair) {
        int cacheVersion = PreferenceStore.getInstance().getFavoritePlaylistVersion(userId);
        int version = pair.first;
        String id = pair.second;
        boolean hasLocalData = !cachedSongs.isEmpty() || FavSongDatabase.getInstance().favSongDao().countByUserId(userId) > 0;

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "refreshFavoriteDataIfNeed checkVersion. local:" + cacheVersion
                    + ", server:" + version + ", id:" + id + ", hasLocal:" + hasLocalData);
        }

        if (hasLocalData) {
            if (version <= cacheVersion) {
                // 从本地获取
                return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(id, loadLocalSongs(userId),
                                true, 0, 0);
            }
        }

        // 全量分批拉取最新版本并保存
        Observable<Response<SongList>> remoteAllSongs = fetchFavSongList(id, userId)
                .doOnComplete(() -> saveFavPlaylistVersion(userId, version));
        return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(id, remoteAllSongs, false, 0, 0);
    }

    private Boolean checkLocalSong(String songId) {
        return isSongCached(songId);
    }

    private Boolean isSongFavorite(String songId, Boolean isLoading) {
        return isSongCached(songId);
    }

    private void onRefreshDone(Response<SongList> __) {
        loadingSubject.onNext(false);
    }

    /**
     * Records which server version the saved songs belong to; checkVersionAndRefresh compares
     * against it.
     */
    private void saveFavPlaylistVersion(String userId, int version) {
        PreferenceStore.getInstance().setFavoritePlaylistVersion(userId, version);
    }

    /**
     * Replaces the cache with the user's database rows in the order the DAO returns them.
     */
    private void loadCacheFromDb(String userId) {
        cachedSongs.clear();
        FavSongDatabase db = FavSongDatabase.getInstance();
        List<SongEntity> songEntities = db.favSongDao().getAllByUserId(userId);
        for (Iterator<SongEntity> it = songEntities.iterator(); it.hasNext(); ) {
            Song song = SongEntity.map(it.next());
            cachedSongs.add(song);
        }
    }

    /**
     * Runs after paging, which stores the id in PreferenceStore; the page response itself is not
     * read. An empty id still gives an error.
     */
    private static ObservableSource<Response<FavSongResponses>> collectSongRequest(String songId, Response<PlaylistList> response) {
        String playListId2 = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        if (!TextUtils.isEmpty(playListId2)) {
            return UltimateSongApi.setFavoriteOrUncollectSong(CMD_COLLECT, playListId2, songId, songId);
        }
        return Observable.error(new IllegalStateException("Invalid; try again later"));
    }

    private static ObservableSource<Response<FavSongResponses>> uncollectSongRequest(
            String songId, String songExtraId, Response<PlaylistList> response) {
        String playListId2 = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        if (!TextUtils.isEmpty(playListId2)) {
            return UltimateSongApi.setFavoriteOrUncollectSong(CMD_UNCOLLECT, playListId2, songId, songExtraId);
        }
        return Observable.error(new IllegalStateException("Invalid; try again later"));
    }

    /**
     * Called from inside flatMap, so the exception thrown here reaches subscribers as an error.
     */
    private ObservableSource<String> resolveFavPlaylistId(String id) throws Exception {
        // 如果无法取到缓存的歌单id, 且用户已经登录，则从server再取一次
        if (TextUtils.isEmpty(id)) {
            if (!UserManager.getInstance().isLogin()) {
                throw new IllegalStateException("no user is login.");
            }
            playlistPage = 1;
            RxUtil.dispose(refreshDisposable);
            return fetchSelfBuiltPlaylists().flatMap(FavoriteCacheManager::toUserId);
        } else {
            return Observable.just(id);
        }
    }

    /**
     * Requests pages 1, 2, 3 and so on one at a time. Each is checked by onPlaylistPageFetched,
     * and paging stops after the first page at which a favourites id is cached. For example, with
     * the favourites playlist on page 3, three requests go out; if an id was already cached,
     * paging stops after page 1. A failed or empty page ends the stream with an error.
     */
    private Observable<Response<PlaylistList>> fetchSelfBuiltPlaylists() {
        return Observable.range(1, Integer.MAX_VALUE)
                .concatMap(FavoriteCacheManager::fetchSelfBuiltPage)
                .doOnNext(this::onPlaylistPageFetched)
                .takeUntil(FavoriteCacheManager::hasUserId)
                .observeOn(KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .doOnComplete(this::logPlaylistFetchComplete)
                .doOnError(FavoriteCacheManager::logPlaylistIdError);
    }

    private void logPlaylistFetchComplete() throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("complete getFavoritePlaylistIdAndVersion and result is: [%d, %s]",
                    favPlaylistVersion, PreferenceStore.getInstance().getFavoritePlaylistIdCache()));
        }
    }

    private ObservableSource<Response<SongList>> onPlaylistVersionFetched(String userId, Response<FavPlaylistVersion> response) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getFavPlaylistVersion response");
        }
        if (response != null && response.isSuccess()) {
            if (response.data != null) {
                // A successful response with no data still goes on to refreshFavSongs without
                // storing a version.
                PreferenceStore.getInstance().setFavPlaylistVersion(userId, response.data.version);
            }

            return refreshFavSongs();
        } else {
            return Observable.error(new Exception("getFavPlaylistVersion Fail"));
        }
    }

    /**
     * A non-empty local list is emitted as it is; an empty one goes to the server path, so a user
     * with no saved favourites always reaches the server here.
     */
    private ObservableSource<Response<SongList>> resolveFavSongs(Response<SongList> response) {
        if (response != null && response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
            String id = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
            return CollectBusinessUtils.INSTANCE.traceGetCollectSongBi(id, Observable.just(response), true, 0, 0);
        } else {
            return fetchPlaylistVersionFromServer();
        }
    }

    private Observable<Response<SongList>> fetchFavSongList(String playlistId, String userId) {
        if (!TextUtils.isEmpty(playlistId)) {
            return fetchAllServerSongs(playlistId, userId);
        } else {
            // Without an id the playlists are paged first; fetchSongsForUser then reads the id
            // that paging stored.
            return fetchSelfBuiltPlaylists().flatMap(it -> fetchSongsForUser(userId, it));
        }
    }

    private ObservableSource<Response<SongList>> fetchSongsForUser(
            String userId, Response<PlaylistList> response) {
        String playlistId = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        if (!TextUtils.isEmpty(playlistId)) {
            return fetchAllServerSongs(playlistId, userId);
        }
        return Observable.error(new IllegalStateException("Invalid; try again later"));
    }

    /**
     * Fetches pages one at a time until isLastSongPage, collecting them in allSongs, and replaces
     * cache and database only on completion. Each page is also passed downstream as it arrives.
     */
    private Observable<Response<SongList>> fetchAllServerSongs(String playlistId, String userId) {
        ArrayList<Song> allSongs = new ArrayList<>();
        return Observable.range(1, Integer.MAX_VALUE)
                .concatMap(page -> fetchSongPage(playlistId, page))
                .takeUntil(FavoriteCacheManager::isLastSongPage)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .doOnNext(it -> appendSongPage(allSongs, it))
                .doOnComplete(() -> replaceSongCache(allSongs, userId));
    }

    private void onPlaylistPageFetched(Response<PlaylistList> response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("getFavoritePlaylistIdAndVersion: doOnNext: page = [%s]", (response.data != null ? response.data.page : 0)));
        }
        // Throwing inside doOnNext ends fetchSelfBuiltPlaylists with an error.
        if (!response.isSuccess()) {
            throw new IllegalStateException("Fail Respond");
        }

        playlistPage++;
        // An empty page ends paging with an error when the pages run out before the favourites
        // playlist is found.
        if (response.getData() == null || response.getData().getListSize() <= 0) {
            throw new IllegalStateException("InvalidPlaylist");
        }

        // Only the first playlist with the favourites name is used; its version and id are
        // recorded for the callers that read them after paging.
        for (Playlist info : response.getData().getList()) {
            if (info.getPlaylistName().equals("我喜欢")) {
                favPlaylistVersion = info.getVersion();
                PreferenceStore.getInstance().setFavoritePlaylistIdCache(info.getPlaylistId());
                break;
            }
        }
    }

    private static ObservableSource<Response<PlaylistList>> fetchSelfBuiltPage(Integer page) throws Exception {
        return UltimateSongApi.getSelfBuiltPlaylist(page, PLAYLIST_PAGE_SIZE);
    }

    /**
     * True once a favourites playlist id is cached, which ends the paging in
     * fetchSelfBuiltPlaylists.
     */
    private static boolean hasUserId(Response<PlaylistList> __) throws Exception {
        String id = PreferenceStore.getInstance().getFavoritePlaylistIdCache();
        return !TextUtils.isEmpty(id);
    }

    private static ObservableSource<String> toUserId(Response<PlaylistList> __) throws Exception {
        return Observable.just(PreferenceStore.getInstance().getFavoritePlaylistIdCache());
    }

    private ObservableSource<Integer> toFavVersion(Response<PlaylistList> response) throws Exception {
        return Observable.just(favPlaylistVersion);
    }

    private void onRefreshError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "refreshFavoriteDataIfNeed error:" + throwable);
        }
        loadingSubject.onNext(false);
    }

    /**
     * The count is ignored; it serves only to hold the result back until the filtered count of
     * zero arrives.
     */
    private static Response<SongList> combineResponse(Response<SongList> local, Integer count) throws Exception {
        return local;
    }

    private static boolean isZeroCount(Integer count) throws Exception {
        return count == 0;
    }

    /**
     * Fills the response with a copy of the cache, so later cache edits do not change it; the list
     * is presented as one page whose total and page size both equal its length.
     */
    private void fillLocalSongPage(String userId, Response<SongList> local, Response<SongList> save) throws Exception {
        if (cachedSongs.isEmpty()) {
            loadCacheFromDb(userId);
        }
        loadingSubject.onNext(false);
        // 这里的save返回不需要！赋值！
        local.data.list = new ArrayList<>(cachedSongs);
        local.data.page = 1;
        local.data.total = local.data.list.size();
        local.data.pagesize = local.data.list.size();

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "fetchLocalFavSongListData reach. count:" + cachedSongs.size());
        }
    }

    private void onLoadError(Throwable throwable) throws Exception {
        loadingSubject.onNext(false);
    }

    private void onSongDeleted(Integer count) throws Exception {

    }

    private static void logRemoveSongError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "remove favSongDao:" + throwable);
        }
    }

    /**
     * Uses the first song returned by the lookup, inserts it into the database, then moves it to
     * the front of the cache, removing any earlier entry with the same songId. Failed or empty
     * lookups change nothing.
     */
    private void cacheNewCollectedSong(String songExtraId, String songId, String userId, Response<SongList> response) throws Exception {
        if (response == null || !response.isSuccess() || response.data == null || response.data.list == null || response.data.list.isEmpty()) {
            return;
        }
        Song item = response.data.list.get(0);
        item.songExtraId = songExtraId;
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "getBatchQuerySongInfoList suc. songId:" + songId);
        }
        SongEntity entityItem = SongEntity.map(item, userId);
        FavSongDatabase.getInstance().favSongDao().insert(entityItem);

        Song existItem = null;
        for (Song song : cachedSongs) {
            if (song.songId.equals(songId)) {
                existItem = song;
                break;
            }
        }
        if (existItem != null) {
            cachedSongs.remove(existItem);
        }
        if (cachedSongs.isEmpty()) {
            cachedSongs.add(item);
        } else {
            cachedSongs.add(0, item);
        }
    }

    /**
     * Linear scan of the cache; entries with a null songId never match.
     */
    private boolean isSongCached(String songId) {
        if (!cachedSongs.isEmpty()) {
            for (Song song : cachedSongs) {
                if (song.songId != null && song.songId.equals(songId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void onRefreshSuccess(Response response) throws Exception {
    }

    private static void ignoreRefreshError(Throwable throwable) throws Exception {
    }

    private static ObservableSource<Response<SongList>> fetchSongPage(String playlistId, Integer page) throws Exception {
        return ApiRequests.getFavoriteSongs(playlistId, page, SONG_PAGE_SIZE, SELF_BUILT_TYPE);
    }

    /**
     * A page with no list is skipped without stopping the paging.
     */
    private static void appendSongPage(ArrayList<Song> allSongs, Response<SongList> response) throws Exception {
        if (response == null || response.data == null || response.data.list == null) {
            return;
        }
        allSongs.addAll(response.data.list);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "update fav cache. fetchSize: " + response.data.list.size() + ", allSize:" + allSongs.size());
        }
    }

    /**
     * The cache takes the server order and is replaced before the database writes, so readers see
     * the new list first. The user's rows are deleted, then songs are inserted from last to first.
     */
    private void replaceSongCache(ArrayList<Song> allSongs, String userId) throws Exception {
        cachedSongs.clear();
        cachedSongs.addAll(allSongs);

        FavSongDatabase.getInstance().favSongDao().deleteAllByUserId(userId);
        for (int i = allSongs.size() - 1; i >= 0; i--) {
            Song item = allSongs.get(i);
            SongEntity entityItem = SongEntity.map(item, userId);
            FavSongDatabase.getInstance().favSongDao().insert(entityItem);
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "update fav cache finish: " + allSongs.size());
        }
    }

    private static boolean isNotLoading(Boolean isLoading) throws Exception {
        return !isLoading;
    }

    /**
     * For example, total 120 with 50 per page gives ceil(2.4) = 3 pages, so pages 1 and 2 continue
     * and page 3 stops. A total of 0 stops at page 1, and a response without data counts as the
     * last page.
     */
    private static boolean isLastSongPage(Response<SongList> response) throws Exception {
        if (response != null && response.data != null && response.data.list != null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "fetchServerFavSongListAll test -->page:" + response.data.page + ",total:" + response.data.total + ",data size:" + response.data.getListSize());
            }
            int totalPageCount = (int) Math.ceil((response.data.total * 1.0f) / SONG_PAGE_SIZE);
            if (response.data.page < totalPageCount) {
                return false;
            }
        }
        return true;
    }

    private void onSongInfoFetched(Response __) throws Exception {
        // Lowered on the main thread; loadLocalSongs proceeds once the count reaches 0.
        fetchingCountSubject.onNext(--fetchingCount);
    }

    private void onSongInfoFetchError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "getBatchQuerySongInfoList error" + throwable);
        }
        fetchingCountSubject.onNext(--fetchingCount);
    }

    private static void logPlaylistVersionError(Throwable e) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.e(TAG, "getFavPlaylistVersion error: " + e);
        }
    }

    private static void logPlaylistIdError(Throwable e) throws Exception {
        e.printStackTrace();

        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("throw exception when getFavoritePlaylistIdAndVersion: [%s]", e.getMessage()));
        }
    }
}
