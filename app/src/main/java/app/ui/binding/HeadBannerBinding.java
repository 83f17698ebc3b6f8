/*
 * Binds the head_banner layout, whose ConstraintLayout root must hold one LongAudioBannerView
 * under banner_view. inflate builds the tree and passes it to bind. bind either stores both views
 * or throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.android.auto.ui.fragment.voicebook.tab.LongAudioBannerView;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.head_banner. */
public final class HeadBannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LongAudioBannerView bannerView;

    /**
     * This is called only from bind, after bannerView has been found.
     */
    private HeadBannerBinding(@NonNull ConstraintLayout rootView, LongAudioBannerView bannerView) {
        this.rootView = rootView;
        this.bannerView = bannerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HeadBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeadBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that bind receives the layout root; attaching, when asked for,
        // happens next and requires a non-null parent.
        View root = inflater.inflate(R.layout.head_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeadBannerBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // This is the only lookup, so any break here reports banner_view.
        missingId: {
            id = R.id.banner_view;
            LongAudioBannerView bannerView = ViewBindings.findChildViewById(rootView, id);
            if (bannerView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout for this cast to succeed.
            return new HeadBannerBinding((ConstraintLayout) rootView, bannerView);
        }
        // Reached only when banner_view is absent, this turns its id into a full resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
