/*
 * Binds the record layout, a RelativeLayout root with forty required descendants, among them a
 * ViewStub and a GLSurfaceView. inflate builds the tree, optionally attaches it, and hands the
 * root to bind; bind checks each id in alphabetical order of its name, stops at the first absent
 * one and throws a NullPointerException naming it, and otherwise builds the binding through the
 * private constructor. A returned binding therefore has every field non-null. The fields are final
 * and set once at bind time, so a view later swapped out of the hierarchy is still the one
 * referenced here.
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
import com.zaltatro.common.widget.AutoMarqueeTextView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.widgets.pitch.SongPointView;

/** Holds the root and the child views of R.layout.record. */
public final class RecordBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnNext;

    @NonNull
    public final TextView btnQueue;

    /**
     * Typed only as View, as are indicator1 to indicator4, layoutStartTips and noMvBackground, so
     * any view class with these ids satisfies bind; typed fields instead throw ClassCastException
     * at their lookup when the found view has a different class.
     */
    @NonNull
    public final View clickArea;

    @NonNull
    public final ConstraintLayout consoleLayout;

    @NonNull
    public final FrameLayout floorContainer;

    @NonNull
    public final View indicator1;

    @NonNull
    public final View indicator2;

    @NonNull
    public final View indicator3;

    @NonNull
    public final View indicator4;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBackground;

    @NonNull
    public final ImageView ivOriginalSwitch;

    @NonNull
    public final ImageView ivPlayPause;

    @NonNull
    public final ImageView ivRestart;

    @NonNull
    public final ImageView ivSetting;

    /**
     * Bound from layout_progress and distinct from progressLayout, which comes from
     * progress_layout; both views must exist.
     */
    @NonNull
    public final ConstraintLayout layoutProgress;

    @NonNull
    public final View layoutStartTips;

    @NonNull
    public final ConstraintLayout lyricLayout;

    @NonNull
    public final KTVLyricView lyricView;

    /**
     * Refers to the stub itself; ViewStub.inflate removes the stub from its parent and puts the
     * inflated layout in its place, after which this field still points at the detached stub.
     */
    @NonNull
    public final ViewStub menuStub;

    @NonNull
    public final ConstraintLayout mvContainer;

    @NonNull
    public final ConstraintLayout mvLyricLayout;

    @NonNull
    public final KTVMVLyricView2 mvLyricView;

    /**
     * Kept as GLSurfaceView so its rendering methods, such as setRenderer, can be called on the
     * field without a cast.
     */
    @NonNull
    public final android.opengl.GLSurfaceView mvSurfaceView;

    @NonNull
    public final View noMvBackground;

    @NonNull
    public final ConstraintLayout optionLayout;

    @NonNull
    public final LottieAnimationView playingAnimView;

    @NonNull
    public final ConstraintLayout progressLayout;

    @NonNull
    public final ConstraintLayout scoreContainer;

    @NonNull
    public final SongPointView scoreView;

    @NonNull
    public final SeekBar seekBar;

    /**
     * tvConsoleSongName and tvSongName are separate views, bound from tv_console_song_name and
     * tv_song_name.
     */
    @NonNull
    public final AutoMarqueeTextView tvConsoleSongName;

    @NonNull
    public final TextView tvCurrentTime;

    @NonNull
    public final TextView tvMode;

    @NonNull
    public final TextView tvOriginal;

    @NonNull
    public final TextView tvQuality;

    @NonNull
    public final TextView tvSkipPrelude;

    @NonNull
    public final AutoMarqueeTextView tvSongName;

    @NonNull
    public final TextView tvTotalTime;

    @NonNull
    public final ConstraintLayout wxLoginLayout;

    private RecordBinding(@NonNull RelativeLayout rootView, TextView btnNext, TextView btnQueue, View clickArea, ConstraintLayout consoleLayout, FrameLayout floorContainer, View indicator1, View indicator2, View indicator3, View indicator4, ImageView ivBack, ImageView ivBackground, ImageView ivOriginalSwitch, ImageView ivPlayPause, ImageView ivRestart, ImageView ivSetting, ConstraintLayout layoutProgress, View layoutStartTips, ConstraintLayout lyricLayout, KTVLyricView lyricView, ViewStub menuStub, ConstraintLayout mvContainer, ConstraintLayout mvLyricLayout, KTVMVLyricView2 mvLyricView, android.opengl.GLSurfaceView mvSurfaceView, View noMvBackground, ConstraintLayout optionLayout, LottieAnimationView playingAnimView, ConstraintLayout progressLayout, ConstraintLayout scoreContainer, SongPointView scoreView, SeekBar seekBar, AutoMarqueeTextView tvConsoleSongName, TextView tvCurrentTime, TextView tvMode, TextView tvOriginal, TextView tvQuality, TextView tvSkipPrelude, AutoMarqueeTextView tvSongName, TextView tvTotalTime, ConstraintLayout wxLoginLayout) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnQueue = btnQueue;
        this.clickArea = clickArea;
        this.consoleLayout = consoleLayout;
        this.floorContainer = floorContainer;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
        this.indicator4 = indicator4;
        this.ivBack = ivBack;
        this.ivBackground = ivBackground;
        this.ivOriginalSwitch = ivOriginalSwitch;
        this.ivPlayPause = ivPlayPause;
        this.ivRestart = ivRestart;
        this.ivSetting = ivSetting;
        this.layoutProgress = layoutProgress;
        this.layoutStartTips = layoutStartTips;
        this.lyricLayout = lyricLayout;
        this.lyricView = lyricView;
        this.menuStub = menuStub;
        this.mvContainer = mvContainer;
        this.mvLyricLayout = mvLyricLayout;
        this.mvLyricView = mvLyricView;
        this.mvSurfaceView = mvSurfaceView;
        this.noMvBackground = noMvBackground;
        this.optionLayout = optionLayout;
        this.playingAnimView = playingAnimView;
        this.progressLayout = progressLayout;
        this.scoreContainer = scoreContainer;
        this.scoreView = scoreView;
        this.seekBar = seekBar;
        this.tvConsoleSongName = tvConsoleSongName;
        this.tvCurrentTime = tvCurrentTime;
        this.tvMode = tvMode;
        this.tvOriginal = tvOriginal;
        this.tvQuality = tvQuality;
        this.tvSkipPrelude = tvSkipPrelude;
        this.tvSongName = tvSongName;
        this.tvTotalTime = tvTotalTime;
        this.wxLoginLayout = wxLoginLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout the binding was made from; when inflate was called without
        // attaching, the caller must add this view to a parent itself.
        return rootView;
    }

    @NonNull
    public static RecordBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent and layout_
        // attributes on it are dropped; nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so the returned View is the RelativeLayout root,
        // which bind needs; a non-null parent still shapes the root's layout params.
        View root = inflater.inflate(R.layout.record, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        missingId: {
            // Lookups run in alphabetical order of id name; id is set before each one so a break
            // leaves it holding the id that was not found.
            id = R.id.btn_next;
            // The lookup searches the views below rootView, not rootView itself, and returns null
            // when rootView is not a ViewGroup, in which case bind fails at this first id.
            TextView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btn_queue;
            TextView btnQueue = ViewBindings.findChildViewById(rootView, id);
            if (btnQueue == null) {
                break missingId;
            }

            id = R.id.click_area;
            View clickArea = ViewBindings.findChildViewById(rootView, id);
            if (clickArea == null) {
                break missingId;
            }

            id = R.id.console_layout;
            ConstraintLayout consoleLayout = ViewBindings.findChildViewById(rootView, id);
            if (consoleLayout == null) {
                break missingId;
            }

            id = R.id.floor_container;
            FrameLayout floorContainer = ViewBindings.findChildViewById(rootView, id);
            if (floorContainer == null) {
                break missingId;
            }

            // The four indicator ids are checked one after another, so a layout with only some of
            // them fails on the lowest-numbered absent one.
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

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_background;
            ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
            if (ivBackground == null) {
                break missingId;
            }

            id = R.id.iv_original_switch;
            ImageView ivOriginalSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivOriginalSwitch == null) {
                break missingId;
            }

            id = R.id.iv_play_pause;
            ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayPause == null) {
                break missingId;
            }

            id = R.id.iv_restart;
            ImageView ivRestart = ViewBindings.findChildViewById(rootView, id);
            if (ivRestart == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
            if (ivSetting == null) {
                break missingId;
            }

            id = R.id.layout_progress;
            ConstraintLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
            if (layoutProgress == null) {
                break missingId;
            }

            id = R.id.layout_start_tips;
            View layoutStartTips = ViewBindings.findChildViewById(rootView, id);
            if (layoutStartTips == null) {
                break missingId;
            }

            id = R.id.lyric_layout;
            ConstraintLayout lyricLayout = ViewBindings.findChildViewById(rootView, id);
            if (lyricLayout == null) {
                break missingId;
            }

            id = R.id.lyric_view;
            KTVLyricView lyricView = ViewBindings.findChildViewById(rootView, id);
            if (lyricView == null) {
                break missingId;
            }

            // The stub must still be in the hierarchy: once it has been inflated it is gone, so
            // binding that root again stops here unless another view below it has id menu_stub.
            id = R.id.menu_stub;
            ViewStub menuStub = ViewBindings.findChildViewById(rootView, id);
            if (menuStub == null) {
                break missingId;
            }

            id = R.id.mv_container;
            ConstraintLayout mvContainer = ViewBindings.findChildViewById(rootView, id);
            if (mvContainer == null) {
                break missingId;
            }

            id = R.id.mv_lyric_layout;
            ConstraintLayout mvLyricLayout = ViewBindings.findChildViewById(rootView, id);
            if (mvLyricLayout == null) {
                break missingId;
            }

            id = R.id.mv_lyric_view;
            KTVMVLyricView2 mvLyricView = ViewBindings.findChildViewById(rootView, id);
            if (mvLyricView == null) {
                break missingId;
            }

            id = R.id.mv_surface_view;
            // A plain SurfaceView under mv_surface_view passes the null check in principle but
            // fails the cast to GLSurfaceView with ClassCastException.
            android.opengl.GLSurfaceView mvSurfaceView = ViewBindings.findChildViewById(rootView, id);
            if (mvSurfaceView == null) {
                break missingId;
            }

            id = R.id.no_mv_background;
            View noMvBackground = ViewBindings.findChildViewById(rootView, id);
            if (noMvBackground == null) {
                break missingId;
            }

            id = R.id.option_layout;
            ConstraintLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionLayout == null) {
                break missingId;
            }

            id = R.id.playing_anim_view;
            LottieAnimationView playingAnimView = ViewBindings.findChildViewById(rootView, id);
            if (playingAnimView == null) {
                break missingId;
            }

            // Checked separately from layout_progress earlier; a layout that defines only one of
            // the two fails at whichever is missing.
            id = R.id.progress_layout;
            ConstraintLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            id = R.id.score_container;
            ConstraintLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
            if (scoreContainer == null) {
                break missingId;
            }

            id = R.id.score_view;
            SongPointView scoreView = ViewBindings.findChildViewById(rootView, id);
            if (scoreView == null) {
                break missingId;
            }

            // SeekBar is required; any other class under seek_bar, even a ProgressBar, throws
            // ClassCastException here.
            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // AutoMarqueeTextView is required here and for tv_song_name; an ordinary TextView
            // under either id fails the cast.
            id = R.id.tv_console_song_name;
            AutoMarqueeTextView tvConsoleSongName = ViewBindings.findChildViewById(rootView, id);
            if (tvConsoleSongName == null) {
                break missingId;
            }

            id = R.id.tv_current_time;
            TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCurrentTime == null) {
                break missingId;
            }

            id = R.id.tv_mode;
            TextView tvMode = ViewBindings.findChildViewById(rootView, id);
            if (tvMode == null) {
                break missingId;
            }

            id = R.id.tv_original;
            TextView tvOriginal = ViewBindings.findChildViewById(rootView, id);
            if (tvOriginal == null) {
                break missingId;
            }

            id = R.id.tv_quality;
            TextView tvQuality = ViewBindings.findChildViewById(rootView, id);
            if (tvQuality == null) {
                break missingId;
            }

            id = R.id.tv_skip_prelude;
            TextView tvSkipPrelude = ViewBindings.findChildViewById(rootView, id);
            if (tvSkipPrelude == null) {
                break missingId;
            }

            id = R.id.tv_song_name;
            AutoMarqueeTextView tvSongName = ViewBindings.findChildViewById(rootView, id);
            if (tvSongName == null) {
                break missingId;
            }

            id = R.id.tv_total_time;
            TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalTime == null) {
                break missingId;
            }

            // Last of the forty checks; getting past it means every view was found.
            id = R.id.wx_login_layout;
            ConstraintLayout wxLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (wxLoginLayout == null) {
                break missingId;
            }

            // The cast to RelativeLayout happens only here, after all lookups, so a root of the
            // wrong class passes every id check before failing with ClassCastException.
            return new RecordBinding((RelativeLayout) rootView, btnNext, btnQueue, clickArea, consoleLayout, floorContainer, indicator1, indicator2, indicator3, indicator4, ivBack, ivBackground, ivOriginalSwitch, ivPlayPause, ivRestart, ivSetting, layoutProgress, layoutStartTips, lyricLayout, lyricView, menuStub, mvContainer, mvLyricLayout, mvLyricView, mvSurfaceView, noMvBackground, optionLayout, playingAnimView, progressLayout, scoreContainer, scoreView, seekBar, tvConsoleSongName, tvCurrentTime, tvMode, tvOriginal, tvQuality, tvSkipPrelude, tvSongName, tvTotalTime, wxLoginLayout);
        }
        // getResourceName returns the package:type/entry form, so with seek_bar absent and every
        // earlier id present the message ends in ":id/seek_bar".
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException rather than a layout-specific type, so code catching a
        // missing view must catch that class.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
