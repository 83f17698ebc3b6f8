/*
 * Adapts an array of PcMusic items for a list, showing each song's name and a state line: done
 * once all bytes have arrived, otherwise a whole-number percentage. setSongs swaps the array the
 * list reads from.
 */
package com.zaltatro.android.mediatransfer.pctransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.playerHD.R;

/**
 * The songs a computer sends to this device: name and how far each has come (percent, or done).
 */
public class TransferSongAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null: it starts empty and setSongs turns null into an empty array, so getCount gives 0
     * rather than failing.
     */
    private PcMusic[] songs = new PcMusic[0];

    public TransferSongAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the list; notifyDataSetChanged has to be called for the new array to show.
     */
    public void setSongs(PcMusic[] songs) {
        this.songs = songs != null ? songs : new PcMusic[0];
    }

    @Override
    public int getCount() {
        return songs.length;
    }

    @Override
    public PcMusic getItem(int position) {
        return songs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.kg_pad_transfer_song_item, parent, false);
        PcMusic song = songs[position];
        ((TextView) view.findViewById(R.id.transfer_song_name)).setText(song.name);
        String state;
        // Done needs a known size: with fileSize 0 the song shows 0 percent and never shows done.
        if (song.fileSize > 0 && song.downloadedSize >= song.fileSize) {
            state = context.getString(R.string.kg_hdmine_transfer_done);
        } else {
            // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent; integer division
            // rounds down.
            int percent = song.fileSize > 0 ? (int) (song.downloadedSize * 100 / song.fileSize) : 0;
            state = context.getString(R.string.kg_hdmine_transfer_progress, percent);
        }
        ((TextView) view.findViewById(R.id.transfer_song_state)).setText(state);
        return view;
    }
}
