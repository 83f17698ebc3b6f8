/*
 * Exposes the category groups and one page of playlists to the fragment through two LiveData
 * fields, and hands each request to the PlaylistCategoryRepository built in the constructor.
 * Recommend, category and personal playlists all land in playlistData, and the repository disposes
 * the previous playlist request before starting the next, so a late answer for an earlier tab does
 * not overwrite the tab now shown.
 */
package com.zaltatro.android.auto.ui.fragment.playlist.playlistcategory;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.PlaylistList;

/**
 * Categories and the playlists of the selected tab for PlaylistCategoryFragment.
 */
public class PlaylistCategoryViewModel extends BaseViewModel2 {
    public static final int PAGE_SIZE = 30;

    public final MutableLiveData<Response<PlaylistCategoryGroupList>> categoryData = new MutableLiveData<>();
    public final MutableLiveData<Response<PlaylistList>> playlistData = new MutableLiveData<>();

    public PlaylistCategoryViewModel() {
        // Each load method casts repository back to this type.
        repository = new PlaylistCategoryRepository();
    }

    /**
     * Categories report no status: null goes where the playlist loads pass statusLiveData.
     */
    public void loadCategories() {
        ((PlaylistCategoryRepository) repository).loadCategories(categoryData, null);
    }

    /**
     * A null categoryId loads the recommend tab.
     */
    public void loadPlaylists(String categoryId) {
        ((PlaylistCategoryRepository) repository).loadPlaylists(categoryId, 1, PAGE_SIZE, playlistData, statusLiveData);
    }

    public void loadPersonalPlaylists() {
        ((PlaylistCategoryRepository) repository).loadPersonalPlaylists(1, PAGE_SIZE, playlistData, statusLiveData);
    }
}
