/*
 * Binds R.layout.ktv_menu_layout, a ConstraintLayout root with twenty-one required child views,
 * and only looks them up: it sets no listener, checked state or progress on any of them. inflate
 * creates the tree and passes its root to bind. bind checks each id in alphabetical order and
 * builds the binding only after every lookup succeeds. A missing view stops bind with a
 * NullPointerException naming that id, and a view of the wrong class stops it with
 * ClassCastException at its lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.ktv_menu_layout. */
public final class KtvMenuLayoutBinding implements ViewBinding {
    /**
     * The root, cast to ConstraintLayout in bind and returned by getRoot; a different root class
     * makes bind fail with ClassCastException after all children were found.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four btn fields are typed TextView, so any TextView or subclass under those ids passes
     * bind.
     */
    @NonNull
    public final TextView btnEffect;

    @NonNull
    public final TextView btnExit;

    @NonNull
    public final TextView btnMic;

    @NonNull
    public final TextView btnMusic;

    /**
     * The four CheckBox fields are independent lookups; the binding itself puts no rule on how
     * many of them are checked.
     */
    @NonNull
    public final CheckBox cbConcert;

    @NonNull
    public final CheckBox cbKtv;

    @NonNull
    public final CheckBox cbStudio;

    @NonNull
    public final CheckBox cbTheater;

    /**
     * effectIndicator, micIndicator and musicIndicator are typed as plain View, so bind accepts
     * any view class under their ids.
     */
    @NonNull
    public final View effectIndicator;

    @NonNull
    public final ImageView ivGuide;

    /**
     * The four layout fields are LinearLayouts, so callers can use LinearLayout methods on them
     * without casting.
     */
    @NonNull
    public final LinearLayout layoutEffect;

    @NonNull
    public final LinearLayout layoutKaraoke;

    @NonNull
    public final LinearLayout layoutMicVolume;

    @NonNull
    public final LinearLayout layoutMusicVolume;

    @NonNull
    public final View micIndicator;

    @NonNull
    public final View musicIndicator;

    /**
     * seekMic and seekMusic keep whatever range and progress the inflated layout gave them; this
     * class never changes them.
     */
    @NonNull
    public final SeekBar seekMic;

    @NonNull
    public final SeekBar seekMusic;

    @NonNull
    public final TextView tvKaraoke;

    @NonNull
    public final TextView tvMicVolume;

    @NonNull
    public final TextView tvMusicVolume;

