/*
 * Shows a QR code built from a string given at construction, under a header text, with a close
 * control. The string and header live only in fields set by the constructor, not in fragment
 * arguments, so a system-recreated instance has neither and closes itself in onCreate.
 * onViewCreated wires the views and sets the header, and onResume redraws the code every time the
 * dialog resumes.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.playerHD.R;

public class QrCodeDialog extends AbsDriveDialogFragment {
    private String headerText;
    private ImageView qrImageView;
    private String imageUrl;
    private LinearLayout closeLayout;
    private TextView headerTitleView;

    public QrCodeDialog() {
        // An instance made this way has a null string and header, so onResume dismisses it.
        this(null, null);
    }

    public QrCodeDialog(String imageUrl, String headerText) {
        this.imageUrl = imageUrl;
        this.headerText = headerText;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated by the system: the url and header are gone, so close.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        // dismiss does not end this method: the generation below still runs with the empty value,
        // and the null and recycled check decides whether an image is set.
        if (TextUtils.isEmpty(imageUrl)) {
            dismiss();
        }
        // Draws a 300 by 300 code in black on the app's white colour resource, which is resolved
        // through the application context held by AppContextHolder.
        Bitmap bitmap = BitmapUtil.createQrCode(imageUrl, 300, 300, Color.BLACK, AppContextHolder.getInstance().getContext().getResources().getColor(R.color.white));
        if (bitmap != null && !bitmap.isRecycled()) {
            qrImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeLayout = view.findViewById(R.id.layout_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        qrImageView = view.findViewById(R.id.iv_qr_code);
        headerTitleView = view.findViewById(R.id.header_title);
        // Uses the header passed to the constructor; it is null when the no-argument constructor
        // was used.
        headerTitleView.setText(headerText);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.singler_qr_dialog_layout, container, false);
    }

}
