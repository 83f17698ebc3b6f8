/*
 * Flattens a recommend entity's three lists into list rows and turns each row into a view. setData
 * and the orientation switches rebuild the rows from the entity: a header before each non-empty
 * list, one row per song, and one row per group of columns playlists or albums. getView reads each
 * row back against the current entity, so the rows and the entity must come from the same
 * buildRows call. Taps reach the listener only while it is set, and release drops the listener,
 * the entity and the rows together.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.recommend.RecommendDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recommend page: a header per section (0 new songs, 1 song lists, 2 albums), the new
 * songs one per row (with a menu), the song lists and albums as rows of cells (3 per row in
 * portrait, 4 in landscape).
 */
public class RecommendAdapter extends BaseAdapter {

    /** What the page is told of taps on the rows. */
    public interface RecommendItemListener {
        /**
         * position is the index of the song in the entity's songs, not the list position. v is the
         * menu button the popup was anchored to.
         */
        void onMenuItemClick(MenuItem item, int position, View v);

        /**
         * realSongPos indexes the entity's songs, so it leaves out the header row that the list
         * position counts.
         */
        void onSongClick(View view, int realSongPos);

        void onPlaylistPlay(View view, RecommendDetailEntity.RecommendPlaylist playlist);

        void onPlaylistClick(View v, RecommendDetailEntity.RecommendPlaylist playlist);

        void onAlbumPlay(View view, RecommendDetailEntity.RecommendAlbum album);

        void onAlbumClick(RecommendDetailEntity.RecommendAlbum album);

        /**
         * headerIndex is 0 for new songs, 1 for song lists and 2 for albums, as set in buildRows.
         */
        void onHeaderClick(int headerIndex);
    }

    /**
     * These values also serve as view types, so they must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_SONG = 1;
    private static final int TYPE_CELLS = 2;

    /** One row: a header (index), a song (index) or cells (playlists or albums from index). */
    private static class Row {
        int type;
        /**
         * The section number for a header, the song index for a song row, or the index of the
         * first playlist or album for a cell row.
         */
        int index;
        /**
         * Read only for cell rows, where it picks albums over playlists.
         */
        boolean albums;
    }

    private final Activity activity;
    private final ListView listView;
    /**
     * Not final so release can drop it; every click handler checks it for null first.
     */
    private RecommendItemListener listener;
    private final ImageLoader2 imageLoader;
    private RecommendDetailEntity entity;
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * Cells per row: 3 in portrait and 4 in landscape. buildRows steps by it and getView fills
     * that many cells, so it must change only together with a rebuild.
     */
    private int columns = 3;

    public RecommendAdapter(Activity activity, ListView listView, RecommendItemListener listener,
                            ImageLoader2 imageLoader) {
        this.activity = activity;
        this.listView = listView;
        this.listener = listener;
        this.imageLoader = imageLoader;
    }

    /**
     * Rebuilds the rows but, unlike the switch methods, does not call notifyDataSetChanged itself.
     */
    public void setData(RecommendDetailEntity entity) {
        this.entity = entity;
        buildRows();
    }

    /**
     * Example: 10 playlists give cell rows starting at 0, 3, 6 and 9 in portrait but at 0, 4 and 8
     * in landscape, so the row count changes and the list has to be notified.
     */
    public void switchToLandscape() {
        columns = 4;
        buildRows();
        notifyDataSetChanged();
    }

