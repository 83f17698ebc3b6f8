/*
 * Shows a fixed-size dialog with one image loaded from a URL and a button that closes it. The
 * views are bound in onViewCreated and the load starts in onResume, so the poster view exists
 * before Glide targets it. An empty URL or a failed load closes the dialog instead of leaving an
 * empty frame.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

public class BannerImageDialog extends AbsDriveDialogFragment {
    private ImageView closeButton;
    private ImageView posterView;
    /**
     * Stays null when the no-argument constructor is used, and onResume then dismisses at once.
     */
    private String imgUrl;

    public BannerImageDialog() {
    }

    public BannerImageDialog(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // 500 x 320 dp, converted to pixels. The transparent background leaves only the
            // layout's own drawing visible.
            window.setLayout(SystemUtils.dip2px(500), SystemUtils.dip2px(320));
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        if (TextUtils.isEmpty(imgUrl)) {
            dismiss();
            return;
        }

        if (getContext() != null) {
            // The image is loaded again on every resume. The context check skips the load while
            // the fragment has no context.
            ImageLoader.with(getContext()).load(imgUrl).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    dismiss();
                    // Returning false keeps Glide's normal failure handling for the target after
                    // the dialog is dismissed.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // False lets Glide put the drawable into posterView itself.
                    return false;
                }

            }).into(posterView);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        posterView = (ImageView) view.findViewById(R.id.img);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.banner_jump_img_dialog_layout, container, false);
    }

}
