/*
 * Binds the qr_tabs layout to its two tab labels, both TextViews. inflate creates the views and
 * calls bind. bind requires tv_tab_kg and then tv_tab_wx, and throws NullPointerException naming
 * the first one it cannot find. Which tab is selected or shown is left to the code that uses the
 * binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.qr_tabs. */
public final class QrTabsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvTabKg;

    @NonNull
    public final TextView tvTabWx;

    /**
     * Reached only from bind, after both labels are found.
     */
    private QrTabsBinding(@NonNull ConstraintLayout rootView, TextView tvTabKg, TextView tvTabWx) {
        this.rootView = rootView;
        this.tvTabKg = tvTabKg;
        this.tvTabWx = tvTabWx;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QrTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false here so that the root view is returned. Attaching happens afterwards by
        // addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.qr_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrTabsBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // tv_tab_kg is checked first. With both absent, only tv_tab_kg appears in the message.
        missingId: {
            id = R.id.tv_tab_kg;
            TextView tvTabKg = ViewBindings.findChildViewById(rootView, id);
            if (tvTabKg == null) {
                break missingId;
            }

            id = R.id.tv_tab_wx;
            TextView tvTabWx = ViewBindings.findChildViewById(rootView, id);
            if (tvTabWx == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new QrTabsBinding((ConstraintLayout) rootView, tvTabKg, tvTabWx);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
