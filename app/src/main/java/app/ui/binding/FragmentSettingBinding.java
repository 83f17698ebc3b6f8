/*
 * Binds the fragment_setting layout to typed view references. inflate builds the tree, and bind
 * looks up eight required children by id, in the order they are assigned, before the private
 * constructor stores them. A missing id ends the lookups at once and is reported by its resource
 * name in a NullPointerException. Otherwise getRoot returns the ConstraintLayout root.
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
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_setting. */
public final class FragmentSettingBinding implements ViewBinding {
    /**
     * This is the bind argument cast to ConstraintLayout, and it is exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * backButton, logoutButton and scrollView are typed as plain View, so any view class with
     * those ids passes bind. The four SettingView groups and titleBar must match their declared
     * classes, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final View backButton;

    @NonNull
    public final SettingView interfaceGroup;

    @NonNull
    public final View logoutButton;

    @NonNull
    public final SettingView otherGroup;

    @NonNull
    public final SettingView playSettingGroup;

    @NonNull
    public final SettingView privacyGroup;

    @NonNull
    public final View scrollView;

    @NonNull
    public final AutoTitleControlBar titleBar;

    /**
     * bind calls this only after all eight lookups have found a view. Four parameters are
     * SettingView and three are View, so the arguments must keep this exact order, because a swap
     * would still compile.
     */
    private FragmentSettingBinding(@NonNull ConstraintLayout rootView, View backButton, SettingView interfaceGroup, View logoutButton, SettingView otherGroup, SettingView playSettingGroup, SettingView privacyGroup, View scrollView, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.interfaceGroup = interfaceGroup;
        this.logoutButton = logoutButton;
        this.otherGroup = otherGroup;
        this.playSettingGroup = playSettingGroup;
        this.privacyGroup = privacyGroup;
        this.scrollView = scrollView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // The parent is null, so the root's layout_* attributes are not turned into LayoutParams
        // until the view is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is left false so that inflate returns the layout root itself, which is what
        // bind needs.
        View root = inflater.inflate(R.layout.fragment_setting, parent, false);
        // A true attachToParent requires a non-null parent, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A break from this block skips the constructor and leaves id holding the first id that
        // was not found.
        missingId: {
            // back_button is checked first, so if it is absent, no later view is looked up or
            // reported.
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.interface_group;
            SettingView interfaceGroup = ViewBindings.findChildViewById(rootView, id);
            if (interfaceGroup == null) {
                break missingId;
            }

            id = R.id.logout_button;
            View logoutButton = ViewBindings.findChildViewById(rootView, id);
            if (logoutButton == null) {
                break missingId;
            }

            id = R.id.other_group;
            SettingView otherGroup = ViewBindings.findChildViewById(rootView, id);
            if (otherGroup == null) {
                break missingId;
            }

            id = R.id.play_setting_group;
            SettingView playSettingGroup = ViewBindings.findChildViewById(rootView, id);
            if (playSettingGroup == null) {
                break missingId;
            }

            id = R.id.privacy_group;
            SettingView privacyGroup = ViewBindings.findChildViewById(rootView, id);
            if (privacyGroup == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            View scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new FragmentSettingBinding((ConstraintLayout) rootView, backButton, interfaceGroup, logoutButton, otherGroup, playSettingGroup, privacyGroup, scrollView, titleBar);
        }
        // This runs only after a break. The id is turned into its full resource name, such as one
        // ending in id/title_bar, for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
