/*
 * Shows a VIP compensation notice, filled from a CompensateResult passed to setCompensateResult
 * before the view is created: HTML content, a description and a car VIP expiry line. The expiry
 * string is split on the first space and then on '-' to fill the year, month and day of that line.
 * The close icon, cancel button and jump button all dismiss with state loss allowed. Jump then
 * opens the car VIP page on the main activity when one exists. Each button, as well as a
 * back-press or outside-tap cancel, sends a trace click event with the resolved page name.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.auto.network.entity.CompensateResult;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import app.ui.binding.VipCompensateDialogBinding;

import java.util.Arrays;
import java.util.Locale;

/**
 * 会员补偿提示弹窗
 */
public class VipCompensateDialog extends AbsDriveDialogFragment {

    public static final String TAG = "VipCompensateDialog";

    private VipCompensateDialogBinding binding;

    private CompensateResult compensateResult;

    private String pageName = "首页";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置窗口属性
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 462 x 380 dp, converted to pixels.
        lp.width = SystemUtils.dip2px(462);
        lp.height = SystemUtils.dip2px(380);
        window.setAttributes(lp);
        window.setDimAmount(0.2f); // 设置遮罩层透明度

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            window.setBackgroundDrawableResource(R.color.transparent);
            // 点击返回键 上报
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancel by back press or outside tap is traced with the same label as the
                    // close icon.
                    AutoTraceUtils.traceDialogClick(pageName, "会员补偿", "关闭按钮");
                }
            });
        }

        binding = VipCompensateDialogBinding.inflate(LayoutInflater.from(getContext()), container, false);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 绑定数据
        bindData(view);

        // 绑定事件
        bindClickListeners();

        BaseFragment currentFragment = FragmentLauncher.getCurrentFragment();
        if (currentFragment != null) {
            pageName = currentFragment.getClass().getSimpleName();
        }
        AutoTraceUtils.traceDialogShow(pageName, "会员补偿");
    }

    /**
     * 绑定数据
     */
    private void bindData(View view) {
        if (this.compensateResult != null) {
            // The content is parsed as HTML, and an empty value leaves the layout text. desc is
            // set directly without an emptiness check.
            if (!TextUtils.isEmpty(this.compensateResult.content)) {
                binding.tvContent.setText(Html.fromHtml(this.compensateResult.content));
            }
            binding.tvDesc.setText(this.compensateResult.desc);
            // Always returns three entries. A missing or unparsed expiry gives empty strings, so
            // the message prints empty year, month and day values rather than "null".
            String[] date = splitVipEndTime(this.compensateResult.sVipEndTime);
            String desc = String.format(Locale.getDefault(), "车载VIP：%s年%s月%s日到期", date[0], date[1], date[2]);
            binding.tvVipEndTime.setText(desc);
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        binding.ivClose.setOnClickListener(this::onCloseClicked);
        binding.btnJump.setOnClickListener(this::onJumpClicked);
        binding.btnDismiss.setOnClickListener(this::onDismissClicked);
    }

    /**
     * 点击关闭按钮
     */
    private void onCloseClicked(View view) {
        dismissAllowingStateLoss();
        AutoTraceUtils.traceDialogClick(pageName, "会员补偿", "关闭按钮");
    }

    /**
     * 点击"跳转"按钮
     */
    private void onJumpClicked(View view) {
        // Dismisses first, then opens the car VIP page through the main activity instance. If that
        // instance is null, the tap only dismisses and traces.
        dismissAllowingStateLoss();
        FragmentActivity activity = MediaActivity.getInstance();
        if (activity != null) {
            VipDialogLauncher.showVipPage(activity, activity.getSupportFragmentManager(), VipDialogConstants.VipTipType.TYPE_CAR_VIP);
        }
        AutoTraceUtils.traceDialogClick(pageName, "会员补偿", "跳转按钮");
    }

    /**
     * 点击取消按钮
     */
    private void onDismissClicked(View view) {
        // The cancel button is traced under the same label as the close icon, so the two cannot be
        // told apart in reports.
        dismissAllowingStateLoss();
        AutoTraceUtils.traceDialogClick(pageName, "会员补偿", "关闭按钮");
    }

    public void setCompensateResult(CompensateResult compensateResult) {
        this.compensateResult = compensateResult;
    }

    /**
     * 切割车载VIP日期为年月日
     *
     * @param vipEndTime vip结束时间
     * @return 年月日数组 (年, 月, 日)
     */
    private String[] splitVipEndTime(String vipEndTime) {
        // Prefilled with empty strings, so any field the input lacks formats as an empty value.
        String[] result = new String[3];
        Arrays.fill(result, "");

        if (TextUtils.isEmpty(vipEndTime)) {
            return result;
        }

        // 按空格分割,取日期部分
        String[] dateTimeParts = vipEndTime.split(" ");
        String datePart = dateTimeParts.length > 0 ? dateTimeParts[0] : "";

        if (!TextUtils.isEmpty(datePart)) {
            String[] dateParts = datePart.split("-");
            // Date fields are copied in order into year, month and day. An input like "yyyy-MM-dd
            // HH:mm:ss" fills all three.
            System.arraycopy(dateParts, 0, result, 0, dateParts.length);
        }

        return result;
    }
}
