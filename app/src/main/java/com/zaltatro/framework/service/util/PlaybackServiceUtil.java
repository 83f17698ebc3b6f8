package com.zaltatro.framework.service.util;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ultimatetv.IUltimateSongPlayer;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.module.dlna.DlnaRendererService;
import com.zaltatro.common.module.dlna.SSDPSearchInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.scan.AudioInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.database.DatabaseHelperV7;
import com.zaltatro.framework.scan.KGSongScanner;
import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static front of the playback service's song player for the pages that work with KGSong lists.
 * The songs are handed to the player as Songs (hash as id, local file as data source); the
 * KGSong queue is kept here beside the player's queue, so the pages get their own objects back.
 */
public class PlaybackServiceUtil {
    private static final List<KGSong> sQueue = new ArrayList<>();
    private static final Random sRandom = new Random();
    // Lyric offset being edited, and the offset saved before it (ms)
    private static long sLyricOffset = 0;
    private static long sOldLyricOffset = 0;
    private static boolean sLyricModifying = false;

    // The DLNA renderer playback is handed to; null while this device plays itself
    private static String sDlnaPlayerUuid;

    /** Playback goes to a DLNA renderer instead of this device. */
    public static boolean isUsingDLNAPlayer() {
        return sDlnaPlayerUuid != null;
    }

    // The renderer playback goes to, and the one connected but not switched to yet
    private static SSDPSearchInfo sUsingDevice;
    private static SSDPSearchInfo sPendingRenderer;

    public static SSDPSearchInfo getUsingDevice() {
        return sUsingDevice;
    }

    public static String getDLNAPlayerName() {
        return sUsingDevice == null ? "" : sUsingDevice.getName();
    }

    public static String getDLNAPlayerUUid() {
        return sDlnaPlayerUuid;
    }

    /** The player shows its device button while the DLNA function is switched on. */
    public static boolean isDlnaIconShow() {
        return ConfigManager.getInstance().isDlnaEnabled();
    }

    /** Address of the DLNA file server that renderers fetch local songs from. */
    public static String getFileServerUrl() {
        return DlnaRendererService.getInstance().getFileServerUrl();
    }

    /** Asks the DLNA control point to look for renderers (found ones are broadcast). */
    public static void searchRenderer() {
        DlnaRendererService.getInstance().search();
    }

    /** Connects to the renderer with this uuid; true when it answered. */
    public static synchronized boolean buildMediaRenderer(String uuid) {
        sPendingRenderer = DlnaRendererService.getInstance().connect(uuid);
        return sPendingRenderer != null;
    }

    /** Playback moves to the connected renderer (this device pauses); false when none is connected. */
    public static synchronized boolean switchToDLNAPlayer(boolean pauseLocal) {
        if (sPendingRenderer == null) {
            return false;
        }
        if (pauseLocal && isPlaying()) {
            pause();
        }
        sUsingDevice = sPendingRenderer;
        sDlnaPlayerUuid = sPendingRenderer.getUuid();
        sPendingRenderer = null;
        return true;
    }

    /** Playback comes back to this device. */
    public static synchronized boolean switchToLocalPlayer() {
        sUsingDevice = null;
        sDlnaPlayerUuid = null;
        return true;
    }

    /** Gives a speaker box the home network; the uuid it will have there (null: failed). */
    public static String configKugouDevice(String boxSsid, String wifiSsid, String password) {
        return DlnaRendererService.getInstance().configureBox(boxSsid, wifiSsid, password);
    }

    public static boolean findAndSwitchToDlnaPlayer(String uuid) {
        return buildMediaRenderer(uuid) && switchToDLNAPlayer(true);
    }

    // Buffering of the playing song as the player reports it (BufferState: 0 done, 1 buffering,
    // 2 enough to play) and the share of it buffered (percent)
    private static volatile int sBufferState = 0;
    private static volatile int sBufferPercent = 100;
    private static boolean sBufferWatched = false;

    private static synchronized void watchBuffering() {
        if (sBufferWatched) {
            return;
        }
        sBufferWatched = true;
        UltimateSongPlayer.getInstance().addCallback(new IUltimateSongPlayer.Callback() {
            @Override
            public void onLoadLyric(String songId) {
            }

            @Override
            public void onLoadLyricError(int code, String msg) {
            }

            @Override
            public void onLoadLyricResult(String songId, int code, String msg) {
            }

            @Override
            public void onLoadLyricInfo(String songId, LyricData lyricData) {
            }

            @Override
            public void onBufferStateChange(String songId, int bufferState) {
                sBufferState = bufferState;
                if (bufferState == 1) {
                    sBufferPercent = 0;
                }
            }

            @Override
            public void onBufferingUpdate(String songId, int percent) {
                sBufferPercent = percent;
            }

            @Override
            public void onFormSourceError(int code, String msg) {
            }

            @Override
            public void onPlayServiceStatus(int status) {
            }
        });
    }

