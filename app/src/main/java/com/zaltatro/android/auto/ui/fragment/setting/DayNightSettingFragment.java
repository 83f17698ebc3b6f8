/*
 * Lets the user choose how the day/night skin is picked: follow the system, follow the clock, or a
 * manual normal/dark choice. The choice is stored as a strategy number in AppPrefs, and the manual
 * pick is stored separately as the night-mode flag. Each toggle handler saves the strategy,
 * applies the mode through DayNightSkinManager and switches off the other controls, so one source
 * stays active. initData rebuilds every item from preferences on each resume.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItem;
import com.zaltatro.common.DayNightSkinManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.UiModeUtil;

import config.LayoutConfig;
import app.ui.binding.DayNightSettingBinding;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description 深色模式设置
 */
public class DayNightSettingFragment extends BaseAutoFragment {

    private DayNightSettingBinding binding;
    /**
     * Kept as fields because updateModeSelection finds their rows in the manual group by these
     * objects; initData replaces them on every resume.
     */
    private SettingItem normalItem;
    private SettingItem nightItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DayNightSettingBinding.inflate(inflater, container, false);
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
        binding.topBar.setAutoBaseFragment(this);
        binding.topBar.setTitle("深色模式设置");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onFollowSystemToggled(View v, boolean isChecked, boolean fromUser) {
        AutoTraceUtils.traceSettingSwitch("跟随系统", null, isChecked ? "开" : "关");
        if (isChecked) {
            // Cancels the time receiver when the previous strategy was follow-time, before
            // strategy 2 overwrites it.
            applyDefaultNightMode();
            AppPrefs.saveDayNightStrategy(2);
            // The system UI mode decides the skin, unless the channel config supplies its own
            // day/night value, which then takes precedence.
            boolean isNight = UiModeUtil.isSystemNightMode(getContext());
            if (LayoutConfig.getInstance().isUiModeWithSystemChannel()) {
                isNight = LayoutConfig.getInstance().getIsNightModeByChannel(KGCommonApplication.getAppContext());
                KGLog.d("AutoDayNightSettingFragment", "isUiModeWithSystemChannel, isNight=" + isNight);
            }
            DayNightSkinManager.getInstance().setNightMode(isNight);
            // Both manual rows are deselected while an automatic source is active.
            updateModeSelection(false, false);
            binding.followTimeSwitch.setSwitchOpen(false);
        } else {
            AppPrefs.saveDayNightStrategy(1);
            boolean isNight = AppPrefs.isKeyNightMode();
            DayNightSkinManager.getInstance().setNightMode(isNight);
            updateModeSelection(!isNight, isNight);
        }
    }

    private void onFollowTimeToggled(View v, boolean isChecked, boolean fromUser) {
        AutoTraceUtils.traceSettingSwitch("跟随时间", null, isChecked ? "开" : "关");
        if (isChecked) {
            AppPrefs.saveDayNightStrategy(4);
            // A non-null receiver means it is already registered, so it is not registered twice.
            if (DayNightSkinManager.getInstance().getTimeReceiver() == null) {
                DayNightSkinManager.getInstance().registerTimeReceiver(KGCommonApplication.getInstance());
            }
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Night covers hours 0–5 and 18–23: at 17:59 the day skin applies, at 18:00 the night
            // skin.
            DayNightSkinManager.getInstance().setNightMode(!(hour >= 6 && hour < 18));
            updateModeSelection(false, false);
            binding.followSystemSwitch.setSwitchOpen(false);
        } else {
            AppPrefs.saveDayNightStrategy(1);
            // This path does not call applyDefaultNightMode, so it unregisters the receiver
            // itself.
            DayNightSkinManager.getInstance().unregisterTimeReceiver(KGCommonApplication.getInstance());
            boolean isNight = AppPrefs.isKeyNightMode();
            DayNightSkinManager.getInstance().setNightMode(isNight);
            updateModeSelection(!isNight, isNight);
        }
    }

