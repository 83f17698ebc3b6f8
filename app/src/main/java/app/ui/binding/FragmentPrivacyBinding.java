/*
 * Binds fragment_privacy: bind finds eighteen required views under a ConstraintLayout root and
 * stores them in public final fields. These are seven dot_ views, eight item_ views, a title bar
 * and two TextViews. The inflate overloads inflate the layout and pass its root to bind, so the
 * same checks apply however the root was made. Lookups run one at a time in field order; the first
 * missing id stops the rest and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_privacy. */
public final class FragmentPrivacyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The dot_ fields are plain Views, so any view class under these ids passes bind. There are
     * seven, one for each item_ field except itemSoftwareUpdate.
     */
    @NonNull
    public final View dotComplaintGuide;

    @NonNull
    public final View dotPermissionDescription;

    @NonNull
    public final View dotPersonalInfoList;

    @NonNull
    public final View dotPrivacyPolicy;

    @NonNull
    public final View dotPrivacySummary;

    @NonNull
    public final View dotServiceAgreement;

    @NonNull
    public final View dotThirdPartySharing;

    /**
     * The item_ fields are also plain View, so callers get only View methods, such as setting a
     * click listener, without casting.
     */
    @NonNull
    public final View itemComplaintGuide;

    @NonNull
    public final View itemPermissionDescription;

    @NonNull
    public final View itemPersonalInfoList;

    @NonNull
    public final View itemPrivacyPolicy;

    @NonNull
    public final View itemPrivacySummary;

    @NonNull
    public final View itemServiceAgreement;

    /**
     * itemSoftwareUpdate is the one item_ field with no matching dot_ field.
     */
    @NonNull
    public final View itemSoftwareUpdate;

    @NonNull
    public final View itemThirdPartySharing;

    /**
     * Found by the shared id title_bar, searched only within this root.
     */
    @NonNull
    public final AutoTitleControlBar titleBar;

    /**
     * tvAppName and tvVersion are the only TextView-typed fields; a non-TextView under tv_app_name
     * or tv_version makes bind fail with ClassCastException.
     */
    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvVersion;

    /**
     * Private, so every instance comes from bind after all eighteen lookups succeed. The arguments
     * are stored as given, without further checks.
     */
    private FragmentPrivacyBinding(@NonNull ConstraintLayout rootView, View dotComplaintGuide, View dotPermissionDescription, View dotPersonalInfoList, View dotPrivacyPolicy, View dotPrivacySummary, View dotServiceAgreement, View dotThirdPartySharing, View itemComplaintGuide, View itemPermissionDescription, View itemPersonalInfoList, View itemPrivacyPolicy, View itemPrivacySummary, View itemServiceAgreement, View itemSoftwareUpdate, View itemThirdPartySharing, AutoTitleControlBar titleBar, TextView tvAppName, TextView tvVersion) {
        this.rootView = rootView;
        this.dotComplaintGuide = dotComplaintGuide;
        this.dotPermissionDescription = dotPermissionDescription;
        this.dotPersonalInfoList = dotPersonalInfoList;
        this.dotPrivacyPolicy = dotPrivacyPolicy;
        this.dotPrivacySummary = dotPrivacySummary;
        this.dotServiceAgreement = dotServiceAgreement;
        this.dotThirdPartySharing = dotThirdPartySharing;
        this.itemComplaintGuide = itemComplaintGuide;
        this.itemPermissionDescription = itemPermissionDescription;
        this.itemPersonalInfoList = itemPersonalInfoList;
        this.itemPrivacyPolicy = itemPrivacyPolicy;
        this.itemPrivacySummary = itemPrivacySummary;
        this.itemServiceAgreement = itemServiceAgreement;
        this.itemSoftwareUpdate = itemSoftwareUpdate;
        this.itemThirdPartySharing = itemThirdPartySharing;
        this.titleBar = titleBar;
        this.tvAppName = tvAppName;
        this.tvVersion = tvVersion;
    }

    /**
     * Returns the ConstraintLayout root held since construction, the same object on every call.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parent is null and attach is false, so the root is returned detached and without
     * parent-built layout params.
     */
    @NonNull
    public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the return value as the fragment_privacy root, which bind
        // needs. With true, the inflater would return parent instead.
        View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
        // A true flag requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view tree with these ids; nothing here requires that rootView came from inflate.
     */
    @NonNull
    public static FragmentPrivacyBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Each failed lookup breaks out of this labeled block to the throw below. The block ends
        // normally only through the return at its end, so the code after it runs only on a missing
        // view.
        missingId: {
            // The dot_ ids are checked first, then the item_ ids, then title_bar, tv_app_name and
            // tv_version. The message therefore names the earliest missing id in that order; for
            // example, it names dot_privacy_policy if both it and tv_version are absent.
            id = R.id.dot_complaint_guide;
            View dotComplaintGuide = ViewBindings.findChildViewById(rootView, id);
            if (dotComplaintGuide == null) {
                break missingId;
            }

            id = R.id.dot_permission_description;
            View dotPermissionDescription = ViewBindings.findChildViewById(rootView, id);
            if (dotPermissionDescription == null) {
                break missingId;
            }

            id = R.id.dot_personal_info_list;
            View dotPersonalInfoList = ViewBindings.findChildViewById(rootView, id);
            if (dotPersonalInfoList == null) {
                break missingId;
            }

            id = R.id.dot_privacy_policy;
            View dotPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (dotPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.dot_privacy_summary;
            View dotPrivacySummary = ViewBindings.findChildViewById(rootView, id);
            if (dotPrivacySummary == null) {
                break missingId;
            }

            id = R.id.dot_service_agreement;
            View dotServiceAgreement = ViewBindings.findChildViewById(rootView, id);
            if (dotServiceAgreement == null) {
                break missingId;
            }

            id = R.id.dot_third_party_sharing;
            View dotThirdPartySharing = ViewBindings.findChildViewById(rootView, id);
            if (dotThirdPartySharing == null) {
                break missingId;
            }

            id = R.id.item_complaint_guide;
            View itemComplaintGuide = ViewBindings.findChildViewById(rootView, id);
            if (itemComplaintGuide == null) {
                break missingId;
            }

            id = R.id.item_permission_description;
            View itemPermissionDescription = ViewBindings.findChildViewById(rootView, id);
            if (itemPermissionDescription == null) {
                break missingId;
            }

            id = R.id.item_personal_info_list;
            View itemPersonalInfoList = ViewBindings.findChildViewById(rootView, id);
            if (itemPersonalInfoList == null) {
                break missingId;
            }

            id = R.id.item_privacy_policy;
            View itemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (itemPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.item_privacy_summary;
            View itemPrivacySummary = ViewBindings.findChildViewById(rootView, id);
            if (itemPrivacySummary == null) {
                break missingId;
            }

            id = R.id.item_service_agreement;
            View itemServiceAgreement = ViewBindings.findChildViewById(rootView, id);
            if (itemServiceAgreement == null) {
                break missingId;
            }

            id = R.id.item_software_update;
            View itemSoftwareUpdate = ViewBindings.findChildViewById(rootView, id);
            if (itemSoftwareUpdate == null) {
                break missingId;
            }

            id = R.id.item_third_party_sharing;
            View itemThirdPartySharing = ViewBindings.findChildViewById(rootView, id);
            if (itemThirdPartySharing == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tv_version;
            // tv_version is the last lookup, so a missing tv_version is reported only once all
            // seventeen earlier views exist.
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            // The cast of rootView to ConstraintLayout comes after every child check, so a wrong
            // root type surfaces only when all children were found.
            return new FragmentPrivacyBinding((ConstraintLayout) rootView, dotComplaintGuide, dotPermissionDescription, dotPersonalInfoList, dotPrivacyPolicy, dotPrivacySummary, dotServiceAgreement, dotThirdPartySharing, itemComplaintGuide, itemPermissionDescription, itemPersonalInfoList, itemPrivacyPolicy, itemPrivacySummary, itemServiceAgreement, itemSoftwareUpdate, itemThirdPartySharing, titleBar, tvAppName, tvVersion);
        }
        // getResourceName gives the package:type/entry form and throws Resources.NotFoundException
        // for an id with no name.
        String missingId = rootView.getResources().getResourceName(id);
        // concat appends that resource name to the fixed prefix, giving one message that pinpoints
        // which required view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