    /** The playback service runs in this process: it serves calls once the app's context is known. */
    protected static boolean checkServiceBinded() {
        return AppContextHolder.getInstance().getContext() != null;
    }

    /** The playback service's calls beside the song player's (the FM player). */
    protected static com.zaltatro.framework.service.LocalPlaybackService getService() {
        return com.zaltatro.framework.service.LocalPlaybackService.getInstance();
    }

    public static boolean isBuffering() {
        watchBuffering();
        return sBufferState == 1;
    }

    /** A song buffers before it has played at all. */
    public static boolean isOnFirstBuffering() {
        return isBuffering() && getCurrentPosition() <= 0;
    }

    /** The player that plays has its current song loaded (it has a length). */
    public static boolean isDataSourcePrepared() {
        return UltimateSongPlayer.getInstance().getCurPlaySong() != null && getDuration() > 0;
    }

    public static boolean isNetPlayReady() {
        return isNetPlay() && isDataSourcePrepared();
    }

    /** Size of the playing song: its file size when known, else 100 (then sizes are percents). */
    public static long getTotalSize() {
        KGSong song = getCurKGSong();
        return song != null && song.getFileSize() > 0 ? song.getFileSize() : 100;
    }

    public static long getBufferedSize() {
        watchBuffering();
        return getTotalSize() * sBufferPercent / 100;
    }

    /** 3 a channel (radio) list, 0 a list of songs. */
    public static synchronized void setMusicType(int type) {
        sChannelPlaying = type == 3;
    }

    public static int getMusicType() {
        return isPlayChannelMusic() ? 3 : 0;
    }

    /** A channel plays whose songs are still being fetched. */
    public static synchronized boolean isInLoadingMode() {
        return sChannelPlaying && sQueue.isEmpty();
    }

    public static KGFile getInnerKGFile() {
        KGSong song = getCurKGSong();
        return song == null ? null : song.getKGFile();
    }

    public static synchronized KGMusicWrapper[] getQueueWrapper() {
        KGMusicWrapper[] wrappers = new KGMusicWrapper[sQueue.size()];
        for (int i = 0; i < wrappers.length; i++) {
            wrappers[i] = new KGMusicWrapper(sQueue.get(i).toKGMusic());
        }
        return wrappers;
    }

    /** The cached cover picture of the playing song; null when there is none. */
    public static String getAlbumArtPath() {
        KGSong song = getCurKGSong();
        if (song == null || TextUtils.isEmpty(song.getImageUrl())) {
            return null;
        }
        String path = PathConstants.COVER_CACHE_DIR + FileNameUtil.toFileName(song.getImageUrl());
        return new File(path).exists() ? path : null;
    }

    /** The picture shown full screen behind the lyric: the singer's cached portrait, else the cover. */
    public static String getAlbumArtFullScreenPath() {
        KGSong song = getCurKGSong();
        if (song != null && !TextUtils.isEmpty(song.getSingerName())) {
            String path = PathConstants.SINGER_IMAGE_DIR + FileNameUtil.toFileName(song.getSingerName());
            if (new File(path).exists()) {
                return path;
            }
        }
        return getAlbumArtPath();
    }

    // The splash has been shown in this process
    private static boolean sShowedSplashEver;

    public static void setShowedSplashEver(boolean showed) {
        sShowedSplashEver = showed;
    }

    public static boolean isInitialized() {
        return PlayerManager.getInstance().isPlayerReady();
    }

    public static boolean isPlaying() {
        return UltimateSongPlayer.getInstance().isPlaying();
    }

    /** The MV page tells the player that an MV plays (or no longer does). */
    public static void setPlayingMV(boolean playing) {
        PlayerManager.getInstance().setMvPageOpen(playing);
    }

    /** Before an MV plays: the song stops and the song downloads pause. */
    public static void pauseMusicAndDownload() {
        pause();
        com.zaltatro.framework.service.DownloadController.getInstance().pauseSongDownloads();
    }

    /** MVs play through the plugin MV player (not the system player). */
    public static boolean isUseMVPlayer() {
        return com.zaltatro.common.player.mv.support.MvPlayerSupport.isPluginPlayer();
    }

