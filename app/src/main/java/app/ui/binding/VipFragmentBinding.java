/*
 * Gives typed access to a screen layout holding a back icon, a title, a loading view and a
 * WebView, all four required. inflate creates the view tree and hands its root to bind. bind can
 * also be called on a tree inflated elsewhere; it resolves the four ids in order and either
 * returns a filled binding or throws naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.vip_fragment. */
public final class VipFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    /**
     * Typed as plain View, so bind accepts any view class under the loading_view id.
     */
    @NonNull
    public final View loadingView;

    @NonNull
    public final TextView tvTitle;

    /**
     * The generic findChildViewById result is cast to the declared type on assignment, so a
     * different class under web_view fails with ClassCastException.
     */
    @NonNull
    public final WebView webView;

    private VipFragmentBinding(@NonNull ConstraintLayout rootView, ImageView ivBack, View loadingView, TextView tvTitle, WebView webView) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.loadingView = loadingView;
        this.tvTitle = tvTitle;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout parameters. Attaching, when asked, happens on the
        // next lines so that the new root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.vip_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipFragmentBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Any null lookup breaks to the throw with id holding the missing view's id. Reaching the
        // return means all four views were found.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.loading_view;
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new VipFragmentBinding((ConstraintLayout) rootView, ivBack, loadingView, tvTitle, webView);
        }
        // Example: if loading_view is absent, id still equals R.id.loading_view here, and the
        // exception names it in its package:id/loading_view form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
