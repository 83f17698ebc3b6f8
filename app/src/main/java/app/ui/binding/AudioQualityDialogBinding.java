/*
 * Binds R.layout.audio_quality_dialog. inflate creates the view tree, and bind collects its six
 * required children (a RecyclerView, an ImageView and four TextViews) into final fields through
 * the private constructor. If one id is absent, bind throws NullPointerException naming it, so a
 * binding that is returned never has a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.zaltatro.playerHD.R;

/** Holds the root and the child views of R.layout.audio_quality_dialog. */
public final class AudioQualityDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView downloadTip;

    @NonNull
    public final ImageView ivClose;

    /**
     * Held only as a view; this class sets no adapter or layout manager on it.
     */
    @NonNull
    public final RecyclerView rvQuality;

    @NonNull
    public final TextView tvDownload;

    @NonNull
    public final TextView tvQualitySetting;

    @NonNull
    public final TextView tvTitle;

    private AudioQualityDialogBinding(@NonNull ConstraintLayout rootView, TextView downloadTip, ImageView ivClose, RecyclerView rvQuality, TextView tvDownload, TextView tvQualitySetting, TextView tvTitle) {
        this.rootView = rootView;
        this.downloadTip = downloadTip;
        this.ivClose = ivClose;
        this.rvQuality = rvQuality;
        this.tvDownload = tvDownload;
        this.tvQualitySetting = tvQualitySetting;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioQualityDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioQualityDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is used only to build the root's layout params, since attachToRoot is always
        // false. Attaching happens through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.audio_quality_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioQualityDialogBinding bind(@NonNull View rootView) {
        // id names the first required view that is missing
        int id;
        // id is set before each lookup, so on a break it names the failed one. For example, if
        // rv_quality is missing, download_tip and iv_close are found, id becomes R.id.rv_quality,
        // and the null result jumps to the throw.
        missingId: {
            id = R.id.download_tip;
            TextView downloadTip = ViewBindings.findChildViewById(rootView, id);
            if (downloadTip == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.rv_quality;
            RecyclerView rvQuality = ViewBindings.findChildViewById(rootView, id);
            if (rvQuality == null) {
                break missingId;
            }

            id = R.id.tv_download;
            TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
            if (tvDownload == null) {
                break missingId;
            }

            id = R.id.tv_quality_setting;
            TextView tvQualitySetting = ViewBindings.findChildViewById(rootView, id);
            if (tvQualitySetting == null) {
                break missingId;
            }

            // tv_title is an id name also used in activity_qr_code_dialog; the lookup searches
            // only under this root, so ids shared between layouts do not clash.
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new AudioQualityDialogBinding((ConstraintLayout) rootView, downloadTip, ivClose, rvQuality, tvDownload, tvQualitySetting, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
