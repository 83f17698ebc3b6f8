/*
 * Binds the player_lyric_dialog layout to its close button text and its SignSeekBar. inflate
 * creates the view tree and passes the root to bind. bind requires btn_close and then seek_bar and
 * fails fast, naming the first one it cannot find. The binding only holds these views; any
 * listeners or values are set by whoever uses it.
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
import com.zaltatro.common.widget.seekbar.SignSeekBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.player_lyric_dialog. */
public final class PlayerLyricDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnClose;

    @NonNull
    public final SignSeekBar seekBar;

    /**
     * Only bind constructs this, after both children are confirmed present.
     */
    private PlayerLyricDialogBinding(@NonNull ConstraintLayout rootView, TextView btnClose, SignSeekBar seekBar) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.seekBar = seekBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerLyricDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerLyricDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches here, so the returned root can go straight to bind. The
        // optional attach is done afterwards with addView, which fails if parent is null.
        View root = inflater.inflate(R.layout.player_lyric_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerLyricDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // btn_close is checked before seek_bar. If both are missing, the message names btn_close
        // and seek_bar is never searched.
        missingId: {
            id = R.id.btn_close;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            // The lookup casts to SignSeekBar from the assignment type, so a view with this id of
            // another class throws ClassCastException here.
            SignSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new PlayerLyricDialogBinding((ConstraintLayout) rootView, btnClose, seekBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