    /**
     * The system player could not play the MV: drops it, and tells whether the plugin player is
     * there to play MVs instead.
     */
    public static boolean resetMVPlayer() {
        com.zaltatro.framework.service.control.PlaybackControl.reset();
        return com.zaltatro.common.player.mv.support.MvPlayerSupport.isPluginPlayer();
    }

    /** The carrier proxy has not failed for MV playback. */
    public static boolean isMVProxyValid() {
        return !com.zaltatro.common.business.unicom.UnicomHelper.proxyUnavailable;
    }

    public static void play() {
        UltimateSongPlayer.getInstance().play();
    }

    // force: play even when the player already plays (restarts the current song)
    public static void play(boolean force) {
        if (force && isPlaying()) {
            UltimateSongPlayer.getInstance().rePlayCurr(0);
        } else {
            play();
        }
    }

    public static void pause() {
        UltimateSongPlayer.getInstance().pause();
    }

    // releaseFocus: also give back the audio focus
    public static void pause(boolean releaseFocus) {
        pause();
        if (releaseFocus) {
            PlayerManager.getInstance().abandonAudioFocus(true);
        }
    }

    public static void stop() {
        UltimateSongPlayer.getInstance().stop();
    }

    public static void next() {
        UltimateSongPlayer.getInstance().next();
    }

    public static void previous() {
        PlayerManager.getInstance().playPrevious();
    }

    public static void seek(int positionMs) {
        UltimateSongPlayer.getInstance().seekTo(positionMs);
    }

    // Seeks by a step from the current position, kept inside the song
    public static void modifyBy(long deltaMs) {
        long target = getCurrentPosition() + deltaMs;
        long duration = getDuration();
        if (duration > 0 && target > duration) {
            target = duration;
        }
        seek((int) Math.max(0, target));
    }

    public static long getDuration() {
        return UltimateSongPlayer.getInstance().getPlayDurationMs();
    }

    public static long getNetReturnDuration() {
        return getDuration();
    }

    public static long getCurrentPosition() {
        return UltimateSongPlayer.getInstance().getPlayPositionMs();
    }

    public static PlayMode getPlayMode() {
        return PlayMode.valueOf(UltimateSongPlayer.getInstance().getPlayMode());
    }

    public static void setPlayMode(int mode) {
        UltimateSongPlayer.getInstance().setPlayMode(mode);
    }

    public static int getPlayPos() {
        return UltimateSongPlayer.getInstance().getCurrentIndex();
    }

    // Start index for playing a list of this size: random in random mode, else the first song
    public static int getPlayPosition(int size) {
        if (size > 0 && getPlayMode() == PlayMode.RANDOM) {
            return sRandom.nextInt(size);
        }
        return 0;
    }

    public static synchronized KGSong[] getQueue() {
        return sQueue.toArray(new KGSong[0]);
    }

    public static boolean isQueueEmpty() {
        return UltimateSongPlayer.getInstance().getQueueSize() <= 0;
    }

    public static synchronized void removeAllTrack() {
        sQueue.clear();
        UltimateSongPlayer.getInstance().clearPlayQueue();
    }

    public static synchronized KGSong getCurKGSong() {
        int pos = getPlayPos();
        return pos >= 0 && pos < sQueue.size() ? sQueue.get(pos) : null;
    }

    public static synchronized KGSong getNextPlaySong() {
        if (sQueue.isEmpty()) {
            return null;
        }
        return sQueue.get((Math.max(getPlayPos(), -1) + 1) % sQueue.size());
    }

    public static String getDisplayName() {
        KGSong song = getCurKGSong();
        return song == null ? "" : song.getDisplayName();
    }

    public static String getCurrentDisplayName() {
        return getDisplayName();
    }

    public static String getTrackName() {
        KGSong song = getCurKGSong();
        return song == null ? "" : song.getSongName();
    }

    public static String getCurrentTrackName() {
        return getTrackName();
    }

    public static String getArtistName() {
        KGSong song = getCurKGSong();
        return song == null ? "" : song.getArtistName();
    }

    public static String getHashvalue() {
        KGSong song = getCurKGSong();
        return song == null ? "" : song.getHashValue();
    }

    public static String getCurrentHashvalue() {
        return getHashvalue();
    }

    // Local id of the current song, -1 when none
    public static long getAudioId() {
        KGSong song = getCurKGSong();
        return song == null ? -1L : song.getId();
    }

    public static long getCurrentAudioId() {
        return getAudioId();
    }

    // A song without a local file plays from the net
    public static boolean isNetPlay() {
        KGSong song = getCurKGSong();
        return song != null && TextUtils.isEmpty(song.getFilePath());
    }

