package com.zaltatro.common.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * An intent from outside whose extras may not unparcel (unknown classes, broken data): reading
 * them gives the default value instead of throwing.
 */
public class SafeIntentWrapper extends Intent {

    public SafeIntentWrapper(Intent original) {
        super(original);
    }

    @Override
    public Bundle getExtras() {
        try {
            return super.getExtras();
        } catch (RuntimeException e) {
            KGLog.e("SafeIntentWrapper", "getExtras: " + e);
            return null;
        }
    }

    @Override
    public String getStringExtra(String name) {
        try {
            return super.getStringExtra(name);
        } catch (RuntimeException e) {
            KGLog.e("SafeIntentWrapper", "getStringExtra " + name + ": " + e);
            return null;
        }
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defaultValue) {
        try {
            return super.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            KGLog.e("SafeIntentWrapper", "getBooleanExtra " + name + ": " + e);
            return defaultValue;
        }
    }

    @Override
    public int getIntExtra(String name, int defaultValue) {
        try {
            return super.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            KGLog.e("SafeIntentWrapper", "getIntExtra " + name + ": " + e);
            return defaultValue;
        }
    }
}
