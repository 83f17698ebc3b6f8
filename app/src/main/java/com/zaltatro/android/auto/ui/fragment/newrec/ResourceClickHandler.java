/*
 * Turns taps on operation items into actions chosen by their numeric content type. Some actions
 * finish right away: a banner jump, a posted play event, a web page, an external link or a QR
 * dialog. Playlist, daily-recommend, radio and rank types instead ask the fragment-scoped view
 * model to load data. The results come back through the LiveData observers set in observeData,
 * which open a song-list or rank page or start playback. contentValue carries the clicked item's
 * value from handleItemClick into the song-list and top-list callbacks. observeData must therefore
 * be called once the fragment has a view, and before results arrive.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.android.auto.manager.BannerJumpManager;
import com.zaltatro.android.auto.ui.BannerJumpQrDialog;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Items;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.OperationViewModel;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.rank.RankFragment;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment2;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import app.evmedor.PlaySourceTracker2;
import de.greenrobot.event.EventBus;

import com.zaltatro.android.common.delegate.DelegateFragment;

public class ResourceClickHandler {
    private DelegateFragment fragment;
    private OperationViewModel viewModel;

    /**
     * Holds the content value of the latest handled click. A later click overwrites it before an
     * earlier load's result is handled.
     */
    private String contentValue;

    public ResourceClickHandler(DelegateFragment fragment) {
        this.fragment = fragment;
        // Scoped to the fragment, so the view model and its LiveData values outlive the fragment's
        // view.
        viewModel = new ViewModelProvider(fragment).get(OperationViewModel.class);

    }

    /**
     * Content type 3 is posted at once as resource type "2", with the content value as its id and
     * the play flag set.
     */
    private void handleSingleResource(Items item) {
        ResourceInfo resourceInfo = new ResourceInfo();
        resourceInfo.resourceType = "2";
        resourceInfo.resourceId = item.getContent_value();
        resourceInfo.resourcePic = item.getLandscape_cover_url();
        resourceInfo.resourceName = item.getName();
        EventBus.getDefault().post(new ResourceItemClickEvent(resourceInfo, true));
    }

    private void showQrDialog(Items items) {
        BannerJumpQrDialog qrDialog = new BannerJumpQrDialog(items.getContent_value(), items.getName());
        qrDialog.setStyle(0, R.style.UserVipDialogTheme);
        qrDialog.show(fragment.getChildFragmentManager(), "BannerJumpQRDialog");
    }

    private void openWebPage(Items items) {
        // On channels without web-view support the click does nothing.
        if (ChannelUtil.isSupportWebView(fragment.getContext())) {
            VipDialogLauncher.openWebView(items.getContent_value(),items.getName());
        }
    }

    private void openUrl(String url) {
        VipDialogLauncher.openWebView(url,"");
    }

    private void openPlaylist(Playlist playlist){
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_SONG_LIST_FROM", 3);
        bundle.putSerializable("KEY_SONG_LIST", playlist);
        // The opened list's play source path is the banner prefix followed by the playlist name.
        bundle.putSerializable("PlaySourceTrackerEvent", new PlaySourceTracker2("/推荐/banner/"+playlist.playlistName));
        fragment.startFragment(SongListFragment2.class, bundle);
    }

    private void openRank(TopListGroup.Tops topList) {
        Bundle bundle = new Bundle();
        // The rank entity travels as a JSON string, which the bundle accepts as a Serializable.
        bundle.putSerializable("KEY_RANK_ENTITY", GsonHelper.toJson2(topList));
        fragment.startFragment(RankFragment.class, bundle);
    }



    private void onPlaylistLoaded(Response<Playlist> response) {
        if (response.data != null) {
            openPlaylist(response.getData());
        }
    }

    private void onSongListLoaded(Response<SongList> response) {
        // Both the response data and its list must be present. Playback then starts at index 0
        // under a radio whose id is the remembered contentValue, after the current play resource
        // is cleared.
        if (response.data != null && response.data.list != null) {
            PlaybackResourceController.getInstance().clearCurPlayResource();
            RadioGroupList.Radio radio = new RadioGroupList.Radio();
            radio.radioId = contentValue;
            PlayerManager.getInstance().setCurRadio(radio);
            PlayerManager.getInstance().playSongList(response.data.list, 0, true, radio.radioId);
        }
    }

    private void onTopListLoaded(Response<TopListGroupList> response) {
        // The first top whose id equals contentValue opens the rank page and ends the search. If
        // none match, nothing happens.
        if (response.data != null && response.data.groups != null && response.data.groups.size() > 0) {
            for (TopListGroup group : response.data.groups) {
                for (TopListGroup.Tops tops : group.topsList) {
                    if (tops.topId.equals(contentValue)) {
                        openRank(tops);
                        return;
                    }
                }
            }
        }
    }

    private void onAlbumLoaded(Response<AlbumInfo> response) {
        if (response.data != null) {
            Bundle bundle = new Bundle();
            Album album = new Album();
            // Only the id, the name and the two image fields are copied into the Album passed to
            // the song-list page.
            AlbumInfo albumInfo = response.getData();
            album.albumId = albumInfo.albumId;
            album.albumName = albumInfo.getAlbumName();
            album.albumImg = albumInfo.albumImg;
            album.albumImgLarge = albumInfo.albumImgLarge;
            bundle.putSerializable("KEY_ALBUM", album);
            bundle.putString("KEY_ALBUM_PAGE_FROM", "yunying");//运营位专辑点击进入
            fragment.startFragment(SongListFragment2.class, bundle);
        }
    }

    public void handleItemClick(Items item) {
        // Types 9 and 10 return before contentValue is set, so they leave the remembered value
        // unchanged.
        if (item.getContent_type() == 9 || item.getContent_type() == 10) {
            BannerJumpManager.getInstance().handleBannerJump(item.getContent_type(), item.getContent_value());
            return;
        }
        contentValue = item.getContent_value();
        // Types not listed here are ignored.
        switch (item.getContent_type()) {
            case 2:
                viewModel.loadPlaylist(item.getContent_value());
                break;
            case 3:
                //“单曲”
                handleSingleResource(item);
                break;
            case 6:
                viewModel.loadDailyRecommend();
                break;
            case 4:
                viewModel.loadRadio(item.getContent_value());
                break;
            case 8:
                viewModel.loadRank(item.getContent_value());
                break;
            case 12:
                //网页
                openWebPage(item);
                break;
            case 5:
                //外链
                openUrl(item.getContent_value());
                break;
            case 13:
                //展示二维码
                showQrDialog(item);
                break;
        }
    }

    /**
     * Each value present when observing starts is recorded. LiveData replays it at once, and the
     * identity check skips that replay, so only responses that arrive later are acted on. Every
     * call adds four new observers tied to the current view lifecycle.
     */
    public void observeData(){
        // Values already held when observing were handled for an earlier view, so they are skipped.
        final Object stalePlaylist = viewModel.playlistLiveData.getValue();
        final Object staleSongList = viewModel.songListLiveData.getValue();
        final Object staleTopList = viewModel.topListLiveData.getValue();
        final Object staleAlbum = viewModel.albumLiveData.getValue();
        viewModel.playlistLiveData.observe(this.fragment.getViewLifecycleOwner(), response -> {
            if (response != stalePlaylist) onPlaylistLoaded(response);
        });
        viewModel.songListLiveData.observe(this.fragment.getViewLifecycleOwner(), response -> {
            if (response != staleSongList) onSongListLoaded(response);
        });
        viewModel.topListLiveData.observe(this.fragment.getViewLifecycleOwner(), response -> {
            if (response != staleTopList) onTopListLoaded(response);
        });
        viewModel.albumLiveData.observe(this.fragment.getViewLifecycleOwner(), response -> {
            if (response != staleAlbum) onAlbumLoaded(response);
        });
    }

}
