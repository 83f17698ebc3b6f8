/*
 * Shows a list of MVs and drives UltimateMvPlayer from row clicks. Clicking the row of the current
 * MV toggles between pause and resume. Clicking any other row plays the whole list from that
 * position, but only when PlayerManager.checkPlayable returns 1. The adapter keeps a snapshot of
 * the player's current MV so that row can show a play-state view in place of its index.
 * refreshCurrentMv redraws the old and new current rows. Row positions are stored as view tags in
 * bind and read back by the single shared click listener.
 */
package com.zaltatro.android.auto.ui.fragment.mv;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.entity.Mv;

import java.util.ArrayList;
import java.util.List;

import config.LayoutConfig;

public class MvListAdapter extends RecyclerView.Adapter<MvListAdapter.MvViewHolder> {

    protected final DelegateFragment delegate;
    /**
     * Owned by the adapter; getMvs hands out this same list, and the player receives it on play.
     */
    private final List<Mv> mvList = new ArrayList<>();
    /**
     * Snapshot of the player's current MV, refreshed by updateMvList and refreshCurrentMv and
     * compared with equals.
     */
    private Mv currentMv;
    private OnMvItemClickListener itemClickListener;
    /**
     * One listener serves every row and finds the clicked item through the position tag that bind
     * sets.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is written in bind, so this cast relies on the row having been bound.
            final int position = (int) v.getTag();
            Mv mv = mvList.get(position);
            if (currentMv != null && isSameMv(currentMv, mv)) {
                // Clicking the MV that is already current toggles its playback instead of
                // restarting it.
                if (UltimateMvPlayer.getInstance().isPlaying()) {
                    // 暂停当前播放
                    UltimateMvPlayer.getInstance().pause();
                } else {
                    // Resume only when checkPlayable returns 1; any other result leaves playback
                    // paused.
                    if (1 == PlayerManager.getInstance()
                            .checkPlayable(true,
                                    "mvplaylist")) {
                        // 继续当前播放的歌曲
                        UltimateMvPlayer.getInstance().resume();
                    }
                }
            } else {
                if (1 == PlayerManager.getInstance()
                        .checkPlayable(true,
                                "mvplaylist")) {
                    // 播放当前点击的歌曲
                    UltimateMvPlayer.getInstance().play(mvList, position, true);
                }
            }

            // Runs after every click, whether or not playback actually changed.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position);
            }
        }
    };

    MvListAdapter(DelegateFragment fragment) {
        delegate = fragment;
    }

    /**
     * A refresh replaces the contents and redraws everything. Otherwise the items are appended and
     * only the new range is announced: for example, 10 existing items plus 5 new ones notify an
     * insert at 10 with count 5.
     */
    public void updateMvList(boolean isRefresh, List<Mv> list) {
        if (isRefresh) {
            mvList.clear();
            mvList.addAll(list);
            notifyDataSetChanged();
        } else {
            // Must be read before addAll, otherwise the insert start would be past the new items.
            int start = getItemCount();
            mvList.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
        // Only the snapshot is updated here; no row is redrawn for a change of current MV.
        currentMv = UltimateMvPlayer.getInstance().getCurMv();
    }

    @NonNull
    @Override
    public MvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MvViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_mv_item_layout, parent, false));
    }

    /**
     * Redraws the old current row, then reads the player's current MV and redraws its row. indexOf
     * relies on equals, and an MV not in the list (index -1) is skipped. When old and new are the
     * same row, it is notified twice.
     */
    public void refreshCurrentMv() {
        int previousIndex;
        if (currentMv != null) {
            previousIndex = mvList.indexOf(currentMv);
            if (previousIndex >= 0) {
                notifyItemChanged(previousIndex);
            }
        }
        currentMv = UltimateMvPlayer.getInstance().getCurMv();
        if (currentMv != null) {
            previousIndex = mvList.indexOf(currentMv);
            if (previousIndex >= 0) {
                notifyItemChanged(previousIndex);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mvList.size();
    }

    public List<Mv> getMvs() {
        return mvList;
    }

    /**
     * Uses Mv.equals; mv1 must not be null, and every caller checks currentMv first.
     */
    public boolean isSameMv(Mv mv1, Mv mv2) {
        return mv1.equals(mv2);
    }

    @Override
    public void onBindViewHolder(@NonNull MvViewHolder holder, int position) {
        Mv mv = mvList.get(position);
        holder.bind(mv);
    }

    public void setOnItemClickListener(OnMvItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Holds one row's views and renders its name, singer, 1-based index and play state.
     */
    class MvViewHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private TextView nameText;
        private TextView singerText;
        private LottieAnimationView playStateAnim;
        private ImageView playStateIcon;
        private LinearLayout songInfoLayout;
        private ConstraintLayout containerLayout;

        MvViewHolder(View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.root_song_item_layout);
            songInfoLayout = itemView.findViewById(R.id.layout_song_info);
            playStateAnim = itemView.findViewById(R.id.lottie_play_state);
            playStateIcon = itemView.findViewById(R.id.iv_play_state);
            indexText = itemView.findViewById(R.id.tv_song_index);
            nameText = itemView.findViewById(R.id.tv_song_name);
            singerText = itemView.findViewById(R.id.tv_singer_name);
            // Only one of the animation or the icon is made visible, according to LayoutConfig.
            if (LayoutConfig.getInstance().isEnableAnimPlayState()) {
                playStateAnim.setVisibility(View.VISIBLE);
                playStateAnim.setAnimation("lottie/playing_anim.json");
            } else {
                playStateIcon.setVisibility(View.VISIBLE);
            }
            // Every row shares the adapter's click listener.
            itemView.setOnClickListener(onClickListener);
        }

        void bind(@NonNull Mv mv) {
            // The adapter position drives both the displayed number and the tags the click
            // listener reads.
            int adapterPosition = getAdapterPosition();
            boolean isCurrentMv = false;
            if (currentMv != null && isSameMv(currentMv, mv)) {
                isCurrentMv = true;
            }
            updateSelectedState(isCurrentMv);
            // Empty or null names fall back to a placeholder label.
            if (TextUtils.isEmpty(mv.getMvName())) {
                nameText.setText("未知歌曲");
            } else {
                nameText.setText(mv.getMvName());
            }
            if (TextUtils.isEmpty(mv.getSingerName())) {
                singerText.setText("未知歌手");
            } else {
                singerText.setText(mv.getSingerName());
            }
            // The displayed number is 1-based, so position 0 shows "1".
            indexText.setText(String.valueOf(adapterPosition + 1));
            ExtendUtilsKt.setTagSafe(songInfoLayout, adapterPosition);
            itemView.setTag(adapterPosition);
        }

        /**
         * The current row hides the index but keeps its space, and shows the play-state view.
         * While the player is playing it runs the animation or shows the pause icon; otherwise it
         * pauses the animation or shows the play icon. All other rows hide the play-state view and
         * show the index again.
         */
        void updateSelectedState(boolean isCurrentMv) {
            itemView.setSelected(isCurrentMv);
            if (isCurrentMv) {
                if (LayoutConfig.getInstance().isEnableAnimPlayState()) {
                    playStateAnim.setVisibility(View.VISIBLE);
                } else {
                    playStateIcon.setVisibility(View.VISIBLE);
                }
                indexText.setVisibility(View.INVISIBLE);
                if (UltimateMvPlayer.getInstance().isPlaying()) {
                    // 歌曲正在播放
                    if (LayoutConfig.getInstance().isEnableAnimPlayState()) {
                        playStateAnim.playAnimation();
                    } else {
                        playStateIcon.setImageResource(R.drawable.ic_player_pause);
                    }
                } else {
                    if (LayoutConfig.getInstance().isEnableAnimPlayState()) {
                        playStateAnim.pauseAnimation();
                    } else {
                        playStateIcon.setImageResource(R.drawable.ic_player_play);
                    }
                }
            } else {
                // Cancelling the animation before hiding it stops a recycled row from still
                // animating.
                if (LayoutConfig.getInstance().isEnableAnimPlayState()) {
                    playStateAnim.cancelAnimation();
                    playStateAnim.setVisibility(View.GONE);
                } else {
                    playStateIcon.setVisibility(View.GONE);
                }
                indexText.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface OnMvItemClickListener {
        void onItemClick(int position);
    }
}
