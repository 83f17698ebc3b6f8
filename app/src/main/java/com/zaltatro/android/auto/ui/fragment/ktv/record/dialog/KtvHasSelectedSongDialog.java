/*
 * Lists the KTV sing queue in a popup laid out as the queue panel. initView sets up the list, and
 * loadQueue fetches the queue on an io thread and passes it to showQueue on the main thread.
 * showQueue sets the title count and a new adapter. Tapping a song puts it at the top and closes
 * the dialog; moving or removing a song changes the queue and then loads it again. onDestroyView
 * drops the pending load and the binding, and the callback runs on every dismiss.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.auto.ui.dialog.QueuePanelKt;
import com.zaltatro.android.auto.ui.fragment.ktv.AccompanimentAdapter;
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvPopup;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import java.util.List;

import app.ui.binding.KtvDialogQueueBinding;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The songs chosen to sing next ("已点"): picking one puts it at the top of the queue; songs can
 * also be moved to the top or removed. It stands as the queue panel at the page's end. The callback hears when the
 * dialog goes away.
 */
public class KtvHasSelectedSongDialog extends KtvPopup {
    public static final String TAG = "KtvHasSelectedSongDialog";

    public interface DismissCallback {
        void onDismiss();
    }

    private final DismissCallback dismissCallback;
    private KtvDialogQueueBinding binding;
    private Disposable loading;

    public KtvHasSelectedSongDialog(@Nullable DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ViewGroup container) {
        binding = KtvDialogQueueBinding.inflate(LayoutInflater.from(requireContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // The layout is applied in onStart, where the dialog exists, so the panel layout is set
        // each time the dialog starts.
        super.onStart();
        if (getDialog() != null) {
            QueuePanelKt.layOutAsQueuePanel(getDialog());
        }
    }

    @Override
    public void initView() {
        binding.rvQueue.setLayoutManager(new LinearLayoutManager(requireContext()));
        loadQueue();
    }

    private void loadQueue() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only the newest load may deliver. An older one still running is disposed, so a stale
        // queue can't overwrite a newer list.
        if (loading != null) {
            loading.dispose();
        }
        loading = UltimateKtvPlayer.getInstance().getAccToSingQueue(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showQueue, e -> KGLog.e(TAG, "queue load failed: " + e));
    }

    private void showQueue(List<Accompaniment> queue) {
        // A result arriving after onDestroyView cleared the binding is dropped.
        if (binding == null) {
            return;
        }
        Context context = binding.getRoot().getContext();
        binding.tvTitle.setText(getString(R.string.ktv_queue_title, queue.size()));
        // Each load builds a new adapter with the current context, replacing the whole list.
        binding.rvQueue.setAdapter(new AccompanimentAdapter(context, new Accompaniment(), queue,
                new AccompanimentAdapter.ItemActionListener<Accompaniment>() {
                    @Override
                    public void onItemClick(int position, Accompaniment item) {
                        UltimateKtvPlayer.getInstance().topAccToSing(context, item);
                        // Closing here reaches onDismiss, so the dismiss callback hears of it too.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onItemMoveTop(int position, Accompaniment item) {
                        UltimateKtvPlayer.getInstance().topAccToSing(context, item);
                        // Reloads rather than editing the list locally, so the list matches the
                        // player's queue after the change.
                        loadQueue();
                    }

                    @Override
                    public void onItemRemove(int position, Accompaniment item) {
                        // Removal is by accId; the list is then reloaded from the player.
                        UltimateKtvPlayer.getInstance().removeAccToSing(context, item.accId);
                        loadQueue();
                    }
                }));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The load is disposed before the binding is cleared, so no queue can land on a destroyed
        // view.
        if (loading != null) {
            loading.dispose();
        }
        binding = null;
        super.onDestroyView();
    }
}
