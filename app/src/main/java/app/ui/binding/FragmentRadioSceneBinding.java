/*
 * Binds the fragment_radio_scene layout to typed view references. Either inflate overload builds
 * the view tree and hands its root to bind, which looks up twenty-five required child views by id
 * in a fixed order and stops at the first one not found. When every lookup succeeds, the private
 * constructor stores the views in final fields, and getRoot returns the ConstraintLayout root.
 * When a view is absent, the resource name of its id goes into a NullPointerException. Callers can
 * inflate a fresh tree or pass an existing root straight to bind, and both paths end in the same
 * checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_radio_scene. */
public final class FragmentRadioSceneBinding implements ViewBinding {
    /**
     * This is the same object passed to bind, cast to ConstraintLayout, and it can be read only
     * through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bottomBg;

    /**
     * This field is declared as a plain View, so bind accepts whatever view class carries the
     * bottom_mask id. The typed fields instead need a view of exactly their declared class.
     */
    @NonNull
    public final View bottomMask;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnLimitFree;

    @NonNull
    public final TextView btnRestBack;

    @NonNull
    public final TextView btnRestReset;

    @NonNull
    public final TextView btnVolume;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * The layout must hold a LottieAnimationView under this id. A view of another class with the
     * same id makes the typed assignment in bind throw ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public final LottieAnimationView lottieTip;

    @NonNull
    public final FrameLayout mvContainer;

    /**
     * Like bottomMask, this is a plain View, so only the presence of the pause_indicator id is
     * checked, not its class.
     */
    @NonNull
    public final View pauseIndicator;

    @NonNull
    public final ConstraintLayout restLayout;

    @NonNull
    public final SeekBar restProgress;

    /**
     * A view with this id that is not a NumberPicker fails the cast in bind.
     */
    @NonNull
    public final NumberPicker restTimePicker;

    /**
     * The three RecyclerView fields are looked up by three distinct ids, so the layout must carry
     * each one separately.
     */
    @NonNull
    public final RecyclerView rvSceneList;

    @NonNull
    public final RecyclerView rvSceneSound;

    @NonNull
    public final RecyclerView rvSoundEffect;

    @NonNull
    public final ConstraintLayout tipLayout;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvGreeting;

    @NonNull
    public final TextView tvRest;

    @NonNull
    public final TextView tvRestAction;

    @NonNull
    public final TextView tvSceneName;

    @NonNull
    public final TextView tvUserGreeting;

    /**
     * This is the last lookup in bind, so it is checked only after all twenty-four views before it
     * were found.
     */
    @NonNull
    public final ViewPager vpBg;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no argument is null.
     * Many parameters share a type, such as eight TextViews in a row, so a swapped argument would
     * still compile. The argument order must match the call in bind exactly.
     */
    private FragmentRadioSceneBinding(@NonNull ConstraintLayout rootView, ImageView bottomBg, View bottomMask, TextView btnBack, TextView btnLimitFree, TextView btnRestBack, TextView btnRestReset, TextView btnVolume, ConstraintLayout contentLayout, LottieAnimationView lottieTip, FrameLayout mvContainer, View pauseIndicator, ConstraintLayout restLayout, SeekBar restProgress, NumberPicker restTimePicker, RecyclerView rvSceneList, RecyclerView rvSceneSound, RecyclerView rvSoundEffect, ConstraintLayout tipLayout, TextView tvCountdown, TextView tvGreeting, TextView tvRest, TextView tvRestAction, TextView tvSceneName, TextView tvUserGreeting, ViewPager vpBg) {
        this.rootView = rootView;
        this.bottomBg = bottomBg;
        this.bottomMask = bottomMask;
        this.btnBack = btnBack;
        this.btnLimitFree = btnLimitFree;
        this.btnRestBack = btnRestBack;
        this.btnRestReset = btnRestReset;
        this.btnVolume = btnVolume;
        this.contentLayout = contentLayout;
        this.lottieTip = lottieTip;
        this.mvContainer = mvContainer;
        this.pauseIndicator = pauseIndicator;
        this.restLayout = restLayout;
        this.restProgress = restProgress;
        this.restTimePicker = restTimePicker;
        this.rvSceneList = rvSceneList;
        this.rvSceneSound = rvSceneSound;
        this.rvSoundEffect = rvSoundEffect;
        this.tipLayout = tipLayout;
        this.tvCountdown = tvCountdown;
        this.tvGreeting = tvGreeting;
        this.tvRest = tvRest;
        this.tvRestAction = tvRestAction;
        this.tvSceneName = tvSceneName;
        this.tvUserGreeting = tvUserGreeting;
        this.vpBg = vpBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // This returns the stored root rather than looking it up again, so it is the same instance
        // every time.
        return rootView;
    }

    @NonNull
    public static FragmentRadioSceneBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the inflater has no ViewGroup to build layout params from,
        // so the root's layout_* attributes are not applied until the view is added to a parent
        // elsewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRadioSceneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, and the view is attached by hand below. Inflating
        // with attachment would return parent instead of the layout root, and bind needs the
        // layout root.
        View root = inflater.inflate(R.layout.fragment_radio_scene, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflating and binding go through the same checks, so a layout that lacks a required id
        // fails here right after inflation.
        return bind(root);
    }

