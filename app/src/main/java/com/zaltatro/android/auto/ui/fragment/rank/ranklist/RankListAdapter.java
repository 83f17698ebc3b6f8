/*
 * Adapter for the rank grid that reuses the item_rec_playlist layout. Data, binding and
 * play-status handling come from BaseListAdapter2, so this class only supplies its view holder and
 * the view lookups.
 */
package com.zaltatro.android.auto.ui.fragment.rank.ranklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.ui.fragment.BaseListAdapter2;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

public class RankListAdapter extends BaseListAdapter2<RankListAdapter.RankListViewHolder> {

    public RankListAdapter(Context context, DelegateFragment fragment) {
        super(context, fragment);
    }

    @NonNull
    @Override
    public RankListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rec_playlist, parent, false));
    }

    /**
     * The item id is the adapter position, so an item's id changes whenever its position changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class RankListViewHolder extends BaseViewHolder {

        public RankListViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Fills the view fields declared in BaseViewHolder. Each of these ids must exist in
         * item_rec_playlist, or findViewById returns null for it.
         */
        @Override
        public void bindViews(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            playStatusView = (ImageView) itemView.findViewById(R.id.iv_play_status);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            playStatusContainer = (RoundCornerConstraintLayout) itemView.findViewById(R.id.play_status_ll);
        }
    }
}
