/*
 * Popup menu for one song with an add-to-playlist action and a delete action. bind must be called
 * before showing, since it attaches the click handlers for that song and position to the content
 * view. showAt places the popup beside its anchor and flips it above the anchor when it would come
 * too close to the bottom of the screen.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.auto.dialog.BasePopupWindow;
import com.zaltatro.android.auto.ui.fragment.local.DownloadedSongsFragment;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.Song;

public class SongMenuPopup extends BasePopupWindow {
    private final Context context;

    public SongMenuPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.delete_recent_popup_window_layout, null);
    }

    private void onAddClick(DelegateFragment delegateFragment, Song song, View view) {
        FavUtils.getInstance().showAddToPlaylistDialog(delegateFragment, song);
        // The popup closes right after the playlist dialog is requested.
        dismiss();
    }

    private void onDeleteClick(DelegateFragment delegateFragment, Song song, int position, View view) {
        // Deleting works only when the host is RecentFragment or DownloadedSongsFragment; for any
        // other host the click does nothing and the popup stays open.
        if (delegateFragment instanceof RecentFragment) {
            KGLog.i("recent adapter", "cast success");
            ((RecentFragment) delegateFragment).confirmDeleteSong(song, position);
            dismiss();
        } else if (delegateFragment instanceof DownloadedSongsFragment) {
            ((DownloadedSongsFragment) delegateFragment).confirmDelete(song, position);
            dismiss();
        }
    }

    @Override
    public void showAt(View anchorView, int xOff) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int top = 0;
        // Near the bottom the popup moves above the anchor. With a 1080 px screen, an anchor at y
        // 800 and popupHeight 200, 1000 > 880, so with an 80 px anchor top becomes -(80 + 200 +
        // 20) = -300.
        if (location[1] + popupHeight > dm.heightPixels - 200) {
            top = -(anchorView.getHeight() + popupHeight + 20);
        }
        // The x offset puts the popup's right edge 20 dp to the right of the anchor's left edge.
        showAsDropDown(anchorView, -popupWidth + SystemUtil.dip2px(context, 20.0F), top);
    }

    public SongMenuPopup bind(final DelegateFragment delegateFragment, final Song song, final int position) {
        View content = getContentView();
        // The lambdas capture this song, fragment and position, so calling bind again replaces the
        // targets of both actions.
        content.findViewById(R.id.add_content).setOnClickListener(v -> onAddClick(delegateFragment, song, v));
        content.findViewById(R.id.delete_content).setOnClickListener(v -> onDeleteClick(delegateFragment, song, position, v));
        return this;
    }
}
