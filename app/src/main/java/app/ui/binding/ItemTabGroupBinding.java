/*
 * Binds the item_tab_group layout: a title text, a "more" view and an inner RecyclerView of tabs
 * under a ConstraintLayout root. inflate creates the views and passes the root to bind, which
 * fetches the three children in order and throws, naming the first one it cannot find. The fields
 * stay fixed for the binding's life, so the inner list can be configured once per inflated group.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.item_tab_group. */
public final class ItemTabGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only located here; its adapter and layout manager are set outside this class.
     */
    @NonNull
    public final RecyclerView rvTabs;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewMore;

    /**
     * Called only from bind, after all three lookups have returned non-null views.
     */
    private ItemTabGroupBinding(@NonNull ConstraintLayout rootView, RecyclerView rvTabs, TextView tvTitle, View viewMore) {
        this.rootView = rootView;
        this.rvTabs = rvTabs;
        this.tvTitle = tvTitle;
        this.viewMore = viewMore;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTabGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Set attachToParent to true only with a non-null parent; otherwise addView below throws.
     */
    @NonNull
    public static ItemTabGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_tab_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTabGroupBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The order is rv_tabs, tv_title, view_more; a layout missing just view_more passes the
        // first two checks, and the exception names view_more.
        missingId: {
            id = R.id.rv_tabs;
            RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
            if (rvTabs == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_more;
            View viewMore = ViewBindings.findChildViewById(rootView, id);
            if (viewMore == null) {
                break missingId;
            }

            return new ItemTabGroupBinding((ConstraintLayout) rootView, rvTabs, tvTitle, viewMore);
        }
        // The resource name gives the message a readable id instead of the integer from R.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
