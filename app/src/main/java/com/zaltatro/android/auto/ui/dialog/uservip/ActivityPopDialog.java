/*
 * Shows a promotional pop-up for a notice or activity entity, with a background image, an action
 * button and an optional self-closing countdown. The caller sets the entity and the trace mode
 * before showing it, because onViewCreated reads both when it builds the view. The action button
 * reports statistics and then takes one of four jump types: a web page, a QR-code dialog, a banner
 * jump or a VIP gift request. After that the dialog dismisses itself. Every dismissal made through
 * dismissAllowingStateLoss stops the timer and asks for fresh user info, so a granted VIP can take
 * effect.
 */
package com.zaltatro.android.auto.ui.dialog.uservip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.AutoDialogActivityBinding;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.manager.BannerJumpManager;
import com.zaltatro.android.auto.network.entity.ActivityPopDialogEntity;
import com.zaltatro.android.auto.network.entity.BaseActivityAndNoticePopDialogEntity;
import com.zaltatro.android.auto.network.entity.InvitePopDialogEntity;
import com.zaltatro.android.auto.network.entity.NoticePopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateKgGiveApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KgGiveVipInfo;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPopDialog extends AbsDriveDialogFragment {
    public static final String TAG = "ActivityDialog";

    private AutoDialogActivityBinding binding;
    /**
     * Set through setEntity before the dialog is shown; when it is null, no image, button text,
     * trace-show or countdown is set up.
     */
    private BaseActivityAndNoticePopDialogEntity entity;
    /**
     * Pieces of entity.content split on '|'; only the first piece is used, as the action button
     * text.
     */
    private String[] contentParts;
    private String pageName = "首页";
    private String userParams;
    private String activityParams;
    private String pageId;
    /**
     * 1 sends popup-style traces and any other value sends dialog-style traces; set through
     * setDialogType2.
     */
    private int dialogType = 0;
    private CountDownTimer countDownTimer;
    
    private static final int MILLIS_PER_SECOND = 1000;
    /**
     * Lower bound for a positive countdown: a server value of 5 becomes 11 seconds, while 20 stays
     * 20.
     */
    private static final int MIN_COUNTDOWN_SECONDS = 11;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is sized to wrap its content, with a light dim, and it gets a transparent
        // background so only the inflated layout's own background shows.
        Window window = getDialog().getWindow();
        // 消除默认右边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setDimAmount(0.2f);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.color.transparent);
            // Back-press and outside-touch cancels are traced as an automatic close, as distinct
            // from the close button's trace.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    traceClick("自动关闭");
                }
            });
        }
        binding = AutoDialogActivityBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from running once the binding is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (binding != null) {
            binding = null;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The timer is stopped so onFinish cannot dismiss a second time, and user info is
        // refreshed after any close, jump or timeout.
        super.dismissAllowingStateLoss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        UltimateTv.getInstance().refreshUserInfo(KGCommonApplication.getContext(), null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current fragment's class name labels every trace; the default label stays when there
        // is no fragment.
        BaseFragment curFragment = FragmentLauncher.getCurrentFragment();
        if (curFragment != null) {
            pageName = curFragment.getClass().getSimpleName();
        }
        setupViews(view);
    }

    private void setupViews(View view) {
        if (entity != null) {
            traceShow();
            // A fixed page id is used for statistics when the entity does not give one.
            pageId = entity.pageId == null ? "3030" : entity.pageId;
            //埋点上报需要
            JSONObject activityObj = new JSONObject();
            try {
                // Notice entities report noticeId and activity entities report activityId under
                // the same key; other subtypes send only the name.
                if (entity instanceof NoticePopDialogEntity) {
                    activityObj.put("activity_id", ((NoticePopDialogEntity) entity).noticeId);
                } else if (entity instanceof ActivityPopDialogEntity) {
                    activityObj.put("activity_id", ((ActivityPopDialogEntity) entity).activityId);
                }
                activityObj.put("activity_name", entity.title);
                activityParams = activityObj.toString();
                JSONObject userParamObj = new JSONObject();
                userParamObj.put("usertag", "0");
                userParams = userParamObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loadPicture(view, entity.pic);

            if (contentParts != null && contentParts.length > 0) {
                // A literal "null" text from the server becomes empty, so content "Go|x" shows
                // "Go" and "null|x" shows nothing.
                String content = "null".equals(contentParts[0]) ? "" : contentParts[0];
                binding.tvActionButton.setText(content);
            }
        }

        // The show event is reported even with no entity; pageId and the parameter strings are
        // then null.
        PayStatistics.create().setEventId("201904")
                .setPageId(pageId)
                .setActivityInfo(activityParams)
                .setUserInfo(userParams)
                .reportShow();

        binding.tvActionButton.setOnClickListener(this::onJumpClick);
        binding.layoutClose.setOnClickListener(this::onCloseButtonClick);

        if (entity != null) {
            // With a zero or negative countdown the close button is hidden, so the user can only
            // cancel or tap the action button.
            if (entity.countdown <= 0) {
                binding.layoutClose.setVisibility(View.GONE);
            } else {
                binding.layoutClose.setVisibility(View.VISIBLE);
                int countdown = entity.countdown > MIN_COUNTDOWN_SECONDS ? entity.countdown :MIN_COUNTDOWN_SECONDS;
                startCountdown(countdown);
            }
        }
    }

    private void startCountdown(int seconds) {
        binding.layoutClose.setVisibility(View.VISIBLE);
        // Ticks arrive once a second, and the remaining milliseconds are floored to seconds, so
        // 10999 ms shows 10.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (binding != null && binding.tvSecond != null) {
                    binding.tvSecond.setText(String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                dismissAllowingStateLoss();
            }
        }.start();
    }

    /**
     * Must be called before show, and the entity must not be null, because its content is split
     * here right away.
     */
    public void setEntity(BaseActivityAndNoticePopDialogEntity entity) {
        this.entity = entity;
        if (!TextUtils.isEmpty(entity.content)) {
            contentParts = entity.content.split("\\|");
        }
    }

    private void traceClick(String content) {
        // In popup mode only action button clicks are traced, so closes and cancels send nothing.
        if (dialogType == 1) {
            if ("跳转按钮".equals(content)) {
                AutoTraceUtils.tracePopupClick(pageName, getPopTypeName(), content);
            }
        } else {
            AutoTraceUtils.traceDialogClick(pageName, getPopTypeName(), content);
        }
    }

    private void traceShow() {
        if (dialogType == 1) {
            AutoTraceUtils.tracePopupShow(pageName, getPopTypeName());
        } else {
            AutoTraceUtils.traceDialogShow(pageName, getPopTypeName());
        }
    }

    /**
     * Entity type 1 maps to the notice-popup label, type 2 to the activity-popup label, and any
     * other type to an empty string.
     */
    private String getPopTypeName() {
        if (entity != null) {
            if (entity.type == 1) {
                return "通知弹窗";
            } else if (entity.type == 2) {
                return "活动弹窗";
            }
        }
        return "";
    }


    private void onJumpClick(View view) {
        traceClick("跳转按钮");
        PayStatistics.create().setEventId("201904")
                .setPageId(pageId)
                .setActivityInfo(activityParams)
                .setUserInfo(userParams)
                .reportClick();
        if (entity != null) {
            // Type 1 opens a web view only when the remote switch is on and the channel supports
            // web views; otherwise it falls back to the same QR dialog as type 2.
            if (entity.jumpType == 1) { //打开页面
                if (KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.listen_switchparam_vip_open_webview, false)
                        && ChannelUtil.isSupportWebView(getContext())) {
                    openWebView(entity.jumpUrl);
                } else {
                    ActivityQrCodeDialog dialog = new ActivityQrCodeDialog();
                    dialog.setEntity(entity);
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
                    // The follow-up dialog is attached to the current fragment, not to this
                    // dialog, so it stays after this one is dismissed below.
                    dialog.show(FragmentLauncher.getCurrentFragment().getChildFragmentManager(), "ActivityQrCodeDialog");
                }
            } else if (entity.jumpType == 2) { // 二维码
                ActivityQrCodeDialog dialog = new ActivityQrCodeDialog();
                dialog.setEntity(entity);
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
                dialog.show(FragmentLauncher.getCurrentFragment().getChildFragmentManager(), "ActivityQrCodeDialog");
            } else if (entity.jumpType == 3) {
                BannerJumpManager.getInstance().handleBannerJump(9, entity.jumpUrl);
            } else if (entity.jumpType == 4) {
                if (entity instanceof ActivityPopDialogEntity) {
                    ActivityPopDialogEntity popDialogEntity = (ActivityPopDialogEntity) entity;
                    // A UUID without dashes is 32 hex characters, and the first 16 serve as a
                    // random trade number for this one gift request.
                    String partnerNo = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    KGLog.d(TAG, "partnerNo:" + partnerNo);
                    giveActivityVip(popDialogEntity, partnerNo);
                } else if (entity instanceof InvitePopDialogEntity && !TextUtils.isEmpty(((InvitePopDialogEntity) entity).activityId)) {
                    InvitePopDialogEntity popDialogEntity = (InvitePopDialogEntity) entity;
                    String partnerNo = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    KGLog.d(TAG, "InvitePopDialogEntity jumpType == 3" + " partnerNo:" + partnerNo);
                    giveInviteVip(popDialogEntity, partnerNo);
                }
            }
        }
        // The dismiss runs right after the request starts, so the gift result is handled by
        // callbacks that hold the entity, not this dialog's views.
        dismissAllowingStateLoss();
    }

    private void giveActivityVip(ActivityPopDialogEntity popDialogEntity, String partnerTradeNo) {
        UltimateKgGiveApi.giveCommonVip(partnerTradeNo, popDialogEntity.activityId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The result dialog appears only when both the response code and the gift
                    // status are 0; every other outcome, errors included, is only logged.
                    if (response.code == 0) {
                        KgGiveVipInfo kgGiveVipInfo = (KgGiveVipInfo) response.data;
                        KGLog.d("giveCommonVip", "kgGiveVipInfo=" + kgGiveVipInfo);
                        if (kgGiveVipInfo != null && (kgGiveVipInfo.status == 0)) {
                            ActivityResultDialog resultDialog = new ActivityResultDialog();
                            resultDialog.setEntity(popDialogEntity);
                            resultDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
                            resultDialog.show(FragmentLauncher.getCurrentFragment().getChildFragmentManager(), "ActivityResultDialog");
                        }
                    }
                }, throwable -> {
                    KGLog.d("giveCommonVip", "throwable=" + throwable);
                });
    }

    private void giveInviteVip(InvitePopDialogEntity invitePopDialogEntity, String partnerTradeNo) {
        UltimateKgGiveApi.giveCommonVip(partnerTradeNo, invitePopDialogEntity.activityId)
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> {
                    if (response.code == 0) {
                        String kuGouUserId = AppPrefs.getKugouUserId();
                        // The usage record is keyed per user, dialog type and activity: user
                        // "123", type 2 and activity "a1" give "123_2_a1".
                        String key = String.format(Locale.getDefault(), "%s_%d_%s",
                                kuGouUserId, invitePopDialogEntity.dialogType, invitePopDialogEntity.activityId);
                        String savedJson = AppPrefs.getInvitePeopleDialogEntity(key);
                        KGLog.d("giveLongAudioVip", "popDialog_invite kuGouUserId= " + kuGouUserId + ",entityStr=" + savedJson);
                        InvitePopDialogEntity savedEntity = GsonHelper.fromJsonClass(savedJson, InvitePopDialogEntity.class);

                        // When a record exists, the stored use count goes up by one and today's
                        // date is appended to its date list; otherwise the incoming entity is
                        // saved as it is.
                        if (!TextUtils.isEmpty(savedJson) && savedEntity != null) {
                            invitePopDialogEntity.usedTimes = savedEntity.usedTimes + 1;
                            invitePopDialogEntity.popupDateList = savedEntity.popupDateList;
                            invitePopDialogEntity.popupDateList.add(DateUtils.getTodayDate());
                        }
                        AppPrefs.saveInvitePeopleDialogEntity(key, GsonHelper.toJson2(invitePopDialogEntity));
                        Object data = response.data;

                        // A response code of 0 with a gift status other than 0 shows the server's
                        // message as a failure toast.
                        if (data != null && (((KgGiveVipInfo) data).status == 0)) {
                            MainThreadHandler.post(ActivityPopDialog::showGiveSuccessToast);
                        } else {
                            MainThreadHandler.post(() -> showGiveFailToast(response));
                        }
                    }
                }, throwable -> {
                    KGLog.d("giveLongAudioVip", "throwable=" + throwable);
                });
    }

    private static void showGiveSuccessToast() {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, "领取成功", 0).show();
    }

    /**
     * Static and based on the application context, so it works after this dialog is gone.
     */
    private static void showGiveFailToast(Response response) {
        ToastUtil.makeText(KGCommonApplication.getContext(), -1, response.msg, 0).show();
    }

    private void onCloseButtonClick(View view) {
        traceClick("关闭按钮");
        dismissAllowingStateLoss();
    }

    private void loadPicture(View view, String pic) {
        // The same drawable serves as placeholder and error image; the result is set as the view's
        // background rather than its image.
        ImageLoader.with(view.getContext()).load(pic)
                .placeholder(R.drawable.bg_dialog_activity)
                .error(R.drawable.bg_dialog_activity)
                .priority(Priority.IMMEDIATE)
                .into(new CustomTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The load can finish after the view is destroyed, so a null binding is
                        // skipped.
                        if (binding != null && binding.ivBackground != null) {
                            binding.ivBackground.setBackground(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

    }

    private void openWebView(String url) {
        VipDialogLauncher.openWebView(url,"");
    }

    /**
     * Must be called before show, because traceShow reads the value in onViewCreated.
     */
    public void setDialogType2(int i) {
        dialogType = i;
    }

}
