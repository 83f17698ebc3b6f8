/*
 * Binds the vip_card layout, exposing twenty children of its ConstraintLayout root. These are
 * image views for an avatar, icon, star and four ivVip badges, a nested layout_card
 * ConstraintLayout, ten TextViews, an included car_free_layout wrapped as LayoutCarFreeBinding,
 * and a plain carFreeAnchor View. bind walks the ids in field order, converting the include into
 * its own binding midway, and throws a NullPointerException naming the first absent id. Both
 * inflate overloads finish in bind, so callers receive either a fully populated binding or an
 * exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.vip_card. */
public final class VipCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final ImageView ivStar;

    /**
     * Found below the root by layout_card, so it is a different object from rootView although both
     * are ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout layoutCard;

    @NonNull
    public final TextView tvActionBtn;

    @NonNull
    public final TextView tvDeadline;

    @NonNull
    public final TextView tvExpireDate;

    @NonNull
    public final TextView tvNameBadge;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvVipAd;

    @NonNull
    public final TextView tvVipTitle;

    /** The car-free card (layout_car_free included). */
    @NonNull
    public final LayoutCarFreeBinding carFreeLayout;

    /** Shown in the car-free card's place while that card is hidden. */
    @NonNull
    public final View carFreeAnchor;

    @NonNull
    public final TextView tvNickName;

    @NonNull
    public final TextView tvVipExpire;

    @NonNull
    public final TextView tvPay;

    @NonNull
    public final ImageView ivVipSvip;

    @NonNull
    public final ImageView ivVipSuper;

    @NonNull
    public final ImageView ivVipCar;

    @NonNull
    public final ImageView ivVipKtv;

    /**
     * Twenty-one parameters: the root followed by the twenty children in field order, with
     * carFreeLayout already bound as a LayoutCarFreeBinding rather than a raw View.
     */
    private VipCardBinding(@NonNull ConstraintLayout rootView, ImageView ivAvatar, ImageView ivIcon, ImageView ivStar, ConstraintLayout layoutCard, TextView tvActionBtn, TextView tvDeadline, TextView tvExpireDate, TextView tvNameBadge, TextView tvStatus, TextView tvVipAd, TextView tvVipTitle, LayoutCarFreeBinding carFreeLayout, View carFreeAnchor, TextView tvNickName, TextView tvVipExpire, TextView tvPay, ImageView ivVipSvip, ImageView ivVipSuper, ImageView ivVipCar, ImageView ivVipKtv) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivIcon = ivIcon;
        this.ivStar = ivStar;
        this.layoutCard = layoutCard;
        this.tvActionBtn = tvActionBtn;
        this.tvDeadline = tvDeadline;
        this.tvExpireDate = tvExpireDate;
        this.tvNameBadge = tvNameBadge;
        this.tvStatus = tvStatus;
        this.tvVipAd = tvVipAd;
        this.tvVipTitle = tvVipTitle;
        this.carFreeLayout = carFreeLayout;
        this.carFreeAnchor = carFreeAnchor;
        this.tvNickName = tvNickName;
        this.tvVipExpire = tvVipExpire;
        this.tvPay = tvPay;
        this.ivVipSvip = ivVipSvip;
        this.ivVipSuper = ivVipSuper;
        this.ivVipCar = ivVipCar;
        this.ivVipKtv = ivVipKtv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The two-step inflate then addView keeps the return value as the vip_card root. Letting
        // the inflater attach would return parent instead, and the ConstraintLayout cast in bind
        // would then apply to the wrong view.
        View root = inflater.inflate(R.layout.vip_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView makes the first findChildViewById return null. The method then fails at
     * getResources with a plain NullPointerException rather than the missing-view message.
     */
    @NonNull
    public static VipCardBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is overwritten before every lookup so the shared error path below knows which one
        // failed. For example, if the first eleven views and car_free_layout exist but
        // car_free_anchor does not, id is R.id.car_free_anchor at the break.
        missingId: {
            id = R.id.iv_avatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_star;
            ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
            if (ivStar == null) {
                break missingId;
            }

            id = R.id.layout_card;
            ConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
            if (layoutCard == null) {
                break missingId;
            }

            id = R.id.tv_action_btn;
            TextView tvActionBtn = ViewBindings.findChildViewById(rootView, id);
            if (tvActionBtn == null) {
                break missingId;
            }

            id = R.id.tv_deadline;
            TextView tvDeadline = ViewBindings.findChildViewById(rootView, id);
            if (tvDeadline == null) {
                break missingId;
            }

            id = R.id.tv_expire_date;
            TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
            if (tvExpireDate == null) {
                break missingId;
            }

            id = R.id.tv_name_badge;
            TextView tvNameBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvNameBadge == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tv_vip_ad;
            TextView tvVipAd = ViewBindings.findChildViewById(rootView, id);
            if (tvVipAd == null) {
                break missingId;
            }

            id = R.id.tv_vip_title;
            TextView tvVipTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvVipTitle == null) {
                break missingId;
            }

            id = R.id.car_free_layout;
            // Looked up as a plain View because the include is converted to its binding only after
            // this null check, so a missing include is reported by this method as car_free_layout.
            View carFreeLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (carFreeLayoutView == null) {
                break missingId;
            }
            // Called with the view found under car_free_layout, before car_free_anchor and the
            // seven ids after it are checked.
            LayoutCarFreeBinding carFreeLayout = LayoutCarFreeBinding.bind(carFreeLayoutView);

            id = R.id.car_free_anchor;
            View carFreeAnchor = ViewBindings.findChildViewById(rootView, id);
            if (carFreeAnchor == null) {
                break missingId;
            }

            id = R.id.tv_nick_name;
            TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
            if (tvNickName == null) {
                break missingId;
            }

            id = R.id.tv_vip_expire;
            TextView tvVipExpire = ViewBindings.findChildViewById(rootView, id);
            if (tvVipExpire == null) {
                break missingId;
            }

            id = R.id.tv_pay;
            TextView tvPay = ViewBindings.findChildViewById(rootView, id);
            if (tvPay == null) {
                break missingId;
            }

            // The four ivVip lookups run last. All four must be ImageViews; a view of another
            // class under any of these ids fails at assignment with a ClassCastException rather
            // than the missing-id message.
            id = R.id.iv_vip_svip;
            ImageView ivVipSvip = ViewBindings.findChildViewById(rootView, id);
            if (ivVipSvip == null) {
                break missingId;
            }

            id = R.id.iv_vip_super;
            ImageView ivVipSuper = ViewBindings.findChildViewById(rootView, id);
            if (ivVipSuper == null) {
                break missingId;
            }

            id = R.id.iv_vip_car;
            ImageView ivVipCar = ViewBindings.findChildViewById(rootView, id);
            if (ivVipCar == null) {
                break missingId;
            }

            id = R.id.iv_vip_ktv;
            ImageView ivVipKtv = ViewBindings.findChildViewById(rootView, id);
            if (ivVipKtv == null) {
                break missingId;
            }

            // Reached only after every check passed. The root cast here is the last step, so a
            // wrong root type is detected only once all twenty children were found.
            return new VipCardBinding((ConstraintLayout) rootView, ivAvatar, ivIcon, ivStar, layoutCard, tvActionBtn, tvDeadline, tvExpireDate, tvNameBadge, tvStatus, tvVipAd, tvVipTitle, carFreeLayout, carFreeAnchor, tvNickName, tvVipExpire, tvPay, ivVipSvip, ivVipSuper, ivVipCar, ivVipKtv);
        }
        // Resources.getResourceName expands the id to its full package:type/entry name, so the
        // message shows the id as written in the layout rather than an int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
