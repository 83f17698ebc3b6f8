package com.zaltatro.framework.cloud.net.protocol;

import android.content.Context;

import com.zaltatro.android.common.entity.KGMusic;

import java.util.List;

/** The same update as HashProtocol, under the name the list loaders use. */
public class HashUpdateProtocol extends HashProtocol {

    public HashUpdateProtocol(Context context) {
        super(context);
    }

    public void updateHashes(List<KGMusic> musics) {
        fetchHashes(musics);
    }
}
