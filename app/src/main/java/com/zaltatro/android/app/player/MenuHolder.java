/*
 * List adapter for the play queue. It holds an array of song wrappers, the index of the playing
 * row and an optional cover bitmap. getView inflates or reuses a row, shows the song name, colours
 * the playing row and shows the cover or a default image only on that row. setSongs and
 * setCurrentPosition do not redraw by themselves; setCover, updateName and refresh call
 * notifyDataSetChanged so the list is drawn again.
 */
package com.zaltatro.android.app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.framework.service.entity.KGMusicWrapper;
import com.zaltatro.playerHD.R;

/**
 * Rows of the player's queue list: the queued songs with the playing one marked and shown with
 * the current cover.
 */
public class MenuHolder extends BaseAdapter {

    private final Context context;
    private KGMusicWrapper[] songs;
    /**
     * -1 matches no row, so no row is marked until a position is set.
     */
    private int currentPosition = -1;
    private Bitmap cover;

    public MenuHolder(Context context, KGMusicWrapper[] songs) {
        this.context = context;
        // A null array becomes empty, so getCount and getView never see a null array.
        this.songs = songs == null ? new KGMusicWrapper[0] : songs;
    }

    public void setSongs(KGMusicWrapper[] songs) {
        this.songs = songs == null ? new KGMusicWrapper[0] : songs;
    }

    public KGMusicWrapper[] getSongs() {
        return songs;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCover(Bitmap bitmap) {
        cover = bitmap;
        notifyDataSetChanged();
    }

    /** A song renamed elsewhere: the row with that music id shows the new name. */
    public void updateName(int musicId, String displayName) {
        for (KGMusicWrapper song : songs) {
            // The music id is cast to int before comparing, so only its low 32 bits count. Every
            // matching row is renamed, not just the first.
            if (song != null && (int) song.getMusicId() == musicId) {
                song.setDisplayName(displayName);
            }
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions outside the array return null instead of throwing.
        return position >= 0 && position < songs.length ? songs[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.player_queue_item, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.player_queue_item_name);
        ImageView mark = (ImageView) view.findViewById(R.id.player_queue_item_cover);
        KGMusicWrapper song = songs[position];
        // A null entry in the array shows as an empty name.
        name.setText(song == null ? "" : song.getName());
        boolean playing = position == currentPosition;
        name.setTextColor(playing ? Color.parseColor("#6CCCE0") : Color.WHITE);
        if (playing && cover != null) {
            mark.setImageBitmap(cover);
            mark.setVisibility(View.VISIBLE);
        } else if (playing) {
            mark.setImageResource(R.drawable.similar_song_default_header);
            mark.setVisibility(View.VISIBLE);
        } else {
            // Every branch sets the image's visibility, so a reused row never keeps an old cover.
            // INVISIBLE keeps the image's space, so names line up whether or not a row is playing.
            mark.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
