/*
 * Base for fragment activities: it forwards create, configuration and global layout callbacks to
 * an ActivityDelegate, and registers with the EventBus helper only when needsEventBus() returns
 * true. Its toast overrides all post to the UI thread and share one lazily created Toast. Each
 * call resets the duration, position and text of that Toast and shows it. A new message therefore
 * replaces the one on screen instead of queuing another. The variants without a position use the
 * toastGravity and offset fields.
 */
package com.zaltatro.playerHD.base.frame.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.playerHD.base.frame.base.BaseDelegate;

public abstract class BaseFragmentActivity extends AbsBaseActivity implements
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 全局Toast
     */
    private Toast toast;
    private int toastGravity;
    private int toastXOffset;
    private int toastYOffset;
    
/**
 * Public, so callers can reach the delegate shared by this activity's callbacks.
 */
public final ActivityDelegate delegate = new ActivityDelegate(this);
    
    protected BaseDelegate eventBusHelper = new BaseDelegate();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      delegate.onCreate(savedInstanceState);
      // The log line is written even when registration is skipped.
      LogUtil.d("frame_ui", "register eventbus");
      if (needsEventBus())
        eventBusHelper.register(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needsEventBus())
          eventBusHelper.unregister(this);
    }
    
    /**
     * onDestroy reads this again, so it must return the same value as in onCreate.
     */
    protected boolean needsEventBus() {
      return false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      delegate.onConfigurationChanged(this, newConfig);
    }
    
    
    /***
     * ========================OnGlobalLayoutListener===============================================
     */
    
    
    @Override
    public void onGlobalLayout() {
      delegate.onGlobalLayout(this);
    }
    
    
    public int getOrientation() {
      return getResources().getConfiguration().orientation;
    }
    
   /***
    * =====================================showtoast===================================================
    */
    @Override
    public void showToastLong(final int strResId) {
  	  runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The shared Toast is built from the application context on first use and kept
                    // in the toast field.
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_LONG);
                    }
                    // The duration is set on every call because the shared Toast may last have
                    // been shown with the other length.
                    toast.setDuration(Toast.LENGTH_LONG);
                    // The position is reset here because the positioned variants leave their own
                    // gravity on the shared Toast.
                    toast.setGravity(toastGravity, toastXOffset, toastYOffset);
                    toast.setText(strResId);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public void showToastLong(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_LONG);
                    }
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setGravity(toastGravity, toastXOffset, toastYOffset);
                    toast.setText(msg);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showToast(final int strResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }
                    // A short toast reuses the same instance as a long one, so it replaces any
                    // long toast on screen.
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(toastGravity, toastXOffset, toastYOffset);
                    toast.setText(strResId);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showToast(final CharSequence str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(toastGravity, toastXOffset, toastYOffset);
                    toast.setText(str);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showToast(final int strResId, final int gravity,
            final int xOffset, final int yOffset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }

                    toast.setDuration(Toast.LENGTH_SHORT);
                    // The given position stays on the shared Toast until the next call resets it.
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.setText(strResId);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showToast(final CharSequence str, final int gravity,
            final int xOffset, final int yOffset) {// 该方法可在其他线程调用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast == null) {
                        toast = Toast.makeText(getApplicationContext(), "",
                                Toast.LENGTH_SHORT);
                    }
                    toast.setDuration(Toast.LENGTH_SHORT);
                    // Same steps as the resource version, with the text given directly.
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.setText(str);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
