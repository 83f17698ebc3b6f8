/*
 * Row binder whose two HomeKtvRankSongView halves receive a fragment and the shared play-source
 * tracker when the view is created, and which refreshes the rank-song view of the last inflated
 * row whenever the KTV home screen becomes visible. It counts attached rows so that EventBus
 * registration lasts while at least one row is attached.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.events.ktv.KtvHomeFragmentVisableEvent;
import com.zaltatro.android.auto.ui.widget.HomeKtvRankSongView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;

import com.zaltatro.android.common.delegate.DelegateFragment;

import app.ui.binding.RecSongLayoutBinding;

import de.greenrobot.event.EventBus;

public class HomeRecFourRowSongBinder extends HomeRecSongRowBinder {
    private final static String TAG = "HomeRecFourRowSongViewB";
    /**
     * Taken from the constructor; if that was null, createItemView replaces it with
     * FragmentLauncher's current fragment.
     */
    private DelegateFragment fragment;
    /**
     * Reassigned on each createItemView, so only the most recently inflated row is refreshed by
     * the event handler.
     */
    private RecSongLayoutBinding binding;
    private int attachedRowCount;

    public HomeRecFourRowSongBinder(DelegateFragment fragment) {
        this.fragment = fragment;
    }

    public void onEventMainThread(KtvHomeFragmentVisableEvent event) {
        KGLog.d(TAG, "KtvHomeFragmentVisibleEvent visible="+event.show);
        // Hide events are ignored, as are events arriving before any row was inflated.
        if (binding != null&&event.show) {
            binding.recSongView.refresh(fragment);
        }
    }

    @Override
    public View createItemView(Context context) {
        if (fragment == null) {
            fragment = (DelegateFragment) FragmentLauncher.getCurrentFragment();
        }
        // With a null parent, the root's layout parameters from the layout file are not applied;
        // the RecyclerView supplies them when adding the view.
        binding = RecSongLayoutBinding.inflate(LayoutInflater.from(context), null, false);
        View view = binding.getRoot();

        View leftView = view.findViewById(R.id.home_rec_song_left);
        View rightView = view.findViewById(R.id.home_rec_song_right);
        // Each half is configured only if it is a HomeKtvRankSongView; both share the binder's
        // tracker.
        if (leftView instanceof HomeKtvRankSongView) {
            ((HomeKtvRankSongView) leftView).withPlaySourceTracker(getPlaySourceTracker()).withFragment(fragment);
        }
        if (rightView instanceof HomeKtvRankSongView) {
            ((HomeKtvRankSongView) rightView).withPlaySourceTracker(getPlaySourceTracker()).withFragment(fragment);
        }
        return view;
    }

    @Override
    protected void onViewAttachedToWindow(@NonNull RankSongRowHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Paired with the unregister in onViewDetachedFromWindow; events reach this binder while any row is attached.
        attachedRowCount++;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull RankSongRowHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The guard keeps the count from going below zero; unregistering happens only when the
        // last attached row leaves.
        if (attachedRowCount > 0) attachedRowCount--;
        if (attachedRowCount == 0) EventBus.getDefault().unregister(this);
    }
}
