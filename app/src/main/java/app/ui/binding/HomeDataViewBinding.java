/*
 * Inflates or wraps the home_data_view layout and resolves its child views once, so callers reach
 * the list, the title strip and the optional shade through fields instead of repeated id lookups.
 * Both inflate overloads end in bind. It checks the two required children in a fixed order and
 * throws if either is absent; the optional child is looked up only after that and may stay null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.common.widget.block.TitleStrip;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.home_data_view. */
public final class HomeDataViewBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given view to ConstraintLayout, so a root of any other
     * type fails there with a ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TitleStrip titleBar;

    /** Optional: the shade under the covers, which some cards hide. */
    @Nullable
    public View vCoverBottom;

    private HomeDataViewBinding(@NonNull ConstraintLayout rootView, RecyclerView recyclerView, TitleStrip titleBar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeDataViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater has no container to build layout params from, and the
        // returned root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeDataViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, so the parent only
        // supplies layout params; attaching happens in the addView below, which is why
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.home_data_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeDataViewBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break leaves id on the lookup that just failed; with recycler_view present and
        // title_bar absent, the message ends in the resource name of title_bar.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleStrip titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            HomeDataViewBinding binding = new HomeDataViewBinding((ConstraintLayout) rootView, recyclerView, titleBar);
            // Not checked for null, so a layout without v_cover_bottom still binds and the field
            // stays null.
            binding.vCoverBottom = ViewBindings.findChildViewById(rootView, R.id.v_cover_bottom);
            return binding;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
