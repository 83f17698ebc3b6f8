/*
 * Wraps the auto_common_status_container_layout resource, whose root must be a FrameLayout. It
 * exposes one plain content frame plus two nested layouts, each wrapped in a binding of its own.
 * inflate builds the tree and passes it to bind. bind finds each of the three ids, wraps the two
 * nested views by calling their own bind methods, and throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.playerHD.R;

public final class AutoCommonStatusContainerLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EmptyContainerBinding emptyContainer;

    @NonNull
    public final FrameLayout flContent;

    @NonNull
    public final NetworkErrorContainerBinding networkErrorContainer;

    private AutoCommonStatusContainerLayoutBinding(@NonNull FrameLayout rootView,
            @NonNull EmptyContainerBinding emptyContainer, @NonNull FrameLayout flContent,
            @NonNull NetworkErrorContainerBinding networkErrorContainer) {
        this.rootView = rootView;
        this.emptyContainer = emptyContainer;
        this.flContent = flContent;
        this.networkErrorContainer = networkErrorContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returned as FrameLayout rather than View, so callers can use it as a FrameLayout without
        // casting.
        return rootView;
    }

    @NonNull
    public static AutoCommonStatusContainerLayoutBinding inflate(
          @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoCommonStatusContainerLayoutBinding inflate(
          @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params for the root here. When attachToParent is true,
        // parent must be non-null for the addView below.
        View root = inflater.inflate(R.layout.auto_common_status_container_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoCommonStatusContainerLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.empty_container;
            View emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }
            // The nested view is bound right away, before fl_content is looked up. If it lacks one
            // of its own views, that binding's exception surfaces before any later id here is
            // checked.
            EmptyContainerBinding binding_emptyContainer = EmptyContainerBinding.bind(emptyContainer);

            id = R.id.fl_content;
            FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
            if (flContent == null) {
                break missingId;
            }

            id = R.id.network_error_container;
            View networkErrorContainer = ViewBindings.findChildViewById(rootView, id);
            if (networkErrorContainer == null) {
                break missingId;
            }
            // Binding the second nested view last means it is checked only after both earlier ids
            // were found.
            NetworkErrorContainerBinding binding_networkErrorContainer =
                    NetworkErrorContainerBinding.bind(networkErrorContainer);

            // The cast assumes the root is a FrameLayout. A root of another class passed to bind
            // fails here with a ClassCastException, after all three lookups have succeeded.
            return new AutoCommonStatusContainerLayoutBinding((FrameLayout) rootView,
                    binding_emptyContainer, flContent, binding_networkErrorContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
