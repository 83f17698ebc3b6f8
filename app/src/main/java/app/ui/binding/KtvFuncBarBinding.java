/*
 * Binds R.layout.ktv_func_bar to its ConstraintLayout root and three required child views. inflate
 * hands the new root to bind. bind checks the children in a fixed order and constructs the binding
 * only when all are found; otherwise it throws a NullPointerException naming the first missing id.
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

/** Holds the root and the child views of R.layout.ktv_func_bar. */
public final class KtvFuncBarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView funcIcon;

    @NonNull
    public final TextView queueCountText;

    /**
     * Looked up beneath the root under select_song_layout, separately from rootView, though both
     * share the ConstraintLayout type.
     */
    @NonNull
    public final ConstraintLayout selectSongLayout;

    /**
     * Private, and bind is its only caller, so all three child fields are non-null once an
     * instance exists.
     */
    private KtvFuncBarBinding(@NonNull ConstraintLayout rootView, ImageView funcIcon, TextView queueCountText, ConstraintLayout selectSongLayout) {
        this.rootView = rootView;
        this.funcIcon = funcIcon;
        this.queueCountText = queueCountText;
        this.selectSongLayout = selectSongLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvFuncBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvFuncBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root, which bind needs,
        // while parent still supplies its LayoutParams; attaching then needs a non-null parent.
        View root = inflater.inflate(R.layout.ktv_func_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvFuncBarBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // If func_icon is missing, id is still R.id.func_icon at the break and no later lookup
            // runs.
            id = R.id.func_icon;
            ImageView funcIcon = ViewBindings.findChildViewById(rootView, id);
            if (funcIcon == null) {
                break missingId;
            }

            id = R.id.queue_count_text;
            TextView queueCountText = ViewBindings.findChildViewById(rootView, id);
            if (queueCountText == null) {
                break missingId;
            }

            id = R.id.select_song_layout;
            ConstraintLayout selectSongLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectSongLayout == null) {
                break missingId;
            }

            // The root cast to ConstraintLayout is checked last, after all three children were
            // found, and throws ClassCastException for another root class.
            return new KtvFuncBarBinding((ConstraintLayout) rootView, funcIcon, queueCountText, selectSongLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
