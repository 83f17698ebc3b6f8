/*
 * Base binder for list rows of up to two HomeKtvBaseDataView cells filled from a
 * RankResourceGroups. onCreateViewHolder computes one cell width from the screen width and
 * orientation, and onBindViewHolder applies it to both cells, sets their visibility from the
 * number of groups and binds the first and second groups to the left and right cells. Subclasses
 * supply the row view.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.entity.RankResourceGroups;
import com.zaltatro.android.auto.ui.widget.HomeKtvBaseDataView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceGroup;

import me.drakeet.multitype.ItemViewBinder;

import app.evmedor.PlaySourceTracker2;

public abstract class HomeRecSongRowBinder extends ItemViewBinder<RankResourceGroups, HomeRecSongRowBinder.RankSongRowHolder> {
    private int initialWidth = 0;
    private int screenWidth = 0;
    /**
     * Zero until the first onCreateViewHolder, then recomputed on every holder creation and shared
     * by all rows.
     */
    private int itemWidth = 0;
    private PlaySourceTracker2 playSourceTracker;

    public PlaySourceTracker2 getPlaySourceTracker() {
        if (playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2();
        }
        return playSourceTracker;
    }

    @Override
    protected void onBindViewHolder(@NonNull RankSongRowHolder holder, @NonNull RankResourceGroups rankResourceGroups) {
        // Changes the parameters in place; the width takes effect when the row is next laid out.
        RankSongRowHolder.getLeftView(holder).getLayoutParams().width = itemWidth;
        RankSongRowHolder.getRightView(holder).getLayoutParams().width = itemWidth;

        // Two or more groups show both cells, one shows only the left, none hides both; groups
        // past the second are never shown.
        if (rankResourceGroups.getGroups().size() > 1) {
            RankSongRowHolder.getLeftView(holder).setVisibility(View.VISIBLE);
            RankSongRowHolder.getRightView(holder).setVisibility(View.VISIBLE);
        } else if (rankResourceGroups.getGroups().size() > 0) {
            RankSongRowHolder.getLeftView(holder).setVisibility(View.VISIBLE);
            RankSongRowHolder.getRightView(holder).setVisibility(View.GONE);
        } else {
            RankSongRowHolder.getLeftView(holder).setVisibility(View.GONE);
            RankSongRowHolder.getRightView(holder).setVisibility(View.GONE);
        }
        if (rankResourceGroups.getGroups().size() > 0) {
            // The row's adapter position is passed to both cells along with the group.
            holder.bindResourceGroup(rankResourceGroups.getGroups().get(0), getPosition(holder), 1);
        }
        if (rankResourceGroups.getGroups().size() > 1) {
            holder.bindResourceGroup(rankResourceGroups.getGroups().get(1), getPosition(holder), 2);
        }
    }

    @NonNull
    @Override
    protected RankSongRowHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        // Prefers ScreenDensityHelper's width and asks the system only when that is still zero.
        screenWidth = ScreenDensityHelper.screenWidth == 0 ? SystemUtils.getScreenWidth(KGCommonApplication.getContext()) : ScreenDensityHelper.screenWidth;
        // Landscape shows two items side by side, portrait one per row
        if (SystemUtil.isLandScape()) {
            // Example: a 1920 px screen with dip2px(30f) = 45 gives 960 - 45 = 915 px per cell;
            // portrait on 1080 px with dip2px(20f) = 30 gives 1050.
            itemWidth = screenWidth / 2 - SystemUtils.dip2px(30f);
        } else {
            itemWidth = screenWidth - SystemUtils.dip2px(20f);
        }

        return new RankSongRowHolder(createItemView(parent.getContext()));
    }


    /**
     * The returned view must contain views with the ids home_rec_song_left and
     * home_rec_song_right, which RankSongRowHolder looks up.
     */
    protected abstract View createItemView(Context context);


    public HomeRecSongRowBinder setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTracker = playSourceTrackerEvent;
        return this;
    }

    public static class RankSongRowHolder extends RecyclerView.ViewHolder {
        private HomeKtvBaseDataView leftView;
        private HomeKtvBaseDataView rightView;

        public RankSongRowHolder(@NonNull View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.home_rec_song_left);
            rightView = itemView.findViewById(R.id.home_rec_song_right);
        }

        /**
         * Index 1 fills the left cell and 2 the right; any other index binds nothing.
         */
        public void bindResourceGroup(ResourceGroup resourceGroup, int adapterPos, int index) {

            if (index == 1) {
                leftView.bindData(resourceGroup, adapterPos);
            } else if (index == 2) {
                rightView.bindData(resourceGroup, adapterPos);
            }
        }

        static HomeKtvBaseDataView getLeftView(RankSongRowHolder holder) {
            return holder.leftView;
        }

        static HomeKtvBaseDataView getRightView(RankSongRowHolder holder) {
            return holder.rightView;
        }
    }
}
