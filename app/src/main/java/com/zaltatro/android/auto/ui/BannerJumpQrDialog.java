/*
 * Dialog fragment that shows a URL as a QR code, with a title, an optional subtitle and a close
 * button. The URL and texts exist only in fields set by the constructors, so a copy recreated from
 * saved state closes at once. onViewCreated binds the views and fills in the texts. onResume then
 * sizes the window to 500 by 320 dp, makes its background transparent and draws the QR bitmap into
 * the image view. An empty URL dismisses the dialog.
 */
package com.zaltatro.android.auto.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.playerHD.R;

public class BannerJumpQrDialog extends AbsDriveDialogFragment {

    private String imageUrl;
    private String subTitleText;
    private String titleText;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView qrImageView;

    /**
     * Leaves the URL and both texts null. onResume treats that as an empty URL and dismisses the
     * dialog.
     */
    public BannerJumpQrDialog() {
        this(null, null, null);
    }

    public BannerJumpQrDialog(String imageUrl, String titleText) {
        this(imageUrl, titleText, null);
    }

    public BannerJumpQrDialog(String imageUrl, String titleText, String subTitleText) {
        this.imageUrl = imageUrl;
        this.titleText = titleText;
        this.subTitleText = subTitleText;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the url and texts are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.banner_jump_qr_dialog_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            // dip2px turns the dp sizes into pixels, so the dialog takes the same physical size on
            // every screen density.
            window.setLayout(SystemUtils.dip2px(500.0F), SystemUtils.dip2px(320.0F));
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // An empty URL gives nothing to encode, so the dialog is dismissed.
        if (TextUtils.isEmpty(imageUrl)) {
            dismiss();
        }

        if (getContext() != null) {
            // Render the URL as a 240x240 QR code, black on white
            Bitmap bitmap = BitmapUtil.createQrBitmap(imageUrl, 240, 240, getResources().getColor(R.color.black), getResources().getColor(R.color.white));
            qrImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        qrImageView = view.findViewById(R.id.img);
        titleView = view.findViewById(R.id.title);
        // titleText is null when the two-argument or no-argument constructor chain did not supply
        // one.
        titleView.setText(titleText);
        // When the subtitle is empty, the sub_title view keeps whatever text its layout gives it.
        if (!TextUtils.isEmpty(subTitleText)) {
            TextView subTitleView = view.findViewById(R.id.sub_title);
            subTitleView.setText(subTitleText);

        }
    }
}
