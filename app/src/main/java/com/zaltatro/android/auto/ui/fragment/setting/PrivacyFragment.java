/*
 * Privacy center screen listing protocol documents, a version label and an optional
 * software-update entry. Each document entry shows a dot until it has been read. A tap hides the
 * dot, saves that document as read, and opens a web dialog whose text PrivacyUtil looks up by
 * index. The update entry starts an update check guarded by a lock and a busy flag. The version
 * label is refreshed on every resume, while views and dots are set up once when the view is
 * created.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AutoWebViewDialog;
import com.zaltatro.android.auto.utils.ExtendUtilsKt;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.update.UpdateCallback;
import com.zaltatro.common.update.UpdateChecker;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.privacy.PrivacyProtocolManager;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.playerHD.R;

import app.ui.binding.FragmentPrivacyBinding;
import config.LayoutConfig;

public class PrivacyFragment extends BaseAutoFragment implements View.OnClickListener {
    private FragmentPrivacyBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentPrivacyBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Runs on each resume, so the version label is set again whenever the screen comes back.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        initView();
    }

    private void initView() {
        binding.titleBar.setTitle("隐私中心");
        // HD channel builds replace the default app name label.
        if (ChannelUtil.isHDChannel()) {
            binding.tvAppName.setText("悦听音乐Android Pad版");
        }
        binding.titleBar.setAutoBaseFragment(this);
        binding.itemServiceAgreement.setOnClickListener(this);
        binding.itemPrivacyPolicy.setOnClickListener(this);
        binding.itemComplaintGuide.setOnClickListener(this);
        binding.itemPersonalInfoList.setOnClickListener(this);
        binding.itemThirdPartySharing.setOnClickListener(this);
        binding.itemPermissionDescription.setOnClickListener(this);
        binding.itemSoftwareUpdate.setOnClickListener(this);
        binding.itemPrivacySummary.setOnClickListener(this);

       // The privacy policy dot depends on isReadPrivacyLatest, and each other dot on
       // isProtocolRead with a string id. Each id must equal the one onClick saves for the same
       // entry, for example "3" for the service agreement, or the dot would come back.
       ExtendUtilsKt.setVisibilitySafe( binding.dotPrivacyPolicy, PrivacyProtocolManager.getInstance().isReadPrivacyLatest() ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotServiceAgreement, PrivacyProtocolManager.getInstance().isProtocolRead("3") ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotComplaintGuide, PrivacyProtocolManager.getInstance().isProtocolRead("7") ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotPersonalInfoList, PrivacyProtocolManager.getInstance().isProtocolRead("4") ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotThirdPartySharing, PrivacyProtocolManager.getInstance().isProtocolRead("16") ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotPermissionDescription, PrivacyProtocolManager.getInstance().isProtocolRead("6") ? View.GONE : View.VISIBLE);
       ExtendUtilsKt. setVisibilitySafe( binding.dotPrivacySummary, PrivacyProtocolManager.getInstance().isProtocolRead("12") ? View.GONE : View.VISIBLE);

        // The update entry is hidden when self-update is not supported, so its click branch cannot
        // be reached.
        if (!LayoutConfig.getInstance().supportKugouSelfUpdate()) {
            binding.itemSoftwareUpdate.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // For example, a version name of 2.1.0 shows as 当前版本V2.1.0.
        binding.tvVersion.setText(String.format("当前版本V%s", SystemUtils.getVersionName(getContext())));
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeated taps before any branch runs.
        if (!ClickGuard.canClick()) return;
        // Every document branch hides its dot at once, saves the read id, then opens the dialog.
        // The dialog index is separate from the read id: this entry saves "3" but opens index 2.
        // Only the first three entries and the update entry send a trace event.
        if (v == binding.itemServiceAgreement) {
            AutoTraceUtils.tracePrivacyCenterClick("服务协议");
            ExtendUtilsKt.setVisibilitySafe(binding.dotServiceAgreement, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("3");
            showPrivacyDialog(getContext(), "悦听用户服务协议", 2);
        } else if (v == binding.itemPrivacyPolicy) {
            AutoTraceUtils.tracePrivacyCenterClick("隐私政策");
            ExtendUtilsKt.setVisibilitySafe(binding.dotPrivacyPolicy, View.GONE);
            // The privacy policy uses its own save call, which pairs with the isReadPrivacyLatest
            // check used for its dot.
            PrivacyProtocolManager.getInstance().saveReadPrivacyVersion();
            showPrivacyDialog(getContext(), "悦听音乐隐私政策", 3);
        } else if (v == binding.itemComplaintGuide) {
            AutoTraceUtils.tracePrivacyCenterClick("投诉指引");
            ExtendUtilsKt.setVisibilitySafe(binding.dotComplaintGuide, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("7");
            showPrivacyDialog(getContext(), "投诉指引", 1);
        } else if (v == binding.itemPersonalInfoList) {
            ExtendUtilsKt.setVisibilitySafe(binding.dotPersonalInfoList, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("4");
            showPrivacyDialog(getContext(), "悦听音乐车载版收集个人信息清单", 4);
        } else if (v == binding.itemThirdPartySharing) {
            ExtendUtilsKt.setVisibilitySafe(binding.dotThirdPartySharing, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("16");
            showPrivacyDialog(getContext(), "第三方信息共享清单", 5);
        } else if (v == binding.itemPermissionDescription) {
            ExtendUtilsKt.setVisibilitySafe(binding.dotPermissionDescription, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("6");
            showPrivacyDialog(getContext(), "悦听音乐应用权限说明", 6);
        } else if (v == binding.itemSoftwareUpdate) {
            AutoTraceUtils.tracePrivacyCenterClick("软件更新");
            checkUpdate();
        } else if (v == binding.itemPrivacySummary) {
            ExtendUtilsKt.setVisibilitySafe(binding.dotPrivacySummary, View.GONE);
            PrivacyProtocolManager.getInstance().saveReadProtocolVersion("12");
            showPrivacyDialog(getContext(), "悦听隐私政策（摘要）", 7);
        }
    }

    /**
     * updateLock guards isChecking and lastCheckTime, which both checkUpdate and the update
     * callback read and write.
     */
    private final Object updateLock = new Object();
    private long lastCheckTime = 0;
    private boolean isChecking = false;
    private UpdateChecker updateHelper;
    /**
     * When a check finishes, the callback dismisses the progress dialog and clears isChecking, so
     * the next tap can start a new check.
     */
    private UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onCheckFinished() {
            synchronized (updateLock) {
                dismissProgressDialog();
                isChecking = false;
            }
        }
    };

    private void checkUpdate() {
        // When offline or without a usable network, only a toast is shown and no progress dialog
        // appears.
        if (SystemUtil.isOfflineMode(getContext()) || !SystemUtil.isAvailedNetSetting(getContext())) {
            ToastUtil.makeTextRes(getContext(), R.string.network_not_available).show();
            return;
        }
        showNoTextProgressDialog();
        long currentTime = System.currentTimeMillis();
        synchronized (updateLock) {
            // ignore repeated taps while a check is running or within 100 ms
            if (!isChecking && currentTime - lastCheckTime > 100) {
                // lastCheckTime starts at 0, so the first tap passes. A tap 50 ms after a finished
                // check still fails the 100 ms test.
                isChecking = true;
                lastCheckTime = currentTime;
                // The checker is built once with updateCallback and reused for later checks.
                if (updateHelper == null) {
                    updateHelper = new UpdateChecker(getHostContext(), updateCallback, true, false, false, true);
                }
                updateHelper.startCheck(true);
            }
        }
    }

    /**
     * 显示隐私协议弹窗
     */
    public void showPrivacyDialog(Context context, String title, int index) {
        if (context == null) {
            return;
        }
        // The text for the index is shown only if it is non-empty and the MediaActivity instance
        // exists and is not finishing; otherwise the tap still marks the entry read but no dialog
        // appears.
        String url = PrivacyUtil.getPrivacyText(context, index);
        Activity context1 = MediaActivity.getInstance();
        if (!TextUtils.isEmpty(url) && context1 != null && !context1.isFinishing()) {
            AutoWebViewDialog dialog = AutoWebViewDialog.Companion.newInstanceWithSvw(title, url, true);
            dialog.setStyle(0, R.style.NewUiDialogThemeRounded);
            // The dialog is hosted by the child fragment manager, so it is tied to this fragment.
            dialog.show(getChildFragmentManager(), "AutoWebViewDialogFragment");
        }
    }


}
