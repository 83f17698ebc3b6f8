/*
 * Wraps the view tree of R.layout.ktv in one object whose public final fields point at the
 * layout's named child views, so callers reach them without repeated lookups. There are two ways
 * in: inflate builds the tree and hands its root to bind, or bind can be called alone on a tree
 * inflated elsewhere. bind looks up each required id beneath the root in a fixed order. It calls
 * the private constructor only after every lookup succeeds, so a built instance never holds a null
 * field. An absent view makes bind throw a NullPointerException naming the first missing id, and a
 * view of the wrong class fails with ClassCastException at its own lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.zaltatro.android.auto.ui.fragment.ktv.KTVLyricView;
import com.zaltatro.android.auto.ui.fragment.ktv.KTVMVLyricView2;
import com.zaltatro.android.auto.ui.fragment.ktv.KtvScoreBoardView;
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;

/** Holds the root and the child views of R.layout.ktv. */
public final class KtvBinding implements ViewBinding {
    /**
     * Root of the inflated layout, cast to RelativeLayout in bind, so the layout's top element
     * must be a RelativeLayout or bind fails with ClassCastException. It is private and reached
     * only through getRoot, as ViewBinding requires.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final TextView currentTimeText;

    @NonNull
    public final KTVMVLyricView2 fullLyricView;

    @NonNull
    public final ConstraintLayout headerLayout;

    /**
     * indicator1 to indicator4 are typed as plain View, so bind accepts any view class under those
     * ids, and callers get only View methods without a cast.
     */
    @NonNull
    public final View indicator1;

    @NonNull
    public final View indicator2;

    @NonNull
    public final View indicator3;

    @NonNull
    public final View indicator4;

    @NonNull
    public final ConstraintLayout lyricModeLayout;

    @NonNull
    public final KTVLyricView lyricView;

    /**
     * Holds the ViewStub itself; once its inflate runs, the stub is removed from the tree and this
     * field still refers to the detached stub, not to the views it produced.
     */
    @NonNull
    public final ViewStub menuStub;

    @NonNull
    public final TextView modeButton;

    @NonNull
    public final ConstraintLayout mvContainer;

    @NonNull
    public final View mvLoadingView;

    @NonNull
    public final ConstraintLayout mvLyricLayout;

    /**
     * Declared with the fully qualified android.opengl.GLSurfaceView, so the view under
     * mv_surface_view must be a GLSurfaceView or a subclass, or its lookup in bind throws
     * ClassCastException.
     */
    @NonNull
    public final android.opengl.GLSurfaceView mvSurfaceView;

    @NonNull
    public final View nextButton;

    @NonNull
    public final ConstraintLayout noMvLayout;

    @NonNull
    public final ConstraintLayout optionLayout;

    @NonNull
    public final ImageView originSwitch;

    @NonNull
    public final TextView originText;

    @NonNull
    public final SongPointView pitchView;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final LottieAnimationView playingAnimView;

    @NonNull
    public final SeekBar progressBar;

    @NonNull
    public final KtvWxaQRCodeView qrCodeView;

    @NonNull
    public final TextView qualityButton;

    @NonNull
    public final View queueButton;

    @NonNull
    public final ImageView restartButton;

    @NonNull
    public final KtvScoreBoardView scoreBoardView;

    @NonNull
    public final ImageView settingButton;

    @NonNull
    public final TextView skipButton;

    @NonNull
    public final ConstraintLayout skipLayout;

    @NonNull
    public final AutoMarqueeTextView titleText;

    @NonNull
    public final AutoMarqueeTextView titleTextSecondary;

    @NonNull
    public final TextView totalTimeText;

    @NonNull
    public final View touchArea;

    /**
     * Last id bind checks: if only this view is absent, every earlier lookup has passed and the
     * exception names wx_login_layout.
     */
    @NonNull
    public final ConstraintLayout wxLoginLayout;

