/*
 * Shows a KTV popup with seek bars for accompaniment volume, microphone volume and tone, plus a
 * score switch and a reset button. initView fills the bars from the constructor values and lays
 * the panel out for landscape or portrait. It then attaches listeners that update each label and
 * forward changes to the AudioSettingsCallback, tagged TYPE_ACC_VOLUME, TYPE_MIC_VOLUME or
 * TYPE_TONE. The callback is optional and can be set at any time; changes made while it is null
 * are only shown, not reported. Tone is reported as the raw bar position and labelled relative to
 * DEFAULT_TONE.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import app.ui.binding.KtvAudioSettingsBinding;

import com.zaltatro.android.auto.ui.activity.main.MainLayoutHost;
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvPopup;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.widget.AutoSettingsSwitch;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;

public class KtvAudioSettingsFragment extends KtvPopup {
    private KtvAudioSettingsBinding binding;
    private AudioSettingsCallback callback;

    private final int tone;
    /**
     * These hold the last values passed to the constructor or the setters; dragging a bar does not
     * update them.
     */
    private int accVolume;
    private int micVolume;

    private final boolean isShowScoreView;

    public static final int TYPE_ACC_VOLUME = 1;
    public static final int TYPE_TONE = 2;
    public static final int TYPE_MIC_VOLUME = 3;
    /**
     * The tone bar position that means no shift; the label shows progress minus this, so 6 reads
     * 0.
     */
    public static final int DEFAULT_TONE = 6;

    /**
     * Held weakly so that this popup does not keep the record fragment reachable.
     */
    private WeakReference<Ktv2Fragment> recordFragmentRef;

    public KtvAudioSettingsFragment(Ktv2Fragment ktvRecordFragment, int tone, int accVoice, int micVoice, boolean isShowScoreView) {
        this.tone = tone;
        this.accVolume = accVoice;
        this.micVolume = micVoice;
        this.isShowScoreView = isShowScoreView;
        this.recordFragmentRef = new WeakReference<>(ktvRecordFragment);
    }

    @Nullable
    @Override
    public View createContentView(@Nullable ViewGroup container) {
        binding = KtvAudioSettingsBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        // In landscape under a MainLayoutHost, the top padding is the host's top inset plus dp_20,
        // so the content starts below that inset.
        if (getHostActivity() instanceof MainLayoutHost) {
            MainLayoutHost mainLayoutHost = (MainLayoutHost) getHostActivity();
            if (isLandScape()) {
                binding.getRoot().setPadding(0, mainLayoutHost.getTopInset() + getResources().getDimensionPixelSize(R.dimen.dp_20), 0, 0);
            }
        }
        // The volume bars are set before setupListeners, so these starting values are shown
        // without reaching the callback.
        setMicVolume(micVolume);
        setAccVolume(accVolume);

        // isUseTianLaiKSing returns false, so the score view is hidden.
        binding.scoreView.setVisibility(isUseTianLaiKSing() ? View.VISIBLE : View.GONE);
        setupListeners();
        //横屏时布局高度填满，否则自适应
        if (isLandScape()) {
            ViewGroup.LayoutParams lp = binding.settingsLayout.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            binding.settingsLayout.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = binding.settingsLayout.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.settingsLayout.setLayoutParams(lp);
        }

        //同步音高和评分开关状态
        binding.toneSeekBar.setProgress(tone);
        // The tone bar was set above after the listeners were attached, so if that moved the bar,
        // the listener has already reported TYPE_TONE to any callback set. This line writes the
        // same relative label: tone 9 shows 3, tone 2 shows -4.
        binding.toneText.setText(String.valueOf(tone - DEFAULT_TONE));
        binding.scoreSwitch.setSwitchStatus(isShowScoreView);
        binding.resetButton.requestFocus();
    }

    /**
     * Needs initView to have run, since it writes to the binding. Once the listeners are attached,
     * a changed progress also reaches the callback as TYPE_ACC_VOLUME.
     */
    public void setAccVolume(int accVolume) {
        this.accVolume = accVolume;
        binding.accVolumeSeekBar.setProgress(accVolume);
        binding.accVolumeText.setText(String.valueOf(this.accVolume));
    }

    /**
     * Same as setAccVolume but for the microphone bar, reported as TYPE_MIC_VOLUME.
     */
    public void setMicVolume(int micVolume) {
        this.micVolume = micVolume;
        binding.micVolumeSeekBar.setProgress(micVolume);
        binding.micVolumeText.setText(String.valueOf(this.micVolume));
    }


    /**
     * 设置各个UI控件的监听器
     */
    private void setupListeners() {
        // 设置SeekBar监听器
        binding.accVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic setProgress alike, since fromUser is
                // ignored; that is how reset and the setters reach the callback.
                binding.accVolumeText.setText(String.valueOf(progress));
                if (callback != null) {
                    callback.onVolumeChanged(TYPE_ACC_VOLUME, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.micVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.micVolumeText.setText(String.valueOf(progress));
                if (callback != null) {
                    callback.onVolumeChanged(TYPE_MIC_VOLUME, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.toneSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (callback != null) {
                    callback.onVolumeChanged(TYPE_TONE, progress);
                }
                binding.toneText.setText(String.format("%d", progress - DEFAULT_TONE));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.scoreSwitch.setOnSwitchStatusChangeListener(new AutoSettingsSwitch.OnSwitchStatusChangeListener() {
            @Override
            public void onSwitchStatusChanged(View v, AutoSettingsSwitch view, boolean currentSwitchStatus) {
                // 处理评分开关状态变化
                if (callback != null) {
                    callback.onSwitchChanged(currentSwitchStatus);
                }
            }
        });

        // 设置重置按钮点击监听器
        binding.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置所有设置
                binding.toneSeekBar.setProgress(DEFAULT_TONE);
                // Each setProgress that moves a bar fires its listener, so the callback receives
                // the defaults: tone 6, accompaniment 50, microphone 100. The score switch is left
                // unchanged.
                binding.accVolumeSeekBar.setProgress(50);
                binding.micVolumeSeekBar.setProgress(100);
            }
        });
    }

    private boolean isUseTianLaiKSing() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setCallback(AudioSettingsCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives each setting change: type is one of the TYPE_ constants and value is the raw bar
     * progress, never offset by DEFAULT_TONE.
     */
    public interface AudioSettingsCallback {
        void onVolumeChanged(int type, int value);

        void onSwitchChanged(boolean isChecked);
    }
}
