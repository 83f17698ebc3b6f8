package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;
import com.zaltatro.playerHD.app.mine.localmusic.util.ViewUtil;

/**
 * The bar above the local song list: play all, locate the playing song, edit (multi-select) the
 * list. It also switches the list's fast-scroll thumb with the list scroll setting.
 */
public class SongActionController {

    private final LocalMusicFragment fragment;
    private final LocalListController listController;
    /** The bar (tab_song_edit_bar). */
    public View containerView;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.local_play_all) {
                listController.playFrom(0);
            } else if (id == R.id.local_locate) {
                fragment.locatePlaying(false);
            } else if (id == R.id.local_edit && listController.adapter.getCount() > 0) {
                fragment.getEditModeDelegate().enterEditMode(listController.adapter,
                        fragment.getListDelegate().getListView());
            }
        }
    };

    public SongActionController(LocalMusicFragment fragment, LocalListController listController) {
        this.fragment = fragment;
        this.listController = listController;
        this.containerView = fragment.findViewById(R.id.tab_song_edit_bar);
    }

    public void init() {
        containerView.findViewById(R.id.local_play_all).setOnClickListener(clickListener);
        containerView.findViewById(R.id.local_locate).setOnClickListener(clickListener);
        containerView.findViewById(R.id.local_edit).setOnClickListener(clickListener);
    }

    /** Back on screen: the playing mark is looked up again. */
    public void onResume() {
        fragment.scanLocalMusic();
    }

    /** A permanent scroll bar: its thumb can be dragged. */
    public void onScrollBarEnabled() {
        fragment.getListDelegate().getListView().setFastScrollEnabled(true);
    }

    public void onScrollBarDisabled() {
        fragment.getListDelegate().getListView().setFastScrollEnabled(false);
    }

    public void onSkinColorChanged() {
        ViewUtil.setBackground(containerView, new ColorDrawable(SkinUtil.getDividerColor(fragment.getActivity())));
    }

    public void release() {
        containerView.findViewById(R.id.local_play_all).setOnClickListener(null);
        containerView.findViewById(R.id.local_locate).setOnClickListener(null);
        containerView.findViewById(R.id.local_edit).setOnClickListener(null);
    }
}
