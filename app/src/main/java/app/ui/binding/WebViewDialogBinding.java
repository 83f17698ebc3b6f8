/*
 * Inflates or wraps the web_view_dialog layout and resolves its four child views by id, exposing
 * them as final fields. inflate always ends in bind, which checks the ids in order. It builds the
 * binding only when all are present and otherwise throws a NullPointerException naming the first
 * missing id.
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

/** Holds the root and the child views of R.layout.web_view_dialog. */
public final class WebViewDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView contentText;

    /**
     * Found by id among the root's descendants, so it is a view inside the root and not the
     * rootView returned by getRoot.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final AutoTitleControlBar titleBar;

    private WebViewDialogBinding(@NonNull ConstraintLayout rootView, ConstraintLayout contentLayout, TextView contentText, ConstraintLayout rootLayout, AutoTitleControlBar titleBar) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.contentText = contentText;
        this.rootLayout = rootLayout;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so that the layout root, not parent, reaches bind; when attachToParent
     * is true, parent must be non-null for addView.
     */
    @NonNull
    public static WebViewDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_view_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebViewDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // A failed lookup breaks here with id naming that view; for example, if content_text is
        // absent the error names it and title_bar is never searched.
        missingId: {
            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.content_text;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.root_layout;
            ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
            if (rootLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            AutoTitleControlBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // Casts the given view, so bind also requires a ConstraintLayout root.
            return new WebViewDialogBinding((ConstraintLayout) rootView, contentLayout, contentText, rootLayout, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