    public void switchToPortrait() {
        columns = 3;
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Afterwards getCount is 0, and clicks on views still on screen do nothing because each
     * handler finds the listener null.
     */
    public void release() {
        listener = null;
        entity = null;
        rows.clear();
    }

    private void buildRows() {
        // Cleared first so a rebuild never keeps rows from an older entity or column count. A null
        // entity leaves the list empty.
        rows.clear();
        if (entity == null) {
            return;
        }
        // An empty list gets no header at all. The header's index picks its title in getView.
        if (!entity.songs.isEmpty()) {
            addRow(TYPE_HEADER, 0, false);
            for (int i = 0; i < entity.songs.size(); i++) {
                addRow(TYPE_SONG, i, false);
            }
        }
        if (!entity.playlists.isEmpty()) {
            addRow(TYPE_HEADER, 1, false);
            // One row per step of columns. The last row may be short, and getView hides its empty
            // cells.
            for (int i = 0; i < entity.playlists.size(); i += columns) {
                addRow(TYPE_CELLS, i, false);
            }
        }
        if (!entity.albums.isEmpty()) {
            // The albums flag is not read for header rows; only cell rows use it.
            addRow(TYPE_HEADER, 2, true);
            for (int i = 0; i < entity.albums.size(); i += columns) {
                addRow(TYPE_CELLS, i, true);
            }
        }
    }

    private void addRow(int type, int index, boolean albums) {
        Row row = new Row();
        row.type = type;
        row.index = index;
        row.albums = albums;
        rows.add(row);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the count of TYPE_ values so the list only hands back a convertView that was
        // made for a row of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Row row = rows.get(position);
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (row.type == TYPE_HEADER) {
            // A reused header view gets its title and click listener set again, since it may have
            // shown another section.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.kg_netmusic_rec_header_item, parent, false);
            // Indexed by row.index, so the order must follow the section numbers used in
            // buildRows.
            int[] titles = {R.string.rec_header_new_songs, R.string.rec_header_playlists, R.string.rec_header_albums};
            ((TextView) view.findViewById(R.id.kg_rec_header_title)).setText(titles[row.index]);
            view.findViewById(R.id.kg_rec_header_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // row is final per getView call, so the listener reports the section this
                        // view was last bound to.
                        listener.onHeaderClick(row.index);
                    }
                }
            });
            return view;
        }
        if (row.type == TYPE_SONG) {
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.kg_netmusic_rec_song_item, parent, false);
            // Looked up by row.index, which indexes entity.songs directly.
            RecommendDetailEntity.RecommendSong song = entity.songs.get(row.index);
            ((TextView) view.findViewById(R.id.kg_rec_song_name)).setText(song.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the song's index, not the list position.
                        listener.onSongClick(v, row.index);
                    }
                }
            });
            view.findViewById(R.id.kg_rec_song_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSongMenu(v, row.index);
                }
            });
            return view;
        }
        // The view type ensures that any convertView here came from the cells layout, so the cast
        // to LinearLayout holds.
        LinearLayout view = (LinearLayout) (convertView != null ? convertView
                : inflater.inflate(R.layout.kg_netmusic_rec_cells_row, parent, false));
        // A recycled cell row may hold cells of another section or column count, so all of its
        // cells are dropped and inflated anew.
        view.removeAllViews();
        int size = row.albums ? entity.albums.size() : entity.playlists.size();
        // Example: 10 playlists in portrait, row starting at 9. i runs through 9, 10 and 11; cell
        // 9 is bound, and cells 10 and 11 are made invisible.
        for (int i = row.index; i < row.index + columns; i++) {
            View cell = inflater.inflate(R.layout.kg_netmusic_special_grid_item, view, false);
            // A width of 0 with weight 1 gives each cell an equal share, 1/columns of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            if (i >= size) {
                // INVISIBLE rather than GONE keeps the cell's share of the row, so the cells of a
                // short last row line up with the rows above.
                cell.setVisibility(View.INVISIBLE);
            } else if (row.albums) {
                bindAlbum(cell, entity.albums.get(i));
            } else {
                bindPlaylist(cell, entity.playlists.get(i));
            }
            view.addView(cell, params);
        }
        return view;
    }

    private void bindPlaylist(View cell, final RecommendDetailEntity.RecommendPlaylist playlist) {
        ((TextView) cell.findViewById(R.id.kg_special_item_name)).setText(playlist.name);
        // The dark color drawable stands in while the cover loads.
        imageLoader.loadImage(playlist.imageUrl, (ImageView) cell.findViewById(R.id.kg_special_item_cover),
                new ColorDrawable(0xFF3A3F47));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaylistClick(v, playlist);
                }
            }
        });
        cell.findViewById(R.id.kg_special_item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlaylistPlay(v, playlist);
                }
            }
        });
    }

    private void bindAlbum(View cell, final RecommendDetailEntity.RecommendAlbum album) {
        ((TextView) cell.findViewById(R.id.kg_special_item_name)).setText(album.name);
        imageLoader.loadImage(album.imageUrl, (ImageView) cell.findViewById(R.id.kg_special_item_cover),
                new ColorDrawable(0xFF3A3F47));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike the other taps, the album tap is reported without its view.
                    listener.onAlbumClick(album);
                }
            }
        });
        cell.findViewById(R.id.kg_special_item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumPlay(v, album);
                }
            }
        });
    }

    private void showSongMenu(final View anchor, final int songIndex) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        // The order arguments 0 to 6 set the listing order. The item ids tell the listener which
        // entry was picked.
        menu.add(0, R.id.pop_rightmenu_play, 0, R.string.rec_menu_play);
        menu.add(0, R.id.pop_rightmenu_playlater, 1, R.string.rec_menu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto, 2, R.string.rec_menu_addto);
        menu.add(0, R.id.pop_rightmenu_info, 3, R.string.rec_menu_info);
        menu.add(0, R.id.pop_rightmenu_shareto, 4, R.string.rec_menu_shareto);
        menu.add(0, R.id.pop_rightmenu_download, 5, R.string.rec_menu_download);
        menu.add(0, R.id.pop_rightmenu_match_mv, 6, R.string.rec_menu_match_mv);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener != null) {
                    listener.onMenuItemClick(item, songIndex, anchor);
                }
                // Returning true marks the click as handled even when no listener is set.
                return true;
            }
        });
        popup.show();
    }
}
