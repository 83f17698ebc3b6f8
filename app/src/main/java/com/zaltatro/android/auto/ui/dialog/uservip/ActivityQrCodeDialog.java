/*
 * Shows an activity popup with a QR code that encodes the entity's jump URL. Its title and
 * subtitle come from the second and third '|'-separated fields of the entity content. setEntity
 * must be called before the view is created, because bindViews reads entity and contentParts only
 * once, during onViewCreated. The window wraps its content and can be cancelled. A cancel by back
 * press or outside tap, and a tap on the close button, each send a trace click event tagged with
 * the resolved page name.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.zaltatro.android.auto.network.entity.BaseActivityAndNoticePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.playerHD.R;

import app.ui.binding.ActivityQrCodeDialogBinding;
import config.LayoutConfig;

/**
 * 二维码活动弹窗
 */
public class ActivityQrCodeDialog extends AbsDriveDialogFragment {

    public static final String TAG = "ActivityQrCodeDialog";

    private ActivityQrCodeDialogBinding binding;
    /**
     * Default page name for tracing. onViewCreated replaces it with the simple class name of the
     * current fragment when there is one, and every trace call in this dialog reads it.
     */
    private String pageName = "首页";

    /**
     * Fields of entity.content split on '|'. When setEntity sees empty content this is not
     * assigned, so the title and subtitle keep their layout text.
     */
    private String[] contentParts;
    private BaseActivityAndNoticePopDialogEntity entity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置窗口属性
        Window window = getDialog().getWindow();
        // Channel-specific window setup runs before the shared fullscreen setting, and both act on
        // the same dialog window.
        if (ChannelUtil.isBYDChannel()) {
            FragmentVisibility.setupWindow(getDialog().getWindow());
        }
        if (FragmentVisibility.isFullScreen) {
            LayoutConfig.getInstance().fullScreenSetting(window, true);
        }
        // Zero decor padding together with WRAP_CONTENT width and height makes the dialog take the
        // size of the inflated layout.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setDimAmount(0.2f); // 设置遮罩层透明度

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // A transparent window background means only the layout's own drawing shows over the
            // 0.2 dim.
            window.setBackgroundDrawableResource(R.color.transparent);
            // 点击返回键 上报
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AutoTraceUtils.traceDialogClick(pageName, "二维码活动弹窗", "自动关闭");
                }
            });
        }

        binding = ActivityQrCodeDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // Dropping the binding keeps the destroyed view hierarchy from being held by the
            // fragment.
            binding = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        initViews();

        // The page name is resolved after binding, so it only affects the show trace and later
        // click traces.
        BaseFragment currentFragment = FragmentLauncher.getCurrentFragment();
        if (currentFragment != null) {
            pageName = currentFragment.getClass().getSimpleName();
        }
        AutoTraceUtils.traceDialogShow(pageName, "二维码活动弹窗");
    }

    private void initViews() {

    }

    private void bindViews(View view) {
        if (entity != null) {
            // Indexes 1 and 2 are read, so at least three fields are required; field 0 is unused
            // here. For example, "a|Title|null" sets the title to "Title" and leaves the subtitle
            // empty, because the literal text "null" is blanked.
            if (contentParts != null && contentParts.length >= 3) {
                binding.tvTitle.setText(TextUtils.equals("null", contentParts[1]) ? "" : contentParts[1]);
                binding.tvSubtitle.setText(TextUtils.equals("null", contentParts[2]) ? "" : contentParts[2]);
            }

            // 300 is passed as raw pixels, with no dp conversion. The bitmap is black on white; if
            // it comes back null or recycled, the image view keeps its layout content.
            int defaultSize = 300;
            int qrCodeSize = defaultSize;
            Bitmap qrBitmap = BitmapUtil.createQrBitmap(entity.jumpUrl, qrCodeSize, qrCodeSize, getResources().getColor(R.color.black), getResources().getColor(R.color.white));
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                binding.ivQrCode.setImageBitmap(qrBitmap);
            }
        }

        // The close listener is attached even when entity is null, so the dialog can always be
        // closed.
        binding.btnClose.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        AutoTraceUtils.traceDialogClick(pageName, "二维码活动弹窗", "关闭按钮");
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * entity.content is dereferenced, so a null argument throws NullPointerException.
     */
    public void setEntity(BaseActivityAndNoticePopDialogEntity entity) {
        this.entity = entity;
        if (!TextUtils.isEmpty(entity.content)) {
            // String.split takes a regex, so the pipe has to be escaped; otherwise it would split
            // between every character.
            this.contentParts = entity.content.split("\\|");
        }
    }
}
