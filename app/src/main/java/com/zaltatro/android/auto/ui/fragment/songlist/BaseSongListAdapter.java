/*
 * Backs a RecyclerView list of songs whose rows show name, singer or duration, badges and action
 * buttons, and whose taps play, insert, like, open an MV, delete or download a song. Songs arrive
 * through setSongs into the songs list, which is then checked against the player's current track
 * so the playing row is highlighted, and a filtered copy in displaySongs supplies the play index
 * unless play restrictions are disabled. An optional header row sits before the songs and a footer
 * row after them, so adapter positions and song indexes differ by one when the header is present.
 * A broadcast receiver, registered while attached to a RecyclerView, keeps the highlight and like
 * icons current, and one shared click listener routes every button by view id, reading the song
 * index from the view tag set in bind. Subclasses supply local-file matching and index lookup, and
 * may override the delete and download hooks.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.common.CommonTools;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.teenager.TeenagerMode;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.local.DownloadedSongsFragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.player.PlayingListAdapter;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.ui.TVFocusLinearLayout;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.auto.proxy.gac.MediaTransformUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.LocalSong;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.util.RxUtil;

import app.evmedor.PlaySourceTracker;
import app.evmedor.PlaySourceTracker2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import skin.SkinResourceManager;
import app.functions.ResponseConsumer;
import channelconfig.ChannelAbility;
import config.LayoutConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseSongListAdapter extends RecyclerView.Adapter<SkinAwareViewHolder> {
    /**
     * The songs as given by setSongs, in list order; row tags and click handling index into this
     * list directly, and force sort may reorder it.
     */
    protected final List<Song> songs = new ArrayList();
    /**
     * Filtered copy rebuilt only by refreshDisplaySongs, so edits made to songs through getSongs
     * are not reflected here until the next setSongs or refreshDisplaySongs.
     */
    private final List<Song> displaySongs = new ArrayList();
    /**
     * Chooses the play-queue row layout and white icon set instead of the skinned list look; it is
     * read when holders are created and bound.
     */
    private boolean playQueueUi;
    private boolean disableMvBtn = false;
    public BaseSongListAdapter.ClickReportListener clickReportListener;
    private BaseSongListAdapter.PlayListener playListener;
    private BaseSongListAdapter.ConnectViewListener connectViewListener;
    protected final DelegateFragment delegateFragment;
    /**
     * The song currently highlighted as playing, or null; rows compare against it with isSameSong
     * rather than by reference, so a matching copy still counts.
     */
    private Song playingSong;
    private RecyclerView recyclerView;
    private Drawable placeholderDrawable;
    /**
     * Set when the previously playing row has been redrawn, and cleared when the new playing row
     * is redrawn in updatePlayingSong.
     */
    private boolean needsRefresh;
    /**
     * Starts true so the list scrolls to the playing row only the first time one is found; after
     * that, playback changes redraw rows without scrolling.
     */
    private boolean needsScroll;
    /**
     * Read once at construction, so the adapter keeps the orientation it was created in.
     */
    private boolean landscape;
    private boolean showDelete;
    protected boolean fromSearch;
    protected boolean longAudioType;
    private boolean showSingerName;
    /**
     * Saved long-audio progress for a row that is not being played live; the index is compared
     * with the adapter position passed to bind, and the row shows position*100/duration percent.
     * An index of -1 matches no row.
     */
    private int curPlayLongAudioIndex;
    private long curPlayLongAudioPosition;
    private long curPlayLongAudioDuration;
    private String curPlayLongAudioSongId;
    private boolean showDownload;
    private boolean showInsertPlay;
    private ChannelAbility channelAbility;
    /**
     * Reacts to play-change broadcasts by re-syncing the highlight, and to like-state broadcasts
     * by refreshing the heart icon of matching rows.
     */
    private BroadcastReceiver receiver;

    /**
     * One listener instance is shared by every row and button; it tells buttons apart by view id
     * and finds the song from the view tag.
     */
    private View.OnClickListener itemClickListener;
    /**
     * The latest song-info query started by a row tap; it is disposed before a new query starts
     * and when the adapter detaches.
     */
    private Disposable subscription;
    /**
     * View types returned by getItemViewType: 0 for the header row used when a connect view is
     * set, 1 for song rows, 2 for the footer.
     */
    private final int viewTypeEmpty;
    private final int viewTypeItem;
    private final int viewTypeFooter;
    /**
     * May stay null; getPlaySourceTracker then hands out a new empty tracker.
     */
    private PlaySourceTracker2 playSourceTracker;
    private final boolean disableVipSign;
    private final boolean disableMusicListenForbid;
    private final boolean disableLikeStateBt;
    private final boolean disableMoreActionBt;
    /**
     * When true, syncPlayingSong moves the playing song to the top of songs. Play-change
     * broadcasts set it to false before syncing, so only syncs run from setSongs before the first
     * such broadcast can reorder the list.
     */
    private boolean forceSort;
    /**
     * Adds one header row at adapter position 0, shifting every song row down by one; only
     * setConnectView sets it.
     */
    private boolean hasConnectView;
    /**
     * Adds one footer row after the last song; on by default. While songs is empty no row at all
     * is shown, header and footer included.
     */
    protected boolean hasFooter;

    /**
     * Shorthand for the full constructor with forceSort and showDelete both off.
     */
    BaseSongListAdapter(DelegateFragment delegate, boolean disableVipSign, boolean disableMusicListenForbid, boolean disableLikeStateBt, boolean disableMoreActionBt) {
        this(delegate, disableVipSign, disableMusicListenForbid, disableLikeStateBt, disableMoreActionBt, false, false);
    }

    /**
     * Only sets up state; the receiver is registered later, in onAttachedToRecyclerView.
     */
    BaseSongListAdapter(DelegateFragment delegate, boolean disableVipSign, boolean disableMusicListenForbid, boolean disableLikeStateBt, boolean disableMoreActionBt, boolean forceSort, boolean showDelete) {
        this.disableMvBtn = false;
        this.needsScroll = true;
        this.landscape = SystemUtil.isLandScape();
        this.fromSearch = false;
        this.longAudioType = false;
        this.showSingerName = true;
        this.curPlayLongAudioIndex = -1;
        this.curPlayLongAudioPosition = -1L;
        this.curPlayLongAudioDuration = -1L;
        this.curPlayLongAudioSongId = "";
        this.channelAbility = CommonTools.getInstance().getChannelAbility();
        // Handles play-change and like-state broadcasts; the like action is only registered when
        // disableLikeStateBt is false.
        this.receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // On a play change the player's new track becomes the highlight, and force sort is
                // turned off for the rest of the adapter's life.
                if ("com.zaltatro.ultimatetv.action.play_song_modified".equals(action) || "com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                    BaseSongListAdapter.this.forceSort = false;
                    BaseSongListAdapter.this.syncPlayingSong();
                } else if ("ACTION_LIKE_STATE_UPDATE".equals(action)) {
                    KGLog.d("fav", "KGIntent.ACTION_LIKE_STATE_UPDATE");
                    // Without an attached RecyclerView there are no rows to update, so the like
                    // broadcast is ignored.
                    if (recyclerView != null) {
                        Song song = (Song) intent.getSerializableExtra("ACTION_LIKE_STATE_UPDATE_KEY");
                        KGLog.d("fav", "KGIntent.ACTION_LIKE_STATE_UPDATE song is null?" + (song == null));
                        if (song == null) {
                            return;
                        }

                        // Every matching song is updated, not just the first, since the same song
                        // may appear more than once.
                        for(int i = 0; i < songs.size(); ++i) {
                            if (isSameSong(songs.get(i), song)) {
                                // Song index i sits at adapter position i+1 when the header row is
                                // present; for example the third song (i=2) is at position 3.
                                int pos = i + (BaseSongListAdapter.this.hasConnectView ? 1 : 0);
                                // RecyclerView returns null for rows not laid out, so only rows on
                                // screen change here; other rows get their like icon from bind
                                // when they scroll in.
                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(pos);
                                if (viewHolder instanceof SongItemViewHolder) {
                                    ((SongItemViewHolder) viewHolder).updateLikeIcon(songs.get(i));
                                }
                            }
                        }

                    }
                }
            }
        };
        // Created after the receiver; holders read this field in their constructor, so it has to
        // be set before any row is created.
        this.itemClickListener = new BaseSongListAdapter.SongItemClickListener(this);
        this.viewTypeEmpty = 0;
        this.viewTypeItem = 1;
        this.viewTypeFooter = 2;
        this.hasConnectView = false;
        // Footer is on by default; showFooter only sets it on again.
        this.hasFooter = true;
        this.delegateFragment = delegate;
        this.disableVipSign = disableVipSign;
        this.disableMusicListenForbid = disableMusicListenForbid;
        this.disableLikeStateBt = disableLikeStateBt;
        this.disableMoreActionBt = disableMoreActionBt;
        this.forceSort = forceSort;
        this.showDelete = showDelete;
    }

    public void showFooter() {
        this.hasFooter = true;
    }

    /**
     * Returns the live filtered list, not a copy, as of the last refreshDisplaySongs.
     */
    @NonNull
    public List<Song> getDisplaySongs() {
        return this.displaySongs;
    }

    /**
     * With disableMusicListenForbid true, songs itself is returned, so displaySongs becomes a
     * plain copy of every song; otherwise PlayerManager filters it.
     */
    private List<Song> buildDisplaySongs() {
        return this.disableMusicListenForbid ? this.songs : PlayerManager.getInstance().filterPlayable(this.songs);
    }

    public long getCurPlayLongAudioDuration() {
        return this.curPlayLongAudioDuration;
    }

    public int getCurPlayLongAudioIndex() {
        return this.curPlayLongAudioIndex;
    }

    public long getCurPlayLongAudioPosition() {
        return this.curPlayLongAudioPosition;
    }

    public String getCurPlayLongAudioSongId() {
        return this.curPlayLongAudioSongId;
    }

    /**
     * Decides whether a tapped song may play, shows a toast or VIP dialog when it may not, and
     * otherwise starts it; it returns false only when playback is refused. The playable-code
     * checks run only when the song has no freeToken and either restrictions are enabled or the
     * song is long audio with code 4. Passing the checks pauses the player, but playback starts
     * only with a play listener set and checkPlayStatus returning 1, while true is returned either
     * way.
     */
    private boolean tryPlaySong(Song song, int position) {
        // Example: with disableMusicListenForbid true, an ordinary song with code 2 skips every
        // check and goes straight to playback, while a long-audio song with code 4 is still
        // checked.
        if ((!this.disableMusicListenForbid || song.isLongAudio == 1 && song.getPlayableCode() == 4) && TextUtils.isEmpty(song.freeToken)) {
            // Code 2 is refused unless the song offers a trial (tryPlayable 1).
            if (song.getPlayableCode() == 2 && song.getTryPlayable() != 1) {
                ToastUtil.makeText(this.recyclerView.getContext(), -1, LayoutConfig.getInstance().getCopyrightForbiddenTips(this.recyclerView.getContext()), 0).show();
                return false;
            }

            // Code 4 is refused outright while parental mode is active.
            if (song.getPlayableCode() == 4) {
                if (TeenagerMode.INSTANCE.isParentalPatternActive()) {
                    ToastUtil.makeText(this.recyclerView.getContext(), -1, "当前不是VIP，不支持播放会员歌曲", 0).show();
                    return false;
                }

                // Long audio that needs VIP skips this block and proceeds to play; any other
                // code-4 song is refused without a trial, and with a trial it plays after a trial
                // toast.
                if (song.isLongAudio != 1 || !RecentSongRepository.isVipRequired(song.failProcess)) {
                    if (song.getTryPlayable() != 1) {
                        ToastUtil.makeText(this.recyclerView.getContext(), -1, "请在酷狗音乐移动端购买该内容，即可畅听", 0).show();
                        return false;
                    }
                    ToastUtil.makeText(this.recyclerView.getContext(), -1, "付费歌曲试听中，购买专辑畅享完整版", 0).show();
                }
            } else if (song.getPlayableCode() == 3) {
                // Code 3 without a trial is refused: in parental mode with a toast, otherwise with
                // the VIP tip dialog when the main fragment instance exists.
                if (song.getTryPlayable() != 1) {
                    if (TeenagerMode.INSTANCE.isParentalPatternActive()) {
                        ToastUtil.makeText(this.recyclerView.getContext(), -1, "当前不是VIP，不支持播放会员歌曲", 0).show();
                        return false;
                    }

                    if (MainFragment.getInstance() != null) {
                        VipDialogLauncher.showVipTip(this.recyclerView.getContext(), MainFragment.getInstance().getFragmentManager(), VipDialogConstants.VipTipType.TYPE_S_VIP);
                    }

                    return false;
                }
            } else if (song.getPlayableCode() == 6 || song.getPlayableCode() == 9) {
                ToastUtil.makeText(this.recyclerView.getContext(), -1, LayoutConfig.getInstance().getAutoCopyrightForbiddenTips(this.recyclerView.getContext()), 0).show();
                return false;
            }
        }
        // Pauses the current track first, so the player ends up paused even when the listener is
        // missing or checkPlayStatus refuses playback below.
        UltimateSongPlayer.getInstance().pause();
        if (this.playListener != null) {
            // Playback proceeds only when PlayerManager reports status 1 for this play request.
            if (1 == PlayerManager.getInstance().checkPlayStatus(true, "playlist")) {
                // Search results copy their search id to the global source tracker before playback
                // starts.
                if (this.fromSearch && this.getPlaySourceTracker() != null) {
                    PlaySourceTracker.setSearchId(this.getPlaySourceTracker().getSearchId());
                }
                // Insert-play mode hands the song straight to the player, tagged with the source
                // path, instead of telling the listener, and saves it as the recommend song id
                // when it came from search.
                if (this.showInsertPlay) {
                    PlayerManager.getInstance().checkPlayStatus(true, "insertPlaySong");
                    song.setExtraInfo(this.getPlaySourceTracker().getPlayFromPath());
                    UltimateSongPlayer.getInstance().insertPlay(song, true);
                    if (this.fromSearch) {
                        AppPrefs.saveRecommendSongId(song.songId);
                    }
                    return true;
                } else if (this.disableMusicListenForbid) {
                    // Unfiltered mode passes the row's song index through unchanged.
                    this.playListener.onPlaySong(position, song);
                } else {
                    // Filtered mode takes the index from the subclass's indexOfSong over the
                    // display list, so it can differ from the row index when songs before it were
                    // filtered out.
                    List<Song> list = this.getDisplaySongs();
                    int index = this.indexOfSong(list, song);
                    this.playListener.onPlaySong(index, song);
                }

                // The play-queue adapter skips the pay statistics event and the lyric page.
                if (!(this instanceof PlayingListAdapter)) {
                    PayStatistics.getInstance().withEventId("200401").withSongId(song.getSongId()).withPlayFrom(PlaySourceTracker.getPlayFromPath());
                    VipDialogLauncher.openPlayerLyric();
                }
            }

        }
        return true;
    }

    /**
     * Finds the index of song within songList; tryPlaySong uses it as the play index in filtered
     * mode.
     */
    public abstract int indexOfSong(List<Song> songList, Song song);

    /**
     * Moves the highlight: the old row is redrawn when the playing song is cleared or changes,
     * then the new row is redrawn, and the first time a playing row is found the list scrolls to
     * it. Rows redraw through notifyItemChanged, so bind recomputes the selected look from
     * playingSong.
     */
    private void updatePlayingSong(@Nullable Song playingSong) {
        boolean samePlayingSong = false;
        if (this.playingSong != null) {
            samePlayingSong = this.isSameSong(this.playingSong, playingSong);
            // Nothing needs undoing when the same song is reported again.
            if (playingSong == null || !samePlayingSong) {
                // indexOf uses Song equality, not isSameSong; the header adds one to the position.
                int playingIndex = this.songs.indexOf(this.playingSong) + (this.hasConnectView ? 1 : 0);
                if (playingIndex >= 0 && this.recyclerView != null) {
                    this.needsRefresh = true;
                    this.recyclerView.getAdapter().notifyItemChanged(playingIndex);
                }
            }
        }

        // Stored before the new row is notified; the rebinding happens later and reads this field.
        this.playingSong = playingSong;
        if (playingSong != null) {
            int index = this.songs.indexOf(playingSong) + (this.hasConnectView ? 1 : 0);
            // The new row is redrawn when the song changed or when no old-row redraw flag is set;
            // when both refer to the same song and the flag is set, the redraw is skipped, and the
            // flag is cleared only when a redraw happens here.
            if ((!this.needsRefresh || this.needsRefresh && !samePlayingSong) && index >= 0 && this.recyclerView != null) {
                this.needsRefresh = false;
                this.recyclerView.getAdapter().notifyItemChanged(index);
                // needsScroll is cleared here, so later playback changes never scroll the list
                // again.
                if (this.needsScroll) {
                    this.recyclerView.getLayoutManager().scrollToPosition(index);
                    this.needsScroll = false;
                }
            }
        }

    }

    /**
     * Finds the row matching the player's current track and hands it to updatePlayingState. When
     * the player has no track, or its track has neither id nor file path, nothing changes and the
     * old highlight stays.
     */
    private void syncPlayingSong() {
        KGMusic kgMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
        if (kgMusic != null && (kgMusic.songId != null || kgMusic.localFilePath != null)) {
            Song target = null;
            Iterator iterator = this.songs.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Song song = (Song) iterator.next();
                    // A row matches only when its songId equals the player's non-null songId; for
                    // LocalSong rows, when the player has a file path, isSameLocalFile must also
                    // agree. A player track with only a file path therefore matches nothing and
                    // clears the highlight.
                    boolean match = true;
                    if (kgMusic.songId != null && TextUtils.equals(kgMusic.songId, song.songId)) {
                        match = true;
                    } else {
                        match = false;
                    }

                    if (kgMusic.localFilePath != null && song instanceof LocalSong) {
                        match &= this.isSameLocalFile(kgMusic.localFilePath, ((LocalSong) song).localFilePath);
                    }

                    if (match) {
                        target = song;
                        break;
                    }
                }

                // Move the playing song to the top of the list when force sort is on
                if (target != null && this.forceSort && this.songs.size() > 0) {
                    KGLog.i("recent adapter", "start force sort");
                    // Nothing moves when the target is already first; otherwise the first row with
                    // the same songId is removed and the matched song is inserted at index 0.
                    if (!this.songs.get(0).getSongId().equals(target.songId)) {
                        int index = -1;
                        int size = this.songs.size();

                        for (int i = 0; i < size; ++i) {
                            if (this.songs.get(i).getSongId().equals(target.songId)) {
                                index = i;
                                break;
                            }
                        }

                        if (index > -1) {
                            this.songs.remove(index);
                            this.songs.add(0, target);
                        }
                    }
                }

                // Reached after the first match or when no row matched, so the outer loop never
                // runs a second time.
                this.updatePlayingState(target);
                return;
            }
        }
    }

    /**
     * A playing song with no rows to show is treated as no song, so an empty list clears the
     * highlight.
     */
    private void updatePlayingState(@Nullable Song song) {
        if (this.getItemCount() <= 0 || song == null) {
            song = null;
        }

        this.updatePlayingSong(song);
    }

    public boolean isShowSingerName() {
        return this.showSingerName;
    }

    /**
     * refreshAll replaces every song and redraws the whole list; otherwise the new songs are
     * appended. Both paths then re-sync the highlight and rebuild displaySongs, in that order.
     */
    public void setSongs(boolean refreshAll, List<Song> songs) {
        if (refreshAll) {
            this.songs.clear();
            this.songs.addAll(songs);
            this.notifyDataSetChanged();
        } else {
            boolean wasEmpty = this.songs.isEmpty();
            // First inserted adapter position: with 20 songs and a header, appended rows start at
            // 21, just before the footer.
            int posStart = this.songs.size() + (this.hasConnectView ? 1 : 0);
            this.songs.addAll(songs);
            // Going from no songs to some also brings in the header and footer rows, so a full
            // redraw is used instead of a range insert.
            if (wasEmpty) {
                this.notifyDataSetChanged();
            } else {
                this.notifyItemRangeInserted(posStart, songs.size());
            }
        }

        // Runs on every call, so a force-sort adapter can reorder songs here.
        this.syncPlayingSong();
        this.refreshDisplaySongs();
    }

    /**
     * Clears both lists but leaves playingSong as it was.
     */
    public void clearSongs() {
        this.songs.clear();
        this.displaySongs.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made through it bypass adapter notifications and
     * displaySongs.
     */
    @NonNull
    public List<Song> getSongs() {
        return this.songs;
    }

    /**
     * No call turns the header off again; once set, every song row is shifted down by one.
     */
    public void setConnectView(BaseSongListAdapter.ConnectViewListener listener) {
        this.hasConnectView = true;
        this.connectViewListener = listener;
    }

    public Song getPlayingSong() {
        return this.playingSong;
    }

    /**
     * Returns a new empty tracker on each call while none is set, so values set on that result are
     * not kept.
     */
    public PlaySourceTracker2 getPlaySourceTracker() {
        return this.playSourceTracker == null ? new PlaySourceTracker2() : this.playSourceTracker;
    }

    /**
     * Subclass rule for whether two local file paths denote the same file; isSameSong and
     * syncPlayingSong depend on it.
     */
    public abstract boolean isSameLocalFile(String path1, String path2);

    /**
     * Two songs are the same when they are the same object, or both LocalSong with matching files,
     * or otherwise share a non-null songId; a LocalSong and a plain Song are compared by songId. A
     * null argument gives false.
     */
    public boolean isSameSong(Song songA, Song songB) {
        boolean same = false;
        if (songA != null && songB != null) {
            same = songA == songB;
            if (songA instanceof LocalSong && songB instanceof LocalSong) {
                same = same || this.isSameLocalFile(((LocalSong) songA).localFilePath, ((LocalSong) songB).localFilePath);
            } else {
                same = same || songA.songId != null && TextUtils.equals(songA.songId, songB.songId);
            }
        }

        return same;
    }

    /**
     * Negative positions and a detached adapter are ignored.
     */
    public void scrollToIndex(int position) {
        if (position >= 0 && this.recyclerView != null) {
            this.recyclerView.getLayoutManager().scrollToPosition(position);
        }

    }

    /**
     * Song rows take songs[position-1] when the header is present; binding the header row calls
     * the connect listener with the header view each time it binds.
     */
    public void onBindViewHolder(SkinAwareViewHolder holder, int position) {
        if (holder instanceof BaseSongListAdapter.SongItemViewHolder) {
            ((BaseSongListAdapter.SongItemViewHolder) holder).bind(this.hasConnectView ? this.songs.get(position - 1) : this.songs.get(position), position);
        } else if (holder instanceof BaseSongListAdapter.EmptyViewHolder) {
            ((BaseSongListAdapter.EmptyViewHolder) holder).onConnectViewClick();
        }

    }

    /**
     * Song rows use the play-queue layout or the list layout depending on playQueueUi; any view
     * type other than item and header gets the footer.
     */
    public SkinAwareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SkinAwareViewHolder holder;
        View view;
        if (viewType == this.viewTypeItem) {
            view = LayoutInflater.from(parent.getContext()).inflate(playQueueUi ? R.layout.auto_song_item_layout : R.layout.auto_byd_list_song_item_layout, parent, false);
            holder = new BaseSongListAdapter.SongItemViewHolder(view);
        } else if (viewType == this.viewTypeEmpty) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_autoinside_in, parent, false);
            holder = new BaseSongListAdapter.EmptyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_footer, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (ChannelUtil.isSgmSpecialChannel()) {
                // Integer math makes the footer one and a half times 50dp; for example, if 50dp is
                // 100px the height becomes 150px.
                layoutParams.height = SystemUtils.dip2px(50.0F) * 3 / 2;
                view.setLayoutParams(layoutParams);
            }
            holder = new BaseSongListAdapter.FooterViewHolder(view);
        }

        return holder;
    }

    /**
     * Queues the song with the player, tagged with the current source path, and shows a toast
     * saying it was added to the play list; position is not used here.
     */
    protected void insertPlay2(Song song, int position) {
        song.setExtraInfo(this.getPlaySourceTracker().getPlayFromPath());
        UltimateSongPlayer.getInstance().insertPlay(song, false);
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "已添加到播放列表", 0).show();
    }

    /**
     * Hook for the download button; it does nothing here.
     */
    protected void onDownload(Song song, int position) {
    }

    /**
     * Skin registration follows window attachment: registered on attach, unregistered on detach.
     */
    public void onViewAttachedToWindow(@NonNull SkinAwareViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.registerSkin();
    }

    public void onViewDetachedFromWindow(@NonNull SkinAwareViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.unregisterSkin();
    }

    /**
     * Hook for the delete button when the fragment is neither the recent nor the downloaded-songs
     * fragment; empty here.
     */
    protected void onDelete(Song song, int position) {
    }

    /**
     * Opens the MV player with the whole songs list and the chosen mvId.
     */
    protected void openMv(String mvId) {
        MvFragment.startMvBySongList(this.delegateFragment, this.songs, mvId, null, this.getPlaySourceTracker());
    }

    /**
     * An empty list shows no rows at all; otherwise songs plus one each for header and footer, so
     * 10 songs with both gives 12.
     */
    public int getItemCount() {
        int count = this.songs.size();
        if (count == 0) {
            return 0;
        } else {
            if (this.hasConnectView) {
                ++count;
            }

            if (this.hasFooter) {
                ++count;
            }

            return count;
        }
    }

    public int getItemViewType(int position) {
        // The footer is checked first: with 10 songs, header and footer, position 11 is the
        // footer, 0 the header and 1 to 10 the songs.
        if (this.hasFooter && position == this.getItemCount() - 1) {
            return this.viewTypeFooter;
        } else {
            return this.hasConnectView && position == 0 ? this.viewTypeEmpty : this.viewTypeItem;
        }
    }

    /**
     * Keeps the RecyclerView for row lookups and starts listening for broadcasts; the like action
     * is left out when like buttons are disabled.
     */
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        if (!this.disableLikeStateBt) {
            intentFilter.addAction("ACTION_LIKE_STATE_UPDATE");
        }

        BroadcastUtil.registerReceiver(this.receiver, intentFilter);
    }

    /**
     * Undoes attachment: drops the view reference, cancels any pending song query so it cannot
     * play after detach, and unregisters the receiver.
     */
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        KGLog.d("AutoRichanSongAdapter", "lihbbb onDetachedFromRecyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        RxUtil.dispose(this.subscription);
        BroadcastUtil.unregisterReceiver(this.receiver);
    }

    public void setLongAudioType(boolean isLongAudio) {
        this.longAudioType = isLongAudio;
    }

    public void setDisableMvBtn(boolean disable) {
        this.disableMvBtn = disable;
    }

    public void setShowDownload(boolean show) {
        this.showDownload = show;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public void setShowSingerName(boolean showSingerName) {
        this.showSingerName = showSingerName;
    }

    public void setClickReportListener(BaseSongListAdapter.ClickReportListener listener) {
        this.clickReportListener = listener;
    }

    public void setPlayListener(BaseSongListAdapter.PlayListener listener) {
        this.playListener = listener;
    }

    public void setPlayQueueUi(boolean playQueueUi) {
        this.playQueueUi = playQueueUi;
    }

    public void setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTracker = playSourceTrackerEvent;
    }

    public void setShowInsertPlay(boolean showInsertPlay) {
        this.showInsertPlay = showInsertPlay;
    }

    /** Rows show the song's album cover (search results). */
    private boolean showCover;
    /** Rows show the more button unless it is disabled. */
    private boolean showMore = true;

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * Rebuilds displaySongs from songs, through the filter unless restrictions are disabled;
     * clearing first keeps old entries from remaining.
     */
    public void refreshDisplaySongs() {
        this.displaySongs.clear();
        this.displaySongs.addAll(this.buildDisplaySongs());
    }

    public void setCurPlayLongAudioDuration(long curPlayLongAudioDuration) {
        this.curPlayLongAudioDuration = curPlayLongAudioDuration;
    }

    public void setCurPlayLongAudioIndex(int curPlayLongAudioIndex) {
        this.curPlayLongAudioIndex = curPlayLongAudioIndex;
    }

    public void setCurPlayLongAudioPosition(long curPlayLongAudioPosition) {
        this.curPlayLongAudioPosition = curPlayLongAudioPosition;
    }

    public void setCurPlayLongAudioSongId(String curPlayLongAudioSongId) {
        this.curPlayLongAudioSongId = curPlayLongAudioSongId;
    }

    /**
     * Receives "<action>_<song index>" for every click that passes the throttle and bounds check.
     */
    public interface ClickReportListener {
        void onReport(String action);
    }

    /**
     * Called with the header view whenever the header row binds.
     */
    public interface ConnectViewListener {
        void onConnectClick(View view);
    }

    /**
     * onPlaySong receives the play index and song from tryPlaySong.
     */
    public interface PlayListener {
        void onPlaySong(int position, Song song);

        void onPlayTrack(String value);
    }

    /**
     * Header row shown before the songs when a connect view is set.
     */
    class EmptyViewHolder extends SkinAwareViewHolder {
        private View emptyView;

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.emptyView = itemView;
        }

        /**
         * Does nothing when no connect listener is set.
         */
        public void onConnectViewClick() {
            if (BaseSongListAdapter.this.connectViewListener != null) {
                BaseSongListAdapter.this.connectViewListener.onConnectClick(this.emptyView);
            }

        }

        protected void refreshSkin() {
        }
    }

    /**
     * Blank footer row; skin changes leave it unchanged.
     */
    class FooterViewHolder extends SkinAwareViewHolder {
        private View footerView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.footerView = itemView;
        }

        protected void refreshSkin() {
        }
    }

    /**
     * Row for one song: bind sets selection, badges, button states and tags, and refreshSkin
     * reapplies the selected look after a skin change.
     */
    class SongItemViewHolder extends SkinAwareViewHolder {
        /**
         * The song last bound, possibly the cached copy that carries an MV id; setSelectedState
         * and refreshSkin depend on it.
         */
        private Song boundSong;
        private View playingMask;
        private TVFocusLinearLayout layoutSongInfo;
        private ImageView playStateIcon;
        private TextView tvSongIndex;
        private TextView tvSongName;
        private TextView tvSingerName;
        private TextView auxiliary;
        private TVFocusImageView btnFav;
        private TVFocusImageView btnMore;
        private TextView btnVip;
        private TextView btnFree;
        private TVFocusImageView btnMV;
        private TextView txtHighQuality;
        private TextView longAudioProgress;
        private TVFocusImageView btnDelete;
        private TVFocusImageView btnDownload;
        private TVFocusImageView btnInsertPlay;

        /**
         * Finds the views once and wires clicks; optional buttons may be missing from the layout,
         * so each is null-checked. Download and insert-play visibility follow the adapter flags at
         * creation time, so changing those flags later affects only rows created afterwards.
         */
        SongItemViewHolder(View itemView) {
            super(itemView);
            this.playingMask = itemView.findViewById(R.id.playing_mask);
            this.layoutSongInfo = itemView.findViewById(R.id.layout_song_info);
            this.playStateIcon = itemView.findViewById(R.id.ic_play_state);
            this.tvSongIndex = itemView.findViewById(R.id.tv_song_index);
            this.tvSongName = itemView.findViewById(R.id.tv_song_name);
            this.tvSingerName = itemView.findViewById(R.id.tv_singer_name);
            this.auxiliary = itemView.findViewById(R.id.tv_auxiliary);
            this.btnFav = itemView.findViewById(R.id.iv_song_like);
            this.btnMore = itemView.findViewById(R.id.iv_song_more);
            this.btnVip = itemView.findViewById(R.id.byd_list_song_item_vip_iv);
            this.btnFree = itemView.findViewById(R.id.tv_long_audio_free);
            this.btnMV = itemView.findViewById(R.id.iv_song_mv);
            this.txtHighQuality = itemView.findViewById(R.id.tv_highest_quality);
            this.longAudioProgress = itemView.findViewById(R.id.tv_long_audio_progress);
            this.btnDelete = itemView.findViewById(R.id.iv_song_delete);
            this.btnDownload = itemView.findViewById(R.id.iv_song_download);
            this.btnInsertPlay = itemView.findViewById(R.id.iv_song_insertPlay);
            // setSelectedState hides this icon again for rows that are not selected.
            this.playStateIcon.setVisibility(View.VISIBLE);
            if (!playQueueUi) {
                this.playingMask.setBackgroundResource(R.drawable.richan_song_item_selector);
            }

            // The info area and the whole row share the listener and get the same tag, so a tap on
            // either counts as a row tap.
            ExtendUtilsKt.setOnClickListenerSafe(this.layoutSongInfo, BaseSongListAdapter.this.itemClickListener);
            this.btnMore.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
            this.btnFav.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
            this.btnMV.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
            if (this.btnDelete != null) {
                if (BaseSongListAdapter.this.showDelete) {
                    this.btnDelete.setVisibility(View.VISIBLE);
                    this.btnDelete.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
                } else {
                    this.btnDelete.setVisibility(View.GONE);
                }
            }

            if (this.btnDownload != null) {
                this.btnDownload.setVisibility(BaseSongListAdapter.this.showDownload ? View.VISIBLE : View.GONE);
                if (BaseSongListAdapter.this.showDownload) {
                    this.btnDownload.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
                }
            }

            if (this.btnInsertPlay != null) {
                if (BaseSongListAdapter.this.showInsertPlay) {
                    this.btnInsertPlay.setVisibility(View.VISIBLE);
                    this.btnInsertPlay.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
                } else {
                    this.btnInsertPlay.setVisibility(View.GONE);
                }
            }

            // Whole-row taps fall to the listener's default branch, the play or pause action.
            this.itemView.setOnClickListener(BaseSongListAdapter.this.itemClickListener);
            if (LayoutConfig.getInstance().supportFocusUI()) {
                this.btnFav.setAllLayer(false);
                this.layoutSongInfo.setAllLayer(false);
                this.btnMV.setAllLayer(false);
                if (this.btnDelete != null) {
                    this.btnDelete.setAllLayer(false);
                }

                if (this.btnDownload != null) {
                    this.btnDownload.setAllLayer(false);
                }

                this.btnMore.setAllLayer(false);
            }

        }

        /**
         * Shows a percent label only in long-audio lists. A selected row shows live player
         * progress while paused and nothing while playing; any other row shows saved progress only
         * when its position equals curPlayLongAudioIndex.
         */
        private void updateLongAudioProgress(boolean isSelected, int position) {
            if (BaseSongListAdapter.this.longAudioType) {
                if (isSelected) {
                    if (UltimateSongPlayer.getInstance().isPlaying()) {
                        this.longAudioProgress.setVisibility(View.GONE);
                    } else {
                        // Progress is a whole percent of the player's current track; for example
                        // 30,000 ms into 120,000 ms gives 25. A duration that is not positive
                        // gives 0.
                        long durationMs = UltimateSongPlayer.getInstance().getPlayDurationMs();
                        int progress = durationMs > 0 ? (int) (UltimateSongPlayer.getInstance().getPlayPositionMs() * 100L / durationMs) : 0;
                        // Zero percent hides the label instead of showing 0.
                        if (progress != 0) {
                            this.longAudioProgress.setText(this.longAudioProgress.getContext().getResources().getString(R.string.long_audio_progress, progress));
                            this.longAudioProgress.setVisibility(View.VISIBLE);
                        } else {
                            this.longAudioProgress.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (BaseSongListAdapter.this.curPlayLongAudioIndex == position) {
                        // Saved progress uses integer division: 45,000 of 180,000 gives 25.
                        this.longAudioProgress.setText(this.longAudioProgress.getContext().getResources().getString(R.string.long_audio_progress, ((BaseSongListAdapter.this.curPlayLongAudioPosition * 100L / BaseSongListAdapter.this.curPlayLongAudioDuration))));
                        this.longAudioProgress.setVisibility(View.VISIBLE);
                    } else {
                        this.longAudioProgress.setVisibility(View.GONE);
                    }
                }
            } else {
                this.longAudioProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Called on a skin change; it re-derives selection from playingSong and reapplies colours
         * and icons.
         */
        protected void refreshSkin() {
            if (this.boundSong != null) {
                boolean isSelected = BaseSongListAdapter.this.playingSong != null ? BaseSongListAdapter.this.isSameSong(BaseSongListAdapter.this.playingSong, this.boundSong) : false;
                this.setSelectedState(isSelected);
            }

        }

        /**
         * Base rows never count as favorites, so the like and more buttons follow only the adapter
         * flags; a subclass in this package can override it.
         */
        boolean isFavorite(@NonNull Song song) {
            return false;
        }

        /**
         * Fills one song row. song is the songs entry and position the adapter position, which is
         * used only to match saved long-audio progress.
         */
        void bind(@NonNull Song song, int position) {
            // Fall back to the cached song when this one has no MV id
            String mvId = song.getMvId();
            if (TextUtils.isEmpty(mvId) || "-1".equals(mvId)) {
                Song cachedSong = SongCache.getInstance().get(song.songId);
                if (cachedSong != null && !TextUtils.isEmpty(cachedSong.getMvId()) && !"-1".equals(cachedSong.getMvId())) {
                    song = cachedSong;
                }
            }
            // Must be set before setSelectedState, which redraws the like icon from boundSong.
            this.boundSong = song;
            // The index into songs that every tag carries to the click listener: at adapter
            // position 4 with a header it is 3, shown on screen as number 4.
            int songIndex = BaseSongListAdapter.this.hasConnectView ? this.getAdapterPosition() - 1 : this.getAdapterPosition();
            // Selection is computed against the song actually shown, which may be the cached copy.
            boolean isSelected = BaseSongListAdapter.this.playingSong != null ? BaseSongListAdapter.this.isSameSong(BaseSongListAdapter.this.playingSong, song) : false;
            this.updateLongAudioProgress(isSelected, position);
            this.setSelectedState(isSelected);
            if (TextUtils.isEmpty(song.getSongName())) {
                this.tvSongName.setText("未知歌曲");
            } else {
                this.tvSongName.setText(song.getSongName());
            }

            // Long-audio lists show duration in the singer slot; duration is divided by 1000
            // first, so 185,000 becomes 185 seconds.
            if (BaseSongListAdapter.this.longAudioType) {
                this.tvSingerName.setText(DateUtils.formatSeconds(song.duration / 1000));
            } else if (TextUtils.isEmpty(song.getSingerName())) {
                this.tvSingerName.setText("未知歌手");
            } else {
                this.tvSingerName.setText(song.getSingerName());
            }

            // The auxiliary text is optional in the layout and hidden when the song has none.
            if (this.auxiliary != null) {
                if (TextUtils.isEmpty(song.getAuxiliary())) {
                    this.auxiliary.setVisibility(View.GONE);
                } else {
                    this.auxiliary.setText(song.getAuxiliary());
                    this.auxiliary.setVisibility(View.VISIBLE);
                }
            }

            this.tvSongIndex.setText(String.valueOf(songIndex + 1));
            // The cover view exists only in some layouts; it is shown only when showCover is set.
            ImageView ivCover = this.itemView.findViewById(R.id.iv_song_cover);
            if (ivCover != null) {
                ivCover.setVisibility(showCover ? View.VISIBLE : View.GONE);
                if (showCover) {
                    com.zaltatro.glide.utils.ImageLoader.loadImage(song.albumImg, R.drawable.def_mv_cover, ivCover, ivCover.getContext(), true, R.drawable.def_mv_cover);
                }
            }
            // Tags carry the song index, not the adapter position, so the listener can check it
            // directly against songs.
            ExtendUtilsKt.setTagSafe(this.layoutSongInfo, songIndex);
            this.btnMore.setTag(songIndex);
            this.btnFav.setTag(songIndex);
            this.btnMV.setTag(songIndex);
            if (this.btnDelete != null) {
                this.btnDelete.setTag(songIndex);
            }

            if (this.btnDownload != null) {
                this.btnDownload.setTag(songIndex);
            }

            if (this.btnInsertPlay != null) {
                this.btnInsertPlay.setTag(songIndex);
            }

            this.itemView.setTag(songIndex);
            // The song's own VIP flag counts unless disableVipSign is set; long audio may add more
            // below.
            boolean isVip = false;
            if (!BaseSongListAdapter.this.disableVipSign && ((Song) song).getIsVipSong() == 1) {
                isVip = true;
            }

            boolean vipRequired = false;

            boolean coinRequired = false;

            // Long-audio badge: VIP text when VIP is required, coin icon alone when coins are
            // required and the icon loads, otherwise VIP text. Each branch resets text, icon,
            // padding and background, since a recycled view may still hold another song's look.
            if (((Song) song).isLongAudio == 1) {
                vipRequired = RecentSongRepository.isVipRequired(((Song) song).failProcess);
                coinRequired = RecentSongRepository.isCoinRequired(((Song) song).failProcess);
                Drawable coinIcon = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_money);

                if (vipRequired) {
                    this.btnVip.setCompoundDrawables(null, null, null, null);
                    this.btnVip.setText("VIP");
                    this.btnVip.setPadding(SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f), SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f));
                    this.btnVip.setBackgroundResource(R.drawable.auto_bg_audio_quality_vip_preferred_use);
                } else if (coinRequired && coinIcon != null) {
                    coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
                    this.btnVip.setCompoundDrawables(coinIcon, null, null, null);
                    this.btnVip.setPadding(0, 0, 0, 0);
                    this.btnVip.setText("");
                    this.btnVip.setBackground(null);
                } else {
                    this.btnVip.setCompoundDrawables(null, null, null, null);
                    this.btnVip.setText("VIP");
                    this.btnVip.setPadding(SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f), SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f));
                    this.btnVip.setBackgroundResource(R.drawable.auto_bg_audio_quality_vip_preferred_use);
                }
            } else {
                this.btnVip.setCompoundDrawables(null, null, null, null);
                this.btnVip.setText("VIP");
                this.btnVip.setPadding(SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f), SystemUtils.dip2px(3.0f), SystemUtils.dip2px(2.0f));
                this.btnVip.setBackgroundResource(R.drawable.auto_bg_audio_quality_vip_preferred_use);
            }

            // The badge shows for a flagged VIP song, or for long audio needing VIP or coins even
            // when disableVipSign is set.
            isVip = isVip || ((Song) song).isLongAudio == 1 && (vipRequired || coinRequired);
            this.btnVip.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // The free tag shows only for long audio without a badge, playable code 0, and a user
            // who is not super VIP.
            this.btnFree.setVisibility(!isVip && ((Song) song).isLongAudio == 1 && ((Song) song).playableCode == 0 && !UltimateTv.getInstance().isSuperVip() ? View.VISIBLE : View.GONE);
            // The MV button needs MV enabled, an mvId that is neither empty nor "-1", and channel
            // MV support.
            boolean isShowMV = !BaseSongListAdapter.this.disableMvBtn && !StringUtils.isEmpty(song.mvId) && !"-1".equals(song.mvId) && BaseSongListAdapter.this.channelAbility.isMvSupported();
            // Outside long-audio lists, disabling either the like or the more button also hides
            // MV.
            isShowMV = !BaseSongListAdapter.this.longAudioType && (BaseSongListAdapter.this.disableLikeStateBt || BaseSongListAdapter.this.disableMoreActionBt) ? false : isShowMV;
            // A hidden MV button keeps its space (INVISIBLE), except in delete mode where it is
            // removed (GONE).
            this.btnMV.setVisibility(isShowMV ? View.VISIBLE : (BaseSongListAdapter.this.showDelete ? View.GONE : View.INVISIBLE));
            // Only the playing row scrolls its title without limit; other rows cut it with an
            // ellipsis.
            if (isSelected) {
                this.tvSongName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                this.tvSongName.setMarqueeRepeatLimit(-1);
            } else {
                this.tvSongName.setEllipsize(TextUtils.TruncateAt.END);
            }

            // Skipped when likes are disabled, although setSelectedState above still sets the
            // icon.
            if (!BaseSongListAdapter.this.disableLikeStateBt) {
                this.updateLikeIcon(song);
            }

            // Full look unless restrictions apply: with restrictions on and no freeToken, codes 2,
            // 6 and 9 dim to 20% and disable MV, like, more and the optional buttons. The row
            // itself stays clickable, so a tap can still reach tryPlaySong and its refusal toast.
            if (BaseSongListAdapter.this.disableMusicListenForbid || !TextUtils.isEmpty(((Song) song).freeToken) || ((Song) song).playableCode != 2 && ((Song) song).playableCode != 6 && ((Song) song).playableCode != 9) {
                this.tvSongIndex.setAlpha(1.0F);
                this.tvSingerName.setAlpha(1.0F);
                this.tvSongName.setAlpha(1.0F);
                this.btnMV.setAlpha(1.0F);
                this.btnFav.setAlpha(1.0F);
                this.btnMore.setAlpha(1.0F);
                this.btnMV.setEnabled(true);
                this.btnFav.setEnabled(true);
                this.btnMore.setEnabled(true);
                if (this.btnDelete != null) {
                    this.btnDelete.setAlpha(1.0F);
                    this.btnDelete.setEnabled(true);
                }

                if (this.btnDownload != null) {
                    this.btnDownload.setAlpha(1.0F);
                    this.btnDownload.setEnabled(true);
                }

                if (this.btnInsertPlay != null) {
                    this.btnInsertPlay.setAlpha(1.0F);
                    this.btnInsertPlay.setEnabled(true);
                }
            } else {
                this.tvSongIndex.setAlpha(0.2F);
                this.tvSingerName.setAlpha(0.2F);
                this.tvSongName.setAlpha(0.2F);
                this.btnMV.setAlpha(0.2F);
                this.btnFav.setAlpha(0.2F);
                this.btnMore.setAlpha(0.2F);
                this.btnMV.setEnabled(false);
                this.btnFav.setEnabled(false);
                this.btnMore.setEnabled(false);
                if (this.btnDelete != null) {
                    this.btnDelete.setAlpha(0.2F);
                    this.btnDelete.setEnabled(false);
                }

                if (this.btnDownload != null) {
                    this.btnDownload.setAlpha(0.2F);
                    this.btnDownload.setEnabled(false);
                }

                if (this.btnInsertPlay != null) {
                    this.btnInsertPlay.setAlpha(0.2F);
                    this.btnInsertPlay.setEnabled(false);
                }
            }

            KGLog.d("quality", "song name=" + song.songName + ",supportQuality=" + song.supportQuality);
            // The badge is shown only for a recognised quality code that maps to a non-empty
            // label.
            if (!AudioQualityUtil.isQualityCode(song.supportQuality)) {
                ExtendUtilsKt.setVisibilitySafe(this.txtHighQuality, View.GONE);
            } else {
                String hightQuality = StringUtils.getQualityLabel(song.supportQuality);
                if (TextUtils.isEmpty(hightQuality)) {
                    ExtendUtilsKt.setVisibilitySafe(this.txtHighQuality, View.GONE);
                } else {
                    ExtendUtilsKt.setTextSafe(this.txtHighQuality, hightQuality);
                    if (this.txtHighQuality != null) {
                        // Three looks: "AQ" adds a tinted icon beside the text, "DQ" shows an icon
                        // alone with the text cleared, anything else shows text on the badge
                        // background. "AQ" is tested first, so a code containing both gets that
                        // look.
                        if (song.supportQuality.contains("AQ")) {
                            this.txtHighQuality.setTextColor(ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_item_color));
                            Drawable drawableLeft = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_viper_mini);
                            drawableLeft.setBounds(0, SystemUtils.dip2px(0.5F), SystemUtils.dip2px(10.0F), SystemUtils.dip2px(7.0F));
                            DrawableCompat.setTint(drawableLeft, ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_item_color));
                            this.txtHighQuality.setCompoundDrawables(drawableLeft, null, null, null);
                            this.txtHighQuality.setBackground(ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.auto_bg_audio_quality_vip_preferred_use));
                        } else if (song.supportQuality.contains("DQ")) {
                            Drawable drawableLeft = ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.ic_song_item_dolby);
                            drawableLeft.setBounds(0, 0, SystemUtils.dip2px(17.0F), SystemUtils.dip2px(12.0F));
                            this.txtHighQuality.setCompoundDrawables(drawableLeft, null, null, null);
                            this.txtHighQuality.setBackground(null);
                            this.txtHighQuality.setText("");
                        } else {
                            this.txtHighQuality.setTextColor(ContextCompat.getColor(KGCommonApplication.getContext(), R.color.color_audio_quality_item_color));
                            this.txtHighQuality.setCompoundDrawables(null, null, null, null);
                            this.txtHighQuality.setBackground(ContextCompat.getDrawable(KGCommonApplication.getContext(), R.drawable.auto_bg_audio_quality_vip_preferred_use));
                        }
                    }

                    ExtendUtilsKt.setVisibilitySafe(this.txtHighQuality, View.VISIBLE);
                }
            }

            // Applied last, after the long-audio duration text was set above.
            this.tvSingerName.setVisibility(BaseSongListAdapter.this.isShowSingerName() ? View.VISIBLE : View.GONE);
            this.updateLikeVisibility(song);
            this.updateMoreVisibility(song);
            // Portrait delete mode hides the delete button and gives more a collapse icon; tapping
            // more then opens the song popup, chosen by the click listener on the same landscape
            // and showDelete test. This runs after setSelectedState, so its icon choice is the one
            // that stays.
            if (!landscape && BaseSongListAdapter.this.showDelete) {
                this.btnDelete.setVisibility(View.GONE);
                if (!playQueueUi) {
                    this.btnMore.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.item_icon_collapse));
                }
            } else {
                if (BaseSongListAdapter.this.showDelete) {
                    this.btnDelete.setVisibility(View.VISIBLE);
                }
                if (!playQueueUi) {
                    this.btnMore.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.byd_list_item_icon));
                }
            }
        }

        /**
         * Picks the liked or unliked heart from FavUtils' current state; the play-queue look sets
         * a white unliked icon directly instead of through the skin manager.
         */
        void updateLikeIcon(Song song) {
            boolean isMyFav = FavUtils.getInstance().isMyFav(song.songId);
            KGLog.d("fav", "isMyFavWithCache=" + isMyFav + ",song name=" + song.songName);
            if (!playQueueUi) {
                this.btnFav.setImageDrawable(SkinResourceManager.getInstance().getDrawable(isMyFav ? R.drawable.ic_song_like : R.drawable.byd_list_un_fav));
            } else {
                this.btnFav.setImageResource(isMyFav ? R.drawable.ic_song_like : R.drawable.byd_list_un_fav_white);
            }
        }

        /**
         * Sets the selected flag and name colour, then resets every skinned icon, so it also
         * serves as the skin refresh. In play-queue mode unselected names are forced to white
         * after the skin colour.
         */
        void setSelectedState(boolean isSelected) {
            this.itemView.setSelected(isSelected);
            if (isSelected) {
                this.getPlayStateView().setVisibility(View.VISIBLE);
                this.tvSongIndex.setVisibility(View.GONE);
                this.tvSongName.setTextColor(SkinResourceManager.getInstance().getColor(R.color.color_ht));
            } else {
                this.playStateIcon.setVisibility(View.GONE);
                this.tvSongIndex.setVisibility(View.VISIBLE);
                this.tvSongName.setTextColor(SkinResourceManager.getInstance().getColor(R.color.song_item_song_name_color));
                if (playQueueUi) {
                    this.tvSongName.setTextColor(Color.parseColor("#ffffff"));
                }
            }

            if (!playQueueUi) {
                this.btnMV.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_list_song_mv));
                this.btnMore.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.byd_list_item_icon));
                if (this.btnDelete != null) {
                    this.btnDelete.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.byd_list_delete_icon));
                }

                if (this.btnDownload != null) {
                    this.btnDownload.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_download));
                }
            }

            // Needs boundSong set; bind assigns it first and refreshSkin checks it for null.
            this.updateLikeIcon(this.boundSong);
            if (this.btnInsertPlay != null) {
                this.btnInsertPlay.setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.ic_list_insert_play));
            }

        }

        /**
         * Shown only when likes are enabled and the song is not a favorite; the two checks cover
         * the hide and show cases separately.
         */
        void updateLikeVisibility(@NonNull Song song) {
            boolean isFavorite = this.isFavorite(song);
            if (BaseSongListAdapter.this.disableLikeStateBt || isFavorite) {
                this.btnFav.setVisibility(View.GONE);
            }

            if (!BaseSongListAdapter.this.disableLikeStateBt && !isFavorite) {
                this.btnFav.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Same pattern as likes, with showMore also required for the button to show.
         */
        void updateMoreVisibility(@NonNull Song song) {
            boolean isFavorite = this.isFavorite(song);
            if (BaseSongListAdapter.this.disableMoreActionBt || isFavorite || !showMore) {
                this.btnMore.setVisibility(View.GONE);
            }

            if (!BaseSongListAdapter.this.disableMoreActionBt && !isFavorite && showMore) {
                this.btnMore.setVisibility(View.VISIBLE);
            }

        }

        /**
         * setSelectedState shows this view when selected but hides playStateIcon directly when
         * not.
         */
        View getPlayStateView() {
            return this.playStateIcon;
        }
    }

    /**
     * Handles every row and button tap. The view tag gives the song index; after the throttle and
     * bounds check the click is reported, then dispatched by view id to like, more, MV, delete,
     * download, insert play or the row's play action.
     */
    class SongItemClickListener implements View.OnClickListener {
        final BaseSongListAdapter adapter;

        SongItemClickListener(final BaseSongListAdapter adapter) {
            this.adapter =adapter;
        }

        /**
         * Labels for the click report; any view not listed, such as the row or info area, is
         * reported as adding to the play list.
         */
        private String getActionName(int viewId) {
            String actionName;
            switch (viewId) {
                case R.id.iv_song_delete:
                    actionName = "删除";
                    break;
                case R.id.iv_song_download:
                    actionName = "下载";
                    break;
                case R.id.iv_song_insertPlay:
                    actionName = "插播";
                    break;
                case R.id.iv_song_like:
                    actionName = "红心";
                    break;
                case R.id.iv_song_more:
                    actionName = "收藏歌单";
                    break;
                case R.id.iv_song_mv:
                    actionName = "播放MV";
                    break;
                default:
                    actionName = "添加到播放列表";
            }

            return actionName;
        }
        /**
         * Picks the source text for statistics and likes: play-queue rows use the song's own
         * source plus a play-list suffix, playable songs their own source, and both fall back to
         * the global play path when that source is empty. Unplayable songs always use this
         * adapter's tracker path.
         */
        private String getPlaySourceDesc(Song song, boolean playable) {
            if (this.adapter.playQueueUi) {
                // 播放列表
                String desc = song.getExtraInfo();
                if(!TextUtils.isEmpty(desc)) {
                    return desc + "/播放列表";
                } else {
                    return PlaySourceTracker.getPlayFromPath();
                }

            } else if (playable) {
                // 可以播放歌曲
                String desc = song.getExtraInfo();
                if(!TextUtils.isEmpty(desc)) {
                    return desc;
                } else {
                    return PlaySourceTracker.getPlayFromPath();
                }
            } else {
                // 不可播放歌曲
                return this.adapter.getPlaySourceTracker().getPlayFromPath();
            }
        }

        /**
         * Refreshes the song's playable code from the server before playing; a new tap disposes
         * the previous query, so only the latest result plays. Errors are discarded, so a failed
         * query plays nothing.
         */
        private void queryAndPlay(Song song, int position) {
            if (song != null) {
                RxUtil.dispose(this.adapter.subscription);
                // The request runs on an io thread and the result arrives on the main thread,
                // where tryPlaySong shows toasts and calls the listener.
                this.adapter.subscription = UltimateSongApi.getBatchQuerySongInfoList(new String[]{song.songId}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SongItemClickListener.SongInfoConsumer(this, song, position), (throwable) -> {
                    ignoreError(throwable);
                });
            }

        }

        /**
         * Taps that ClickGuard rejects as too close together are dropped.
         */
        public void onClick(View v) {
            if (!ClickGuard.canClick()) {
                return;
            }
            // Tags are set by bind to the song index; an index outside songs is ignored.
            int position = (Integer) v.getTag();
            if (position >= 0 && position < this.adapter.songs.size()) {
                String actionName = this.getActionName(v.getId());
                // The report uses the song index; for example a like on the fourth song reports
                // the heart label followed by "_3".
                if (this.adapter.clickReportListener != null) {
                    this.adapter.clickReportListener.onReport(actionName + "_" + position);
                }

                Song song = this.adapter.songs.get(position);

                // Liking needs login and a network; without login the login route gets the source
                // path with a heart suffix. The like is toggled through FavUtils, and row icons
                // are redrawn by the receiver on a like-state broadcast, not here.
                if (v.getId() == R.id.iv_song_like) {
                    if (!UltimateTv.getInstance().isLogin()) {
                        LoginNavigator.requireLogin(this.adapter.delegateFragment, this.adapter.getPlaySourceTracker().getPlayFromPath() + "/红心");
                    } else {
                        if (SystemUtil.showNoNetworkToast()) return;

                        MediaTransformUtil.getInstance().onFavorStateChange();
                        FavUtils.getInstance().addToMyFav(3, song, true, getPlaySourceDesc(song, false)); // 添加或取消红心
                    }


                } else {
                    // More needs the main activity and a network. In landscape or outside delete
                    // mode it opens the add-to-playlist dialog; in portrait delete mode, the song
                    // popup anchored at the button.
                    if (v.getId() == R.id.iv_song_more) {
                        if (MediaActivity.getInstance() == null) {
                            return;
                        }
                        if (SystemUtil.showNoNetworkToast()) return;
                        if (this.adapter.landscape || !this.adapter.showDelete) {
                            FavUtils.getInstance().showAddToPlaylistDialog(this.adapter.delegateFragment, song);
                        } else {
                            new SongMenuPopup(MediaActivity.getInstance()).bind(this.adapter.delegateFragment, song, position).showAt(v, 0);
                        }
                        return;
                    }
                    // Falls back to the cached song's MV id when this song has none, the same rule
                    // bind uses to show the button.
                    if (v.getId() == R.id.iv_song_mv) {
                        String mvId = song.getMvId();
                        if (TextUtils.isEmpty(mvId) || "-1".equals(mvId)) {
                            Song cacheSong = SongCache.getInstance().get(song.songId);
                            if (cacheSong != null && !TextUtils.isEmpty(cacheSong.getMvId()) && !"-1".equals(cacheSong.getMvId())) {
                                mvId = cacheSong.mvId;
                            }
                        }

                        this.adapter.openMv(mvId);
                    } else if (v.getId() == R.id.iv_song_delete) {
                        // The recent and downloaded-songs fragments confirm deletion themselves;
                        // any other fragment goes to the onDelete hook.
                        DelegateFragment delegateFragment =  this.adapter.delegateFragment;
                        if(delegateFragment instanceof RecentFragment){
                            KGLog.i("recent adapter","cast success");
                            ((RecentFragment)this.adapter.delegateFragment).confirmDeleteSong(song, position);
                        }else if(delegateFragment instanceof DownloadedSongsFragment){
                            ((DownloadedSongsFragment)  delegateFragment).confirmDelete(song, position);
                        }else {
                            this.adapter.onDelete(song, position);
                        }

                    } else if (v.getId() == R.id.iv_song_download) {
                        this.adapter.onDownload(song, position);
                    } else if (v.getId() == R.id.iv_song_insertPlay) {
                        this.adapter.insertPlay2(song, position);
                    } else {
                        // Tapping the playing song toggles pause and play, and resuming also needs
                        // PlayerManager status 1. Local songs go to tryPlaySong at once; others go
                        // through a server query first.
                        if (this.adapter.playingSong != null && this.adapter.isSameSong(this.adapter.playingSong, song)) {
                            if (UltimateSongPlayer.getInstance().isPlaying()) {
                                UltimateSongPlayer.getInstance().pause();
                            } else if (1 == PlayerManager.getInstance().checkPlayStatus(true, "playlist")) {
                                UltimateSongPlayer.getInstance().play();
                            }

                        } else if (song instanceof LocalSong) {
                            this.adapter.tryPlaySong(song, position);
                        } else {
                            this.queryAndPlay(song, position);
                        }
                    }
                }
            }
        }

        /**
         * Discards query errors, so a failed query ends silently.
         */
        private static void ignoreError(Throwable throwable) throws Exception {
        }

        /**
         * Handles the song-info reply for one tapped song and its song index.
         */
        class SongInfoConsumer implements ResponseConsumer<Response<SongList>> {
            final SongItemClickListener listener;
            final Song song;
            final int position;

            SongInfoConsumer(final SongItemClickListener listener, final Song song, final int position) {
                this.listener = listener;
                this.song = song;
                this.position = position;
            }

            /**
             * Copies only the first result's playable code onto the tapped song, so tryPlaySong
             * judges the current code; a null or empty reply does nothing. The play trace is sent
             * whether or not playback was allowed, with a source chosen by that outcome.
             */
            public void accept(Response<SongList> response) throws Exception {
                if (response != null && response.getData() != null && response.getData().getListSize() > 0) {
                    Song song1 = response.getData().getList().get(0);
                    this.song.setPlayableCode(song1.getPlayableCode());
                    boolean playing = this.listener.adapter.tryPlaySong(this.song, this.position);


                    AutoTraceUtils.traceSongPlay(this.song.songId, this.song.songName + " - " + this.song.singerName, this.song.getAlbumId(), this.song.getSingerId(), this.song.getSingerName(), this.song.getPlayableCode() + "", "音频", this.song.getFreeToken(), this.song.getDataSource(), this.listener.getPlaySourceDesc(this.song, playing));
                }

            }
        }
    }

}
