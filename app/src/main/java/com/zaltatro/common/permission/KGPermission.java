package com.zaltatro.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zaltatro.common.permission.runtime.PermissionRequest;

/**
 * Runtime permissions asked from a page: with(page).runtime().permission(...) gives a request that
 * shows its rationale, asks the system and reports which permissions were granted or denied.
 */
public class KGPermission {

    private final Fragment page;

    private KGPermission(Fragment page) {
        this.page = page;
    }

    public static KGPermission with(Fragment page) {
        return new KGPermission(page);
    }

    /** The runtime permissions (the only kind asked here). */
    public KGPermission runtime() {
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(page, permissions);
    }

    /** True when every given permission is already granted, so nothing needs asking. */
    public static boolean uCantAskMePermissionState(Context context, String... permissions) {
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
