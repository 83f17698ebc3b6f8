/*
 * Binds the item_singer layout, exposing its avatar image and name text as typed fields next to
 * the ConstraintLayout root. inflate turns the layout resource into views and passes the root to
 * bind, which finds both children or throws an exception naming the absent one.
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

/** Holds the root and the child views of R.layout.item_singer. */
public final class ItemSingerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivSingerAvatar;

    @NonNull
    public final TextView tvSingerName;

    /**
     * Reachable only from bind, which guarantees that both child references are non-null.
     */
    private ItemSingerBinding(@NonNull ConstraintLayout rootView, ImageView ivSingerAvatar, TextView tvSingerName) {
        this.rootView = rootView;
        this.ivSingerAvatar = ivSingerAvatar;
        this.tvSingerName = tvSingerName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSingerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters during inflation even when the view is not attached;
     * attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ItemSingerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_singer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSingerBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // iv_singer_avatar is checked before tv_singer_name, so if both are missing the exception
        // names the avatar id.
        missingId: {
            id = R.id.iv_singer_avatar;
            ImageView ivSingerAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivSingerAvatar == null) {
                break missingId;
            }

            id = R.id.tv_singer_name;
            TextView tvSingerName = ViewBindings.findChildViewById(rootView, id);
            if (tvSingerName == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if rootView is not a ConstraintLayout.
            return new ItemSingerBinding((ConstraintLayout) rootView, ivSingerAvatar, tvSingerName);
        }
        // Builds the message text from the resource name rather than from the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
