/*
 * Binds the banner_jump_qr_dialog_layout layout, whose root must be a RoundCornerConstraintLayout,
 * to four child views held in public final fields. Both inflate overloads inflate the layout and
 * hand its root to bind. bind looks up each child by id in a fixed order and either builds the
 * binding or throws, naming the first required id it could not find. getRoot returns the same
 * root, so the caller can place it in a dialog.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.RoundCornerConstraintLayout;
import com.zaltatro.playerHD.R;

public final class BannerJumpQrDialogBinding implements ViewBinding {
    @NonNull
    private final RoundCornerConstraintLayout rootView;

    /**
     * The field names differ from the layout ids: image comes from img, closeIcon from iv_close,
     * subTitle from sub_title and title from title.
     */
    @NonNull
    public final ImageView image;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    private BannerJumpQrDialogBinding(@NonNull RoundCornerConstraintLayout rootView,
            @NonNull ImageView img, @NonNull ImageView ivClose, @NonNull TextView subTitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.image = img;
        this.closeIcon = ivClose;
        this.subTitle = subTitle;
        this.title = title;
    }

    @Override
    @NonNull
    public RoundCornerConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerJumpQrDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerJumpQrDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that the root gets layout params built from it. Attaching
        // is always done by the step below, and a true attachToParent with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.banner_jump_qr_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerJumpQrDialogBinding bind(@NonNull View rootView) {
        // Leaving the block means the view with the current id is missing.
        int id;
        // Each lookup writes id before it searches. For example, if img is found but iv_close is
        // not, id is still R.id.iv_close when the block is left, and the message ends with that
        // view's resource name.
        missingId: {
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.sub_title;
            TextView subTitle = ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the root is some other view type. It runs
            // only after all four children have been found.
            return new BannerJumpQrDialogBinding((RoundCornerConstraintLayout) rootView, img,
                    ivClose, subTitle, title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
