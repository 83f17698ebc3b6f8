package com.zaltatro.playerHD.app.mine.localmusic.controller;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.LocalMusicFragment;

/**
 * The folder tab of the local music page: a click opens the local songs of the folder.
 */
public class FolderController extends CategoryListController {

    public FolderController(LocalMusicFragment fragment) {
        super(fragment, R.id.local_folder_list, 3, "local_folder_position");
    }

    @Override
    protected String getTitle(LocalCategoryManager item) {
        return TextUtils.isEmpty(item.getFolderName()) ? item.getPath() : item.getFolderName();
    }

    @Override
    protected String getValue(LocalCategoryManager item) {
        return item.getPath();
    }
}
