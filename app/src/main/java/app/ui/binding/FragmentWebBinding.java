/*
 * Binds the fragment_web layout to four required child views. inflate produces the tree and bind
 * finds each child by id, stopping at the first absent one and throwing a NullPointerException
 * that names it. Otherwise the private constructor keeps the views, and getRoot returns the
 * ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.fragment_web. */
public final class FragmentWebBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View backButton;

    /**
     * progressBar and backButton are typed as plain View, so only their ids are checked, not their
     * classes.
     */
    @NonNull
    public final View progressBar;

    @NonNull
    public final TextView titleText;

    /**
     * The layout must provide an android.webkit.WebView under web_view for the typed assignment in
     * bind to succeed.
     */
    @NonNull
    public final WebView webView;

    private FragmentWebBinding(@NonNull ConstraintLayout rootView, View backButton, View progressBar, TextView titleText, WebView webView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's XML layout params are not applied at inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is never attached here, so the returned view is the layout root itself, ready
        // for bind.
        View root = inflater.inflate(R.layout.fragment_web, parent, false);
        // A true attachToParent needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // The lookups run in field order, from back_button to web_view, and the first null lookup
        // breaks out with id still set to that view's id.
        missingId: {
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or the cast throws ClassCastException.
            return new FragmentWebBinding((ConstraintLayout) rootView, backButton, progressBar, titleText, webView);
        }
        // This resolves the failing id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
