/*
 * View holder that keeps its styling in step with the app skin. registerSkin subscribes it to
 * SkinManager and applies the current skin at once; each later skin update calls refreshSkin again
 * until unregisterSkin is called.
 */
package com.zaltatro.android.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;

public abstract class SkinAwareViewHolder extends RecyclerView.ViewHolder implements SkinObserver.SkinChangeListener {

    /**
     * 注册皮肤字段
     */
    public void registerSkin() {
        SkinManager.getInstance().register(this);
        // Applies the skin right away, so the holder does not wait for the next skin change to be
        // styled.
        refreshSkin();
    }

    public SkinAwareViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 刷新皮肤
     */
    protected abstract void refreshSkin();

    /**
     * 反注册皮肤
     */
    public void unregisterSkin() {
        SkinManager.getInstance().unregister(this);
    }

    /**
     * 皮肤变化
     */
    @Override
    public void onSkinUpdate(Object oldSkin) {
        refreshSkin();
    }
}
