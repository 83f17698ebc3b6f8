/*
 * Gives typed, non-null references to the views of the auto_about_layout resource. Callers either
 * inflate the layout through one of the two inflate methods, which pass the new root to bind, or
 * call bind on a view tree that already exists. bind looks up eleven ids under the root one after
 * another and stops at the first id that is absent, then throws with that id's resource name.
 * Otherwise it stores every found view in a public final field. Once built, the object holds no
 * other state and its fields never change.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.pressed.AutoPressedConstraintLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

public final class AutoAboutLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TextView copyright1;

    @NonNull
    public final TextView copyright2;

    @NonNull
    public final TextView copyrightWebsite;

    @NonNull
    public final ImageView ivAppIcon;

    @NonNull
    public final AutoPressedConstraintLayout layoutUpdate;

    @NonNull
    public final LinearLayout llVersion;

    @NonNull
    public final AutoTitleControlBar topBar;

    @NonNull
    public final TextView tvAppName;

    @NonNull
    public final TextView tvAppVersion;

    @NonNull
    public final TextView tvUpdate;

    @NonNull
    public final TextView tvUploadLog;

    /**
     * Private so that instances come only from bind, which has already checked each argument for
     * null.
     */
    private AutoAboutLayoutBinding(@NonNull View rootView, @NonNull TextView copyright1,
            @NonNull TextView copyright2, @NonNull TextView copyrightWebsite,
            @NonNull ImageView ivAppIcon,
            @NonNull AutoPressedConstraintLayout layoutUpdate, @NonNull LinearLayout llVersion,
            @NonNull AutoTitleControlBar topBar, @NonNull TextView tvAppName,
            @NonNull TextView tvAppVersion, @NonNull TextView tvUpdate,
            @NonNull TextView tvUploadLog) {
        this.rootView = rootView;
        this.copyright1 = copyright1;
        this.copyright2 = copyright2;
        this.copyrightWebsite = copyrightWebsite;
        this.ivAppIcon = ivAppIcon;
        this.layoutUpdate = layoutUpdate;
        this.llVersion = llVersion;
        this.topBar = topBar;
        this.tvAppName = tvAppName;
        this.tvAppVersion = tvAppVersion;
        this.tvUpdate = tvUpdate;
        this.tvUploadLog = tvUploadLog;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoAboutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container until a caller adds it
        // somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoAboutLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false means the inflater uses parent only to build layout params for the root
        // and does not attach it. Any attaching happens on the next line by hand. When
        // attachToParent is true, parent must not be null, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.auto_about_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoAboutLayoutBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that after any break it still holds the id
        // whose lookup just failed, for the error message below.
        int id;
        missingId: {
            // Each step sets id before its lookup, so the error reports the first id in this order
            // that is absent. If tv_update and tv_upload_log were both missing, the message would
            // name only tv_update.
            id = R.id.copyright_1;
            TextView copyright1 = ViewBindings.findChildViewById(rootView, id);
            if (copyright1 == null) {
                break missingId;
            }

            id = R.id.copyright_2;
            TextView copyright2 = ViewBindings.findChildViewById(rootView, id);
            if (copyright2 == null) {
                break missingId;
            }

            id = R.id.copyright_website;
            TextView copyrightWebsite = ViewBindings.findChildViewById(rootView, id);
            if (copyrightWebsite == null) {
                break missingId;
            }

            id = R.id.iv_app_icon;
            ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAppIcon == null) {
                break missingId;
            }

            id = R.id.layout_update;
            AutoPressedConstraintLayout layoutUpdate = ViewBindings.findChildViewById(rootView, id);
            if (layoutUpdate == null) {
                break missingId;
            }

            id = R.id.ll_version;
            LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
            if (llVersion == null) {
                break missingId;
            }

            id = R.id.top_bar;
            AutoTitleControlBar topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv_app_name;
            TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvAppName == null) {
                break missingId;
            }

            id = R.id.tv_app_version;
            TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvAppVersion == null) {
                break missingId;
            }

            id = R.id.tv_update;
            TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdate == null) {
                break missingId;
            }

            id = R.id.tv_upload_log;
            TextView tvUploadLog = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadLog == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded, so every field of the new binding is
            // non-null.
            return new AutoAboutLayoutBinding(rootView, copyright1, copyright2, copyrightWebsite,
                    ivAppIcon, layoutUpdate, llVersion, topBar, tvAppName, tvAppVersion, tvUpdate,
                    tvUploadLog);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // shows a resource name rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here, rather than returning null, means inflate and bind never hand back a
        // partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
