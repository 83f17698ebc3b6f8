/*
 * Binds the fragment_eq_v2 layout, whose root must be a ConstraintLayout, to public fields: back
 * button, effect switch, animation views, multi-track controls, two lists and pop-up views. Either
 * inflate overload inflates the layout and passes the root to bind, which looks the children up by
 * id in a fixed order. The views for anoymous, main_container, scroll and temp_two are optional
 * and stay null when absent. Every other child is required, and a missing one makes bind throw.
 * mainLayout is not a child at all but the root itself, so the binding holds the root under two
 * names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.auto.ui.fragment.vipereffect.multitrack.TrackRadarView;
import com.zaltatro.android.ui.TVFocusImageView;
import com.zaltatro.android.widget.KGAutoLottieAnimationView;
import com.zaltatro.playerHD.R;

public final class EqFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set from the view with id anoymous. It is null when the layout has no such view, because
     * bind neither requires it nor checks it.
     */
    @Nullable
    public final ImageView anonymousImage;

    /**
     * Comes from id back and is required. Its declared type is TVFocusImageView, so a plain
     * ImageView with that id fails with ClassCastException.
     */
    @NonNull
    public final TVFocusImageView backButton;

    @NonNull
    public final ConstraintLayout effectLayout;

    @NonNull
    public final ImageView effectSwitch;

    @NonNull
    public final KGAutoLottieAnimationView eqAnimation;

    @NonNull
    public final ImageView eqAnimImage;

    @NonNull
    public final ConstraintLayout eqAnimLayout;

    @NonNull
    public final TextView eqAnimText;

    /**
     * icon uses id icon, while popIcon and popText below use iv_pop and tv_pop.
     */
    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView popIcon;

    /**
     * Comes from lav_multi_track. It has the same type as eqAnimation, which comes from eq_anim.
     */
    @NonNull
    public final KGAutoLottieAnimationView multiTrackAnimation;

    /**
     * Optional: null when the layout has no main_container view.
     */
    @Nullable
    public final ConstraintLayout mainContainer;

    /**
     * The same object as rootView. bind passes its cast root in both places instead of looking up
     * a child.
     */
    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final LinearLayout moreContainer;

    @NonNull
    public final TextView moreText;

    @NonNull
    public final ImageView multiTrackBackground;

    @NonNull
    public final ConstraintLayout multiTrackLayout;

    @NonNull
    public final TrackRadarView multiTrackRadarView;

    @NonNull
    public final RecyclerView multiTrackRecyclerView;

    @NonNull
    public final TextView multiTrackReset;

    @NonNull
    public final TextView multiTrackUnableText;

    /**
     * Comes from id rec. It is a different list from multiTrackRecyclerView, which comes from
     * multi_track_recyclerview.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Optional: null when the layout has no scroll view.
     */
    @Nullable
    public final ScrollView scrollView;

    @NonNull
    public final ImageView tempOneImage;

    /**
     * Optional. temp_two may be absent, while temp_one for tempOneImage is required.
     */
    @Nullable
    public final ImageView tempTwoImage;

    @NonNull
    public final TextView popText;

    /**
     * Typed as plain View, so a view of any class with id vip_free_title is accepted without a
     * cast.
     */
    @NonNull
    public final View vipFreeTitle;

    /**
     * Comes from id whole_back.
     */
    @NonNull
    public final ImageView wholeBackground;

    /**
     * Each parameter is stored in the matching field. Several neighbours share a type, for example
     * the two KGAutoLottieAnimationView parameters, so a swapped argument in bind would still
     * compile.
     */
    private EqFragmentBinding(@NonNull ConstraintLayout rootView, @Nullable ImageView anoymous,
            @NonNull TVFocusImageView back, @NonNull ConstraintLayout effectLayout,
            @NonNull ImageView effectSwitch, @NonNull KGAutoLottieAnimationView eqAnim,
            @NonNull ImageView eqAnimImg, @NonNull ConstraintLayout eqAnimLayout,
            @NonNull TextView eqAnimText, @NonNull ImageView icon, @NonNull ImageView ivPop,
            @NonNull KGAutoLottieAnimationView lavMultiTrack,
            @Nullable ConstraintLayout mainContainer, @NonNull ConstraintLayout mainLayout,
            @NonNull LinearLayout moreContainer, @NonNull TextView moreText,
            @NonNull ImageView multiTrackBg, @NonNull ConstraintLayout multiTrackLayout,
            @NonNull TrackRadarView multiTrackRadarView,
            @NonNull RecyclerView multiTrackRecyclerview, @NonNull TextView multiTrackReset,
            @NonNull TextView multiTrackUnableText, @NonNull RecyclerView rec,
            @Nullable ScrollView scroll, @NonNull ImageView tempOne, @Nullable ImageView tempTwo,
            @NonNull TextView tvPop, @NonNull View vipFreeTitle, @NonNull ImageView wholeBack) {
        this.rootView = rootView;
        this.anonymousImage = anoymous;
        this.backButton = back;
        this.effectLayout = effectLayout;
        this.effectSwitch = effectSwitch;
        this.eqAnimation = eqAnim;
        this.eqAnimImage = eqAnimImg;
        this.eqAnimLayout = eqAnimLayout;
        this.eqAnimText = eqAnimText;
        this.icon = icon;
        this.popIcon = ivPop;
        this.multiTrackAnimation = lavMultiTrack;
        this.mainContainer = mainContainer;
        this.mainLayout = mainLayout;
        this.moreContainer = moreContainer;
        this.moreText = moreText;
        this.multiTrackBackground = multiTrackBg;
        this.multiTrackLayout = multiTrackLayout;
        this.multiTrackRadarView = multiTrackRadarView;
        this.multiTrackRecyclerView = multiTrackRecyclerview;
        this.multiTrackReset = multiTrackReset;
        this.multiTrackUnableText = multiTrackUnableText;
        this.recyclerView = rec;
        this.scrollView = scroll;
        this.tempOneImage = tempOne;
        this.tempTwoImage = tempTwo;
        this.popText = tvPop;
        this.vipFreeTitle = vipFreeTitle;
        this.wholeBackground = wholeBack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EqFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root comes back detached and without layout
        // params from any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EqFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, and the root is added by hand below, so it joins the
        // parent once. A true attachToParent with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.fragment_eq_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EqFragmentBinding bind(@NonNull View rootView) {
        // Optional views may be null; leaving the block means the required view with the
        // current id is missing.
        @Nullable
        ConstraintLayout mainContainer;
        @Nullable
        ImageView tempTwoImage;
        @Nullable
        ScrollView scrollView;
        // id is written only before required lookups. So when the block is left, it names the
        // required view that was just searched.
        int id;
        missingId: {
            // An optional lookup neither writes id nor breaks, and its result, null or not, goes
            // straight to the constructor.
            ImageView anonymousImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.anoymous);
            id = R.id.back;
            // A cast of a null result passes. A found view of the wrong class throws
            // ClassCastException instead of reaching the missing-id path.
            TVFocusImageView backButton = (TVFocusImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.effect_layout;
            ConstraintLayout effectLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (effectLayout == null) {
                break missingId;
            }

            id = R.id.effect_switch;
            ImageView effectSwitch = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (effectSwitch == null) {
                break missingId;
            }

            id = R.id.eq_anim;
            KGAutoLottieAnimationView eqAnimation = (KGAutoLottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (eqAnimation == null) {
                break missingId;
            }

            id = R.id.eq_anim_img;
            ImageView eqAnimImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (eqAnimImage == null) {
                break missingId;
            }

            id = R.id.eq_anim_layout;
            ConstraintLayout eqAnimLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (eqAnimLayout == null) {
                break missingId;
            }

            id = R.id.eq_anim_text;
            TextView eqAnimText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (eqAnimText == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iv_pop;
            ImageView ivPop = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivPop == null) {
                break missingId;
            }

            id = R.id.lav_multi_track;
            KGAutoLottieAnimationView lavMultiTrack = (KGAutoLottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (lavMultiTrack == null) {
                break missingId;
            }

            // The root cast happens here, after the first required children are found, and throws
            // ClassCastException if the root is not a ConstraintLayout.
            mainContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.main_container);
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // From here on, a break reports more_container and later ids, not lav_multi_track,
            // because id is written again before each search.
            id = R.id.more_container;
            LinearLayout moreContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (moreContainer == null) {
                break missingId;
            }

            id = R.id.more_text;
            TextView moreText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            id = R.id.multi_track_bg;
            ImageView multiTrackBg = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackBg == null) {
                break missingId;
            }

            id = R.id.multi_track_layout;
            ConstraintLayout multiTrackLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackLayout == null) {
                break missingId;
            }

            id = R.id.multi_track_radar_view;
            TrackRadarView multiTrackRadarView = (TrackRadarView) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackRadarView == null) {
                break missingId;
            }

            id = R.id.multi_track_recyclerview;
            RecyclerView multiTrackRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackRecyclerview == null) {
                break missingId;
            }

            id = R.id.multi_track_reset;
            TextView multiTrackReset = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackReset == null) {
                break missingId;
            }

            id = R.id.multi_track_unable_text;
            TextView multiTrackUnableText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (multiTrackUnableText == null) {
                break missingId;
            }

            id = R.id.rec;
            RecyclerView rec = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rec == null) {
                break missingId;
            }

            // Optional: a missing scroll view leaves scrollView null.
            scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll);

            id = R.id.temp_one;
            ImageView tempOneImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (tempOneImage == null) {
                break missingId;
            }

            // Optional: temp_two may be null, unlike temp_one just above.
            tempTwoImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.temp_two);

            id = R.id.tv_pop;
            TextView popText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (popText == null) {
                break missingId;
            }

            id = R.id.vip_free_title;
            // No cast here, to match the View type of the field.
            View vipFreeTitle = ViewBindings.findChildViewById(rootView, id);
            if (vipFreeTitle == null) {
                break missingId;
            }

            id = R.id.whole_back;
            ImageView wholeBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (wholeBackground == null) {
                break missingId;
            }

            // rootLayout fills both the rootView and mainLayout slots. The arguments follow the
            // constructor's parameter order exactly.
            return new EqFragmentBinding(rootLayout, anonymousImage, backButton, effectLayout,
                    effectSwitch, eqAnimation, eqAnimImage, eqAnimLayout, eqAnimText, icon, ivPop,
                    lavMultiTrack, mainContainer, rootLayout, moreContainer, moreText, multiTrackBg,
                    multiTrackLayout, multiTrackRadarView,
                    multiTrackRecyclerview, multiTrackReset, multiTrackUnableText, rec, scrollView,
                    tempOneImage, tempTwoImage, popText,
                    vipFreeTitle, wholeBackground);
        }
        // Reached only through a break. For example, if more_text is the first required view
        // missing, getResourceName yields a name of the form package:id/more_text, and that is
        // added to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