    private KtvMenuLayoutBinding(@NonNull ConstraintLayout rootView, TextView btnEffect, TextView btnExit, TextView btnMic, TextView btnMusic, CheckBox cbConcert, CheckBox cbKtv, CheckBox cbStudio, CheckBox cbTheater, View effectIndicator, ImageView ivGuide, LinearLayout layoutEffect, LinearLayout layoutKaraoke, LinearLayout layoutMicVolume, LinearLayout layoutMusicVolume, View micIndicator, View musicIndicator, SeekBar seekMic, SeekBar seekMusic, TextView tvKaraoke, TextView tvMicVolume, TextView tvMusicVolume) {
        this.rootView = rootView;
        this.btnEffect = btnEffect;
        this.btnExit = btnExit;
        this.btnMic = btnMic;
        this.btnMusic = btnMusic;
        this.cbConcert = cbConcert;
        this.cbKtv = cbKtv;
        this.cbStudio = cbStudio;
        this.cbTheater = cbTheater;
        this.effectIndicator = effectIndicator;
        this.ivGuide = ivGuide;
        this.layoutEffect = layoutEffect;
        this.layoutKaraoke = layoutKaraoke;
        this.layoutMicVolume = layoutMicVolume;
        this.layoutMusicVolume = layoutMusicVolume;
        this.micIndicator = micIndicator;
        this.musicIndicator = musicIndicator;
        this.seekMic = seekMic;
        this.seekMusic = seekMusic;
        this.tvKaraoke = tvKaraoke;
        this.tvMicVolume = tvMicVolume;
        this.tvMusicVolume = tvMusicVolume;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static KtvMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): the root is neither attached nor given
        // LayoutParams from its layout attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvMenuLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false even when attaching, so the inflater returns the layout root for
        // bind and uses parent only to build its LayoutParams; the addView below then attaches it,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.ktv_menu_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so a missing view throws with the root already added to
        // parent.
        return bind(root);
    }

    /**
     * Works on any root inflated from R.layout.ktv_menu_layout and only reads the tree, searching
     * beneath rootView with ViewBindings.findChildViewById, which yields null for an id not
     * present.
     */
    @NonNull
    public static KtvMenuLayoutBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed lookup breaks out of this labeled block; only the return at its end leaves
        // it normally, so the code after it runs only for a missing view.
        missingId: {
            // id is updated before every lookup so that at a break it names the failure; for
            // example, if btn_effect and btn_exit are found but btn_mic is absent, id is
            // R.id.btn_mic, the message names it, and the 18 later lookups never run.
            id = R.id.btn_effect;
            TextView btnEffect = ViewBindings.findChildViewById(rootView, id);
            if (btnEffect == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            TextView btnExit = ViewBindings.findChildViewById(rootView, id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.btn_mic;
            TextView btnMic = ViewBindings.findChildViewById(rootView, id);
            if (btnMic == null) {
                break missingId;
            }

            id = R.id.btn_music;
            TextView btnMusic = ViewBindings.findChildViewById(rootView, id);
            if (btnMusic == null) {
                break missingId;
            }

            // cb_concert is checked right after the btn ids, and lookups stop at the first
            // absence, so a layout missing both btn_music and cb_concert reports only btn_music.
            id = R.id.cb_concert;
            CheckBox cbConcert = ViewBindings.findChildViewById(rootView, id);
            if (cbConcert == null) {
                break missingId;
            }

            id = R.id.cb_ktv;
            CheckBox cbKtv = ViewBindings.findChildViewById(rootView, id);
            if (cbKtv == null) {
                break missingId;
            }

            id = R.id.cb_studio;
            CheckBox cbStudio = ViewBindings.findChildViewById(rootView, id);
            if (cbStudio == null) {
                break missingId;
            }

            id = R.id.cb_theater;
            CheckBox cbTheater = ViewBindings.findChildViewById(rootView, id);
            if (cbTheater == null) {
                break missingId;
            }

            id = R.id.effect_indicator;
            View effectIndicator = ViewBindings.findChildViewById(rootView, id);
            if (effectIndicator == null) {
                break missingId;
            }

            id = R.id.iv_guide;
            ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
            if (ivGuide == null) {
                break missingId;
            }

            id = R.id.layout_effect;
            LinearLayout layoutEffect = ViewBindings.findChildViewById(rootView, id);
            if (layoutEffect == null) {
                break missingId;
            }

            id = R.id.layout_karaoke;
            LinearLayout layoutKaraoke = ViewBindings.findChildViewById(rootView, id);
            if (layoutKaraoke == null) {
                break missingId;
            }

            id = R.id.layout_mic_volume;
            LinearLayout layoutMicVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutMicVolume == null) {
                break missingId;
            }

            id = R.id.layout_music_volume;
            LinearLayout layoutMusicVolume = ViewBindings.findChildViewById(rootView, id);
            if (layoutMusicVolume == null) {
                break missingId;
            }

            id = R.id.mic_indicator;
            View micIndicator = ViewBindings.findChildViewById(rootView, id);
            if (micIndicator == null) {
                break missingId;
            }

            id = R.id.music_indicator;
            View musicIndicator = ViewBindings.findChildViewById(rootView, id);
            if (musicIndicator == null) {
                break missingId;
            }

            id = R.id.seek_mic;
            SeekBar seekMic = ViewBindings.findChildViewById(rootView, id);
            if (seekMic == null) {
                break missingId;
            }

            id = R.id.seek_music;
            SeekBar seekMusic = ViewBindings.findChildViewById(rootView, id);
            if (seekMusic == null) {
                break missingId;
            }

            id = R.id.tv_karaoke;
            TextView tvKaraoke = ViewBindings.findChildViewById(rootView, id);
            if (tvKaraoke == null) {
                break missingId;
            }

            id = R.id.tv_mic_volume;
            TextView tvMicVolume = ViewBindings.findChildViewById(rootView, id);
            if (tvMicVolume == null) {
                break missingId;
            }

            id = R.id.tv_music_volume;
            TextView tvMusicVolume = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicVolume == null) {
                break missingId;
            }

            // Reached only after all twenty-one lookups returned non-null; the root cast is the
            // final check.
            return new KtvMenuLayoutBinding((ConstraintLayout) rootView, btnEffect, btnExit, btnMic, btnMusic, cbConcert, cbKtv, cbStudio, cbTheater, effectIndicator, ivGuide, layoutEffect, layoutKaraoke, layoutMicVolume, layoutMusicVolume, micIndicator, musicIndicator, seekMic, seekMusic, tvKaraoke, tvMicVolume, tvMusicVolume);
        }
        // getResourceName expands the failed id into its full package:id/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
