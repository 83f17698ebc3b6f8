/*
 * Grid adapter for the stations of one group: it appends station lists to the inherited data list
 * and creates holders from the item_rec_radio layout. Each holder binds its cover, play-status and
 * title views into fields it inherits.
 */
package com.zaltatro.android.auto.ui.fragment.radio.radiolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.ui.fragment.BaseRecyclerAdapter;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.RadioGroupList;

import java.util.List;

public class RadioListAdapter extends BaseRecyclerAdapter<RadioListAdapter.RadioListViewHolder> {


    /**
     * Appends at the end and announces only the new range: with 6 items held and 4 added,
     * positions 6 to 9 are inserted. An empty list notifies a range of 0.
     */
    @Override
    public void addRadioList(List<RadioGroupList.Radio> radioList) {
        int positionStart = data.size();
        data.addAll(radioList);
        int itemCount = radioList.size();
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public RadioListAdapter(Context context) {
        super(context);
    }

    @Override
    public RadioListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RadioListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rec_radio, parent, false));
    }


    class RadioListViewHolder extends BaseViewHolder {

        RadioListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            playStatus = (ImageView) itemView.findViewById(R.id.iv_play_status);
            title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
