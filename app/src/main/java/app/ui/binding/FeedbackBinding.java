/*
 * Binds the feedback layout: bind looks up twenty required child views under a ConstraintLayout
 * root and keeps them in public final fields. Sixteen are TextViews, two are ImageViews, and the
 * other two are a title bar and a nested ConstraintLayout. Each inflate overload inflates the
 * layout and hands the new root to bind, so every path goes through the same checks. Lookups run
 * in a fixed order and stop at the first missing id, which is turned into an exception naming that
 * resource. No instance exists unless all twenty views were found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.feedback. */
public final class FeedbackBinding implements ViewBinding {
    /**
     * The layout root, which getRoot returns. bind casts the passed view to ConstraintLayout only
     * after every child lookup has succeeded.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView channelText;

    @NonNull
    public final TextView firstBoldLabel;

    @NonNull
    public final TextView firstTipText;

    @NonNull
    public final TextView fourthBoldLabel;

    @NonNull
    public final TextView gitVersionText;

    /**
     * logButton is typed TextView, so bind fails with ClassCastException if the view under
     * log_button is not a TextView.
     */
    @NonNull
    public final TextView logButton;

    @NonNull
    public final TextView manufacturerText;

    @NonNull
    public final TextView modelText;

    @NonNull
    public final ImageView qrCodeImage;

    @NonNull
    public final TextView secondBoldLabel;

    @NonNull
    public final TextView secondTipText;

    @NonNull
    public final TextView statusBarHeightText;

    @NonNull
    public final TextView systemVersionText;

    @NonNull
    public final TextView thirdBoldLabel;

    @NonNull
    public final TextView thirdTipText;

    /**
     * title_bar is an id other layouts also use. The lookup is scoped to this root, so only a view
     * inside this layout can be returned.
     */
    @NonNull
    public final AutoTitleControlBar titleBar;

    @NonNull
    public final TextView userIdText;

    @NonNull
    public final TextView versionNameText;

    @NonNull
    public final ImageView wxGroupImage;

    @NonNull
    public final ConstraintLayout wxGroupLayout;

    /**
     * Private, so instances come only from bind, which has already checked each argument for null.
     * The constructor itself checks nothing and just stores the references.
     */
    private FeedbackBinding(@NonNull ConstraintLayout rootView, TextView channelText, TextView firstBoldLabel, TextView firstTipText, TextView fourthBoldLabel, TextView gitVersionText, TextView logButton, TextView manufacturerText, TextView modelText, ImageView qrCodeImage, TextView secondBoldLabel, TextView secondTipText, TextView statusBarHeightText, TextView systemVersionText, TextView thirdBoldLabel, TextView thirdTipText, AutoTitleControlBar titleBar, TextView userIdText, TextView versionNameText, ImageView wxGroupImage, ConstraintLayout wxGroupLayout) {
        this.rootView = rootView;
        this.channelText = channelText;
        this.firstBoldLabel = firstBoldLabel;
        this.firstTipText = firstTipText;
        this.fourthBoldLabel = fourthBoldLabel;
        this.gitVersionText = gitVersionText;
        this.logButton = logButton;
        this.manufacturerText = manufacturerText;
        this.modelText = modelText;
        this.qrCodeImage = qrCodeImage;
        this.secondBoldLabel = secondBoldLabel;
        this.secondTipText = secondTipText;
        this.statusBarHeightText = statusBarHeightText;
        this.systemVersionText = systemVersionText;
        this.thirdBoldLabel = thirdBoldLabel;
        this.thirdTipText = thirdTipText;
        this.titleBar = titleBar;
        this.userIdText = userIdText;
        this.versionNameText = versionNameText;
        this.wxGroupImage = wxGroupImage;
        this.wxGroupLayout = wxGroupLayout;
    }

