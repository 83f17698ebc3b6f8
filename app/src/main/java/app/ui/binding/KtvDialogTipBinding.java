/*
 * Binds a layout whose root ConstraintLayout holds a plain View, an ImageView, a TVFocusImageView,
 * a RoundCornerConstraintLayout and a Guideline, each kept as a final field. inflate feeds bind,
 * which looks the five children up in order and throws naming the first missing one. The root
 * itself is reused as llRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.playerHD.R;

public final class KtvDialogTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View bgView;

    @NonNull
    public final ImageView ivOk;

    @NonNull
    public final TVFocusImageView ivPlaySong;

    /**
     * Same object as the private rootView. It is taken from the root, not found by id.
     */
    @NonNull
    public final ConstraintLayout llRoot;

    @NonNull
    public final RoundCornerConstraintLayout playStatusLl;

    @NonNull
    public final Guideline topLine;

    private KtvDialogTipBinding(@NonNull ConstraintLayout rootView, @NonNull View bgView,
                                @NonNull ImageView ivOk, @NonNull TVFocusImageView ivPlaySong,
                                @NonNull ConstraintLayout llRoot, @NonNull RoundCornerConstraintLayout playStatusLl,
                                @NonNull Guideline topLine) {
        this.rootView = rootView;
        this.bgView = bgView;
        this.ivOk = ivOk;
        this.ivPlaySong = ivPlaySong;
        this.llRoot = llRoot;
        this.playStatusLl = playStatusLl;
        this.topLine = topLine;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static KtvDialogTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvDialogTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater for layout params only. addView below does the
        // attaching and needs parent non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.ktv_dialog_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvDialogTipBinding bind(@NonNull View rootView) {
        int id = R.id.bg_view;
        // No cast is needed because the field is declared as plain View, so any view type with
        // this id is accepted.
        View bgView = ViewBindings.findChildViewById(rootView, R.id.bg_view);
        if (bgView != null) {
            id = R.id.iv_ok;
            ImageView ivOk = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_ok);
            if (ivOk != null) {
                id = R.id.iv_play_song;
                TVFocusImageView ivPlaySong = (TVFocusImageView) ViewBindings.findChildViewById(rootView, R.id.iv_play_song);
                if (ivPlaySong != null) {
                    // Set from the root between two lookups. It can never be null, so it has no
                    // check and leaves id unchanged.
                    ConstraintLayout llRoot = (ConstraintLayout) rootView;
                    id = R.id.play_status_ll;
                    RoundCornerConstraintLayout playStatusLl = (RoundCornerConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.play_status_ll);
                    if (playStatusLl != null) {
                        id = R.id.top_line;
                        // A Guideline is a View subclass, so it is found by id like the others and
                        // must carry this id in the layout.
                        Guideline topLine = (Guideline) ViewBindings.findChildViewById(rootView, R.id.top_line);
                        if (topLine != null) {
                            return new KtvDialogTipBinding((ConstraintLayout) rootView, bgView, ivOk, ivPlaySong, llRoot, playStatusLl, topLine);
                        }
                    }
                }
            }
        }
        // id names whichever lookup returned null; for example, it is play_status_ll if only that
        // container is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
