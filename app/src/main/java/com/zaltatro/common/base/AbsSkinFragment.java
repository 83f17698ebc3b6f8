package com.zaltatro.common.base;

import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;

/**
 * A page that follows skin changes: while its view exists it is told of each skin change
 * through onSkinUpdate.
 */
public abstract class AbsSkinFragment extends BaseFragment {

    private final SkinObserver.SkinChangeListener skinListener = new SkinObserver.SkinChangeListener() {
        @Override
        public void onSkinUpdate(Object skin) {
            if (getView() != null) {
                onSkinChanged();
            }
        }
    };

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SkinManager.getInstance().addObserver(skinListener);
    }

    @Override
    public void onDestroyView() {
        SkinManager.getInstance().removeObserver(skinListener);
        super.onDestroyView();
    }

    /** Called on the main thread after the skin changed; pages re-read their skin colours here. */
    protected void onSkinChanged() {
    }
}
