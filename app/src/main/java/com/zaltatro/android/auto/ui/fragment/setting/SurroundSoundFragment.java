/*
 * Surround channel screen offering stereo, 5.1 and 7.1.4 items. On each resume it rebuilds the
 * three items, checking the one worked out from the player's output mode and the config's effect
 * type. A tap writes the matching effect type into the config, sets the player output mode, saves
 * it in prefs, and marks the tapped item view as selected. The effect-type mapping used on tap
 * must stay the reverse of the one initData reads, or the wrong item would be checked on the next
 * resume.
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
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.SurroundSoundBinding;

public class SurroundSoundFragment extends BaseAutoFragment {
    private SurroundSoundBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SurroundSoundBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The selection is worked out again on every resume, so changes made elsewhere show when
        // the screen returns.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle("蝰蛇全景声设置");
    }

    private SettingItem viperAtmosItem;
    private SettingItem viper51Item;
    private SettingItem viper714Item;

    private void initData() {
        int select;
        // Output mode 0 picks by device support: 7.1.4 gives 2, otherwise multichannel gives 1,
        // otherwise 0. Output mode 2 maps effect type 2 to 1 and effect type 1 to 2. Any other
        // mode gives 0. For example, mode 2 with type 1 gives 2, which checks the 7.1.4 item.
        if (UltimateSongPlayer.getInstance().getViperAtmosOutputMode() == 0) {
            if (DeviceInfoUtil.isSupportChannels7_1_4(getContext())) {
                select = 2;
            } else if (DeviceInfoUtil.isSupportMultiChannel(getContext())) {
                select = 1;
            } else {
                select = 0;
            }
        } else if (UltimateSongPlayer.getInstance().getViperAtmosOutputMode() == 2) {
            int type = UltimateTv.getInstance().getConfig().getViperDecorateEffectType();
            select = switch (type) {
                case 2 -> 1;
                case 1 -> 2;
                default -> 0;
            };
        } else {
            select = 0;
        }
        // The item fields are replaced on each resume, so updateViperSelection looks up the views
        // of the current items.
        viperAtmosItem = new SettingItem("双声道", "", -1, false, "", select == 0, 1, (view, switchStatus, isMore) -> {
            setViperAtmos(view, switchStatus, isMore);
        });
        viper51Item = new SettingItem("5.1多声道", "", -1, false, "", select == 1, 1, (view, switchStatus, isMore) -> {
            setViper51(view, switchStatus, isMore);
        });
        viper714Item = new SettingItem("7.1.4多声道", "", -1, false, "", select == 2, 1, (view, switchStatus, isMore) -> {
            setViper714(view, switchStatus, isMore);
        });
        List<SettingItem> dataList = new ArrayList<>();
        dataList.add(viperAtmosItem);
        dataList.add(viper51Item);
        dataList.add(viper714Item);
        binding.settingList.setTitleAndItems("如果歌曲播放异常，可尝试更换其他声道", dataList);
    }

    private void setViperAtmos(View view, boolean switchStatus, boolean isMore) {
        // The trace records the switch state as 开 or 关.
        AutoTraceUtils.traceSettingSwitch("双声道", null, switchStatus ? "开" : "关");
        // The config is read, changed, and written back with setConfig so the new effect type
        // takes effect.
        UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        config.setViperDecorateEffectType(0);
        UltimateTv.getInstance().setConfig(config);
        // Stereo uses output mode 1 with effect type 0. 5.1 and 7.1.4 both use output mode 2 and
        // differ only by effect type, 2 versus 1.
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(1, true);
        AppPrefs.saveViperOutputMode(1);
        // Only the view selection changes here; the items' checked flags stay as built in initData
        // until the next resume.
        updateViperSelection(0);
    }

    private void setViper51(View view, boolean switchStatus, boolean isMore) {
        AutoTraceUtils.traceSettingSwitch("5.1多声道", null, switchStatus ? "开" : "关");
        UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        config.setViperDecorateEffectType(2);
        UltimateTv.getInstance().setConfig(config);
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(2, true);
        AppPrefs.saveViperOutputMode(2);
        updateViperSelection(1);
    }

    private void setViper714(View view, boolean switchStatus, boolean isMore) {
        AutoTraceUtils.traceSettingSwitch("7.1.4多声道", null, switchStatus ? "开" : "关");
        UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        config.setViperDecorateEffectType(1);
        UltimateTv.getInstance().setConfig(config);
        UltimateSongPlayer.getInstance().setViperAtmosOutputMode(2, true);
        AppPrefs.saveViperOutputMode(2);
        updateViperSelection(2);
    }
    
    /**
     * 根据当前选中的蝰蛇模式类型更新UI选中状态
     * @param viperType 0=双声道, 1=5.1多声道, 2=7.1.4多声道
     */
    private void updateViperSelection(int viperType) {
        // findItemView can return null, and each null view is skipped below.
        ViewGroup atmosItem = binding.settingList.findItemView(viperAtmosItem);
        ViewGroup viper51ItemView = binding.settingList.findItemView(viper51Item);
        ViewGroup viper714ItemView = binding.settingList.findItemView(viper714Item);
        
        if (atmosItem != null) {
            atmosItem.setSelected(viperType == 0);
        }
        if (viper51ItemView != null) {
            viper51ItemView.setSelected(viperType == 1);
        }
        if (viper714ItemView != null) {
            viper714ItemView.setSelected(viperType == 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