    /**
     * This accepts a root from any source, as long as it is a ConstraintLayout that holds every
     * required id. Nothing is cached, so each call repeats all twenty-five lookups.
     */
    @NonNull
    public static FragmentRadioSceneBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The labelled block acts as a single exit. A failed lookup breaks out with id still
        // holding its own value, skips the constructor call and falls through to the throw after
        // the block.
        missingId: {
            // id is set before each lookup so that the error names the right view. For example, if
            // both btn_back and tv_countdown are missing, btn_back is looked up first, so only
            // btn_back is reported.
            id = R.id.bottom_bg;
            // findChildViewById is generic, so its result is cast to the local's type.
            ImageView bottomBg = ViewBindings.findChildViewById(rootView, id);
            if (bottomBg == null) {
                break missingId;
            }

            id = R.id.bottom_mask;
            View bottomMask = ViewBindings.findChildViewById(rootView, id);
            if (bottomMask == null) {
                break missingId;
            }

            id = R.id.btn_back;
            TextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_limit_free;
            TextView btnLimitFree = ViewBindings.findChildViewById(rootView, id);
            if (btnLimitFree == null) {
                break missingId;
            }

            id = R.id.btn_rest_back;
            TextView btnRestBack = ViewBindings.findChildViewById(rootView, id);
            if (btnRestBack == null) {
                break missingId;
            }

            id = R.id.btn_rest_reset;
            TextView btnRestReset = ViewBindings.findChildViewById(rootView, id);
            if (btnRestReset == null) {
                break missingId;
            }

            id = R.id.btn_volume;
            TextView btnVolume = ViewBindings.findChildViewById(rootView, id);
            if (btnVolume == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.lottie_tip;
            LottieAnimationView lottieTip = ViewBindings.findChildViewById(rootView, id);
            if (lottieTip == null) {
                break missingId;
            }

            id = R.id.mv_container;
            FrameLayout mvContainer = ViewBindings.findChildViewById(rootView, id);
            if (mvContainer == null) {
                break missingId;
            }

            id = R.id.pause_indicator;
            View pauseIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pauseIndicator == null) {
                break missingId;
            }

            id = R.id.rest_layout;
            ConstraintLayout restLayout = ViewBindings.findChildViewById(rootView, id);
            if (restLayout == null) {
                break missingId;
            }

            id = R.id.rest_progress;
            SeekBar restProgress = ViewBindings.findChildViewById(rootView, id);
            if (restProgress == null) {
                break missingId;
            }

            id = R.id.rest_time_picker;
            NumberPicker restTimePicker = ViewBindings.findChildViewById(rootView, id);
            if (restTimePicker == null) {
                break missingId;
            }

            id = R.id.rv_scene_list;
            RecyclerView rvSceneList = ViewBindings.findChildViewById(rootView, id);
            if (rvSceneList == null) {
                break missingId;
            }

            id = R.id.rv_scene_sound;
            RecyclerView rvSceneSound = ViewBindings.findChildViewById(rootView, id);
            if (rvSceneSound == null) {
                break missingId;
            }

            id = R.id.rv_sound_effect;
            RecyclerView rvSoundEffect = ViewBindings.findChildViewById(rootView, id);
            if (rvSoundEffect == null) {
                break missingId;
            }

            id = R.id.tip_layout;
            ConstraintLayout tipLayout = ViewBindings.findChildViewById(rootView, id);
            if (tipLayout == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tv_greeting;
            TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
            if (tvGreeting == null) {
                break missingId;
            }

            id = R.id.tv_rest;
            TextView tvRest = ViewBindings.findChildViewById(rootView, id);
            if (tvRest == null) {
                break missingId;
            }

            id = R.id.tv_rest_action;
            TextView tvRestAction = ViewBindings.findChildViewById(rootView, id);
            if (tvRestAction == null) {
                break missingId;
            }

            id = R.id.tv_scene_name;
            TextView tvSceneName = ViewBindings.findChildViewById(rootView, id);
            if (tvSceneName == null) {
                break missingId;
            }

            id = R.id.tv_user_greeting;
            TextView tvUserGreeting = ViewBindings.findChildViewById(rootView, id);
            if (tvUserGreeting == null) {
                break missingId;
            }

            id = R.id.vp_bg;
            ViewPager vpBg = ViewBindings.findChildViewById(rootView, id);
            if (vpBg == null) {
                break missingId;
            }

            // The cast requires the root itself to be a ConstraintLayout. A root of any other
            // class throws ClassCastException here, after all the child lookups have passed.
            return new FragmentRadioSceneBinding((ConstraintLayout) rootView, bottomBg, bottomMask, btnBack, btnLimitFree, btnRestBack, btnRestReset, btnVolume, contentLayout, lottieTip, mvContainer, pauseIndicator, restLayout, restProgress, restTimePicker, rvSceneList, rvSceneSound, rvSoundEffect, tipLayout, tvCountdown, tvGreeting, tvRest, tvRestAction, tvSceneName, tvUserGreeting, vpBg);
        }
        // This is reached only through a break. getResourceName turns the int id into its full
        // package:type/entry name, so a missing vp_bg produces a name ending in id/vp_bg.
        String missingId = rootView.getResources().getResourceName(id);
        // The method throws rather than returning null, so its @NonNull return holds on every path
        // that returns.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
