/*
 * Turns a list of Playlist entries into list rows. Entries with id -1 or -2 are drawn as section
 * headers. All other entries are drawn as playlist rows with a cover, a name, a song count and a
 * more button. Tapping the more button stores that row in quickMenuPosition, rebuilds the shared
 * Menu for that playlist and shows the Menu in a popup anchored on the button. A chosen menu item
 * then goes to the MenuListener together with that row. The selection is kept both as an index and
 * as the id of the playlist at that index, and the id is recomputed whenever the index is set.
 */
package com.zaltatro.android.mymusic.playlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.android.common.adapter.BaseArrayAdapter;
import com.zaltatro.android.common.adapter.MenuAdapter;
import com.zaltatro.android.common.adapter.MenuListener;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.TraceHelper;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.bootstrap.popup.PopupMenuHelper;
import com.zaltatro.playerHD.bootstrap.popup.PopupMenuHelper.Callback;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter2 extends BaseArrayAdapter<Playlist> implements
        android.widget.AdapterView.OnItemClickListener, Callback {

    private Context context;

    private PadDelegateFragment fragment;

    private LayoutInflater inflater;

    private MenuListener menuListener;

    private MenuAdapter menuAdapter;

    private PlaylistType playlistType;

    private boolean isEditing = false;

    private Menu menu;

    private ImageLoader imageLoader;

    /**
     * Row whose more button was tapped last. It stays -1 until the first tap, and while it is -1
     * refreshMenu adds only the clear-selection item.
     */
    private int quickMenuPosition = -1;

    /**
     * Row that getView draws with the selected colours and marquee text; -1 highlights no row.
     */
    private int selectedIndex = -1;

    private PopupMenuHelper popupHelper;

    private String source;

    @Override
    public Playlist getItem(int position) {
        // Going through getPlaylist clamps an out-of-range position to the nearest end before the
        // base adapter sees it.
        return getPlaylist(position);
    }

    public PlaylistAdapter2(PadDelegateFragment frag,
            ArrayList<Playlist> playlists, PlaylistType type,
            MenuListener listener, String source) {
        super(playlists);
        this.context = frag.getActivity();
        this.fragment = frag;
        this.inflater = frag.getLayoutInflater(null);
        this.menuListener = listener;
        this.playlistType = type;
        // This Menu is created once and refilled by refreshMenu for every popup. Calling
        // refreshMenu at the end of the constructor gives menuAdapter the clear-selection item
        // before any tap.
        menu = NetworkUtil.createMenu(context);
        menuAdapter = new MenuAdapter(context, menu);
        imageLoader = new ImageLoader(frag.getContext(), 15);
        this.source = source;
        refreshMenu();
    }

    public void showPopupMenu(View anchor, Menu menu, int position) {
        // The popup helper is built on first use and reused. The list container is read from the
        // fragment again on every call.
        if (popupHelper == null) {
            popupHelper = new PopupMenuHelper(context,
                    PopupMenuHelper.Style.DEFAULT, this);
        }
        popupHelper.setListContainer(fragment.getListDelegate().getListContainer());
        popupHelper.show(anchor, menu, position);
    }

    private void refreshMenu() {
        // The menu is rebuilt from scratch each time, so items left over from the row tapped
        // before do not carry over.
        menu.clear();
        menu.add(Menu.NONE, R.id.slide_left_menu_clear_selection, Menu.NONE,
                R.string.slide_menu_clear_selection).setIcon(
                R.drawable.kg_menu_icon_clear_selection);
        if (quickMenuPosition != -1) {
            // This reads dataList directly, without getPlaylist's clamping, so quickMenuPosition
            // must index the current data.
            Playlist playList = dataList.get(quickMenuPosition);
            int popNameId = R.string.slide_menu_create_playlist;
            // The label of the edit item depends only on whether the user id is 0.
            if (AccountManager.getUserId() == 0) {
                popNameId = R.string.cloud_playlist_is_list_same_to_cloud;
            }
            // Edit and delete are withheld only when the list type is not 1 and the name is one of
            // the two literals. Example: list type 0 with the first literal gives only
            // clear-selection. The same name with list type 1 and source type 0 gives all three
            // items.
            if (playList.getListType() == 1
                    || !("我喜欢".equals(playList.getName()) || "默认收藏"
                            .equals(playList.getName()))) {
                if (playList.getSourceType() != 2) {
                    menu.add(Menu.NONE, R.id.slide_left_menu_edit_member,
                            Menu.NONE, popNameId).setIcon(
                            R.drawable.kg_menu_icon_edit_member);
                }
                menu.add(Menu.NONE, R.id.slide_left_menu_delete, Menu.NONE,
                        R.string.slide_menu_delete_selection).setIcon(
                        R.drawable.kg_menu_icon_delete);
            }
        }
        // Tells menuAdapter that the menu changed, so its views show the rebuilt items.
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Only a selectedIndex inside the list yields an id; any other index gives -1.
     */
    private void updateSelectedItemId() {
        if (selectedIndex >= 0 && selectedIndex < getCount()) {
            // Example: with 5 playlists, index 2 stores the id of the third playlist, while index
            // 5 or -1 stores -1.
            selectedItemId = getItemId(selectedIndex);
        } else {
            selectedItemId = -1;
        }
    }

    /**
     * Cached id of the selected playlist. Only setSelectedIndex refreshes it; replacing the data
     * alone leaves it unchanged.
     */
    private long selectedItemId = -1;

    public long getSelectedItemId() {
        return selectedItemId;
    }

    public void setSelectedIndex(int selectedPos) {
        selectedIndex = selectedPos;
        updateSelectedItemId();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Playlist getPlaylist(int position) {
        // Clamps into the list. Example: with 4 playlists, -3 reads entry 0 and 9 reads entry 3.
        int pos = position;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= getDataList().size()) {
            pos = getDataList().size() - 1;
        }
        return super.getItem(pos);
    }

    @Override
    public long getItemId(int position) {
        // Because of the clamp, an out-of-range position returns the id of the first or last
        // playlist, not -1.
        return getPlaylist(position) != null ? getPlaylist(position).getId() : -1;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Playlist playlist = getPlaylist(position);
        PlaylistViewHolder cache;
        // Ids -1 and -2 mark the two section headers. They take the separator layout in the else
        // branch.
        if (playlist.getId() != -1 && playlist.getId() != -2) {
            // Header views are inflated without a tag. A recycled header therefore fails this
            // check and is never reused as a playlist row.
            if (convertView == null || convertView.getTag() == null) {
                cache = new PlaylistViewHolder();
                convertView = inflater.inflate(R.layout.kg_playlist_list_item,
                        null);
                cache.coverImage = (ImageView) convertView
                        .findViewById(R.id.cover);
                cache.nameText = (TextView) convertView.findViewById(R.id.playlist_name);
                cache.countText = (TextView) convertView
                        .findViewById(R.id.count);
                cache.divider = convertView.findViewById(R.id.divider);
                cache.clickView = convertView
                        .findViewById(R.id.moremenu_layout);
                cache.clickView.setOnClickListener(moreClickListener);
                convertView.setTag(cache);
            } else {
                cache = (PlaylistViewHolder) convertView.getTag();
            }

            cache.nameText.setText(playlist.getName());
            // Both branches set the background, the text colour and the ellipsizing, so a recycled
            // row never keeps the styling of a row that was selected before.
            if (position == selectedIndex) {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.kg_playlist_item_selected));
                cache.nameText.setTextColor(context.getResources().getColor(
                        R.color.kg_playlist_item_name_selected));
                cache.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.kg_song_list_item_N));
                cache.nameText.setTextColor(context.getResources().getColor(
                        R.color.kg_skin_list_content_text_color));
                cache.nameText.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The divider shows before a -2 header and on the last row. Example: for [-1 header,
            // A, B, -2 header, C], row B shows it, row C shows it as the last row, and row A hides
            // it.
            if (position < getCount() - 1) {
                Playlist nextPlaylist = getPlaylist(position + 1);
                if (nextPlaylist.getId() == -2) {
                    cache.divider.setVisibility(View.VISIBLE);
                } else {
                    cache.divider.setVisibility(View.GONE);
                }
            } else if (position == getCount() - 1) {
                cache.divider.setVisibility(View.VISIBLE);
            } else {
                cache.divider.setVisibility(View.GONE);
            }

            // The downloaded suffix is added only when the downloaded count is from 1 up to the
            // song count. Example: 12 songs with 3 downloaded shows both numbers; 0 or 15
            // downloaded shows only the song count.
            if (playlist.getDownloadedCount() > 0 && playlist.getDownloadedCount() <= playlist.getSongCount()) {
                cache.countText.setText(context.getResources().getString(
                        R.string.playlist_count_host,
                        playlist.getSongCount())
                        + "，已下载" + playlist.getDownloadedCount() + "首");
            } else {
                cache.countText.setText(context.getResources().getString(
                        R.string.playlist_count_host, playlist.getSongCount()));
            }
            // The position is stored on the more button because the button's single shared
            // listener reads the row from this tag.
            cache.clickView.setTag(R.id.playlist_position_key, position);
            // Cover type 1 reads a local bitmap through getCoverUrl(-1). Other covers are loaded
            // by URL at size 76 with a save path. Each case falls back to the default cover when
            // there is no URL or no bitmap yet.
            if (playlist.getCoverType() == 1) {
                if (!TextUtils.isEmpty(playlist.getCoverUrl(-1))) {
                    Bitmap bitmap = imageLoader.loadLocalBitmap(playlist.getCoverUrl(-1));
                    if (bitmap != null) {
                        cache.coverImage.setImageBitmap(bitmap);
                    } else {
                        cache.coverImage.setImageResource(R.drawable.l_default_album_cover);
                    }
                } else {
                    cache.coverImage.setImageResource(R.drawable.l_default_album_cover);
                }
            } else {
                if (!TextUtils.isEmpty(playlist.getCoverUrl(76))) {
                    // The image view is tagged with the URL it now shows before the loader gets
                    // the view.
                    cache.coverImage.setTag(playlist.getCoverUrl(76));
                    String savePath = FileNameUtil.getImageSavePath(
                            playlist.getCoverUrl(76), 76);
                    Bitmap bitmap = imageLoader.loadBitmap(position,
                            playlist.getCoverUrl(76), savePath, cache.coverImage);
                    if (bitmap != null) {
                        cache.coverImage.setImageBitmap(bitmap);
                    } else {
                        cache.coverImage.setImageResource(R.drawable.l_default_album_cover);
                    }
                } else {
                    cache.coverImage.setImageResource(R.drawable.l_default_album_cover);
                }
            }

            // A playlist named with the first literal always gets the fixed cover, replacing
            // whatever the branches above set.
            if ("我喜欢".equals(playlist.getName())) {
                cache.coverImage.setImageResource(R.drawable.kg_playlist_online_love);
            }
        } else {
            // Headers are inflated fresh on each call and never reused.
            convertView = inflater.inflate(
                    R.layout.kg_playlist_list_separator_item, null);
            TextView typeName = (TextView) convertView
                    .findViewById(R.id.type_name);
            // The header shows the entry's song count in parentheses after one of two labels,
            // chosen by whether the id is -1.
            if (playlist.getId() == -1) {
                typeName.setText("自建歌单(" + playlist.getSongCount() + ")");
            } else {
                typeName.setText("收藏歌单(" + playlist.getSongCount() + ")");
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Here the position indexes menuAdapter's items. The playlist row comes from
        // quickMenuPosition, which the more button set.
        MenuItem item = (MenuItem) menuAdapter.getItem(position);
        dispatchMenuItem(item, view);
    }

    private void dispatchMenuItem(MenuItem item, View view) {
        if (menuListener != null) {
            menuListener.onMenuItemClick(item, quickMenuPosition, view);
        }
    }

    public void dispatchMenuItemAt(MenuItem item, int anchorPosition,
            View anchor) {
        // The caller gives the row directly, and there is no null check here, so a MenuListener
        // must have been passed to the constructor.
        menuListener.onMenuItemClick(item, anchorPosition, anchor);
    }

    @Override
    public void setNewData(List<Playlist> datas) {
        super.setNewData(datas);
    }

    public void onItemSelected(int position) {
    }

    private OnClickListener moreClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag(R.id.playlist_position_key);
            // pos is the position that getView stored on this button.
            Playlist list = getDataList().get(pos);
            if (list != null) {
                String listType;
                // The trace label depends only on whether the list type is 0.
                if (list.getListType() == 0) {
                    listType = "自建歌单";
                } else {
                    listType = "收藏歌单";
                }
                TraceHelper.trace(EasyTraceEvent.CLICK_PLAYLIST_MORE, listType, source);

            }
            // The row is stored before refreshMenu because refreshMenu builds the items from
            // quickMenuPosition.
            quickMenuPosition = pos;
            refreshMenu();
            showPopupMenu(v, menu, quickMenuPosition);
        }
    };

    public void setPlaylistType(PlaylistType mType) {
        this.playlistType = mType;
    }

    /**
     * Clears the cover cache of the loader shared by every row.
     */
    public void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    static class PlaylistViewHolder {
        ImageView coverImage;

        TextView nameText;

        TextView countText;

        View clickView;

        View divider;
    }

    public static enum PlaylistType {
        TYPE_LOCAL, TYPE_CLOUD
    };

}
