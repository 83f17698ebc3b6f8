/*
 * Binds the item_dolby_song_tab layout: a ConstraintLayout root plus four required child views,
 * held in final fields. Both inflate overloads call bind. bind looks up every id and either
 * returns a complete instance or throws, so a constructed binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.widget.AutoTabLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DolbySongTabBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final LinearLayout tabRefreshLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final AutoTabLayout tabLayout;
    @NonNull
    public final TextView tabRefreshText;

    private DolbySongTabBinding(@NonNull ConstraintLayout rootView,
                                @NonNull LinearLayout llTabRefresh,
                                @NonNull RecyclerView recyclerview,
                                @NonNull AutoTabLayout tabLayout,
                                @NonNull TextView tvTabRefresh) {
        this.root = rootView;
        this.tabRefreshLayout = llTabRefresh;
        this.recyclerView = recyclerview;
        this.tabLayout = tabLayout;
        this.tabRefreshText = tvTabRefresh;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DolbySongTabBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build layout params from, so the
        // root's layout_width and layout_height attributes are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DolbySongTabBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflating with attachToRoot false lets the parent still supply layout params, and
        // addView then attaches the root by hand. Passing attachToParent true with a null parent
        // fails with a NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_dolby_song_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DolbySongTabBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The ids are checked in a fixed order, so when several are absent the message names the
        // earliest. For example, with both recyclerview and tv_tab_refresh missing, it names
        // recyclerview.
        missingId:
        {
            id = R.id.ll_tab_refresh;
            LinearLayout llTabRefresh = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_tab_refresh);
            if (llTabRefresh == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recyclerview);
            if (recyclerview == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            AutoTabLayout tabLayout = (AutoTabLayout) ViewBindings.findChildViewById(rootView, R.id.tab_layout);
            if (tabLayout == null) {
                break missingId;
            }
            id = R.id.tv_tab_refresh;
            TextView tvTabRefresh = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_tab_refresh);
            if (tvTabRefresh != null) {
                // This cast throws ClassCastException if the layout's root is not a
                // ConstraintLayout. Each child cast above does the same when a view with that id
                // has another type.
                return new DolbySongTabBinding((ConstraintLayout) rootView,
                        llTabRefresh,
                        recyclerview,
                        tabLayout,
                        tvTabRefresh);
            }
        }
        // Reached only through a break. getResourceName turns the int id into its full
        // package:type/name text for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
