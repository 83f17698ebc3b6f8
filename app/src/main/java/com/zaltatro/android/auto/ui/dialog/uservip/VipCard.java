package com.zaltatro.android.auto.ui.dialog.uservip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zaltatro.playerHD.R;

/**
 * One membership row of the VIP info dialog (layout vip_info_card): icon, name, expiry text and
 * the "expires soon" badge. bind must come before the setters.
 */
public class VipCard {

    private ImageView icon;
    private TextView title;
    private TextView expire;
    private View badge;

    public void bind(View card) {
        icon = card.findViewById(R.id.vip_card_icon);
        title = card.findViewById(R.id.vip_card_title);
        expire = card.findViewById(R.id.vip_card_expire);
        badge = card.findViewById(R.id.vip_card_badge);
    }

    public void setIcon(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setExpire(String text) {
        expire.setText(text);
    }

    public void setBadgeVisible(boolean visible) {
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