    /**
     * Only bind calls this private constructor, after each argument has passed its null check; it
     * stores the arguments one to one and checks nothing itself.
     */
    private KtvBinding(@NonNull RelativeLayout rootView, ImageView backButton, ImageView backgroundImage, TextView currentTimeText, KTVMVLyricView2 fullLyricView, ConstraintLayout headerLayout, View indicator1, View indicator2, View indicator3, View indicator4, ConstraintLayout lyricModeLayout, KTVLyricView lyricView, ViewStub menuStub, TextView modeButton, ConstraintLayout mvContainer, View mvLoadingView, ConstraintLayout mvLyricLayout, android.opengl.GLSurfaceView mvSurfaceView, View nextButton, ConstraintLayout noMvLayout, ConstraintLayout optionLayout, ImageView originSwitch, TextView originText, SongPointView pitchView, ImageView playButton, FrameLayout playerContainer, LottieAnimationView playingAnimView, SeekBar progressBar, KtvWxaQRCodeView qrCodeView, TextView qualityButton, View queueButton, ImageView restartButton, KtvScoreBoardView scoreBoardView, ImageView settingButton, TextView skipButton, ConstraintLayout skipLayout, AutoMarqueeTextView titleText, AutoMarqueeTextView titleTextSecondary, TextView totalTimeText, View touchArea, ConstraintLayout wxLoginLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.backgroundImage = backgroundImage;
        this.currentTimeText = currentTimeText;
        this.fullLyricView = fullLyricView;
        this.headerLayout = headerLayout;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
        this.indicator4 = indicator4;
        this.lyricModeLayout = lyricModeLayout;
        this.lyricView = lyricView;
        this.menuStub = menuStub;
        this.modeButton = modeButton;
        this.mvContainer = mvContainer;
        this.mvLoadingView = mvLoadingView;
        this.mvLyricLayout = mvLyricLayout;
        this.mvSurfaceView = mvSurfaceView;
        this.nextButton = nextButton;
        this.noMvLayout = noMvLayout;
        this.optionLayout = optionLayout;
        this.originSwitch = originSwitch;
        this.originText = originText;
        this.pitchView = pitchView;
        this.playButton = playButton;
        this.playerContainer = playerContainer;
        this.playingAnimView = playingAnimView;
        this.progressBar = progressBar;
        this.qrCodeView = qrCodeView;
        this.qualityButton = qualityButton;
        this.queueButton = queueButton;
        this.restartButton = restartButton;
        this.scoreBoardView = scoreBoardView;
        this.settingButton = settingButton;
        this.skipButton = skipButton;
        this.skipLayout = skipLayout;
        this.titleText = titleText;
        this.titleTextSecondary = titleTextSecondary;
        this.totalTimeText = totalTimeText;
        this.touchArea = touchArea;
        this.wxLoginLayout = wxLoginLayout;
    }

