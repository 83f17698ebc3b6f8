package com.zaltatro.android.auto.ui.fragment.ktv.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;

/**
 * Popup over the KTV page: the subclass builds its content in createContentView and wires it in
 * initView once the view exists.
 */
public abstract class KtvPopup extends AbsDriveDialogFragment {

    @Nullable
    public abstract View createContentView(@Nullable ViewGroup container);

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
