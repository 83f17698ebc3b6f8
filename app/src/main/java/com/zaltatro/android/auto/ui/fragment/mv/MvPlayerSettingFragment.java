/*
 * Settings screen that picks one of three MV decode modes, 0, 1 or 2. Every resume rebuilds the
 * three SettingItems and marks the one matching the configured mode as selected. Choosing an
 * option writes its mode into the UltimateTv config, updates the selected state of the rows in
 * place, then saves the mode with AppPrefs.
 */
package com.zaltatro.android.auto.ui.fragment.mv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.fragment.setting.settingview.SettingItem;
import com.zaltatro.ultimatetv.UltimateTv;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.FragmentMvPlayerSettingBinding;

public class MvPlayerSettingFragment extends BaseMvvmFragment implements View.OnClickListener {
    private SettingItem autoDecodeOption;
    private SettingItem systemDecodeOption;
    private SettingItem jarDecodeOption;
    /**
     * Inflated in onCreateView and used by every later step that touches the list or the title
     * bar.
     */
    FragmentMvPlayerSettingBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentMvPlayerSettingBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rebuilt on each resume so the list reflects the mode currently in the config.
        initData();
    }

    private void selectAutoDecode(View view, boolean isFocused, boolean isEnable) {
        final UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        // Reads the config, forces mode 0 and sets the config back; the view arguments are not
        // used.
        config.forceMvPlayerDecodeMode(0);
        UltimateTv.getInstance().setConfig(config);
        // Has to follow setConfig, because the refresh reads the mode back from the config.
        refreshDecodeOptions();
        // Saved only after the in-memory config has been changed.
        AppPrefs.saveMvDecodeMode(0);
    }

    private void selectSystemDecode(View view, boolean isFocused, boolean isEnable) {
        final UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        // Same sequence as selectAutoDecode, but with mode 1.
        config.forceMvPlayerDecodeMode(1);
        UltimateTv.getInstance().setConfig(config);
        refreshDecodeOptions();
        AppPrefs.saveMvDecodeMode(1);
    }

    private void selectJarDecode(View view, boolean isFocused, boolean isEnable) {
        final UltimateTv.Config config = UltimateTv.getInstance().getConfig();
        // Same sequence as selectAutoDecode, but with mode 2.
        config.forceMvPlayerDecodeMode(2);
        UltimateTv.getInstance().setConfig(config);
        refreshDecodeOptions();
        AppPrefs.saveMvDecodeMode(2);
    }

    private void initData() {
        int mode = UltimateTv.getInstance().getConfig().getForceMvPlayerDecodeMode();
        MvPlayerSettingFragment fragment = this;
        // The mode == 0 argument sets whether this row starts selected; the other arguments are
        // passed as they stand.
        autoDecodeOption = new SettingItem("自动选择", "根据型号自动适配", -1, false, "", mode == 0, 1, (view, isFocused, isEnable) ->
                fragment.selectAutoDecode(view, isFocused, isEnable)
        );
        systemDecodeOption = new SettingItem("系统播放器", "兼容性更好，能够适配大多数机型", -1, false, "", mode == 1, 1, (view, isFocused, isEnable) ->
                fragment.selectSystemDecode(view, isFocused, isEnable)
        );
        jarDecodeOption = new SettingItem("示例播放器", "性能更优，响应速度更快", -1, false, "", mode == 2, 1, (view, isFocused, isEnable) ->
                fragment.selectJarDecode(view, isFocused, isEnable)
        );
        List<SettingItem> items = new ArrayList<>();
        items.add(autoDecodeOption);
        items.add(systemDecodeOption);
        items.add(jarDecodeOption);
        // Replaces the list contents with a header line and the three options, in mode order 0, 1,
        // 2.
        binding.settingList.setTitleAndItems("如果视频播放异常，可尝试更换解码器", items);
    }

    /**
     * Marks only the row that matches the configured mode as selected, and skips rows that cannot
     * be found. A mode outside 0 to 2 leaves all three rows unselected.
     */
    private void refreshDecodeOptions() {
        int mode = UltimateTv.getInstance().getConfig().getForceMvPlayerDecodeMode();
        ViewGroup autoItem = binding.settingList.findItemView(autoDecodeOption);
        ViewGroup systemItem = binding.settingList.findItemView(systemDecodeOption);
        ViewGroup jarItem = binding.settingList.findItemView(jarDecodeOption);
        if (autoItem != null) {
            autoItem.setSelected(mode == 0);
        }
        if (systemItem != null) {
            systemItem.setSelected(mode == 1);
        }
        if (jarItem != null) {
            jarItem.setSelected(mode == 2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the auto play bar on this screen before the title bar is set up.
        setShowAutoPlayBar(false);
        binding.titleBar.setAutoBaseFragment(this);
        binding.titleBar.setTitle("视频播放引擎");
    }

    @Override
    public void onClick(View v) {

    }
}
