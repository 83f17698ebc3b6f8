/*
 * Binds R.layout.speed_pop_dialog. bind looks up seven children in a fixed order and either builds
 * the binding from all of them or throws a NullPointerException naming the first one not found.
 * inflate always inflates detached and then adds the root to the parent only when asked, so bind
 * always receives the layout root. All views are kept in final fields set once by the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.speed_pop_dialog. */
public final class SpeedPopDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as ConstraintLayout rather than a button class, so the layout must use a
     * ConstraintLayout under close_button.
     */
    @NonNull
    public final ConstraintLayout closeButton;

    /**
     * The three marks are plain View fields, so only View methods are available on them without a
     * cast.
     */
    @NonNull
    public final View fastMark;

    @NonNull
    public final View normalMark;

    @NonNull
    public final View slowMark;

    @NonNull
    public final TextView speedLabel;

    @NonNull
    public final TextView speedThumb;

    /**
     * Typed as FrameLayout; a different class under speed_track fails in bind with a
     * ClassCastException.
     */
    @NonNull
    public final FrameLayout speedTrack;

    /**
     * Only bind calls this, after each of the seven views has been checked for null.
     */
    private SpeedPopDialogBinding(@NonNull ConstraintLayout rootView, ConstraintLayout closeButton, View fastMark, View normalMark, View slowMark, TextView speedLabel, TextView speedThumb, FrameLayout speedTrack) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.fastMark = fastMark;
        this.normalMark = normalMark;
        this.slowMark = slowMark;
        this.speedLabel = speedLabel;
        this.speedThumb = speedThumb;
        this.speedTrack = speedTrack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SpeedPopDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SpeedPopDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToRoot false so bind gets the layout root. A true attachToParent
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.speed_pop_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SpeedPopDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each lookup sets id first, so a break leaves it naming the missing view. For example, if
        // fast_mark is absent, the message names fast_mark and the mark, label, thumb and track
        // lookups after it never run.
        missingId: {
            id = R.id.close_button;
            ConstraintLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.fast_mark;
            View fastMark = ViewBindings.findChildViewById(rootView, id);
            if (fastMark == null) {
                break missingId;
            }

            id = R.id.normal_mark;
            View normalMark = ViewBindings.findChildViewById(rootView, id);
            if (normalMark == null) {
                break missingId;
            }

            id = R.id.slow_mark;
            View slowMark = ViewBindings.findChildViewById(rootView, id);
            if (slowMark == null) {
                break missingId;
            }

            id = R.id.speed_label;
            TextView speedLabel = ViewBindings.findChildViewById(rootView, id);
            if (speedLabel == null) {
                break missingId;
            }

            id = R.id.speed_thumb;
            TextView speedThumb = ViewBindings.findChildViewById(rootView, id);
            if (speedThumb == null) {
                break missingId;
            }

            id = R.id.speed_track;
            FrameLayout speedTrack = ViewBindings.findChildViewById(rootView, id);
            if (speedTrack == null) {
                break missingId;
            }

            // fastMark, normalMark and slowMark share a type, as do speedLabel and speedThumb, so
            // argument swaps would compile. The order must match the constructor.
            return new SpeedPopDialogBinding((ConstraintLayout) rootView, closeButton, fastMark, normalMark, slowMark, speedLabel, speedThumb, speedTrack);
        }
        // Converts the failing ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
