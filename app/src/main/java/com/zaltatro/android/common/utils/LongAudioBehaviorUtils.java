package com.zaltatro.android.common.utils;

import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.LongAudioBehavior;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's long-audio listening behaviour (plays, favourites per program) that the recommendation requests send.
 */
public final class LongAudioBehaviorUtils {

    private LongAudioBehaviorUtils() {
    }

    /** Collected on an io thread; an empty history gives an empty list. */
    public static Observable<List<LongAudioBehavior>> loadBehaviorList() {
        return Observable.fromCallable(() -> {
            List<LongAudioBehavior> list = UltimateTv.getInstance().getLongAudioBehavior();
            return list != null ? list : (List<LongAudioBehavior>) new ArrayList<LongAudioBehavior>();
        }).subscribeOn(Schedulers.io());
    }
}
