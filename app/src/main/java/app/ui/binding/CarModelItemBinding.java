/*
 * Wraps the item_car_model_all layout, whose root is a RelativeLayout, in an object that exposes
 * five child views as final fields. inflate creates the view tree and hands its root to bind. bind
 * resolves bottom_line, char_text, img, select_text and text in that order, and constructs the
 * binding only if all five are found. Callers can keep the instance and reach each view through it
 * instead of searching by id again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.playerHD.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CarModelItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as plain View, so a view of any class that carries the bottom_line id is accepted.
     */
    @NonNull
    public final View bottomLine;

    @NonNull
    public final TextView charText;

    @NonNull
    public final ImageView img;

    @NonNull
    public final TextView selectText;

    @NonNull
    public final TextView text;

    private CarModelItemBinding(@NonNull RelativeLayout rootView, @NonNull View bottomLine,
            @NonNull TextView charText, @NonNull ImageView img, @NonNull TextView selectText,
            @NonNull TextView text) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.charText = charText;
        this.img = img;
        this.selectText = selectText;
        this.text = text;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same RelativeLayout that was passed to bind; the narrowed return type lets
        // callers use it without a cast.
        return rootView;
    }

    @NonNull
    public static CarModelItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root has no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CarModelItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the call returns the layout root, not parent; the manual
        // addView below does the attaching when it is asked for.
        View root = inflater.inflate(R.layout.item_car_model_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CarModelItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first one missing is reported by its id.
        int id;
        // Each failed lookup jumps out of the labeled block to the shared error path, and the
        // return inside the block means the throw after it runs only on failure. With only img
        // missing, bottom_line and char_text are found, id is left as R.id.img, and select_text
        // and text are never looked up.
        missingId: {
            id = R.id.bottom_line;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.char_text;
            TextView charText = ViewBindings.findChildViewById(rootView, id);
            if (charText == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.select_text;
            TextView selectText = ViewBindings.findChildViewById(rootView, id);
            if (selectText == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // Throws ClassCastException if bind was given a root that is not a RelativeLayout.
            return new CarModelItemBinding((RelativeLayout) rootView, bottomLine, charText, img,
                    selectText, text);
        }
        // id still holds the lookup that failed; its resource name, such as one ending in
        // id/select_text, goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
