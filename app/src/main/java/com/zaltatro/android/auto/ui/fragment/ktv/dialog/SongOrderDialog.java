package com.zaltatro.android.auto.ui.fragment.ktv.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvPopup;

import app.ui.binding.KtvQrDialogSetBinding;

/**
 * Choosing songs from a phone: shows the code that a phone scans to add songs to the KTV queue.
 * The code loads while it is shown and is let go with the dialog.
 */
public class SongOrderDialog extends KtvPopup {

    /** Where the dialog was opened from (1: the singing page's console). */
    public static final String KEY_FROM = "song_order_from";

    private KtvQrDialogSetBinding binding;

    /** Shows the dialog; extras (may be null) go with it as its arguments. */
    public void showDialog(FragmentManager manager, String tag, int from, @Nullable Bundle extras) {
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putInt(KEY_FROM, from);
        setArguments(args);
        show(manager, tag);
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ViewGroup container) {
        binding = KtvQrDialogSetBinding.inflate(LayoutInflater.from(requireContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void initView() {
        binding.ivQrCode.setLoadWhenVisible(true);
        binding.llRoot.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onDestroyView() {
        if (binding != null) {
            binding.ivQrCode.release();
            binding = null;
        }
        super.onDestroyView();
    }
}
