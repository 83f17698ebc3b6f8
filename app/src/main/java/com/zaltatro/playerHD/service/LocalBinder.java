/*
 * Exposes the playback service to a bound client through IPlaybackService, with each call
 * forwarding to the wrapped service. Most methods return one service value unchanged. A few
 * combine values or add steps, as noted at each.
 */
package com.zaltatro.playerHD.service;

import android.os.Binder;

import com.zaltatro.android.common.entity.KGSong;

/** The playback service's binder: the bound screen's calls go straight to the service. */
class LocalBinder extends Binder implements IPlaybackService {

    /**
     * The service that every call delegates to, fixed at construction.
     */
    private final KugouPlaybackService service;

    LocalBinder(KugouPlaybackService service) {
        this.service = service;
    }

    /**
     * Hands out the service itself, so a caller can reach members that the interface does not
     * declare.
     */
    KugouPlaybackService getService() {
        return service;
    }

    @Override
    public boolean isPlaying() {
        return service.isPlaying();
    }

    @Override
    public boolean isOnlinePlay() {
        return service.isNetPlaying();
    }

    @Override
    public boolean isBuffering() {
        // Buffering means network play whose play state is still 0. Local playback is never
        // reported as buffering, whatever its state.
        return service.isNetPlaying() && service.getPlayState() == 0;
    }

    @Override
    public boolean isBufferPaused() {
        return service.canPlayLocal();
    }

    @Override
    public boolean hasSource() {
        // A source counts as present when the song id is positive or the path is non-null. For
        // example, id 0 with a null path gives false.
        return service.getCurrentSongId() > 0 || service.getCurrentPath() != null;
    }

    @Override
    public int getPlayState() {
        return service.getPlayState();
    }

    @Override
    public long getAudioId() {
        return service.getCurrentSongId();
    }

    @Override
    public String getPath() {
        return service.getCurrentPath();
    }

    @Override
    public String getChannelUrl() {
        return service.getCurrentUrl();
    }

    @Override
    public String getDisplayName() {
        return service.getDisplayName();
    }

    @Override
    public String getTrackName() {
        return service.getTrackName();
    }

    @Override
    public String getArtistName() {
        return service.getArtist();
    }

    @Override
    public String getExtName() {
        return service.getExtName();
    }

    @Override
    public String getHash() {
        return service.getCurrentHash();
    }

    @Override
    public long duration() {
        return service.getDurationMs();
    }

    @Override
    public long position() {
        return service.getPosition();
    }

    /**
     * Reads the same playback position as position(), so lyric timing follows the player's clock.
     */
    @Override
    public long getLyricPosition() {
        return service.getPosition();
    }

    @Override
    public long seek(long position) {
        return service.seekTo(position);
    }

    @Override
    public long getBufferedSize() {
        return service.getVolume();
    }

    @Override
    public long getFileSize() {
        return service.getSongSize();
    }

    @Override
    public KGSong[] getQueue() {
        return service.getQueueCopy();
    }

    @Override
    public int getQueuePosition() {
        return service.getQueuePos();
    }

    @Override
    public void playAt(int position) {
        // The true flag is the same one playCurrent passes when it re-selects the current index.
        service.setQueuePos(position, true);
    }

    @Override
    public void open(String path, boolean delegate) {
        service.playPath(path, delegate);
    }

    @Override
    public void play() {
        service.playNow();
    }

    @Override
    public void playCurrent() {
        // Replays the entry at the current queue index by selecting that index again, rather than
        // taking a new position from the caller.
        service.setQueuePos(service.getQueuePos(), true);
    }

    @Override
    public void pause() {
        service.pause();
    }

    @Override
    public void next() {
        service.next(true);
    }

    @Override
    public void previous() {
        service.previous();
    }

    @Override
    public void clearQueue() {
        service.clearQueue();
        // After emptying the queue, the binder itself announces a queue change and then a metadata
        // change, so listeners refresh both the list and the now-playing details.
        KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.queuechanged");
        KugouPlaybackService.accessSendAction(service, "com.kugouhd.android.music.metachanged");
    }

    @Override
    public void stop() {
        service.stop();
    }

    @Override
    public void resetLocalPlayback() {
        service.restoreQueue();
    }

    @Override
    public String getFullScreenAvatar() {
        return service.getFullScreenAvatar();
    }
}
