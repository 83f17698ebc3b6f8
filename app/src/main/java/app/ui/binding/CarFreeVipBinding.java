/*
 * Binds the car_free_vip layout, giving typed access to six required children: three TextViews, a
 * ConstraintLayout, a FadingEdgeRecyclerView and a Guideline. The two inflate entry points build
 * the tree and delegate to bind. bind checks each ID in a fixed order and throws with the name of
 * the first absent one, so a returned binding always has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import com.zaltatro.android.auto.ui.widget.FadingEdgeRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.car_free_vip. */
public final class CarFreeVipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView actionView;

    @NonNull
    public final ConstraintLayout countdownLayout;

    @NonNull
    public final TextView countdownView;

    /**
     * Typed as FadingEdgeRecyclerView, so the view under R.id.day_list must be that class or a
     * subclass. Anything else fails at the assignment in bind with a ClassCastException.
     */
    @NonNull
    public final FadingEdgeRecyclerView dayList;

    /**
     * A Guideline is a ConstraintLayout helper that is not drawn. It is still a required binding,
     * so removing it from the layout makes bind throw.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView titleView;

    private CarFreeVipBinding(@NonNull ConstraintLayout rootView, TextView actionView, ConstraintLayout countdownLayout, TextView countdownView, FadingEdgeRecyclerView dayList, Guideline guideline, TextView titleView) {
        this.rootView = rootView;
        this.actionView = actionView;
        this.countdownLayout = countdownLayout;
        this.countdownView = countdownView;
        this.dayList = dayList;
        this.guideline = guideline;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attachment.
     */
    @NonNull
    public static CarFreeVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, since addView is called on it after
     * inflation.
     */
    @NonNull
    public static CarFreeVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.car_free_vip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarFreeVipBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Lookups follow field order. The first null result breaks out with id still holding that
        // ID, and no later ID is checked.
        missingId: {
            id = R.id.action_view;
            TextView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView == null) {
                break missingId;
            }

            id = R.id.countdown_layout;
            ConstraintLayout countdownLayout = ViewBindings.findChildViewById(rootView, id);
            if (countdownLayout == null) {
                break missingId;
            }

            id = R.id.countdown_view;
            TextView countdownView = ViewBindings.findChildViewById(rootView, id);
            if (countdownView == null) {
                break missingId;
            }

            id = R.id.day_list;
            FadingEdgeRecyclerView dayList = ViewBindings.findChildViewById(rootView, id);
            if (dayList == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            return new CarFreeVipBinding((ConstraintLayout) rootView, actionView, countdownLayout, countdownView, dayList, guideline, titleView);
        }
        // Converts the numeric ID to its resource name for the message; getResourceName itself
        // throws Resources.NotFoundException if the ID is unknown to those resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
