/*
 * Shows the songs of one radio channel in a list and plays the channel when a row is tapped.
 * onViewCreated reads the channel id, type and name from the arguments, looks the channel up
 * through RadioMainFragment.findChannel, and hands its songs to the adapter. The channel it finds
 * is kept in a field, and onListItemClick plays from it.
 */
package com.zaltatro.android.netmusic.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.BaseListAdapter;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.radio.RadioMainFragment;

import java.util.List;

/**
 * The songs of one radio channel (arguments fm_id, fm_type, fm_name, as the radio pages open
 * it). A tap plays the channel from that song.
 */
public class RadioSongListFragment extends DelegateFragment implements ListDelegate.ListCallback {

    // Queue source of channel songs, as the other channel players pass it
    private static final long CHANNEL_PLAYLIST_ID = -4L;

    /**
     * Null when no channel matched the arguments; taps are then ignored.
     */
    private Channel channel;
    private SongAdapter adapter;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.radio_song_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        enableListDelegate(this);
        // Both delegates are enabled before initDelegates, and the title and list delegates are
        // only used after it.
        initDelegates();
        Bundle args = getArguments();
        // Without arguments, id and type fall back to 0 and the title to an empty string.
        int fmId = args == null ? 0 : args.getInt("fm_id");
        int fmType = args == null ? 0 : args.getInt("fm_type");
        String fmName = args == null ? null : args.getString("fm_name");
        getTitleDelegate().setTitle(fmName == null ? "" : fmName);

        emptyText = (TextView) view.findViewById(R.id.radio_song_list_empty);
        adapter = new SongAdapter();
        getListDelegate().setAdapter(adapter);

        channel = RadioMainFragment.findChannel(fmId, fmType);
        List<KGSong> songs = channel == null ? null : channel.getSongs();
        adapter.setData(songs);
        // The empty text shows when no channel was found or it has no songs.
        emptyText.setVisibility(songs == null || songs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is checked against the adapter's count, which is the number of the
        // channel's songs.
        if (channel == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        // The current channel is set before playback, which gets the whole song list and the
        // tapped index, so a tap on position 2 starts with the third song.
        PlaybackServiceUtil.setCurrentPlayChannel(channel);
        PlaybackServiceUtil.playChannelMusic(getActivity(), channel.getSongs(), position, channel.getFmId(),
                CHANNEL_PLAYLIST_ID);
    }

    /** One line per song: its display name. */
    private class SongAdapter extends BaseListAdapter<KGSong> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter inflates is a simple_list_item_1 TextView, so a recycled row
            // can be cast the same way.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            row.setText(getItem(position).getDisplayName());
            return row;
        }
    }
}
