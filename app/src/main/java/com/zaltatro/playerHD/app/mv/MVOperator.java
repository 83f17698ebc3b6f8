/*
 * Turns a page's song list or MV list into a request to MVPlaybackActivity. matchMv builds an MV
 * for each song that has an MV hash and skips later repeats of a hash, except for the chosen song.
 * It notes where the chosen song landed, and playMvList then takes a window of up to PLAY_BATCH
 * MVs starting there. The first MV of the window is described in the extras, and the whole window
 * goes as the quick-play list. Bad input, a missing activity, no MV and no network each end with a
 * toast or with nothing.
 */
package com.zaltatro.playerHD.app.mv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MVPlaybackActivity;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays MVs from a tablet page: the MVs of a song list (the songs that have one, from the chosen
 * song on) or a list of MVs, at most 20 at a time, on the MV playback page.
 */
public class MVOperator {

    /**
     * From position 30 in a list of 45, MVs 30 to 44 (15 of them) are sent; from position 0 in a
     * list of 50, MVs 0 to 19 are sent.
     */
    private static final int PLAY_BATCH = 20;

    private final AbsFrameworkFragment fragment;

    public MVOperator(AbsFrameworkFragment fragment) {
        this.fragment = fragment;
    }

    /** Plays the MV of the song at position, followed by the MVs of the songs after it. */
    public void matchMv(List<KGSong> songs, String sourcePath, int position) {
        if (songs == null || position < 0 || position >= songs.size()) {
            return;
        }
        ArrayList<MV> mvs = new ArrayList<MV>();
        int playPos = -1;
        for (int i = 0; i < songs.size(); i++) {
            KGSong song = songs.get(i);
            String mvHash = song.getMvHashValue();
            // The chosen song is added even when its hash repeats an earlier one, so it can always
            // be found. Songs A(h1), B(no MV), C(h1) with position 2 give [A, C].
            if (TextUtils.isEmpty(mvHash) || (i != position && contains(mvs, mvHash))) {
                continue;
            }
            if (i == position) {
                // playPos is the chosen song's index in mvs, not in songs; in the example above it
                // is 1.
                playPos = mvs.size();
            }
            MV mv = new MV(sourcePath);
            mv.setHash(mvHash);
            mv.setMvName(song.getSongName());
            mv.setSinger(song.getSingerName());
            mvs.add(mv);
        }
        // playPos is still -1 only when the chosen song has no MV hash.
        if (playPos < 0) {
            toast(R.string.kg_mv_not_found);
            return;
        }
        playMvList(mvs, sourcePath, playPos);
    }

    public void playMv(KGSong[] songs, String sourcePath, int position) {
        matchMv(songs == null ? null : Arrays.asList(songs), sourcePath, position);
    }

    public void playMvList(List<MV> mvList, String sourcePath, int position) {
        if (mvList == null || position < 0 || position >= mvList.size()) {
            return;
        }
        Context context = fragment.getActivity();
        // Without an attached activity nothing starts, and because this check comes before the
        // network check, no toast is shown either.
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            toast(R.string.kg_mv_net_not_available);
            return;
        }
        ArrayList<MV> batch = new ArrayList<MV>();
        // Only MVs from position on are sent, so the chosen MV is always first and the play
        // position sent is 0. setSource changes the caller's own MV objects.
        for (int i = position; i < position + PLAY_BATCH && i < mvList.size(); i++) {
            MV mv = mvList.get(i);
            mv.setSource(sourcePath);
            batch.add(mv);
        }
        MV first = batch.get(0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mv_is_list_data", false);
        bundle.putBoolean("mv_is_update_data", true);
        bundle.putString("mv_hash_key", first.getHash());
        bundle.putString("mv_filename_key", first.getFileName());
        bundle.putString("mv_singer_key", first.getSinger());
        bundle.putInt("mv_bitrate_key", first.getBitrate());
        bundle.putString("mv_source_key", first.getSource());
        bundle.putInt("mv_play_pos", 0);
        bundle.putParcelableArrayList("mv_quick_play_array", batch);
        bundle.putBoolean("mv_quick_play", true);
        // The MV player is the activity reading these extras.
        Intent intent = new Intent(fragment.getContext(), MVPlaybackActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }

    private static boolean contains(List<MV> mvs, String hash) {
        for (MV mv : mvs) {
            // Hashes are compared case-sensitively.
            if (hash.equals(mv.getHash())) {
                return true;
            }
        }
        return false;
    }

    private void toast(int resId) {
        // With no attached activity the toast is skipped.
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
