/*
 * Geely feature strategy built on DefaultChannelStrategy. It turns on auto SDK lyrics and drive
 * mode, supplies the two-line drive-mode notice, and returns the shared CarStateHelper singleton
 * as the car state source.
 */
package com.zaltatro.android.auto.channel.geely;

import androidx.annotation.NonNull;

import com.zaltatro.android.auto.channel.base.DefaultChannelStrategy;
import com.zaltatro.android.automotive.AbstractCarStateHelper;
import com.zaltatro.android.automotive.CarStateHelper;

public class GeelyFeatureSupport extends DefaultChannelStrategy {
    @Override
    public boolean isNeedAutoSdkLyric() {
        return true;
    }

    @Override
    public boolean isSupportDriveMode() {
        return true;
    }

    @NonNull
    @Override
    public String getDriveModeTextTips() {
        return "为了您的安全\n行车过程中不能为您提供视频画面";
    }

    @Override
    public AbstractCarStateHelper getCarStateHelper() {
        return CarStateHelper.getInstance();
    }
}
