package com.zaltatro.common.app;

import com.zaltatro.common.app.boot.FrameworkContentView;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateTv;

/**
 * State of the app as a whole: whether a user is signed in, and how far the main screen got
 * (content ready, first frame drawn).
 */
public class AppStateManager implements FrameworkContentView.Listener {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private boolean contentReady;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return UltimateTv.getInstance().isLogin();
    }

    @Override
    public void onContentReady() {
        contentReady = true;
        KGLog.d("AppStateManager", "content ready");
    }

    @Override
    public void onFirstFace() {
        KGLog.d("AppStateManager", "first face, content ready " + contentReady);
    }

    // Pid of the foreground process, kept across starts so the next start can read the last one
    private static final String PREFS = "app_state";
    private static final String KEY_PROCESS_ID = "process_id";

    public int getProcessId() {
        return prefs().getInt(KEY_PROCESS_ID, 0);
    }

    public void setProcessId(int pid) {
        prefs().edit().putInt(KEY_PROCESS_ID, pid).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return com.zaltatro.common.exit.AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE);
    }
}
