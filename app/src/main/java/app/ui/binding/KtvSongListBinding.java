/*
 * Wraps an inflated ktv_song_list layout so callers reach its function bar, invalid-data view,
 * song list and title bar through typed final fields instead of repeated lookups. Callers either
 * use one of the two inflate methods or hand an existing root to bind; both paths end in bind, the
 * only caller of the private constructor. bind checks the four child ids in a fixed order and
 * throws on the first one it cannot find, so no instance is built while a required id is absent.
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
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.ktv_song_list. */
public final class KtvSongListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not a view but a nested binding: bind passes the view found at func_bar to
     * KtvFuncBarBinding.bind and keeps what that returns.
     */
    @NonNull
    public final KtvFuncBarBinding funcBar;

    @NonNull
    public final InvalidDataView invalidDataView;

    @NonNull
    public final AutoPullToRefreshRecyclerView songListView;

    @NonNull
    public final AutoTitleControlBar titleBar;

    private KtvSongListBinding(@NonNull ConstraintLayout rootView, KtvFuncBarBinding funcBar, InvalidDataView invalidDataView, AutoPullToRefreshRecyclerView songListView, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.funcBar = funcBar;
        this.invalidDataView = invalidDataView;
        this.songListView = songListView;
        this.titleBar = titleBar;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, the class bind cast the root to.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvSongListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the root tag produce no LayoutParams until the
        // caller adds the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvSongListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater builds matching LayoutParams; attachToRoot
        // stays false and attaching is done by addView below, so the returned view is the inflated
        // root rather than the parent.
        View root = inflater.inflate(R.layout.ktv_song_list, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, because addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvSongListBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed lookup leaves this block with id still holding the id that failed, and
        // reaching the return means all four were found. Example: if song_list_view and title_bar
        // are both absent, the search stops at song_list_view and that is the name reported.
        missingId: {
            id = R.id.func_bar;
            View funcBarView = ViewBindings.findChildViewById(rootView, id);
            if (funcBarView == null) {
                break missingId;
            }
            KtvFuncBarBinding funcBar = KtvFuncBarBinding.bind(funcBarView);

            id = R.id.invalid_data_view;
            InvalidDataView invalidDataView = ViewBindings.findChildViewById(rootView, id);
            if (invalidDataView == null) {
                break missingId;
            }

            id = R.id.song_list_view;
            AutoPullToRefreshRecyclerView songListView = ViewBindings.findChildViewById(rootView, id);
            if (songListView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root class
            // fails here with ClassCastException.
            return new KtvSongListBinding((ConstraintLayout) rootView, funcBar, invalidDataView, songListView, titleBar);
        }
        // getResourceName turns the numeric id back into its package:type/entry form, so the
        // message names the id that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
