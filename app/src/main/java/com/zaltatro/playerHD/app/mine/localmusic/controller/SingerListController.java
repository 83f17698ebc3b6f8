package com.zaltatro.playerHD.app.mine.localmusic.controller;

import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;

/**
 * The singer tab of the local music page: a click opens the singer's local songs.
 */
public class SingerListController extends CategoryListController {

    public SingerListController(LocalMusicFragment fragment) {
        super(fragment, R.id.local_singer_list, 1, "local_singer_position");
    }

    @Override
    protected String getTitle(LocalCategoryManager item) {
        return item.getName();
    }

    @Override
    protected String getValue(LocalCategoryManager item) {
        return item.getName();
    }
}
