package com.zaltatro.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zaltatro.android.common.activity.AbsBaseActivity;

/**
 * The phone edition's main activity: the host of its pages. The splash opens it; pages reach
 * the running instance through getInstance and size their frames by contentWidth. A Weibo
 * sign-in in progress gets this activity's results.
 */
public class MediaActivity extends AbsBaseActivity {

    /** Width of the content area in pixels, known once the activity is created. */
    public static int contentWidth;

    private static MediaActivity sInstance;

    private SsoHandler sinaSsoHandler;

    public static MediaActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        contentWidth = metrics.widthPixels;
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /** The Weibo sign-in that waits for this activity's result; null when none. */
    public void setSinaSsoHandler(SsoHandler handler) {
        sinaSsoHandler = handler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
