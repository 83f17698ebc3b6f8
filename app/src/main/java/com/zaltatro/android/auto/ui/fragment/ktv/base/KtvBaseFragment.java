package com.zaltatro.android.auto.ui.fragment.ktv.base;

import android.os.Bundle;

import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;

import de.greenrobot.event.EventBus;

/**
 * Base of the KTV pages. A page that answers isAutoRegisterEventBus() with true receives its
 * onEvent methods from onCreate on (BaseMvvmFragment unregisters it on detach).
 */
public abstract class KtvBaseFragment<T extends BaseViewModel2> extends BaseMvvmFragment<T> {

    public boolean isAutoRegisterEventBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAutoRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        }
    }
}
