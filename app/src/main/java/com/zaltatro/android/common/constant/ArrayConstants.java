package com.zaltatro.android.common.constant;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.LocalMusic;

/** Shared empty arrays (what the lists hand out when they hold nothing). */
public final class ArrayConstants {

    public static final LocalMusic[] EMPTY_LOCAL_MUSICS = new LocalMusic[0];
    public static final LocalMusic[] EMPTY_LOCAL_MUSIC = EMPTY_LOCAL_MUSICS;
    public static final KGMusic[] EMPTY_MUSIC_ARRAY = new KGMusic[0];

    private ArrayConstants() {
    }
}
