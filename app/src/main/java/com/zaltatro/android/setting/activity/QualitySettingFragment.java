/*
 * Lets the user pick a streaming quality level for each of three network types (2G, 3G and Wi-Fi),
 * with three rows per type: smooth, standard and high. onCreate sets the layout and configures the
 * title bar. It then calls initViews, which binds the nine check images and nine clickable rows
 * and draws the stored choices through updateQualityChecks. Each row click is traced, saved to
 * SettingManager, and shown by putting the check mark on the chosen image and a transparent
 * drawable on the other two of that network type. The high level is saved only when AccountManager
 * reports a logged-in user; otherwise a toast asks the user to log in and nothing changes.
 */
package com.zaltatro.android.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;

public class QualitySettingFragment extends PadSubActivity implements View.OnClickListener {

    /**
     * Check-mark images, one per network type and level; after a click on a row, exactly one image
     * of that network type shows kg_check_mark.
     */
    private ImageView smooth2gImage, standard2gImage, high2gImage;
    private ImageView smooth3gImage, standard3gImage, high3gImage;
    private ImageView smoothWifiImage, standardWifiImage, highWifiImage;
    /**
     * Clickable rows matching the images above; all nine share this class as their click listener,
     * and onClick tells them apart by view ID.
     */
    private View smooth2gLayout, standard2gLayout, high2gLayout;
    private View smooth3gLayout, standard3gLayout, high3gLayout;
    private View smoothWifiLayout, standardWifiLayout, highWifiLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, since every findViewById there looks
        // inside this layout.
        setContentView(R.layout.setting_quality_activity);
        
