/*
 * Binds the ktv_audio_settings layout, giving typed access to three SeekBar-and-TextView pairs
 * (accVolume, micVolume and tone), a reset view, a score switch, a score view, and an inner
 * settingsLayout. inflate builds the view tree and passes the root to bind. bind checks the ten
 * children in alphabetical id order, then either constructs the binding or throws, naming the
 * first missing id. The class holds references only; its callers read and update the seek bar
 * values and texts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.AutoSettingsSwitch;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.ktv_audio_settings. */
public final class KtvAudioSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * No range is set here; min, max and progress come from the layout or the caller.
     */
    @NonNull
    public final SeekBar accVolumeSeekBar;

    @NonNull
    public final TextView accVolumeText;

    @NonNull
    public final SeekBar micVolumeSeekBar;

    @NonNull
    public final TextView micVolumeText;

    /**
     * A plain View, so any view type can serve as reset_button.
     */
    @NonNull
    public final View resetButton;

    /**
     * bind's implicit cast requires score_switch to be an AutoSettingsSwitch or a subclass of it.
     */
    @NonNull
    public final AutoSettingsSwitch scoreSwitch;

    @NonNull
    public final View scoreView;

    /**
     * A nested ConstraintLayout, separate from the root returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout settingsLayout;

    @NonNull
    public final SeekBar toneSeekBar;

    @NonNull
    public final TextView toneText;

    /**
     * Takes the ten children in lookup order; nothing is rechecked here, since bind rejects nulls
     * first.
     */
    private KtvAudioSettingsBinding(@NonNull ConstraintLayout rootView, SeekBar accVolumeSeekBar, TextView accVolumeText, SeekBar micVolumeSeekBar, TextView micVolumeText, View resetButton, AutoSettingsSwitch scoreSwitch, View scoreView, ConstraintLayout settingsLayout, SeekBar toneSeekBar, TextView toneText) {
        this.rootView = rootView;
        this.accVolumeSeekBar = accVolumeSeekBar;
        this.accVolumeText = accVolumeText;
        this.micVolumeSeekBar = micVolumeSeekBar;
        this.micVolumeText = micVolumeText;
        this.resetButton = resetButton;
        this.scoreSwitch = scoreSwitch;
        this.scoreView = scoreView;
        this.settingsLayout = settingsLayout;
        this.toneSeekBar = toneSeekBar;
        this.toneText = toneText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root's layout width and height attributes are not resolved against a
     * container.
     */
    @NonNull
    public static KtvAudioSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static KtvAudioSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is false in this call, so the returned view is the settings root, which
        // bind then searches.
        View root = inflater.inflate(R.layout.ktv_audio_settings, parent, false);
        // If attachToParent is true, parent must be non-null for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static KtvAudioSettingsBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Checking proceeds acc_volume_seek_bar, acc_volume_text, mic_volume_seek_bar,
        // mic_volume_text, reset_button, score_switch, score_view, settings_layout, tone_seek_bar,
        // tone_text; with score_view and tone_text both missing, the break happens at score_view,
        // and that is the id reported.
        missingId: {
            id = R.id.acc_volume_seek_bar;
            SeekBar accVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (accVolumeSeekBar == null) {
                break missingId;
            }

            id = R.id.acc_volume_text;
            TextView accVolumeText = ViewBindings.findChildViewById(rootView, id);
            if (accVolumeText == null) {
                break missingId;
            }

            id = R.id.mic_volume_seek_bar;
            SeekBar micVolumeSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (micVolumeSeekBar == null) {
                break missingId;
            }

            id = R.id.mic_volume_text;
            TextView micVolumeText = ViewBindings.findChildViewById(rootView, id);
            if (micVolumeText == null) {
                break missingId;
            }

            id = R.id.reset_button;
            View resetButton = ViewBindings.findChildViewById(rootView, id);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.score_switch;
            AutoSettingsSwitch scoreSwitch = ViewBindings.findChildViewById(rootView, id);
            if (scoreSwitch == null) {
                break missingId;
            }

            id = R.id.score_view;
            View scoreView = ViewBindings.findChildViewById(rootView, id);
            if (scoreView == null) {
                break missingId;
            }

            id = R.id.settings_layout;
            ConstraintLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
            if (settingsLayout == null) {
                break missingId;
            }

            id = R.id.tone_seek_bar;
            SeekBar toneSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (toneSeekBar == null) {
                break missingId;
            }

            id = R.id.tone_text;
            TextView toneText = ViewBindings.findChildViewById(rootView, id);
            if (toneText == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind receives a view that is not a
            // ConstraintLayout.
            return new KtvAudioSettingsBinding((ConstraintLayout) rootView, accVolumeSeekBar, accVolumeText, micVolumeSeekBar, micVolumeText, resetButton, scoreSwitch, scoreView, settingsLayout, toneSeekBar, toneText);
        }
        // getResourceName yields the full name of the id for the message, for example one ending
        // in "id/tone_text".
        String missingId = rootView.getResources().getResourceName(id);
        // The exception type is NullPointerException, so a caller that wants to recover from a
        // mismatched layout must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
