/*
 * Thin holder that applies text, colours and images to one card's generated view binding and
 * routes taps on its badge and card area to a single listener.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.view.View;

import androidx.annotation.DrawableRes;

import app.ui.binding.VipCardBinding;

public class VipCardView {
    /**
     * Must be set through setBinding before any other method, since every setter dereferences it.
     */
    private VipCardBinding binding;

    /**
     * The same listener handles taps on the badge and on the whole card.
     */
    public void setClickListener(View.OnClickListener listener) {
        binding.tvNameBadge.setOnClickListener(listener);
        binding.layoutCard.setOnClickListener(listener);
    }

    public void setNameBadge(String nameBadge, @DrawableRes int resid, int color) {
        binding.tvNameBadge.setText(nameBadge);
        binding.tvNameBadge.setBackgroundResource(resid);
        binding.tvNameBadge.setTextColor(color);
    }

    public void setExpireDate(String text, int color) {
        binding.tvExpireDate.setText(text);
        binding.tvExpireDate.setTextColor(color);
    }

    public void setStatusText(String text, int color) {
        binding.tvStatus.setText(text);
        binding.tvStatus.setTextColor(color);
    }

    public void setBinding(VipCardBinding binding) {
        this.binding = binding;
    }

    public void setCardBackground(@DrawableRes int resid) {
        binding.layoutCard.setBackgroundResource(resid);
    }

    public void setIconResource(@DrawableRes int resource) {
        binding.ivIcon.setImageResource(resource);
    }
}
