package com.zaltatro.ultimatetv;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Buffer state of the playing song: 0 done, 1 buffering started, 2 buffered enough to play. */
@Retention(RetentionPolicy.SOURCE)
@IntDef({0, 1, 2})
public @interface BufferState {
}
