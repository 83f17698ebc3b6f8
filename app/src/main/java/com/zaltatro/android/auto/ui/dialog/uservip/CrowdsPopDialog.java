/*
 * Base of the server-configured crowd dialogs; each subclass only supplies the title that events
 * are traced under. setEntity must come first. onCreateView styles the window, and onViewCreated
 * fills the texts, loads the picture as the root background and may start a countdown. The confirm
 * button maps the entity's dialog type to a VIP page, opens it and closes. The timer and root are
 * released on dismiss and on view destruction.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.auto.network.entity.CrowdsPopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;

/**
 * A crowd pop dialog of the server's dialog config (renewal, upgrade, first login): the entity's
 * picture, title and text, a button that opens the VIP page of the membership the dialog type
 * is about, and an optional countdown that closes it.
 */
public abstract class CrowdsPopDialog extends AbsDriveDialogFragment {

    private CrowdsPopDialogEntity entity;
    /**
     * Default page name for tracing until onViewCreated replaces it with the simple class name of
     * the fragment in front.
     */
    private String pageName = "首页";
    /**
     * Kept only for the picture callback, which can arrive late; nulling it in onDestroyView makes
     * a late result be ignored.
     */
    private View root;
    /**
     * Lives from startCountDown until dismiss or onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;

    /** Title the dialog is traced under. */
    protected abstract String getTraceTitle();

    /** Set before the view is created. */
    public void setEntity(CrowdsPopDialogEntity entity) {
        this.entity = entity;
    }

    /** The VIP page that the dialog type leads to. */
    static VipDialogConstants.VipTipType vipTypeOf(int dialogType) {
        // For example, CROWDS_DIALOG_TYPE_SVIP_RENEW leads to TYPE_S_VIP. Any value not listed,
        // including the 0 passed when the entity is missing, goes to the car VIP page unless it
        // equals one of the listed constants.
        switch (dialogType) {
            case CrowdsPopDialogEntity.CROWDS_DIALOG_TYPE_SU_VIP_RENEW:
            case CrowdsPopDialogEntity.CROWDS_DIALOG_TYPE_SVIP_TO_SU_VIP:
            case CrowdsPopDialogEntity.CROWDS_DIALOG_TYPE_IOT_VIP_TO_SU_VIP:
                return VipDialogConstants.VipTipType.TYPE_SUPER_VIP;
            case CrowdsPopDialogEntity.CROWDS_DIALOG_TYPE_SVIP_RENEW:
                return VipDialogConstants.VipTipType.TYPE_S_VIP;
            default:
                return VipDialogConstants.VipTipType.TYPE_CAR_VIP;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The dialog already exists when the view is created, so its window can be styled here.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setDimAmount(0.3f);
            // Only cancels are traced here as 自动关闭. The close button and the countdown call
            // dismiss methods rather than cancel, so they don't reach this listener.
            dialog.setOnCancelListener(d -> AutoTraceUtils.trackEvent(pageName, getTraceTitle(), "自动关闭"));
        }
        root = inflater.inflate(R.layout.crowds_pop_dialog, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragment fragment = FragmentLauncher.getCurrentFragment();
        if (fragment != null) {
            pageName = fragment.getClass().getSimpleName();
        }
        TextView title = view.findViewById(R.id.crowds_pop_title);
        TextView content = view.findViewById(R.id.crowds_pop_content);
        view.findViewById(R.id.crowds_pop_confirm).setOnClickListener(this::onConfirmClick);
        view.findViewById(R.id.crowds_pop_close).setOnClickListener(v -> {
            AutoTraceUtils.trackEvent(pageName, getTraceTitle(), "关闭");
            dismiss();
        });
        // The buttons are wired before this check, so without an entity the dialog still closes
        // and confirms. It just shows the layout's own texts, no picture and no countdown.
        if (entity == null) {
            return;
        }
        title.setText(entity.title);
        // Falls back to desc when content is null or empty.
        content.setText(TextUtils.isEmpty(entity.content) ? entity.desc : entity.content);
        if (!TextUtils.isEmpty(entity.pic)) {
            Glide.with(view.getContext()).load(entity.pic).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The load can finish after the view is gone; root is null then and the
                    // picture is dropped.
                    if (root != null) {
                        root.setBackground(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
        // Zero or a negative count means the dialog stays until the user closes it.
        if (entity.countdown > 0) {
            startCountDown(view.findViewById(R.id.crowds_pop_countdown), entity.countdown);
        }
    }

    private void startCountDown(TextView label, int seconds) {
        label.setVisibility(View.VISIBLE);
        // The long multiply keeps large second counts from overflowing int. For example, 5 s gives
        // 5000 ms with a tick each second, and left/1000 truncates, so 4999 ms shows 4.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long left) {
                label.setText(String.valueOf(left / 1000));
            }

            @Override
            public void onFinish() {
                // The timer can end after the host saved its state, where a plain dismiss would
                // throw.
                dismissAllowingStateLoss();
            }
        };
        countDownTimer.start();
    }

    private void onConfirmClick(View view) {
        AutoTraceUtils.trackEvent(pageName, getTraceTitle(), "去开通");
        // Opened on the parent's fragment manager so the VIP page outlives this dialog, which
        // closes right after.
        VipDialogLauncher.showVipPage(view.getContext(), getParentFragmentManager(),
                vipTypeOf(entity != null ? entity.dialogType : 0));
        dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        root = null;
    }
}
