/*
 * Checks that the connectivity receiver records the kind of the active network only when the
 * "unicom" preferences mark the package on. Each step sets the active network through
 * Robolectric's ConnectivityManager shadow and hands the receiver a connectivity intent directly,
 * then reads the recorded type from UnicomPrefs.
 */
package com.zaltatro.common.business.unicom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltatro.common.exit.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MonthlyProxyThrafficReceiverTest {

    private Context context;

    @Before
    public void setUp() {
        // this test has its own application: point the context holder at it
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        context = AppContextHolder.getInstance().getContext();
        // Clears the "unicom" preferences so proxy_status starts unset and no type from an earlier
        // run is present.
        context.getSharedPreferences("unicom", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type with subtype 0, which the receiver then
        // sees as the active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Calls onReceive directly, so no receiver registration or broadcast delivery is involved.
        new MonthlyProxyThrafficReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkKindIsTrackedOnlyWhilePackageIsOn() {
        connect(ConnectivityManager.TYPE_MOBILE);
        // Package off: nothing is recorded.
        assertEquals(0, UnicomPrefs.getInstance().getLastNetworkType());

        // Writing proxy_status as 1 switches the package on for the calls below.
        context.getSharedPreferences("unicom", Context.MODE_PRIVATE).edit().putInt("proxy_status", 1).commit();
        connect(ConnectivityManager.TYPE_MOBILE);
        // Mobile is recorded as 2 and wifi as 1, against the 0 read while nothing was recorded.
        assertEquals(2, UnicomPrefs.getInstance().getLastNetworkType());
        connect(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, UnicomPrefs.getInstance().getLastNetworkType());
    }
}
