/*
 * Binds the day_night_setting layout to typed fields for its root, two SettingItemView children, a
 * SettingView and an AutoTitleControlBar, all required. inflate builds the tree, and bind resolves
 * the four IDs in field order. It returns a complete binding or throws with the resource name of
 * the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItemView;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingView;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.day_night_setting. */
public final class DayNightSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * followSystemSwitch and followTimeSwitch share the type SettingItemView, so swapping their
     * IDs in the layout would still bind without error; only the ID decides which field gets which
     * view.
     */
    @NonNull
    public final SettingItemView followSystemSwitch;

    @NonNull
    public final SettingItemView followTimeSwitch;

    @NonNull
    public final SettingView manualGroup;

    @NonNull
    public final AutoTitleControlBar topBar;

    /**
     * Private. bind supplies the views in the same order as the fields, so adding a field means
     * updating this signature and the call in bind together.
     */
    private DayNightSettingBinding(@NonNull ConstraintLayout rootView, SettingItemView followSystemSwitch, SettingItemView followTimeSwitch, SettingView manualGroup, AutoTitleControlBar topBar) {
        this.rootView = rootView;
        this.followSystemSwitch = followSystemSwitch;
        this.followTimeSwitch = followTimeSwitch;
        this.manualGroup = manualGroup;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DayNightSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true calls addView on parent after inflation, so parent must then be
     * non-null.
     */
    @NonNull
    public static DayNightSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.day_night_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DayNightSettingBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Example: with follow_time_switch absent, the first lookup succeeds, the second sets id
        // to R.id.follow_time_switch and breaks, and manual_group and top_bar are never looked up.
        missingId: {
            id = R.id.follow_system_switch;
            SettingItemView followSystemSwitch = ViewBindings.findChildViewById(rootView, id);
            if (followSystemSwitch == null) {
                break missingId;
            }

            id = R.id.follow_time_switch;
            SettingItemView followTimeSwitch = ViewBindings.findChildViewById(rootView, id);
            if (followTimeSwitch == null) {
                break missingId;
            }

            id = R.id.manual_group;
            SettingView manualGroup = ViewBindings.findChildViewById(rootView, id);
            if (manualGroup == null) {
                break missingId;
            }

            id = R.id.top_bar;
            AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; a different root type
            // throws ClassCastException here.
            return new DayNightSettingBinding((ConstraintLayout) rootView, followSystemSwitch, followTimeSwitch, manualGroup, topBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
