package com.zaltatro.playerHD.adapter;

import android.view.View;

/** Told by a grid adapter when a cell's picture is tapped (radio channel, singer). */
public interface ChannelClickListener {

    void onChannelClick(View view, int position);
}
