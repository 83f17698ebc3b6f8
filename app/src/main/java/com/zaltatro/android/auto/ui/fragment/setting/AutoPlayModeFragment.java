/*
 * Shows three mutually exclusive auto-play choices (continue last playback, play device playlist,
 * no auto-play) and pre-checks the one that matches the mode passed in the arguments. On each tap,
 * the listener moves the check mark to the tapped item and sends the new mode to the server
 * through the view model. It then stores a local last-mode value and a launch-playback flag, and
 * redraws the list. The items must be built in onViewCreated before any tap can happen, because
 * each listener reads all three item fields.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItem;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItemView;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.AutoPlayModeBinding;

/**
 * Description: 自动播放模式设置
 */
public class AutoPlayModeFragment extends BaseAutoFragment<AutoPlayModeViewModel> {
    /**
     * Argument key read once in onCreate to get the initial mode.
     */
    public static final String AUTO_PLAY_MODE_KEY = "AUTO_PLAY_MODE_KEY";

    /**
     * 不支持自动播放模式
     */
    public static final int MODE_NONE = 0;
    /**
     * 启动后不自动播放
     */
    public static final int MODE_NO_AUTO_PLAY = 1;
    /**
     * 继续上次播放
     */
    public static final int MODE_CONTINUE_PLAY = 2;

    private AutoPlayModeBinding binding;
    /**
     * Initial mode from the arguments; it stays 0 (MODE_NONE) when none are given, and then no
     * item starts checked.
     */
    private int playMode;

    private SettingItem continuePlayItem;
    private SettingItem deviceListItem;
    private SettingItem noAutoPlayItem;

    /**
     * Reused across view recreation, so it is cleared before the items are added again.
     */
    private List<SettingItem> playModeItems = new ArrayList<>();

    /**
     * Wraps the mode in an Ext and always sends both support flags as 1; the server reply lands in
     * the view model's setAutoPlayModeLiveData.
     */
    public void setPlayMode(int mode) {
        AutoPlayModeInfo.Ext ext = new AutoPlayModeInfo.Ext();
        ext.playmode = mode;
        mViewModel.setAutoPlayMode(1, 1, ext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which equals MODE_NONE.
            playMode = getArguments().getInt(AUTO_PLAY_MODE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AutoPlayModeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each listener unchecks the other two items, so exactly one stays checked after a tap. It
        // then sends the request, writes the prefs, and finally refreshes the list so the views
        // show the new check state.
        continuePlayItem = new SettingItem("继续上次播放", "", -1, false, "", false, 1, new SettingItemView.OnItemActionListener() {
            @Override
            public void onItemAction(View view, boolean switchStatus, boolean isMore) {
                continuePlayItem.setChecked(true);
                deviceListItem.setChecked(false);
                noAutoPlayItem.setChecked(false);
                setPlayMode(MODE_CONTINUE_PLAY);
                // The continue and no-auto-play choices both save -1 as the last auto-play mode;
                // only the device-playlist choice saves 3.
                AppPrefs.saveLastAutoPlayMode(-1);
                binding.settingList.refreshItems();
                // Launch playback is turned on for both the continue and the device-playlist
                // choices, and off only for no-auto-play.
                AppSettingPrefs.getInstance().setLaunchPlayback(true);
            }
        });
        deviceListItem = new SettingItem("播放设备歌单", "", -1, false, "", false, 1, new SettingItemView.OnItemActionListener() {
            @Override
            public void onItemAction(View view, boolean switchStatus, boolean isMore) {
                deviceListItem.setChecked(true);
                continuePlayItem.setChecked(false);
                noAutoPlayItem.setChecked(false);
                setPlayMode(3);
                AppPrefs.saveLastAutoPlayMode(3);
                binding.settingList.refreshItems();
                AppSettingPrefs.getInstance().setLaunchPlayback(true);
            }
        });
        noAutoPlayItem = new SettingItem("启动后不自动播放", "", -1, false, "", false, 1, new SettingItemView.OnItemActionListener() {
            @Override
            public void onItemAction(View view, boolean switchStatus, boolean isMore) {
                noAutoPlayItem.setChecked(true);
                continuePlayItem.setChecked(false);
                deviceListItem.setChecked(false);
                setPlayMode(MODE_NO_AUTO_PLAY);
                AppPrefs.saveLastAutoPlayMode(-1);
                binding.settingList.refreshItems();
                AppSettingPrefs.getInstance().setLaunchPlayback(false);
            }
        });
        // Clearing first keeps the list at three items when onViewCreated runs again for a
        // recreated view.
        playModeItems.clear();
        playModeItems.add(continuePlayItem);
        playModeItems.add(deviceListItem);
        playModeItems.add(noAutoPlayItem);
        // The value 3 selects the device-playlist item, matching what its listener sends. Any
        // other value, such as 0, leaves all three items unchecked.
        if (playMode == MODE_NO_AUTO_PLAY) {
            noAutoPlayItem.setChecked(true);
        } else if (playMode == MODE_CONTINUE_PLAY) {
            continuePlayItem.setChecked(true);
        } else if (playMode == 3) {
            deviceListItem.setChecked(true);
        }

        binding.settingList.setTitleAndItems("启动后自动播放", playModeItems);
        binding.getRoot().findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