    /** Whether the given song (KGSong, KGMusic, PlaylistMusic) is the one playing. */
    public static boolean comparePlaySongAndInputSong(Object input) {
        KGSong song = toKGSong(input);
        KGSong cur = getCurKGSong();
        if (song == null || cur == null) {
            return false;
        }
        if (!TextUtils.isEmpty(cur.getHashValue()) && cur.getHashValue().equalsIgnoreCase(song.getHashValue())) {
            return true;
        }
        return !TextUtils.isEmpty(cur.getFilePath()) && cur.getFilePath().equals(song.getFilePath());
    }

    // The same song in the same quality
    public static boolean comparePlaySongAndInputSongWithQuality(Object input) {
        KGSong song = toKGSong(input);
        KGSong cur = getCurKGSong();
        return comparePlaySongAndInputSong(input) && song.getQuality() == cur.getQuality();
    }

    public static boolean comparePlaySongDisplayName(KGSong song) {
        KGSong cur = getCurKGSong();
        return song != null && cur != null && TextUtils.equals(cur.getDisplayName(), song.getDisplayName());
    }

    public static void playAll(Context context, Object[] songs, int position, long playlistId) {
        playAll(context, songs == null ? null : Arrays.asList(songs), position, playlistId);
    }

    public static void playAll(Context context, Object[] songs, int position, long playlistId, boolean autoPlay) {
        playAll(context, songs == null ? null : Arrays.asList(songs), position, playlistId, autoPlay);
    }

    public static void playAll(Context context, List<?> songs, int position, long playlistId) {
        playAll(context, songs, position, playlistId, true);
    }

    /** Replaces the queue with the songs and plays from position (playlistId: the list they come from). */
    public static synchronized void playAll(Context context, List<?> songs, int position, long playlistId, boolean autoPlay) {
        List<KGSong> list = toKGSongs(songs);
        if (list.isEmpty()) {
            return;
        }
        sChannelPlaying = false;
        sQueue.clear();
        sQueue.addAll(list);
        int index = position < 0 || position >= list.size() ? 0 : position;
        UltimateSongPlayer.getInstance().play(toSongs(list), index, autoPlay);
    }

    public static void playAllWithCycle(Context context, Object[] songs, int position, long playlistId) {
        setPlayMode(PlayMode.REPEAT_ALL.getValue());
        playAll(context, songs, position, playlistId);
    }

    public static void playAllWithCycle(Context context, List<?> songs, int position, long playlistId) {
        setPlayMode(PlayMode.REPEAT_ALL.getValue());
        playAll(context, songs, position, playlistId);
    }

    public static void playAllWithRandom(Context context, Object[] songs, int position) {
        playAllWithRandom(context, songs, position, 0L);
    }

    public static void playAllWithRandom(Context context, List<?> songs, int position) {
        playAllWithRandom(context, songs, position, 0L);
    }

    public static void playAllWithRandom(Context context, Object[] songs, int position, long playlistId) {
        setPlayMode(PlayMode.RANDOM.getValue());
        playAll(context, songs, position, playlistId);
    }

    public static void playAllWithRandom(Context context, List<?> songs, int position, long playlistId) {
        setPlayMode(PlayMode.RANDOM.getValue());
        playAll(context, songs, position, playlistId);
    }

    /**
     * Puts the song(s) (one song or an array) after the current one; playNow plays the first of
     * them at once. Returns how many songs were put in.
     */
    public static synchronized int insertPlay(Context context, Object songs, boolean playNow) {
        List<KGSong> list = toKGSongs(songs instanceof Object[] ? Arrays.asList((Object[]) songs)
                : songs instanceof List ? (List<?>) songs : Arrays.asList(songs));
        if (list.isEmpty()) {
            return 0;
        }
        if (sQueue.isEmpty() || isQueueEmpty()) {
            playAll(context, list, 0, 0L, playNow);
            return list.size();
        }
        int at = Math.min(getPlayPos() + 1, sQueue.size());
        sQueue.addAll(at, list);
        UltimateSongPlayer.getInstance().insert(toSongs(list), at);
        if (playNow) {
            UltimateSongPlayer.getInstance().playByIndex(at);
        }
        return list.size();
    }

    public static synchronized void removeTrackByHashValue(String[] hashes) {
        if (hashes == null) {
            return;
        }
        for (int i = sQueue.size() - 1; i >= 0; i--) {
            for (String hash : hashes) {
                if (hash != null && hash.equalsIgnoreCase(sQueue.get(i).getHashValue())) {
                    removeTrack(i);
                    break;
                }
            }
        }
    }