        // The title delegate is enabled and the delegates are initialised before getTitleDelegate
        // is used below; completeInit runs last, after the views are bound.
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleText((CharSequence) "在线试听音质");
        getTitleDelegate().showLeftButton(false);
        getTitleDelegate().showRightButton(false);
        initViews();
        completeInit();
    }

    private void initViews() {
        smooth2gImage = (ImageView) findViewById(R.id.quality_2g_smooth_image);
        standard2gImage = (ImageView) findViewById(R.id.quality_2g_standard_image);
        high2gImage = (ImageView) findViewById(R.id.quality_2g_high_image);

        smooth3gImage = (ImageView) findViewById(R.id.quality_3g_smooth_image);
        standard3gImage = (ImageView) findViewById(R.id.quality_3g_standard_image);
        high3gImage = (ImageView) findViewById(R.id.quality_3g_high_image);

        smoothWifiImage = (ImageView) findViewById(R.id.quality_wifi_smooth_image);
        standardWifiImage = (ImageView) findViewById(R.id.quality_wifi_standard_image);
        highWifiImage = (ImageView) findViewById(R.id.quality_wifi_high_image);

        smooth2gLayout = findViewById(R.id.quality_2g_smooth_layout);
        standard2gLayout = findViewById(R.id.quality_2g_standard_layout);
        high2gLayout = findViewById(R.id.quality_2g_high_layout);

        smooth3gLayout = findViewById(R.id.quality_3g_smooth_layout);
        standard3gLayout = findViewById(R.id.quality_3g_standard_layout);
        high3gLayout = findViewById(R.id.quality_3g_high_layout);

        smoothWifiLayout = findViewById(R.id.quality_wifi_smooth_layout);
        standardWifiLayout = findViewById(R.id.quality_wifi_standard_layout);
        highWifiLayout = findViewById(R.id.quality_wifi_high_layout);

        smooth2gLayout.setOnClickListener(this);
        standard2gLayout.setOnClickListener(this);
        high2gLayout.setOnClickListener(this);
        smooth3gLayout.setOnClickListener(this);
        standard3gLayout.setOnClickListener(this);
        high3gLayout.setOnClickListener(this);
        smoothWifiLayout.setOnClickListener(this);
        standardWifiLayout.setOnClickListener(this);
        highWifiLayout.setOnClickListener(this);

        // Runs after all nine images are bound, so the stored settings are shown as soon as the
        // screen opens.
        updateQualityChecks();
    }

    /**
     * Maps each stored value to a row: QUALITY_HIGHEST checks the high image and QUALITY_HIGH the
     * standard image. Any other value, including QUALITY_LOW or an unknown number, falls through
     * to the smooth image. This method only sets check marks and writes no settings.
     */
    private void updateQualityChecks() {
        int quality2g = SettingManager.getInstance().get2gQuality();
        int quality3g = SettingManager.getInstance().get3gQuality();
        int qualityWifi = SettingManager.getInstance().getWifiQuality();

        if (quality2g == SongQuality.QUALITY_HIGHEST.getValue()) {
            high2gImage.setImageResource(R.drawable.kg_check_mark);
        } else if (quality2g == SongQuality.QUALITY_HIGH.getValue()) {
            standard2gImage.setImageResource(R.drawable.kg_check_mark);
        } else {
            smooth2gImage.setImageResource(R.drawable.kg_check_mark);
        }

        if (quality3g == SongQuality.QUALITY_HIGHEST.getValue()) {
            high3gImage.setImageResource(R.drawable.kg_check_mark);
        } else if (quality3g == SongQuality.QUALITY_HIGH.getValue()) {
            standard3gImage.setImageResource(R.drawable.kg_check_mark);
        } else {
            smooth3gImage.setImageResource(R.drawable.kg_check_mark);
        }

        if (qualityWifi == SongQuality.QUALITY_HIGHEST.getValue()) {
            highWifiImage.setImageResource(R.drawable.kg_check_mark);
        } else if (qualityWifi == SongQuality.QUALITY_HIGH.getValue()) {
            standardWifiImage.setImageResource(R.drawable.kg_check_mark);
        } else {
            smoothWifiImage.setImageResource(R.drawable.kg_check_mark);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Only the nine row IDs are handled; a click from any other view matches no branch and
        // does nothing.
        int vId = v.getId();

        // Smooth maps to QUALITY_LOW, standard to QUALITY_HIGH and high to QUALITY_HIGHEST.
        // updateQualityChecks reads the same value back, so a saved smooth choice shows on the
        // smooth image next time.
        if (vId == R.id.quality_2g_smooth_layout) {
            // The trace is sent before the setting is written, so each tap is counted even if that
            // level was already selected.
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_2G_LOW_SETTING_QUALITY));
            SettingManager.getInstance().set2gQuality(SongQuality.QUALITY_LOW.getValue());
            // Setting all three images on every click leaves one check mark per network type,
            // clearing whatever updateQualityChecks or an earlier click drew.
            smooth2gImage.setImageResource(R.drawable.kg_check_mark);
            standard2gImage.setImageResource(R.drawable.transparent);
            high2gImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_2g_standard_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_2G_STAN_SETTING_QUALITY));
            SettingManager.getInstance().set2gQuality(SongQuality.QUALITY_HIGH.getValue());
            smooth2gImage.setImageResource(R.drawable.transparent);
            standard2gImage.setImageResource(R.drawable.kg_check_mark);
            high2gImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_2g_high_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_2G_HIGH_SETTING_QUALITY));
            // The click trace above is sent even when the user is not logged in. In that case
            // neither the setting nor the check marks change, so the previous choice stays
            // visible.
            if (!AccountManager.isLoggedIn()) {
                showToast(R.string.kg_pad_setting_toast_please_login);
            } else {
                SettingManager.getInstance().set2gQuality(SongQuality.QUALITY_HIGHEST.getValue());
                smooth2gImage.setImageResource(R.drawable.transparent);
                standard2gImage.setImageResource(R.drawable.transparent);
                high2gImage.setImageResource(R.drawable.kg_check_mark);
            }
        } else if (vId == R.id.quality_3g_smooth_layout) {
            // The 3G branches repeat the 2G pattern with set3gQuality, the 3G trace events and the
            // 3G images.
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_3G_LOW_SETTING_QUALITY));
            SettingManager.getInstance().set3gQuality(SongQuality.QUALITY_LOW.getValue());
            smooth3gImage.setImageResource(R.drawable.kg_check_mark);
            standard3gImage.setImageResource(R.drawable.transparent);
            high3gImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_3g_standard_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_3G_STAN_SETTING_QUALITY));
            SettingManager.getInstance().set3gQuality(SongQuality.QUALITY_HIGH.getValue());
            smooth3gImage.setImageResource(R.drawable.transparent);
            standard3gImage.setImageResource(R.drawable.kg_check_mark);
            high3gImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_3g_high_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_3G_HIGH_SETTING_QUALITY));
            // As with 2G, the highest 3G level requires a logged-in account.
            if (!AccountManager.isLoggedIn()) {
                showToast(R.string.kg_pad_setting_toast_please_login);
            } else {
                SettingManager.getInstance().set3gQuality(SongQuality.QUALITY_HIGHEST.getValue());
                smooth3gImage.setImageResource(R.drawable.transparent);
                standard3gImage.setImageResource(R.drawable.transparent);
                high3gImage.setImageResource(R.drawable.kg_check_mark);
            }
        } else if (vId == R.id.quality_wifi_smooth_layout) {
            // The Wi-Fi branches mirror the 2G ones, using setWifiQuality and the Wi-Fi trace
            // events.
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_W_LOW_SETTING_QUALITY));
            SettingManager.getInstance().setWifiQuality(SongQuality.QUALITY_LOW.getValue());
            smoothWifiImage.setImageResource(R.drawable.kg_check_mark);
            standardWifiImage.setImageResource(R.drawable.transparent);
            highWifiImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_wifi_standard_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_W_STAN_SETTING_QUALITY));
            SettingManager.getInstance().setWifiQuality(SongQuality.QUALITY_HIGH.getValue());
            smoothWifiImage.setImageResource(R.drawable.transparent);
            standardWifiImage.setImageResource(R.drawable.kg_check_mark);
            highWifiImage.setImageResource(R.drawable.transparent);
        } else if (vId == R.id.quality_wifi_high_layout) {
            BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_W_HIGH_SETTING_QUALITY));
            // As with 2G and 3G, the highest Wi-Fi level requires a logged-in account.
            if (!AccountManager.isLoggedIn()) {
                showToast(R.string.kg_pad_setting_toast_please_login);
            } else {
                SettingManager.getInstance().setWifiQuality(SongQuality.QUALITY_HIGHEST.getValue());
                smoothWifiImage.setImageResource(R.drawable.transparent);
                standardWifiImage.setImageResource(R.drawable.transparent);
                highWifiImage.setImageResource(R.drawable.kg_check_mark);
            }
        }

    }

}
