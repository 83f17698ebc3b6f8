/*
 * Wraps the mv_fragment layout, exposing seventeen child views as typed final fields: four
 * ConstraintLayout groups, a GLSurfaceView, seven image views, a seek bar, three text views and a
 * plain View. Either inflate overload inflates the layout and hands the root to bind, which can
 * also be called directly on a root inflated elsewhere. bind looks up the seventeen ids in a fixed
 * order and throws naming the first one missing, so the private constructor is reached only with
 * every child found. The binding only stores these views; it sets no listeners and keeps no other
 * state.
 */
package app.ui.binding;

import android.opengl.GLSurfaceView;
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
import com.zaltatro.common.widget.KGPlayerSeekbarV60;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.mv_fragment. */
public final class MvFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clCollapsed;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final ConstraintLayout clControl;

    /**
     * A descendant found by id, not the root: findChildViewById searches only below rootView, so
     * clRoot and getRoot() are separate views even though both are ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout clRoot;

    /**
     * The binding only holds this GLSurfaceView; setting its renderer and relaying lifecycle pause
     * and resume, which the platform class expects, is left to the code that uses the field.
     */
    @NonNull
    public final GLSurfaceView glsvMv;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivMvPlayerBack;

    @NonNull
    public final ImageView ivNext;

    @NonNull
    public final ImageView ivPlayMode;

    @NonNull
    public final ImageView ivPlayPause;

    @NonNull
    public final ImageView ivPlayQueue;

    @NonNull
    public final ImageView ivPrevious;

    /**
     * bind requires the view at sb_progress to be this seek bar class or a subclass; another class
     * there throws ClassCastException.
     */
    @NonNull
    public final KGPlayerSeekbarV60 sbProgress;

    @NonNull
    public final TextView tvMvName;

    @NonNull
    public final TextView tvQuality;

    @NonNull
    public final TextView tvTrialTip;

    /**
     * Kept as plain View, so any view class at v_click_area is accepted.
     */
    @NonNull
    public final View vClickArea;

    /**
     * Takes the seventeen children in the order bind finds them. With seven ImageView and four
     * ConstraintLayout parameters, swapping two of the same type still compiles, so this list and
     * the return in bind must be edited together.
     */
    private MvFragmentBinding(@NonNull ConstraintLayout rootView, ConstraintLayout clCollapsed, ConstraintLayout clContent, ConstraintLayout clControl, ConstraintLayout clRoot, GLSurfaceView glsvMv, ImageView ivCover, ImageView ivMvPlayerBack, ImageView ivNext, ImageView ivPlayMode, ImageView ivPlayPause, ImageView ivPlayQueue, ImageView ivPrevious, KGPlayerSeekbarV60 sbProgress, TextView tvMvName, TextView tvQuality, TextView tvTrialTip, View vClickArea) {
        this.rootView = rootView;
        this.clCollapsed = clCollapsed;
        this.clContent = clContent;
        this.clControl = clControl;
        this.clRoot = clRoot;
        this.glsvMv = glsvMv;
        this.ivCover = ivCover;
        this.ivMvPlayerBack = ivMvPlayerBack;
        this.ivNext = ivNext;
        this.ivPlayMode = ivPlayMode;
        this.ivPlayPause = ivPlayPause;
        this.ivPlayQueue = ivPlayQueue;
        this.ivPrevious = ivPrevious;
        this.sbProgress = sbProgress;
        this.tvMvName = tvMvName;
        this.tvQuality = tvQuality;
        this.tvTrialTip = tvTrialTip;
        this.vClickArea = vClickArea;
    }

    /**
     * Narrows the return type to ConstraintLayout, the class the root is cast to in bind.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MvFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root's layout_ attributes yield no LayoutParams until it is placed
        // in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MvFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflated root comes back rather than the parent; addView
        // below attaches it when requested.
        View root = inflater.inflate(R.layout.mv_fragment, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MvFragmentBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each lookup sets id before searching, so a break leaves id at the one that failed and no
        // later lookup runs. Example: if cl_root and tv_quality are both missing, the first three
        // succeed, the fourth fails, and cl_root alone is named.
        missingId: {
            id = R.id.cl_collapsed;
            ConstraintLayout clCollapsed = ViewBindings.findChildViewById(rootView, id);
            if (clCollapsed == null) {
                break missingId;
            }

            id = R.id.cl_content;
            ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.cl_control;
            ConstraintLayout clControl = ViewBindings.findChildViewById(rootView, id);
            if (clControl == null) {
                break missingId;
            }

            id = R.id.cl_root;
            ConstraintLayout clRoot = ViewBindings.findChildViewById(rootView, id);
            if (clRoot == null) {
                break missingId;
            }

            // Lookups after a failure never run, so with glsv_mv missing the message names it even
            // when iv_cover and the rest are present.
            id = R.id.glsv_mv;
            GLSurfaceView glsvMv = ViewBindings.findChildViewById(rootView, id);
            if (glsvMv == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_mv_player_back;
            ImageView ivMvPlayerBack = ViewBindings.findChildViewById(rootView, id);
            if (ivMvPlayerBack == null) {
                break missingId;
            }

            id = R.id.iv_next;
            ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            id = R.id.iv_play_mode;
            ImageView ivPlayMode = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayMode == null) {
                break missingId;
            }

            id = R.id.iv_play_pause;
            ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayPause == null) {
                break missingId;
            }

            id = R.id.iv_play_queue;
            ImageView ivPlayQueue = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayQueue == null) {
                break missingId;
            }

            id = R.id.iv_previous;
            ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
            if (ivPrevious == null) {
                break missingId;
            }

            id = R.id.sb_progress;
            KGPlayerSeekbarV60 sbProgress = ViewBindings.findChildViewById(rootView, id);
            if (sbProgress == null) {
                break missingId;
            }

            id = R.id.tv_mv_name;
            TextView tvMvName = ViewBindings.findChildViewById(rootView, id);
            if (tvMvName == null) {
                break missingId;
            }

            id = R.id.tv_quality;
            TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
            if (tvQuality == null) {
                break missingId;
            }

            id = R.id.tv_trial_tip;
            TextView tvTrialTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTrialTip == null) {
                break missingId;
            }

            id = R.id.v_click_area;
            View vClickArea = ViewBindings.findChildViewById(rootView, id);
            if (vClickArea == null) {
                break missingId;
            }

            // Requires a ConstraintLayout root; any other class throws ClassCastException at this
            // cast.
            return new MvFragmentBinding((ConstraintLayout) rootView, clCollapsed, clContent, clControl, clRoot, glsvMv, ivCover, ivMvPlayerBack, ivNext, ivPlayMode, ivPlayPause, ivPlayQueue, ivPrevious, sbProgress, tvMvName, tvQuality, tvTrialTip, vClickArea);
        }
        // Turns the numeric id into its package:type/entry name so the message points at the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
