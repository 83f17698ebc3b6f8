/*
 * Binds the teenager_zone layout: a ConstraintLayout root containing a nested ConstraintLayout,
 * container, and an AutoTitleControlBar, title_bar. bind resolves container first and title_bar
 * second, and a missing one ends in a NullPointerException carrying its resource name. Both
 * inflate overloads delegate to bind.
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
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.teenager_zone. */
public final class TeenagerZoneBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found below the root by id, so it is never the same object as rootView, even though both are
     * ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AutoTitleControlBar titleBar;

    private TeenagerZoneBinding(@NonNull ConstraintLayout rootView, ConstraintLayout container, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.container = container;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TeenagerZoneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TeenagerZoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent while passing false still applies the parent's layout params to
        // the root. It also returns the root itself, so bind can cast it.
        View root = inflater.inflate(R.layout.teenager_zone, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TeenagerZoneBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // If container is present and title_bar is not, id is left at R.id.title_bar when the
        // break runs.
        missingId: {
            id = R.id.container;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new TeenagerZoneBinding((ConstraintLayout) rootView, container, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