    public static synchronized void removeTrackById(long[] ids) {
        if (ids == null) {
            return;
        }
        for (int i = sQueue.size() - 1; i >= 0; i--) {
            for (long id : ids) {
                if (sQueue.get(i).getId() == id) {
                    removeTrack(i);
                    break;
                }
            }
        }
    }

    private static void removeTrack(int index) {
        sQueue.remove(index);
        UltimateSongPlayer.getInstance().deleteItemInPlayQueue(index);
    }

    public static long getLyricOffset() {
        return sLyricOffset;
    }

    public static void setLyricOffset(long offset) {
        sLyricOffset = offset;
    }

    public static long getOldLyricOffset() {
        return sOldLyricOffset;
    }

    // Keeps the edited offset as the song's offset
    public static void saveLyrOffset() {
        sOldLyricOffset += sLyricOffset;
        sLyricOffset = 0;
    }

    public static void setLyricModifying(boolean modifying) {
        sLyricModifying = modifying;
    }


    private static KGSong toKGSong(Object item) {
        if (item instanceof KGSong) {
            return (KGSong) item;
        } else if (item instanceof KGMusic) {
            return ((KGMusic) item).toKGSong();
        } else if (item instanceof PlaylistMusic) {
            return ((PlaylistMusic) item).getSong();
        } else if (item instanceof LocalMusic) {
            return ((LocalMusic) item).toKGSong();
        } else if (item instanceof KGFileForUI && ((KGFileForUI) item).getMusic() != null) {
            // a file shown with its song: the song, played from this file
            KGMusicWrapper wrapper = new KGMusicWrapper((KGFile) item);
            KGSong song = ((KGFileForUI) item).getMusic().toKGSong();
            song.setFilePath(wrapper.getFilePath());
            song.setFileId(wrapper.getFileId());
            return song;
        } else if (item instanceof KGFile) {
            return toKGSong(new KGMusicWrapper((KGFile) item));
        } else if (item instanceof KGMusicWrapper) {
            KGMusicWrapper wrapper = (KGMusicWrapper) item;
            KGSong song = com.zaltatro.framework.service.WrapperConverter.toSong(wrapper);
            song.setFileId(wrapper.getFileId());
            return song;
        }
        return null;
    }

