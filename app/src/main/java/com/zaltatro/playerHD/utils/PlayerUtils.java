package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.player.PlayMode;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.service.KugouPlaybackService;
import com.zaltatro.playerHD.service.PlaybackRemote;

import java.util.List;

/**
 * Playback calls of the tablet screens, made to the tablet playback service the main screen binds
 * (KugouPlaybackService through PlaybackRemote): its queue, play state and play modes. Calls made
 * while it is not bound change nothing.
 */
public class PlayerUtils {

    /** Id of the radio channel given to play last (the service plays a channel as music type 3). */
    private static int channelId;

    private static KugouPlaybackService service() {
        return PlaybackRemote.getPlayback();
    }

    /** Starts and binds the tablet playback service for the main screen. */
    public static boolean bindToService(Context context, ServiceConnection connection) {
        return PlaybackRemote.bind(context, connection);
    }

    public static void unbindFromService(Context context) {
        PlaybackRemote.unbind();
    }

    // ---- play state ----

    public static boolean isPlaying() {
        KugouPlaybackService service = service();
        return service != null && service.isPlaying();
    }

    public static void play() {
        KugouPlaybackService service = service();
        if (service != null) {
            service.playNow();
        }
    }

    public static void pause() {
        KugouPlaybackService service = service();
        if (service != null) {
            service.pause();
        }
    }

    public static void next() {
        KugouPlaybackService service = service();
        if (service != null) {
            service.next(true);
        }
    }

    public static long getDuration() {
        KugouPlaybackService service = service();
        return service == null ? -1L : service.getDurationMs();
    }

    public static long getCurrentPosition() {
        KugouPlaybackService service = service();
        return service == null ? -1L : service.getPosition();
    }

    public static String getArtistName() {
        KugouPlaybackService service = service();
        return service == null ? "" : service.getArtist();
    }

    /** Row id of the playing song, -1 when none. */
    public static long getCurrentAudioId() {
        KugouPlaybackService service = service();
        return service == null ? -1L : service.getCurrentSongId();
    }

    public static KGSong[] getQueue() {
        KugouPlaybackService service = service();
        return service == null ? new KGSong[0] : service.getQueueCopy();
    }

    /** The queue's current song, null when none. */
    public static KGSong getCurKGSong() {
        KugouPlaybackService service = service();
        KGSong[] queue = getQueue();
        int position = service == null ? -1 : service.getQueuePos();
        return position >= 0 && position < queue.length ? queue[position] : null;
    }

    /** Whether the song is the queue's current one: the same hash, or the same file. */
    public static boolean isCurrentSong(KGSong song) {
        KGSong current = getCurKGSong();
        if (song == null || current == null) {
            return false;
        }
        if (!TextUtils.isEmpty(current.getHashValue()) && current.getHashValue().equalsIgnoreCase(song.getHashValue())) {
            return true;
        }
        return !TextUtils.isEmpty(current.getFilePath()) && current.getFilePath().equals(song.getFilePath());
    }

    /** The service's play mode: shuffle, else its repeat mode (0 none, 1 one song, 2 the list). */
    public static PlayMode getPlayMode() {
        KugouPlaybackService service = service();
        if (service == null) {
            return PlayMode.REPEAT_ALL;
        }
        if (service.getShuffleMode() != 0) {
            return PlayMode.RANDOM;
        }
        return service.getRepeatMode() == 0 ? PlayMode.SEQUENCE
                : service.getRepeatMode() == 1 ? PlayMode.REPEAT_SINGLE : PlayMode.REPEAT_ALL;
    }

    /** The play mode of this value (PlayMode) goes to the service. */
    public static void setPlayMode(int mode) {
        PlaybackRemote.changePlayMode(PlayMode.valueOf(mode).getId());
    }

    // ---- plays ----

    // the service takes copies of the songs, as it did across its binder: it writes its cache path into them
    private static KGSong[] copies(KGSong[] songs) {
        KGSong[] copies = new KGSong[songs.length];
        for (int i = 0; i < songs.length; i++) {
            copies[i] = songs[i] == null ? null : songs[i].copy();
        }
        return copies;
    }

    // a list's songs become the queue, played from position (no channel plays then)
    private static void setQueue(KGSong[] songs, int position) {
        KugouPlaybackService service = service();
        if (service != null && songs != null && songs.length > 0) {
            service.setMusicType(0);
            service.setQueue(copies(songs), position, false);
        }
    }

