package com.zaltatro.common.business.unicom;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * Front of the carrier traffic package for the settings and menu pages: the proxy and flow state
 * come from UnicomPrefs (written from the server's answers only), the page marks ("new" icon seen,
 * menu entry clicked) from preferences "unicom_ui".
 */
public class UnicomManager {
    private static final UnicomManager INSTANCE = new UnicomManager();

    public static UnicomManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences ui() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences("unicom_ui", Context.MODE_PRIVATE);
    }

    /** 1 while the traffic proxy is on. */
    public int getProxyState() {
        return UnicomPrefs.getInstance().getProxyStatus();
    }

    /** 1 while the package carries this connection's traffic (proxy on and on mobile data). */
    public int getFlowState() {
        return isProxyEnabled() ? 1 : 0;
    }

    public boolean isNewIconShown() {
        return ui().getBoolean("new_icon_shown", false);
    }

    public boolean isEntryClicked() {
        return ui().getBoolean("entry_clicked", false);
    }

    public void setEntryClicked(boolean clicked) {
        ui().edit().putBoolean("entry_clicked", clicked).apply();
    }

    /** The proxy is on and the active network is mobile data. */
    public static boolean isProxyEnabled() {
        if (UnicomPrefs.getInstance().getProxyStatus() != 1) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
