/*
 * Binds the daily_rec_banner layout, exposing a HomeBannerView and a CardInfoWidget that must both
 * be present, and an indicator view that may be absent. bind looks up the two required IDs in
 * order and throws on the first missing one. It then builds the binding and fills in the optional
 * indicator afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.HomeBannerView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.daily_rec_banner. */
public final class DailyRecBannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HomeBannerView bannerView;

    /**
     * Declared with a fully qualified type name. The view under R.id.daily_rec_card must be that
     * class or a subclass, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final com.zaltatro.common.widget.block.CardInfoWidget dailyRecCard;

    /** Optional view of the card. */
    @androidx.annotation.Nullable
    public com.zaltatro.android.common.widget.bannerview.BannerIndicatorView bannerIndicator;

    /**
     * Takes only the required views. bannerIndicator is not a constructor argument; bind sets it
     * after construction.
     */
    private DailyRecBannerBinding(@NonNull ConstraintLayout rootView, HomeBannerView bannerView, com.zaltatro.common.widget.block.CardInfoWidget dailyRecCard) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.dailyRecCard = dailyRecCard;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DailyRecBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DailyRecBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.daily_rec_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DailyRecBannerBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            id = R.id.banner_view;
            HomeBannerView bannerView = ViewBindings.findChildViewById(rootView, id);
            if (bannerView == null) {
                break missingId;
            }

            id = R.id.daily_rec_card;
            com.zaltatro.common.widget.block.CardInfoWidget dailyRecCard = ViewBindings.findChildViewById(rootView, id);
            if (dailyRecCard == null) {
                break missingId;
            }

            DailyRecBannerBinding binding = new DailyRecBannerBinding((ConstraintLayout) rootView, bannerView, dailyRecCard);
            // banner_indicator is optional. A null lookup result is stored as it is and bind still
            // returns normally, so code using bannerIndicator has to check for null.
            binding.bannerIndicator = ViewBindings.findChildViewById(rootView, R.id.banner_indicator);
            return binding;
        }
        // Only the two required IDs can lead here; a missing indicator never does.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
