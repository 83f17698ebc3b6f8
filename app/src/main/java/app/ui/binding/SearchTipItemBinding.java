/*
 * Binds R.layout.search_tip_item. bind looks up four children, three images and one text, in a
 * fixed order. It stops at the first one missing and throws a NullPointerException naming it;
 * otherwise it hands all four views to the private constructor along with the root, cast to
 * ConstraintLayout.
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
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.search_tip_item. */
public final class SearchTipItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView goIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final ImageView tagIcon;

    /**
     * Reached only from bind after each view has been found, which is what makes the public fields
     * non-null.
     */
    private SearchTipItemBinding(@NonNull ConstraintLayout rootView, ImageView goIcon, ImageView searchIcon, TextView tipText, ImageView tagIcon) {
        this.rootView = rootView;
        this.goIcon = goIcon;
        this.searchIcon = searchIcon;
        this.tipText = tipText;
        this.tagIcon = tagIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchTipItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchTipItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so bind gets the layout root. The parent is added to only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.search_tip_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchTipItemBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // Because id is assigned before each lookup, a break leaves it naming the missing view.
        // For example, if go_icon is present but search_icon is not, search_icon is reported and
        // tip_text is never searched.
        missingId: {
            id = R.id.go_icon;
            ImageView goIcon = ViewBindings.findChildViewById(rootView, id);
            if (goIcon == null) {
                break missingId;
            }

            id = R.id.search_icon;
            ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.tip_text;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.tag_icon;
            ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
            if (tagIcon == null) {
                break missingId;
            }

            // goIcon, searchIcon and tagIcon are all ImageView, so their order must match the
            // constructor's. A swap would compile and bind the wrong icons.
            return new SearchTipItemBinding((ConstraintLayout) rootView, goIcon, searchIcon, tipText, tagIcon);
        }
        // getResourceName converts the failing ID into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
