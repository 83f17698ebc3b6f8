/*
 * Binds a layout rooted in a TVFocusConstraintLayout to nine typed descendants: an ImageView, a
 * ViewStub, a ConstraintLayout, a RoundedImageView, a PressedImageView, a LinearLayout and three
 * text views. inflate builds the view tree and hands it to bind. bind runs the nine lookups in a
 * fixed nested order and builds the binding only when each one succeeds; otherwise it throws.
 * getRoot returns the root typed as TVFocusConstraintLayout, so callers can use its subclass
 * methods without casting.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zaltatro.android.common.widget.pressed.PressedImageView;
import com.zaltatro.android.ui.TVFocusConstraintLayout;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.playerHD.R;

public final class ItemRecAlbumBinding implements ViewBinding {
    @NonNull
    private final TVFocusConstraintLayout rootView;

    @NonNull
    public final ImageView back;

    /**
     * Refers to the stub itself. Inflating it later replaces the stub in the hierarchy, while this
     * field keeps pointing at the stub object.
     */
    @NonNull
    public final ViewStub clTagVs;

    @NonNull
    public final ConstraintLayout coverLayout;

    @NonNull
    public final RoundedImageView ivCover;

    @NonNull
    public final PressedImageView ivPlayStatus;

    @NonNull
    public final LinearLayout playLayout;

    @NonNull
    public final TextView tvSinger;

    @NonNull
    public final TextView tvStyleTag;

    @NonNull
    public final TextView tvTitle;

    private ItemRecAlbumBinding(@NonNull TVFocusConstraintLayout rootView, @NonNull ImageView back,
                                @NonNull ViewStub clTagVs, @NonNull ConstraintLayout coverLayout,
                                @NonNull RoundedImageView ivCover, @NonNull PressedImageView ivPlayStatus,
                                @NonNull LinearLayout playLayout, @NonNull TextView tvSinger,
                                @NonNull TextView tvStyleTag, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.back = back;
        this.clTagVs = clTagVs;
        this.coverLayout = coverLayout;
        this.ivCover = ivCover;
        this.ivPlayStatus = ivPlayStatus;
        this.playLayout = playLayout;
        this.tvSinger = tvSinger;
        this.tvStyleTag = tvStyleTag;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public TVFocusConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemRecAlbumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemRecAlbumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When parent is given, it only supplies layout params here. Attaching happens in the next
        // step, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_rec_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemRecAlbumBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here before searching, so after a null result the throw below
        // reports exactly that view.
        int id = R.id.back;
        ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, R.id.back);
        if (back != null) {
            id = R.id.cl_tag_vs;
            // This lookup relies on the stub still being in place when bind runs. Once the stub
            // has been inflated and removed, either the ViewStub cast or the null check fails.
            ViewStub clTagVs = (ViewStub) ViewBindings.findChildViewById(rootView, R.id.cl_tag_vs);
            if (clTagVs != null) {
                id = R.id.cover_layout;
                ConstraintLayout coverLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cover_layout);
                if (coverLayout != null) {
                    id = R.id.iv_cover;
                    RoundedImageView ivCover = (RoundedImageView) ViewBindings.findChildViewById(rootView, R.id.iv_cover);
                    if (ivCover != null) {
                        id = R.id.iv_play_status;
                        PressedImageView ivPlayStatus = (PressedImageView) ViewBindings.findChildViewById(rootView, R.id.iv_play_status);
                        if (ivPlayStatus != null) {
                            id = R.id.play_layout;
                            LinearLayout playLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.play_layout);
                            if (playLayout != null) {
                                id = R.id.tv_singer;
                                TextView tvSinger = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_singer);
                                if (tvSinger != null) {
                                    id = R.id.tv_style_tag;
                                    TextView tvStyleTag = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_style_tag);
                                    if (tvStyleTag != null) {
                                        id = R.id.tv_title;
                                        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
                                        if (tvTitle != null) {
                                            // The root is cast, not looked up, because it is the
                                            // view bind was given. A root that is not a
                                            // TVFocusConstraintLayout raises ClassCastException
                                            // here, after all nine lookups have passed.
                                            return new ItemRecAlbumBinding((TVFocusConstraintLayout) rootView, back, clTagVs, coverLayout, ivCover, ivPlayStatus, playLayout, tvSinger, tvStyleTag, tvTitle);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, if tv_style_tag is absent, id was set to
        // it just before its lookup, so the message names it, and tv_title is never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