    private static List<KGSong> toKGSongs(List<?> items) {
        List<KGSong> list = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                KGSong song = toKGSong(item);
                if (song != null) {
                    list.add(song);
                }
            }
        }
        return list;
    }

    // The player's song for a KGSong: hash as id, a local file as its data source (the player plays a local file by its path)
    private static List<Song> toSongs(List<KGSong> list) {
        List<Song> songs = new ArrayList<>();
        for (KGSong kgSong : list) {
            Song song = new Song();
            // a net list's song carries the server's id as its song id, a kept song its hash
            song.songId = TextUtils.isEmpty(kgSong.getHashValue()) && kgSong.getSongId() > 0
                    ? String.valueOf(kgSong.getSongId()) : kgSong.getHashValue();
            song.songName = TextUtils.isEmpty(kgSong.getSongName()) ? kgSong.getDisplayName() : kgSong.getSongName();
            song.singerName = kgSong.getSingerName();
            song.albumName = kgSong.getAlbumName();
            song.duration = (int) kgSong.getDuration();
            if (!TextUtils.isEmpty(kgSong.getFilePath())) {
                song.dataSource = kgSong.getFilePath();
                song.localFilePath = kgSong.getFilePath();
            }
            songs.add(song);
        }
        return songs;
    }

    // ---- channel (radio) play ----

    private static Channel sCurrentChannel;
    private static boolean sChannelPlaying = false;

    // A list of songs given as an array, a List, or one song
    private static List<?> asList(Object songs) {
        return songs instanceof Object[] ? Arrays.asList((Object[]) songs)
                : songs instanceof List ? (List<?>) songs : Arrays.asList(songs);
    }

    /** Plays a radio channel's songs from position; the queue then counts as channel music. */
    public static synchronized void playChannelMusic(Context context, Object songs, int position, int channelId, long playlistId) {
        playAll(context, asList(songs), position, playlistId);
        sChannelPlaying = !sQueue.isEmpty();
        if (sCurrentChannel != null && sCurrentChannel.getFmId() != channelId) {
            sCurrentChannel = null;
        }
    }

    public static void playChannelMusic(Context context, Object songs, long playlistId) {
        playChannelMusic(context, songs, 0, getChannelId(), playlistId);
    }

    /** True while the queue holds a radio channel's songs. */
    public static boolean isPlayChannelMusic() {
        return sChannelPlaying;
    }

    public static Channel getCurrentPlayChannel() {
        return sCurrentChannel;
    }

    public static void setCurrentPlayChannel(Channel channel) {
        sCurrentChannel = channel;
    }

    /** Id of the channel being played, 0 when none. */
    public static int getChannelId() {
        return sCurrentChannel == null ? 0 : sCurrentChannel.getFmId();
    }

    // ---- lyric refresh ----

    private static final long LYRIC_REFRESH_INTERVAL = 100;
    private static final Handler sLyricHandler = new Handler(Looper.getMainLooper());
    private static boolean sLyricRefreshing = false;
    private static final Runnable sLyricRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLyr();
            if (sLyricRefreshing) {
                sLyricHandler.postDelayed(this, LYRIC_REFRESH_INTERVAL);
            }
        }
    };

    /** Keeps the shared lyric views in step with playback until stopLyricRefresh. */
    public static void startLyricRefresh() {
        if (!sLyricRefreshing) {
            sLyricRefreshing = true;
            sLyricHandler.post(sLyricRefreshTask);
        }
    }

    public static void stopLyricRefresh() {
        sLyricRefreshing = false;
        sLyricHandler.removeCallbacks(sLyricRefreshTask);
    }

    /** Moves the shared lyric to the play position (with the lyric offsets) and redraws it. */
    public static void refreshLyr() {
        LyricManager manager = LyricManager.getInstance();
        manager.syncLyric(getCurrentPosition() + sOldLyricOffset + sLyricOffset);
        manager.refreshAll();
    }

    public static void resetLyricRowIndex() {
        LyricManager.getInstance().resetRowIndex();
    }

    /** Whether the current song's lyric was loaded and parsed. */
    public static boolean getLyricParseResult() {
        return LyricManager.getInstance().getLyricData() != null;
    }

    // ---- sound effects on the player's audio session ----

    private static Equalizer sEqualizer;
    private static BassBoost sBassBoost;
    private static Virtualizer sVirtualizer;
    private static int sEffectSession = -1;

    // (Re)creates the effects when the player's audio session changed
    private static void ensureEffects() {
        int session = UltimateSongPlayer.getInstance().getAudioSessionId();
        if (session == sEffectSession && sEqualizer != null) {
            return;
        }
        releaseEffects();
        sEqualizer = new Equalizer(0, session);
        sEffectSession = session;
        try {
            sBassBoost = new BassBoost(0, session);
        } catch (RuntimeException e) {
            sBassBoost = null;
        }
        try {
            sVirtualizer = new Virtualizer(0, session);
        } catch (RuntimeException e) {
            sVirtualizer = null;
        }
    }

    private static void releaseEffects() {
        if (sEqualizer != null) {
            sEqualizer.release();
        }
        if (sBassBoost != null) {
            sBassBoost.release();
        }
        if (sVirtualizer != null) {
            sVirtualizer.release();
        }
        sEqualizer = null;
        sBassBoost = null;
        sVirtualizer = null;
        sEffectSession = -1;
    }

    /**
     * Sets the equalizer curve: one value per band of the app's 10-band curve, -100..100 for
     * -12..+12 dB; the device's bands take the value of the curve band nearest to them.
     */
    public static void setEQ(int[] values) {
        if (values == null || values.length == 0) {
            return;
        }
        try {
            ensureEffects();
            short bands = sEqualizer.getNumberOfBands();
            short[] range = sEqualizer.getBandLevelRange();
            for (short band = 0; band < bands; band++) {
                int value = values[Math.min(values.length - 1, band * values.length / bands)];
                int level = Math.max(range[0], Math.min(range[1], value * 12));
                sEqualizer.setBandLevel(band, (short) level);
            }
            sEqualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // the device offers no equalizer for this session
        }
    }

    /** Bass boost strength in percent (0 turns it off). */
    public static void setBassBoost(int percent) {
        try {
            ensureEffects();
            if (sBassBoost.getStrengthSupported()) {
                sBassBoost.setStrength((short) (Math.max(0, Math.min(100, percent)) * 10));
            }
            sBassBoost.setEnabled(percent > 0);
        } catch (RuntimeException e) {
            // the device offers no bass boost
        }
    }

    /** Surround (virtualizer) strength in percent (0 turns it off). */
    public static void setVirtualizer(int percent) {
        try {
            ensureEffects();
            if (sVirtualizer.getStrengthSupported()) {
                sVirtualizer.setStrength((short) (Math.max(0, Math.min(100, percent)) * 10));
            }
            sVirtualizer.setEnabled(percent > 0);
        } catch (RuntimeException e) {
            // the device offers no virtualizer
        }
    }

    /**
     * The headset "crystal" effect (wide surround): the virtualizer at full strength while on;
     * the choice is kept in AppSettingPrefs (WYF_EFFECT_ENABLE).
     */
    public static void setWYFEffectEnable(boolean enable) {
        com.zaltatro.common.setting.AppSettingPrefs.getInstance().setWyfEffectEnabled(enable);
        try {
            ensureEffects();
            if (enable && sVirtualizer.getStrengthSupported()) {
                sVirtualizer.setStrength((short) 1000);
            }
            sVirtualizer.setEnabled(enable);
        } catch (RuntimeException e) {
            // the device offers no virtualizer
        }
    }

    private static android.media.audiofx.DynamicsProcessing sBalance;
    private static int sBalanceSession = -1;

    /**
     * Left/right balance 0..100, 50 = centre: below 50 the right side is lowered (0 silences it),
     * above 50 the left side (100 silences it). Applied as per-channel input gain on the session.
     */
    public static void setVolumeBalance(int balance) {
        balance = Math.max(0, Math.min(100, balance));
        float left = 1.0f;
        float right = 1.0f;
        if (balance < 50) {
            right = balance / 50.0f;
        } else {
            left = (100 - balance) / 50.0f;
        }
        try {
            int session = UltimateSongPlayer.getInstance().getAudioSessionId();
            if (sBalance == null || sBalanceSession != session) {
                if (sBalance != null) {
                    sBalance.release();
                }
                sBalance = new android.media.audiofx.DynamicsProcessing(0, session, null);
                sBalanceSession = session;
            }
            sBalance.setInputGainbyChannel(0, ratioToDb(left));
            sBalance.setInputGainbyChannel(1, ratioToDb(right));
            sBalance.setEnabled(balance != 50);
        } catch (RuntimeException e) {
            // the device offers no dynamics processing for this session
        }
    }

    private static float ratioToDb(float ratio) {
        return ratio <= 0f ? -80f : (float) (20 * Math.log10(ratio));
    }

    /** Whether the device runs on a Qualcomm Snapdragon audio platform. */
    public static boolean isSnapdragonAudio() {
        String hardware = android.os.Build.HARDWARE == null ? "" : android.os.Build.HARDWARE.toLowerCase();
        String board = android.os.Build.BOARD == null ? "" : android.os.Build.BOARD.toLowerCase();
        return hardware.contains("qcom") || board.startsWith("msm") || board.startsWith("sdm");
    }

    // ---- local scan (the scanner of the playback side) ----

    private static KGSongScanner sScanner;
    // local-music rows the song buffer's flushes (on any thread) added since the last batchScanFile
    private static final AtomicInteger sFlushedSongs = new AtomicInteger();
    // the new-song mark of a flush asked of the scanner's flush thread that has not started yet
    private static volatile Boolean sFlushAsked;

    private static synchronized KGSongScanner scanner() {
        if (sScanner == null) {
            sScanner = new KGSongScanner(AppContextHolder.getInstance().getContext()) {
                @Override
                public synchronized void flushSongs(boolean addNewMark) {
                    sFlushAsked = null;
                    SQLiteDatabase db = DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
                    // rows taken out meanwhile (a scan's start clears missing files) leave the count as it is
                    long last = DatabaseUtils.longForQuery(db, "SELECT ifnull(max(_id), 0) FROM localmusic", null);
                    super.flushSongs(addNewMark);
                    sFlushedSongs.addAndGet((int) DatabaseUtils.queryNumEntries(db, "localmusic", "_id > ?",
                            new String[] {String.valueOf(last)}));
                }
            };
        }
        return sScanner;
    }

    /** Scans one file into the library: 1 added, 2 left out as too short (kept in the special list), 0 not added. */
    public static int scanFile(String path, boolean isLengthLimit, boolean isFilter, boolean isFromBoot) {
        int result = scanner().scanFile(path, isLengthLimit, isFilter, isFromBoot);
        if (result == 2) {
            synchronized (sSpecialFiles) {
                sSpecialFiles.add(new SpecialFileInfo(path));
            }
        }
        return result;
    }

    /**
     * Takes a downloaded file of the song into the local music (the scanner's addLocalMusicIfAbsent):
     * the new local-music id, 0 when it was there already or there is no song or file.
     */
    public static long scanDownloadFile(com.zaltatro.android.common.entity.KGMusic music,
            com.zaltatro.common.filemanager.entity.KGFile file) {
        if (music == null || file == null || file.getFilePath() == null) {
            return 0;
        }
        return scanner().addLocalMusicIfAbsent(file, music);
    }

    // the files the scans left out as too short, until the user adds them or gives them up
    private static final ArrayList<SpecialFileInfo> sSpecialFiles = new ArrayList<>();

    public static ArrayList<SpecialFileInfo> getSpecialFilelInfoArray() {
        synchronized (sSpecialFiles) {
            return new ArrayList<>(sSpecialFiles);
        }
    }

    public static boolean isSpecialFileListEmpty() {
        synchronized (sSpecialFiles) {
            return sSpecialFiles.isEmpty();
        }
    }

    public static void clearSpecialFileList() {
        synchronized (sSpecialFiles) {
            sSpecialFiles.clear();
        }
    }

    /** Adds a special file the user picked: scanned again without the length limit, out of the special list. */
    public static int scanSpecialFile(String path) {
        synchronized (sSpecialFiles) {
            for (int i = sSpecialFiles.size() - 1; i >= 0; i--) {
                if (path != null && path.equals(sSpecialFiles.get(i).getPath())) {
                    sSpecialFiles.remove(i);
                }
            }
        }
        int result = scanner().scanFile(path, false, false, true);
        // scanned without the filter, the file is in the scanner's song buffer: it is stored now, as the user added it
        scanner().flushSongs(true);
        return result;
    }

    /**
     * Writes the files queued by scanFile to the library: the songs added, the song buffer's included (a flush asked of
     * the scanner's flush thread is done here with its mark, or waited for while it runs).
     */
    public static int batchScanFile() {
        KGSongScanner scanner = scanner();
        synchronized (scanner) {
            Boolean asked = sFlushAsked;
            if (asked != null) {
                scanner.flushSongs(asked);
            }
        }
        return scanner.commitPendingValues(AppContextHolder.getInstance().getContext()) + sFlushedSongs.getAndSet(0);
    }

    public static void flushScanSongs(boolean isScanSpecialResult, boolean addNewMark) {
        sFlushAsked = addNewMark;
        scanner().requestFlush(isScanSpecialResult, addNewMark);
    }

    /** End of a scan: what is still queued is written. */
    public static void scanEnd(boolean isScanSpecialResult, boolean isFromBoot) {
        sFlushAsked = isFromBoot;
        scanner().requestFlush(isScanSpecialResult, isFromBoot);
    }

    /** A deleted song found again by the scan; batchDeleteSongs brings such songs back. */
    public static void scanDeleteSongs(long id, String filePath, String hash) {
        scanner().recordScanned(id, filePath, hash);
    }

    public static int batchDeleteSongs() {
        return scanner().restoreDeletedSongs(AppContextHolder.getInstance().getContext());
    }

    /** Scans the files listed by the PC client. */
    public static void scanFilesFromPCKugou() {
        scanner().scanPcFileList();
    }

    public static synchronized void releaseScanner() {
        if (sScanner != null) {
            sScanner.release();
            sScanner = null;
        }
    }

    /** Reloads the queue from the library (after a scan); play starts playing it. */
    public static void reloadQueueAfterScan(boolean play) {
        PlayerManager.getInstance().reloadQueue();
        if (play) {
            play();
        }
    }

    /** Tags and stream facts of an audio file, null when it can't be read as audio. */
    public static AudioInfo getFileAudioInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return null;
            }
            AudioInfo info = new AudioInfo();
            info.setDuration(Integer.parseInt(duration));
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                // bits per second -> kbps
                info.setBitrate(Integer.parseInt(bitrate) / 1000);
            }
            info.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            info.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            info.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Start and exit of the phone edition (KugouApplication and its process wrappers)

    public static boolean bindToService(Context context) {
        return PlayerManager.getInstance().bindToService(context);
    }

    public static void unbindFromService(Context context) {
        PlayerManager.getInstance().unbindFromService(context);
    }

    /** Keeps the queue for the next start. */
    public static void saveOnExit() {
        PlayerManager.getInstance().saveQueue();
    }

    /** The playback side's work after the exit: playback paused and its notification taken down. */
    public static void doAfterExit() {
        pauseWhenExit();
        cancelNotification();
    }

    /** On exit local playback is paused, and the audio focus given back. */
    public static void pauseWhenExit() {
        pause(true);
    }

    /** Takes down the playback notification (the playback service posts it as id 1). */
    public static void cancelNotification() {
        android.app.NotificationManager nm = (android.app.NotificationManager) AppContextHolder.getInstance()
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(1);
        }
    }
}
