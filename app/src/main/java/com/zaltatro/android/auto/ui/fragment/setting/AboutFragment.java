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
import com.zaltatro.android.auto.ui.dialog.QrCodeDialog;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.update.UpdateCallback;
import com.zaltatro.common.update.UpdateChecker;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

import config.LayoutConfig;
import app.ui.binding.AutoAboutLayoutBinding;

/**
 * @Description 关于
 */
public class AboutFragment extends BaseAutoFragment implements View.OnClickListener {
    /**
     * Monitor for updating and lastClickTime, which both the tap path and the checker callback
     * read or write.
     */
    private final Object lock = new Object();
    private AutoAboutLayoutBinding binding;
    private UpdateChecker updateChecker;
    private long lastClickTime = 0;
    /**
     * True from the start of a check until onCheckFinished; while it is true, further taps start
     * no new check.
     */
    private boolean updating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AutoAboutLayoutBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        initView();
    }

    /**
     * Created once per fragment and handed to the checker, so every later check reports back
     * through the same callback.
     */
    private UpdateCallback updateListener = new UpdateCallback() {

        @Override
        public void onCheckFinished() {
            synchronized (lock) {
                dismissProgressDialog();
                updating = false;
            }
        }
    };

    private void checkUpdate() {
        // In offline mode or without a network, the user gets a toast and no check or progress dialog is started.
        if (SystemUtil.isOfflineMode(getContext()) || !SystemUtil.isAvailedNetSetting(getContext())) {
            ToastUtil.makeTextRes(getContext(), R.string.network_not_available).show();
            return;
        }
        // The progress dialog is shown before the lock is taken, and only onCheckFinished
        // dismisses it.
        showNoTextProgressDialog();
        long now = System.currentTimeMillis();
        synchronized (lock) {
            // Besides the flag, taps closer than 100 ms start no check: taps at 1000 and 1050 ms
            // give a gap of 50, so only the first counts.
            if (updating == false && (now - lastClickTime > 100)) {
                updating = true;
                lastClickTime = now;
                // Built on first use and reused afterwards with the same listener and options.
                if (null == updateChecker) {
                    updateChecker = new UpdateChecker(getHostActivity(), updateListener, true, false, false, true);
                }
                updateChecker.startCheck(true);
            }
        }
    }

    private void showRecordNoDialog(String recordNo, boolean enableRecordNoClick) {
        if (!enableRecordNoClick) {
            return;
        }
        QrCodeDialog qrCodeFragment = new QrCodeDialog("https://beian.miit.gov.cn/", recordNo);
        qrCodeFragment.setStyle(0, R.style.NewUiDialogThemeRounded);
        qrCodeFragment.show(getChildFragmentManager(), "SingleQRDialog");
    }

    private void initView() {
        binding.topBar.setTitle("关于悦听");
        if (ChannelUtil.isHDChannel()) {
            binding.tvAppName.setText("悦听Android Pad版");
        }
        binding.topBar.setAutoBaseFragment(this);
        binding.layoutUpdate.setOnClickListener(this);
        // Hidden when the layout config does not support self-update; the click listener set above
        // stays attached.
        if (!LayoutConfig.getInstance().supportKugouSelfUpdate()) {
            binding.layoutUpdate.setVisibility(View.GONE);
        }

        String copyright = KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_otherparam_copyright_text);
        binding.copyright1.setText(copyright);

        String recordNo = LayoutConfig.getInstance().getRecordNoString();
        boolean enableRecordNoClick = LayoutConfig.getInstance().enableRecordNoClick();
        // The trailing " >" appears only when record-number clicks are enabled; record "X" then
        // shows as "X >" after the label prefix.
        binding.copyright2.setText(String.format("悦听APP备案号：%s%s", recordNo, enableRecordNoClick ? " >" : ""));
        // recordNo and the flag are captured when the view is built, so a config change only shows
        // after the view is recreated.
        binding.copyright2.setOnClickListener((v) -> {
            showRecordNoDialog(recordNo, enableRecordNoClick);
        });

        binding.copyright1.setOnClickListener((v) -> {
            showRecordNoDialog(recordNo, enableRecordNoClick);
        });
        binding.copyrightWebsite.setOnClickListener((v) -> {
            showRecordNoDialog(recordNo, enableRecordNoClick);
        });
    }

    /**
     * 打开隐私政策弹窗
     */
    public void showPrivacyDialog(Context context, String title, int type) {
        // Does nothing when the privacy URL for the given type is empty or the main activity is
        // missing or finishing. The dialog itself is attached to this fragment's child fragment
        // manager.
        if (context == null) {
            return;
        }
        String url = PrivacyUtil.getPrivacyText(context, type);
        Activity activity = MediaActivity.getInstance();
        if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing()) {
            AutoWebViewDialog dialog = AutoWebViewDialog.Companion.newInstanceWithSvw(title, url, true);
            dialog.setStyle(0, R.style.NewUiDialogThemeRounded);
            dialog.show(getChildFragmentManager(), "AutoWebViewDialogFragment");
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeated taps before any view is checked.
        if (!ClickGuard.canClick()) {
            return;
        }
        if (v == binding.layoutUpdate) {
            AutoTraceUtils.traceSettingClick("软件更新");
            checkUpdate();
        }
    }

    private void initData() {
        // Called from onFragmentResume, so the version label is set again each time the screen
        // returns.
        binding.tvAppVersion.setText(String.format("当前版本V%s", SystemUtils.getVersionName(getContext())));
    }

}
