/*
 * Inflates or wraps the surround_sound layout and keeps typed references to its ConstraintLayout
 * root, a SettingView and an AutoTitleControlBar. Both inflate overloads end in bind. bind looks
 * each child up by id once and throws a NullPointerException naming the first missing id, so a
 * returned instance has every field set.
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
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingView;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.surround_sound. */
public final class SurroundSoundBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SettingView settingList;

    @NonNull
    public final AutoTitleControlBar titleBar;

    private SurroundSoundBinding(@NonNull ConstraintLayout rootView, SettingView settingList, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.settingList = settingList;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SurroundSoundBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SurroundSoundBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed even when attaching, so the inflater returns the layout's own root
        // rather than parent, which bind needs for its ConstraintLayout cast. parent still
        // supplies the layout params, and addView attaches the root afterwards.
        View root = inflater.inflate(R.layout.surround_sound, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SurroundSoundBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is set before each search, so at a break it holds the id that failed: with
        // setting_list found and title_bar absent, the message names title_bar.
        missingId: {
            id = R.id.setting_list;
            SettingView settingList = ViewBindings.findChildViewById(rootView, id);
            if (settingList == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new SurroundSoundBinding((ConstraintLayout) rootView, settingList, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
