/*
 * Holds fixed references to the views of the self-check checking screen, so callers can reach them
 * without repeated lookups. Both inflate methods build the view tree from
 * R.layout.auto_byd_self_check_checking and pass its root to bind. bind finds each required child
 * by id and wraps the five test rows in TestItemBinding objects before handing everything to the
 * private constructor. The first required child that cannot be found stops bind with a
 * NullPointerException. Every field is final, so one instance refers to the same views for its
 * whole lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.android.common.widget.pressed.PressedButton;
import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AutoBydSelfCheckCheckingBinding implements ViewBinding {
    /**
     * The root is kept private and returned through getRoot, so the ViewBinding contract hands out
     * the ConstraintLayout type rather than a plain View.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final PressedButton bottomButton;

    @NonNull
    public final PressedImageView closeIcon;

    @NonNull
    public final LinearLayout listContainer;

    @NonNull
    public final TextView reasonText;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView successText;

    @NonNull
    public final RelativeLayout summaryLayout;

    /**
     * Each test field holds a TestItemBinding for the sub-view found under its own id, not the
     * sub-view itself; all five rows share that one binding type.
     */
    @NonNull
    public final TestItemBinding baseTest;

    @NonNull
    public final TestItemBinding fileDownloadTest;

    @NonNull
    public final TestItemBinding musicLibTest;

    @NonNull
    public final TestItemBinding networkTest;

    @NonNull
    public final TestItemBinding sdTest;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView headerTitle;

    /**
     * Private, so instances come only from bind, which passes a view here only after finding it.
     */
    private AutoBydSelfCheckCheckingBinding(@NonNull ConstraintLayout root,
            @NonNull PressedButton bottomButton, @NonNull PressedImageView closeIcon,
            @NonNull LinearLayout listContainer, @NonNull TextView reasonText,
            @NonNull ScrollView scrollView, @NonNull TextView successText,
            @NonNull RelativeLayout summaryLayout, @NonNull TestItemBinding baseTest,
            @NonNull TestItemBinding fileDownloadTest, @NonNull TestItemBinding musicLibTest,
            @NonNull TestItemBinding networkTest, @NonNull TestItemBinding sdTest,
            @NonNull TextView titleText, @NonNull TextView headerTitle) {
        this.root = root;
        this.bottomButton = bottomButton;
        this.closeIcon = closeIcon;
        this.listContainer = listContainer;
        this.reasonText = reasonText;
        this.scrollView = scrollView;
        this.successText = successText;
        this.summaryLayout = summaryLayout;
        this.baseTest = baseTest;
        this.fileDownloadTest = fileDownloadTest;
        this.musicLibTest = musicLibTest;
        this.networkTest = networkTest;
        this.sdTest = sdTest;
        this.titleText = titleText;
        this.headerTitle = headerTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Form with no parent: the root gets no layout params from a container and is attached
     * nowhere.
     */
    @NonNull
    public static AutoBydSelfCheckCheckingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoBydSelfCheckCheckingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so it only supplies layout params and
        // inflate returns the layout's own root rather than the parent. Attaching happens
        // separately below, which lets bind always receive that root.
        View root = inflater.inflate(R.layout.auto_byd_self_check_checking, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs a non-null parent or this call
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoBydSelfCheckCheckingBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported below.
        int id;
        // A failed lookup breaks out of this labeled block straight to the error path, skipping
        // the constructor. The return inside is reached only when all fourteen required lookups
        // succeed.
        missingId: {
            // id is assigned before each lookup, so after a break it still names the view that
            // failed; if iv_close is absent, id is left equal to R.id.iv_close.
            id = R.id.bottom_btn;
            PressedButton bottomButton = ViewBindings.findChildViewById(rootView, id);
            if (bottomButton == null) {
                break missingId;
            }

            id = R.id.iv_close;
            PressedImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.list_container;
            LinearLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.reason;
            TextView reasonText = ViewBindings.findChildViewById(rootView, id);
            if (reasonText == null) {
                break missingId;
            }

            id = R.id.scl;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.success;
            TextView successText = ViewBindings.findChildViewById(rootView, id);
            if (successText == null) {
                break missingId;
            }

            id = R.id.summary;
            RelativeLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
            if (summaryLayout == null) {
                break missingId;
            }

            id = R.id.test_base;
            View baseTest = ViewBindings.findChildViewById(rootView, id);
            if (baseTest == null) {
                break missingId;
            }
            // The row is bound as soon as its view is found, before the remaining ids are checked,
            // and only the binding is kept for the constructor.
            TestItemBinding binding_baseTest = TestItemBinding.bind(baseTest);

            id = R.id.test_filedownload;
            View fileDownloadTest = ViewBindings.findChildViewById(rootView, id);
            if (fileDownloadTest == null) {
                break missingId;
            }
            TestItemBinding binding_fileDownloadTest = TestItemBinding.bind(fileDownloadTest);

            id = R.id.test_musicLib;
            View musicLibTest = ViewBindings.findChildViewById(rootView, id);
            if (musicLibTest == null) {
                break missingId;
            }
            TestItemBinding binding_musicLibTest = TestItemBinding.bind(musicLibTest);

            id = R.id.test_network;
            View networkTest = ViewBindings.findChildViewById(rootView, id);
            if (networkTest == null) {
                break missingId;
            }
            TestItemBinding binding_networkTest = TestItemBinding.bind(networkTest);

            id = R.id.test_sd;
            View sdTest = ViewBindings.findChildViewById(rootView, id);
            if (sdTest == null) {
                break missingId;
            }
            TestItemBinding binding_sdTest = TestItemBinding.bind(sdTest);

            id = R.id.text1;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
            if (headerTitle == null) {
                break missingId;
            }

            // The cast assumes the inflated root is a ConstraintLayout; any other root type throws
            // ClassCastException here, after all lookups have passed.
            return new AutoBydSelfCheckCheckingBinding((ConstraintLayout) rootView, bottomButton,
                    closeIcon, listContainer, reasonText, scrollView, successText, summaryLayout,
                    binding_baseTest, binding_fileDownloadTest, binding_musicLibTest,
                    binding_networkTest, binding_sdTest, titleText, headerTitle);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the missing view instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind and both inflate methods never hand back a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