    /**
     * Returns the same root on every call. The binding only holds references to the views and does
     * not detach them.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflated root gets no parent-derived layout params and is left
     * unattached; the caller must add it to a hierarchy itself.
     */
    @NonNull
    public static FeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root, not parent. When
        // parent is given, it only shapes the root's layout params.
        View root = inflater.inflate(R.layout.feedback, parent, false);
        // A true attachToParent requires a non-null parent, since addView is then called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree that contains these ids; nothing here requires that rootView came
     * from inflate.
     */
    @NonNull
    public static FeedbackBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The labeled block lets each failed lookup jump straight to the error path below. The
        // block cannot end normally because its last statement returns, so the code after it runs
        // only when a view is missing.
        missingId: {
            // Setting id before each lookup is what makes the exception name the right view. For
            // example, if channel_text is found but first_bold_label is not, id holds
            // first_bold_label when the break happens, and later ids are never looked up.
            id = R.id.channel_text;
            // The generic result is cast to TextView on assignment, so a view of another type
            // under this id throws ClassCastException instead of reaching the null check.
            TextView channelText = ViewBindings.findChildViewById(rootView, id);
            if (channelText == null) {
                break missingId;
            }

            id = R.id.first_bold_label;
            TextView firstBoldLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstBoldLabel == null) {
                break missingId;
            }

            id = R.id.first_tip_text;
            TextView firstTipText = ViewBindings.findChildViewById(rootView, id);
            if (firstTipText == null) {
                break missingId;
            }

            id = R.id.fourth_bold_label;
            TextView fourthBoldLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourthBoldLabel == null) {
                break missingId;
            }

            id = R.id.git_version_text;
            TextView gitVersionText = ViewBindings.findChildViewById(rootView, id);
            if (gitVersionText == null) {
                break missingId;
            }

            id = R.id.log_button;
            TextView logButton = ViewBindings.findChildViewById(rootView, id);
            if (logButton == null) {
                break missingId;
            }

            id = R.id.manufacturer_text;
            TextView manufacturerText = ViewBindings.findChildViewById(rootView, id);
            if (manufacturerText == null) {
                break missingId;
            }

            id = R.id.model_text;
            TextView modelText = ViewBindings.findChildViewById(rootView, id);
            if (modelText == null) {
                break missingId;
            }

            id = R.id.qr_code_image;
            ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
            if (qrCodeImage == null) {
                break missingId;
            }

            id = R.id.second_bold_label;
            TextView secondBoldLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondBoldLabel == null) {
                break missingId;
            }

            id = R.id.second_tip_text;
            TextView secondTipText = ViewBindings.findChildViewById(rootView, id);
            if (secondTipText == null) {
                break missingId;
            }

            id = R.id.status_bar_height_text;
            TextView statusBarHeightText = ViewBindings.findChildViewById(rootView, id);
            if (statusBarHeightText == null) {
                break missingId;
            }

            id = R.id.system_version_text;
            TextView systemVersionText = ViewBindings.findChildViewById(rootView, id);
            if (systemVersionText == null) {
                break missingId;
            }

            id = R.id.third_bold_label;
            TextView thirdBoldLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirdBoldLabel == null) {
                break missingId;
            }

            id = R.id.third_tip_text;
            TextView thirdTipText = ViewBindings.findChildViewById(rootView, id);
            if (thirdTipText == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.user_id_text;
            TextView userIdText = ViewBindings.findChildViewById(rootView, id);
            if (userIdText == null) {
                break missingId;
            }

            id = R.id.version_name_text;
            TextView versionNameText = ViewBindings.findChildViewById(rootView, id);
            if (versionNameText == null) {
                break missingId;
            }

            id = R.id.wx_group_image;
            ImageView wxGroupImage = ViewBindings.findChildViewById(rootView, id);
            if (wxGroupImage == null) {
                break missingId;
            }

            id = R.id.wx_group_layout;
            ConstraintLayout wxGroupLayout = ViewBindings.findChildViewById(rootView, id);
            if (wxGroupLayout == null) {
                break missingId;
            }

            // Reached only when all twenty lookups returned non-null. The cast of rootView throws
            // ClassCastException if the root is not a ConstraintLayout.
            return new FeedbackBinding((ConstraintLayout) rootView, channelText, firstBoldLabel, firstTipText, fourthBoldLabel, gitVersionText, logButton, manufacturerText, modelText, qrCodeImage, secondBoldLabel, secondTipText, statusBarHeightText, systemVersionText, thirdBoldLabel, thirdTipText, titleBar, userIdText, versionNameText, wxGroupImage, wxGroupLayout);
        }
        // getResourceName yields the full package:type/entry name of the missing id. It throws
        // Resources.NotFoundException if the id has no name in these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by that resource name, so for an absent
        // log_button its entry part reads log_button.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
