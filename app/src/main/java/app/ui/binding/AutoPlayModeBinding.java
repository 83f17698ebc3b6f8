/*
 * Binds R.layout.auto_play_mode, whose only required child is a SettingView found under the id
 * setting_list. inflate builds the tree and passes its root to bind. bind returns a binding or, if
 * setting_list is absent, throws NullPointerException naming that id.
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
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.auto_play_mode. */
public final class AutoPlayModeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SettingView settingList;

    private AutoPlayModeBinding(@NonNull ConstraintLayout rootView, SettingView settingList) {
        this.rootView = rootView;
        this.settingList = settingList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoPlayModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoPlayModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent only gives the root its layout params. attachToParent is handled by addView,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.auto_play_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoPlayModeBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // With a single lookup the block still sets id first, so the throw below always reports
        // R.id.setting_list.
        missingId: {
            id = R.id.setting_list;
            SettingView settingList = ViewBindings.findChildViewById(rootView, id);
            if (settingList == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout, even when
            // setting_list was found.
            return new AutoPlayModeBinding((ConstraintLayout) rootView, settingList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
