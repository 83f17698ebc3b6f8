package hooks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Callback set on the main thread's system handler: runs the system message itself and keeps the app alive
 * when the system side of a message fails (dead system server, stale window token, gone service record).
 */
public class AppHackCallback implements Handler.Callback {

    private static final String TAG = "AppHackCallback";

    @Override
    public boolean handleMessage(Message msg) {
        Handler target = msg.getTarget();
        if (target == null || target.getLooper() != Looper.getMainLooper()) {
            return false;
        }
        try {
            target.handleMessage(msg);
        } catch (RuntimeException e) {
            if (!isSystemFault(e)) {
                throw e;
            }
            Log.w(TAG, "system message " + msg.what + " failed", e);
        }
        return true;
    }

    private static boolean isSystemFault(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String name = t.getClass().getName();
            if (name.endsWith("DeadObjectException") || name.endsWith("DeadSystemException")
                    || name.endsWith("BadTokenException")) {
                return true;
            }
            String m = t.getMessage();
            if (m != null && (m.contains("Unable to stop service") || m.contains("Unable to start service"))) {
                return true;
            }
        }
        return false;
    }
}