    private void onNormalModeToggled(View v, boolean isChecked, boolean fromUser) {
        AutoTraceUtils.traceSettingSwitch("普通模式", null, isChecked ? "开" : "关");
        // Only the checked state acts; unchecking a manual row changes nothing.
        if (isChecked) {
            applyDefaultNightMode();
            DayNightSkinManager.getInstance().setNightMode(false);
            AppPrefs.saveDayNightStrategy(1);
            // Saving the manual flag lets the follow-switch off paths and initData restore this
            // choice later.
            AppPrefs.saveNightMode(false);
            updateModeSelection(true, false);
            binding.followSystemSwitch.setSwitchOpen(false);
            binding.followTimeSwitch.setSwitchOpen(false);
        }
    }

    private void onDarkModeToggled(View v, boolean isChecked, boolean fromUser) {
        AutoTraceUtils.traceSettingSwitch("深色模式", null, isChecked ? "开" : "关");
        if (isChecked) {
            applyDefaultNightMode();
            DayNightSkinManager.getInstance().setNightMode(true);
            AppPrefs.saveDayNightStrategy(1);
            AppPrefs.saveNightMode(true);
            updateModeSelection(false, true);
            binding.followSystemSwitch.setSwitchOpen(false);
            binding.followTimeSwitch.setSwitchOpen(false);
        }
    }

    private void updateModeSelection(boolean normalSelected, boolean darkSelected) {
        ViewGroup itemNormal = binding.manualGroup.findItemView(normalItem);
        ViewGroup itemDark = binding.manualGroup.findItemView(nightItem);
        if (itemNormal != null) {
            itemNormal.setSelected(normalSelected);
        }
        if (itemDark != null) {
            itemDark.setSelected(darkSelected);
        }
    }

    private void initData() {
        // The strategy is read as bits. Bit 1 (value 2) opens follow-system, bit 2 (value 4) opens
        // follow-time, and bit 0 (value 1) enables the manual rows. Within manual mode the saved
        // night flag picks the row: strategy 1 with the flag false selects "normal".
        int strategy = AppPrefs.getDayNightStrategy();
        KGLog.d("AutoDayNightSettingFragment", "initData, strategy=" + strategy);

        // 跟随系统
        SettingItem followSystemItem = new SettingItem("跟随系统",
                "开启后，将跟随系统打开或关闭深色模式",
                -1, false, "",
                ((strategy >> 1) & 1) > 0, (v, isChecked, fromUser) -> onFollowSystemToggled(v, isChecked, fromUser));
        followSystemItem.setShowArrow(false);
        binding.followSystemSwitch.setSettingItemBean(followSystemItem);
        // The switch is still bound with its state when the config hides it.
        if (!LayoutConfig.getInstance().isShowNightSwitchFollowSystem()) {
            binding.followSystemSwitch.setVisibility(View.GONE);
        }

        // 跟随时间
        SettingItem followTimeItem = new SettingItem("跟随时间",
                "开启后，每天6:00关闭深色模式；18:00打开深色模式",
                -1, false, "",
                ((strategy >> 2) & 1) > 0, (v, isChecked, fromUser) -> onFollowTimeToggled(v, isChecked, fromUser));
        followTimeItem.setShowArrow(false);
        binding.followTimeSwitch.setSettingItemBean(followTimeItem);

        // 手动选择模式
        normalItem = new SettingItem("普通模式", "", -1, false, "",
                (strategy & 1) > 0 && !AppPrefs.isKeyNightMode(), 1, (v, isChecked, fromUser) -> onNormalModeToggled(v, isChecked, fromUser));

        nightItem = new SettingItem("深色模式", "", -1, false, "",
                (strategy & 1) > 0 && AppPrefs.isKeyNightMode(), 1, (v, isChecked, fromUser) -> onDarkModeToggled(v, isChecked, fromUser));

        // The group gets fresh items on every resume, matching the normalItem and nightItem fields
        // used for selection.
        List<SettingItem> manualList = new ArrayList<>();
        manualList.add(normalItem);
        manualList.add(nightItem);
        binding.manualGroup.setTitleAndItems("手动选择", manualList);
    }

    /**
     * 当前策略为跟随时间时，注销时间监听
     */
    private void applyDefaultNightMode() {
        int strategy = AppPrefs.getDayNightStrategy();
        // Only strategy 4 has a receiver to cancel. Handlers call this before saving their new
        // strategy, because afterwards the old value is gone.
        if (strategy == 4) {
            DayNightSkinManager.getInstance().unregisterTimeReceiver(KGCommonApplication.getInstance());
        }
    }
}
