package com.zaltatro.playerHD.utils;

import android.content.Context;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

import java.util.List;

/**
 * Playback calls of the tablet screens: the shared playback service helpers, plus the forms the
 * tablet lists call (play from a song, play one song, queue one after the current).
 */
public class PlayerUtils extends PlaybackServiceUtil {

    public static boolean isCurrentSong(KGSong song) {
        return comparePlaySongAndInputSong(song);
    }

    /** Plays the list from the given song (the first when it is not in the list), noted in the recent list. */
    public static void playFrom(Context context, List<KGSong> songs, KGSong start, boolean random) {
        if (songs == null || songs.isEmpty()) {
            return;
        }
        int position = Math.max(0, songs.indexOf(start));
        if (random) {
            playAllWithRandom(context, songs, position);
        } else {
            playAll(context, songs, position, -1L);
        }
        recordPlayed(new KGSong[] {songs.get(position)});
    }

    /** Plays one song now (noted in the recent list); source is the list type it was picked from. */
    public static void playSong(Context context, KGSong song, int source) {
        if (song != null) {
            insertPlay(context, song, true);
            recordPlayed(new KGSong[] {song});
        }
    }

    /** Plays the songs from the given one (noted in the recent list); autoPlay false only loads the queue. */
    public static void playSongs(Context context, KGSong[] songs, int position, boolean autoPlay) {
        if (songs != null && songs.length > 0) {
            playAll(context, songs, position, -1L, autoPlay);
            if (autoPlay) {
                recordPlayed(new KGSong[] {songs[position]});
            }
        }
    }

    // ---- radio channels ----

    /** Whether the queue holds a radio channel's songs. */
    public static boolean isChannelMode() {
        return isPlayChannelMusic();
    }

    /** Id of the channel being played, 0 when none. */
    public static int getCurrentChannelId() {
        return getChannelId();
    }

    /** Plays a radio channel's songs from the first; the channel becomes the one being played. */
    public static void playChannel(Context context, KGSong[] songs, String name, int channelId) {
        com.zaltatro.android.common.entity.Channel channel = new com.zaltatro.android.common.entity.Channel();
        channel.setFmId(channelId);
        channel.setFmName(name);
        setCurrentPlayChannel(channel);
        playChannelMusic(context, songs, 0, channelId, -1L);
    }

    /** Queues more songs of the channel being played, in order, after the current one. */
    public static void appendSongs(KGSong[] songs) {
        insertPlay(com.zaltatro.playerHD.KugouApplicationHD.getContext(), songs, false);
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
        if (song != null) {
            insertPlay(context, song, false);
        }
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
        setEQ(values);
    }

    public static void setEqualizer(int[] values) {
        setEQ(values);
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
        stop();
    }

    /** A channel (radio) plays: it has no play modes to choose. */
    public static boolean isPlayModeHidden() {
        return isPlayChannelMusic();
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