    /** Plays the list from the given song (the first when it is not in the list), noted in the recent list. */
    public static void playFrom(Context context, List<KGSong> songs, KGSong start, boolean random) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        int position = Math.max(0, songs.indexOf(start));
        KGSong[] array = songs.toArray(new KGSong[songs.size()]);
        if (random) {
            playAllWithRandom(context, array, position);
        } else {
            setQueue(array, position);
        }
        recordPlayed(new KGSong[] {array[position]});
    }

    /** Plays the songs from position (the list the songs come from: playlistId). */
    public static void playAll(Context context, KGSong[] songs, int position, long playlistId) {
        setQueue(songs, position);
    }

    /** Plays the songs in shuffle mode, from position. */
    public static void playAllWithRandom(Context context, KGSong[] songs, int position) {
        PlaybackRemote.changePlayMode(PlayMode.RANDOM.getId());
        setQueue(songs, position);
    }

    /**
     * Plays one song now, after the queue's others (noted in the recent list); source is the list
     * type it was picked from (1 local), the service's music type. A local song without a row whose
     * file is not there is told missing, as the service tells it, and not played: the service would
     * store a row for it first, and so would the recent list.
     */
    public static void playSong(Context context, KGSong song, int source) {
        KugouPlaybackService service = service();
        if (service != null && song != null && source == 1 && song.getType() == 0 && song.getId() <= 0
                && !com.zaltatro.common.utils.FileUtils.isFileExists(song.getFilePath())) {
            android.widget.Toast.makeText(context, com.zaltatro.playerHD.R.string.info_play_failure_noexist,
                    android.widget.Toast.LENGTH_SHORT).show();
        } else if (service != null && song != null) {
            service.setMusicType(source);
            service.playSongs(new KGSong[] {song.copy()}, 1);
            recordPlayed(new KGSong[] {song});
        }
    }

    /** Plays the songs from the given one (noted in the recent list). */
    public static void playSongs(Context context, KGSong[] songs, int position, boolean autoPlay) {
        if (songs != null && songs.length > 0) {
            setQueue(songs, position);
            recordPlayed(new KGSong[] {songs[position]});
        }
    }

    // ---- radio channels ----

    /** Whether the queue holds a radio channel's songs. */
    public static boolean isChannelMode() {
        KugouPlaybackService service = service();
        return service != null && service.getMusicType() == 3;
    }

    /** Id of the channel being played, 0 when none. */
    public static int getCurrentChannelId() {
        return isChannelMode() ? channelId : 0;
    }

    /** Plays a radio channel's songs from the first; the channel becomes the one being played. */
    public static void playChannel(Context context, KGSong[] songs, String name, int channelId) {
        KugouPlaybackService service = service();
        if (service != null && songs != null && songs.length > 0) {
            PlayerUtils.channelId = channelId;
            // music type 3: the service asks for more of the channel's songs near the queue's end
            service.setMusicType(3);
            service.setQueue(copies(songs), 0, true);
        }
    }

    /** Queues more songs of the channel being played, at the queue's end. */
    public static void appendSongs(KGSong[] songs) {
        KugouPlaybackService service = service();
        if (service != null) {
            service.playSongs(copies(songs), 0);
        }
    }

    /** Plays the songs from the first. */
    public static void playSongs(Context context, KGSong[] songs) {
        playSongs(context, songs, 0, true);
    }

    /** Notes the songs as played now in the recent list. */
    public static void recordPlayed(KGSong[] songs) {
        Context context = com.zaltatro.playerHD.KugouApplicationHD.getContext();
        for (KGSong song : songs) {
            if (song != null) {
                com.zaltatro.playerHD.db.PlaylistDao.recordRecent(context, song);
            }
        }
    }

    /** Queues one song to play after the current one. */
    public static void playLater(Context context, KGSong song, int source) {
        KugouPlaybackService service = service();
        if (service != null && song != null) {
            service.playSongs(new KGSong[] {song.copy()}, 2);
        }
    }

    /** Takes the songs with these row ids out of the queue. */
    public static void removeTrackById(long[] ids) {
        PlaybackRemote.removeById(ids);
    }

    /** The signed-in cloud user's name (mail address), or null. */
    public static String getUserEmail() {
        return com.zaltatro.playerHD.KugouApplicationHD.cloudLoggedIn
                ? AppSettings.getCloudUserName(com.zaltatro.playerHD.KugouApplicationHD.getContext()) : null;
    }

    /** The signed-in user's id, or null. */
    public static String getUserId() {
        return com.zaltatro.playerHD.KugouApplicationHD.loggedIn
                ? String.valueOf(com.zaltatro.playerHD.KugouApplicationHD.userId) : null;
    }

    /** The 10-band equalizer curve (-100..100 each) goes to the player's equalizer. */
    public static void applyEqValues(int[] values) {
        PlaybackServiceUtil.setEQ(values);
    }

    public static void setEqualizer(int[] values) {
        PlaybackServiceUtil.setEQ(values);
    }

    /**
     * A song was renamed: the queued copy takes the new name and the screens showing the playing
     * song are told.
     */
    public static void notifySongChanged(long songId, String displayName) {
        KGSong[] queue = getQueue();
        if (queue != null) {
            for (KGSong song : queue) {
                if (song != null && song.getId() == songId) {
                    song.setDisplayName(displayName);
                }
            }
        }
        android.content.Context context = com.zaltatro.playerHD.KugouApplicationHD.getContext();
        if (context != null) {
            context.sendBroadcast(new android.content.Intent("com.kugouhd.android.music.metachanged"));
        }
    }

    public static void updateSongName(long songId, String displayName) {
        notifySongChanged(songId, displayName);
    }

    public static void resume() {
        play();
    }

    public static void stopAll() {
        KugouPlaybackService service = service();
        if (service != null) {
            service.stop();
        }
    }

    /** A channel (radio) plays: it has no play modes to choose. */
    public static boolean isPlayModeHidden() {
        return isChannelMode();
    }

    /**
     * Fills an "add to playlist" sub-menu with the local playlists: item id 4, its intent carrying
     * the playlist's row id as "playlist".
     */
    public static void addPlaylistSubMenu(Context context, android.view.Menu menu) {
        java.util.ArrayList<com.zaltatro.android.common.entity.Playlist> playlists =
                com.zaltatro.playerHD.db.PlaylistDao.queryPlaylists(context, 1);
        for (int i = 0; i < playlists.size(); i++) {
            menu.add(0, 4, i, playlists.get(i).getName())
                    .setIntent(new android.content.Intent().putExtra("playlist", (long) playlists.get(i).getId()));
        }
    }

    /** Fills a "set as ring" sub-menu: one item (id 22) for the ring setting. */
    public static void addRingtoneSubMenu(Context context, android.view.SubMenu menu) {
        menu.add(0, 22, 0, com.zaltatro.playerHD.R.string.menu_set_ring);
    }

    // ---- the tablet playback service the main screen is bound to ----

    /** Lyric time minus the player's position (what to add to a position to get the lyric time). */
    public static long getTimeOffset() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            return service == null ? 0 : service.getLyricPosition() - service.position();
        } catch (android.os.RemoteException e) {
            return 0;
        }
    }

    /** After a seek: the player's position minus the lyric time (what to add to the lyric time). */
    public static long getSeekOffset() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            return service == null ? 0 : service.position() - service.getLyricPosition();
        } catch (android.os.RemoteException e) {
            return 0;
        }
    }

    /** A radio channel plays: a net address without a song id (the main screen's rule). */
    public static boolean isPlayingChannel() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            String path = service == null ? null : service.getPath();
            return path != null && service.getAudioId() < 0 && path.toLowerCase().startsWith("http://");
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** The playing song's lyric is loaded. */
    public static boolean hasLyric() {
        com.zaltatro.framework.lyric.LyricData data = com.zaltatro.framework.lyric.LyricManager.getInstance().getLyricData();
        return data != null && data.getRowBeginTime() != null && data.getRowBeginTime().length > 0;
    }

    /** File type of the playing song ("mp3", "m4a" ...), null when nothing is bound. */
    public static String getExtName() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            return service == null ? null : service.getExtName();
        } catch (android.os.RemoteException e) {
            return null;
        }
    }

    /** A net song plays whose file is not among the local songs yet. */
    public static boolean canDownload() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            return service != null && service.isOnlinePlay()
                    && !com.zaltatro.playerHD.db.PlaylistDao.hasLocalSong(
                            com.zaltatro.common.exit.AppContextHolder.getInstance().getContext(), service.getHash(), service.getExtName());
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** The other quality's file type: m4a (low) <-> mp3 (high). */
    private static String otherQualityExt(String ext) {
        return "m4a".equalsIgnoreCase(ext) ? "mp3" : "m4a";
    }

    /** A net song plays and the song server has its file in the other quality. */
    public static boolean canChangeQuality() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            return service != null && service.isOnlinePlay()
                    && com.zaltatro.playerHD.net.SongAddressServer.getSongUrl(service.getHash(), otherQualityExt(service.getExtName())) != null;
        } catch (android.os.RemoteException e) {
            return false;
        }
    }

    /** Plays the net song's file of the other quality. */
    public static void changeQuality() {
        com.zaltatro.playerHD.service.IPlaybackService service = com.zaltatro.playerHD.service.PlaybackRemote.getService();
        try {
            if (service != null) {
                String url = com.zaltatro.playerHD.net.SongAddressServer.getSongUrl(service.getHash(), otherQualityExt(service.getExtName()));
                if (url != null) {
                    service.open(url, false);
                }
            }
        } catch (android.os.RemoteException e) {
            // the service went away: nothing changes
        }
    }

    /** Fills the "add to" menu with the local playlists: item id 24, its intent carrying "list_id". */
    public static void fillAddToMenu(Context context, android.view.Menu menu) {
        java.util.ArrayList<com.zaltatro.android.common.entity.Playlist> playlists =
                com.zaltatro.playerHD.db.PlaylistDao.queryPlaylists(context, 1);
        for (int i = 0; i < playlists.size(); i++) {
            menu.add(0, 24, i, playlists.get(i).getName())
                    .setIntent(new android.content.Intent().putExtra("list_id", playlists.get(i).getId()));
        }
    }
}