    /**
     * Returns the stored layout root, the same instance on every call; after inflate with a parent
     * this is the inflated root, not the parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attaching; with a null parent LayoutInflater builds no
     * LayoutParams from the root's layout attributes, so the caller must supply params when adding
     * getRoot() to a container.
     */
    @NonNull
    public static KtvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates R.layout.ktv and binds it; when attachToParent is true, parent is dereferenced to
     * add the root, so it must be non-null in that case.
     */
    @NonNull
    public static KtvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while keeping attachToRoot false lets the inflater create the root's
        // LayoutParams from parent without adding it, and makes the call return the layout root
        // itself; with true it would return parent, and bind would get the wrong root.
        View root = inflater.inflate(R.layout.ktv, parent, false);
        if (attachToParent) {
            // Adding the root here keeps the LayoutParams created above, so the effect matches
            // attaching during inflation while bind still receives the layout root.
            parent.addView(root);
        }
        // bind runs after any addView, so if a view is missing the exception is thrown with the
        // root already inside parent.
        return bind(root);
    }

    /**
     * Accepts a root inflated from R.layout.ktv by any means and only reads the tree; each lookup
     * searches beneath rootView with ViewBindings.findChildViewById, which returns null for an id
     * it cannot find.
     */
    @NonNull
    public static KtvBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Labeled block: every failed lookup breaks out to the throw below, and the only normal
        // exit is the return at its end, so reaching the code after the block always means a view
        // was missing.
        missingId: {
            // id is set before each lookup so that, at a break, it still holds the id that failed;
            // for example, if back_button is found but background_image is not, id equals
            // R.id.background_image and the message names it.
            id = R.id.back_button;
            // findChildViewById is generic, so the cast to ImageView happens on this assignment; a
            // view of another class under this id throws ClassCastException here rather than
            // reaching the null check.
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.background_image;
            ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage == null) {
                break missingId;
            }

            // Lookups run in alphabetical order of their id names and stop at the first absence,
            // so when several views are missing only the alphabetically first one is reported.
            id = R.id.current_time_text;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.full_lyric_view;
            KTVMVLyricView2 fullLyricView = ViewBindings.findChildViewById(rootView, id);
            if (fullLyricView == null) {
                break missingId;
            }

            id = R.id.header_layout;
            ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.indicator1;
            View indicator1 = ViewBindings.findChildViewById(rootView, id);
            if (indicator1 == null) {
                break missingId;
            }

            id = R.id.indicator2;
            View indicator2 = ViewBindings.findChildViewById(rootView, id);
            if (indicator2 == null) {
                break missingId;
            }

            id = R.id.indicator3;
            View indicator3 = ViewBindings.findChildViewById(rootView, id);
            if (indicator3 == null) {
                break missingId;
            }

            id = R.id.indicator4;
            View indicator4 = ViewBindings.findChildViewById(rootView, id);
            if (indicator4 == null) {
                break missingId;
            }

            id = R.id.lyric_mode_layout;
            ConstraintLayout lyricModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (lyricModeLayout == null) {
                break missingId;
            }

            id = R.id.lyric_view;
            KTVLyricView lyricView = ViewBindings.findChildViewById(rootView, id);
            if (lyricView == null) {
                break missingId;
            }

            id = R.id.menu_stub;
            ViewStub menuStub = ViewBindings.findChildViewById(rootView, id);
            if (menuStub == null) {
                break missingId;
            }

            id = R.id.mode_button;
            TextView modeButton = ViewBindings.findChildViewById(rootView, id);
            if (modeButton == null) {
                break missingId;
            }

            id = R.id.mv_container;
            ConstraintLayout mvContainer = ViewBindings.findChildViewById(rootView, id);
            if (mvContainer == null) {
                break missingId;
            }

            id = R.id.mv_loading_view;
            View mvLoadingView = ViewBindings.findChildViewById(rootView, id);
            if (mvLoadingView == null) {
                break missingId;
            }

            id = R.id.mv_lyric_layout;
            ConstraintLayout mvLyricLayout = ViewBindings.findChildViewById(rootView, id);
            if (mvLyricLayout == null) {
                break missingId;
            }

            id = R.id.mv_surface_view;
            android.opengl.GLSurfaceView mvSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (mvSurfaceView == null) {
                break missingId;
            }

            id = R.id.next_button;
            View nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.no_mv_layout;
            ConstraintLayout noMvLayout = ViewBindings.findChildViewById(rootView, id);
            if (noMvLayout == null) {
                break missingId;
            }

            id = R.id.option_layout;
            ConstraintLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionLayout == null) {
                break missingId;
            }

            id = R.id.origin_switch;
            ImageView originSwitch = ViewBindings.findChildViewById(rootView, id);
            if (originSwitch == null) {
                break missingId;
            }

            id = R.id.origin_text;
            TextView originText = ViewBindings.findChildViewById(rootView, id);
            if (originText == null) {
                break missingId;
            }

            id = R.id.pitch_view;
            SongPointView pitchView = ViewBindings.findChildViewById(rootView, id);
            if (pitchView == null) {
                break missingId;
            }

            id = R.id.play_button;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.player_container;
            FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.playing_anim_view;
            LottieAnimationView playingAnimView = ViewBindings.findChildViewById(rootView, id);
            if (playingAnimView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.qr_code_view;
            KtvWxaQRCodeView qrCodeView = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeView == null) {
                break missingId;
            }

            id = R.id.quality_button;
            TextView qualityButton = ViewBindings.findChildViewById(rootView, id);
            if (qualityButton == null) {
                break missingId;
            }

            id = R.id.queue_button;
            View queueButton = ViewBindings.findChildViewById(rootView, id);
            if (queueButton == null) {
                break missingId;
            }

            id = R.id.restart_button;
            ImageView restartButton = ViewBindings.findChildViewById(rootView, id);
            if (restartButton == null) {
                break missingId;
            }

            id = R.id.score_board_view;
            KtvScoreBoardView scoreBoardView = ViewBindings.findChildViewById(rootView, id);
            if (scoreBoardView == null) {
                break missingId;
            }

            id = R.id.setting_button;
            ImageView settingButton = ViewBindings.findChildViewById(rootView, id);
            if (settingButton == null) {
                break missingId;
            }

            id = R.id.skip_button;
            TextView skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.skip_layout;
            ConstraintLayout skipLayout = ViewBindings.findChildViewById(rootView, id);
            if (skipLayout == null) {
                break missingId;
            }

            id = R.id.title_text;
            AutoMarqueeTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.title_text_secondary;
            AutoMarqueeTextView titleTextSecondary = ViewBindings.findChildViewById(rootView, id);
            if (titleTextSecondary == null) {
                break missingId;
            }

            id = R.id.total_time_text;
            TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeText == null) {
                break missingId;
            }

            id = R.id.touch_area;
            View touchArea = ViewBindings.findChildViewById(rootView, id);
            if (touchArea == null) {
                break missingId;
            }

            id = R.id.wx_login_layout;
            ConstraintLayout wxLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (wxLoginLayout == null) {
                break missingId;
            }

            // Reached only when all forty lookups returned non-null; the cast of rootView to
            // RelativeLayout is the final check.
            return new KtvBinding((RelativeLayout) rootView, backButton, backgroundImage, currentTimeText, fullLyricView, headerLayout, indicator1, indicator2, indicator3, indicator4, lyricModeLayout, lyricView, menuStub, modeButton, mvContainer, mvLoadingView, mvLyricLayout, mvSurfaceView, nextButton, noMvLayout, optionLayout, originSwitch, originText, pitchView, playButton, playerContainer, playingAnimView, progressBar, qrCodeView, qualityButton, queueButton, restartButton, scoreBoardView, settingButton, skipButton, skipLayout, titleText, titleTextSecondary, totalTimeText, touchArea, wxLoginLayout);
        }
        // Runs only after a break; getResourceName expands the stored id into its full
        // package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
