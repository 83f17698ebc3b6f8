/*
 * Gives typed access to the seven named children of an inflated dialog_dev_queue tree. The inflate
 * overloads create the tree and pass its root to bind. bind finds each id in a fixed order and
 * builds the binding only when all seven are present, otherwise it throws a NullPointerException
 * that names the first missing id.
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

/** Holds the root and the child views of R.layout.dialog_dev_queue. */
public final class DialogDevQueueBinding implements ViewBinding {
    /**
     * Exposed through getRoot. It must be a ConstraintLayout because bind casts the root to that
     * class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The close_button id must belong to a ConstraintLayout, since bind casts the found view to
     * that type.
     */
    @NonNull
    public final ConstraintLayout closeButton;

    @NonNull
    public final TextView countdownText;

    @NonNull
    public final TextView deviceNameText;

    /**
     * Typed as plain View, so any view class with the play_button id is accepted.
     */
    @NonNull
    public final View playButton;

    @NonNull
    public final TextView singerNameText;

    @NonNull
    public final TextView songCountText;

    @NonNull
    public final TextView songNameText;

    /**
     * Reached only from bind, after every child lookup has returned non-null.
     */
    private DialogDevQueueBinding(@NonNull ConstraintLayout rootView, ConstraintLayout closeButton, TextView countdownText, TextView deviceNameText, View playButton, TextView singerNameText, TextView songCountText, TextView songNameText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.countdownText = countdownText;
        this.deviceNameText = deviceNameText;
        this.playButton = playButton;
        this.singerNameText = singerNameText;
        this.songCountText = songCountText;
        this.songNameText = songNameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDevQueueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDevQueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from attaching, so the returned view is the layout root. A
        // non-null parent only supplies its layout params. Attaching with attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_dev_queue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDevQueueBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Leaves only by break, with id set to the failed lookup. For example, if close_button and
        // countdown_text are found but device_name_text is not, the error names device_name_text.
        missingId: {
            id = R.id.close_button;
            // The generic lookup casts at this assignment, so a close_button view that is not a
            // ConstraintLayout throws ClassCastException rather than counting as missing.
            ConstraintLayout closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.countdown_text;
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }

            id = R.id.device_name_text;
            TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameText == null) {
                break missingId;
            }

            id = R.id.play_button;
            View playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.singer_name_text;
            TextView singerNameText = ViewBindings.findChildViewById(rootView, id);
            if (singerNameText == null) {
                break missingId;
            }

            id = R.id.song_count_text;
            TextView songCountText = ViewBindings.findChildViewById(rootView, id);
            if (songCountText == null) {
                break missingId;
            }

            id = R.id.song_name_text;
            TextView songNameText = ViewBindings.findChildViewById(rootView, id);
            if (songNameText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException after
            // all seven children have been found.
            return new DialogDevQueueBinding((ConstraintLayout) rootView, closeButton, countdownText, deviceNameText, playButton, singerNameText, songCountText, songNameText);
        }
        // Reached only through a break. The full resource name makes the message point at the
        // exact missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
