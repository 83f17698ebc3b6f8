/*
 * Binds the ktv_accompaniment_item layout. It holds song and singer name texts, an index text, a
 * nested layoutCurrent container, a Lottie playing animation, and sing, move-to-top and remove
 * buttons in an actions row. inflate creates the views and hands the root to bind. bind resolves
 * all nine children in alphabetical id order and either constructs the binding or throws. All
 * fields are final and set once, so a caller can keep the binding and update its views each time
 * the item is reused.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.ktv_accompaniment_item. */
public final class KtvAccompanimentItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as TextView, so the btn_ ids must be text views or subclasses in the layout;
     * otherwise bind throws ClassCastException.
     */
    @NonNull
    public final TextView btnMoveTop;

    @NonNull
    public final TextView btnRemove;

    @NonNull
    public final TextView btnSing;

    @NonNull
    public final LinearLayout layoutActions;

    /**
     * A ConstraintLayout nested inside the root ConstraintLayout and exposed separately from
     * getRoot.
     */
    @NonNull
    public final ConstraintLayout layoutCurrent;

    /**
     * Typed as LottieAnimationView; this class only locates it and leaves starting or stopping the
     * animation to the caller.
     */
    @NonNull
    public final LottieAnimationView lottiePlaying;

    @NonNull
    public final TextView tvIndex;

    @NonNull
    public final TextView tvSingerName;

    @NonNull
    public final TextView tvSongName;

    /**
     * The parameter order matches the lookup order in bind, which has already rejected null for
     * each argument.
     */
    private KtvAccompanimentItemBinding(@NonNull ConstraintLayout rootView, TextView btnMoveTop, TextView btnRemove, TextView btnSing, LinearLayout layoutActions, ConstraintLayout layoutCurrent, LottieAnimationView lottiePlaying, TextView tvIndex, TextView tvSingerName, TextView tvSongName) {
        this.rootView = rootView;
        this.btnMoveTop = btnMoveTop;
        this.btnRemove = btnRemove;
        this.btnSing = btnSing;
        this.layoutActions = layoutActions;
        this.layoutCurrent = layoutCurrent;
        this.lottiePlaying = lottiePlaying;
        this.tvIndex = tvIndex;
        this.tvSingerName = tvSingerName;
        this.tvSongName = tvSongName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvAccompanimentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout parameters during inflation; attaching happens afterward
     * with addView, and only when attachToParent is true.
     */
    @NonNull
    public static KtvAccompanimentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.ktv_accompaniment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvAccompanimentItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Nine lookups run in sequence and the first null stops the rest, so a layout missing both
        // layout_current and tv_song_name reports layout_current.
        missingId: {
            id = R.id.btn_move_top;
            TextView btnMoveTop = ViewBindings.findChildViewById(rootView, id);
            if (btnMoveTop == null) {
                break missingId;
            }

            id = R.id.btn_remove;
            TextView btnRemove = ViewBindings.findChildViewById(rootView, id);
            if (btnRemove == null) {
                break missingId;
            }

            id = R.id.btn_sing;
            TextView btnSing = ViewBindings.findChildViewById(rootView, id);
            if (btnSing == null) {
                break missingId;
            }

            id = R.id.layout_actions;
            LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
            if (layoutActions == null) {
                break missingId;
            }

            id = R.id.layout_current;
            ConstraintLayout layoutCurrent = ViewBindings.findChildViewById(rootView, id);
            if (layoutCurrent == null) {
                break missingId;
            }

            id = R.id.lottie_playing;
            // If lottie_playing is some other view type, the implicit cast on this assignment
            // throws ClassCastException before the null check runs.
            LottieAnimationView lottiePlaying = ViewBindings.findChildViewById(rootView, id);
            if (lottiePlaying == null) {
                break missingId;
            }

            id = R.id.tv_index;
            TextView tvIndex = ViewBindings.findChildViewById(rootView, id);
            if (tvIndex == null) {
                break missingId;
            }

            id = R.id.tv_singer_name;
            TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
            if (tvSingerName == null) {
                break missingId;
            }

            id = R.id.tv_song_name;
            TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
            if (tvSongName == null) {
                break missingId;
            }

            // All nine children are known to be non-null here; the root cast fails if the view is
            // not a ConstraintLayout.
            return new KtvAccompanimentItemBinding((ConstraintLayout) rootView, btnMoveTop, btnRemove, btnSing, layoutActions, layoutCurrent, lottiePlaying, tvIndex, tvSingerName, tvSongName);
        }
        // Turns the numeric id into its resource name so the error text names the view, for
        // example ending in "id/btn_sing".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
