/*
 * Binds the delete_recent_popup_window_layout tree and exposes an add group and a delete group,
 * each a container view with an image and a text, plus a view with the line id. inflate builds the
 * tree and hands its root to bind, which looks up all seven children in a fixed order and throws
 * on the first one absent. The resulting object only holds references and changes no view state.
 * Showing, hiding or wiring clicks on these views is left to whoever owns the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeleteRecentPopupBinding implements ViewBinding {
    @NonNull
    private final RoundCornerConstraintLayout rootView;

    /**
     * Declared as plain View, like deleteContent and line, so these three ids may sit on views of
     * any class.
     */
    @NonNull
    public final View addContent;

    @NonNull
    public final ImageView addImg;

    @NonNull
    public final TextView addText;

    @NonNull
    public final View deleteContent;

    @NonNull
    public final ImageView deleteImg;

    @NonNull
    public final TextView deleteText;

    @NonNull
    public final View line;

    private DeleteRecentPopupBinding(@NonNull RoundCornerConstraintLayout rootView,
            @NonNull View addContent, @NonNull ImageView addImg, @NonNull TextView addText,
            @NonNull View deleteContent, @NonNull ImageView deleteImg, @NonNull TextView deleteText,
            @NonNull View line) {
        this.rootView = rootView;
        this.addContent = addContent;
        this.addImg = addImg;
        this.addText = addText;
        this.deleteContent = deleteContent;
        this.deleteImg = deleteImg;
        this.deleteText = deleteText;
        this.line = line;
    }

    @Override
    @NonNull
    public RoundCornerConstraintLayout getRoot() {
        // Same object that bind received, narrowed to RoundCornerConstraintLayout so callers need
        // no cast.
        return rootView;
    }

    @NonNull
    public static DeleteRecentPopupBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with no parent: the root stays detached and gets no layout
        // params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeleteRecentPopupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; when attachToParent is true, addView below does it, so the
        // value passed on to bind is still the layout root and not parent.
        View root = inflater.inflate(R.layout.delete_recent_popup_window_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeleteRecentPopupBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // A null from any lookup breaks out with id naming that view. For example, if
        // delete_content is missing, the three add_ views are found first, id is left as
        // R.id.delete_content, and delete_img, delete_text and line are skipped.
        missingId: {
            id = R.id.add_content;
            View addContent = ViewBindings.findChildViewById(rootView, id);
            if (addContent == null) {
                break missingId;
            }

            id = R.id.add_img;
            ImageView addImg = ViewBindings.findChildViewById(rootView, id);
            if (addImg == null) {
                break missingId;
            }

            id = R.id.add_text;
            TextView addText = ViewBindings.findChildViewById(rootView, id);
            if (addText == null) {
                break missingId;
            }

            id = R.id.delete_content;
            View deleteContent = ViewBindings.findChildViewById(rootView, id);
            if (deleteContent == null) {
                break missingId;
            }

            id = R.id.delete_img;
            ImageView deleteImg = ViewBindings.findChildViewById(rootView, id);
            if (deleteImg == null) {
                break missingId;
            }

            id = R.id.delete_text;
            TextView deleteText = ViewBindings.findChildViewById(rootView, id);
            if (deleteText == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed. The cast still requires the root to be
            // a RoundCornerConstraintLayout, or a ClassCastException is thrown.
            return new DeleteRecentPopupBinding((RoundCornerConstraintLayout) rootView, addContent,
                    addImg, addText, deleteContent, deleteImg, deleteText, line);
        }
        // Turns the failing int id into its resource name for the message, so the error names the
        // view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
