/*
 * Base for tablet pages that adds message loops to the orientation fragment. It provides a
 * main-thread handler gated by isAlive, a background handler on the inherited work looper, a
 * network handler on its own thread, and throw-away custom handlers. Each shared handler is
 * created lazily under the instance lock and forwards messages to an empty hook that a subclass
 * overrides. sendHandler and removeHandler wrap posting and removal in a null check. onDestroy
 * clears pending messages on the three shared handlers and quits their threads before passing on
 * to super.
 */
package com.zaltatro.playerHD.base.frame.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Tablet page with its message loops: a UI handler (onUIHandleMessage), a background handler on
 * the work looper (onBackProcessHandleMessage), a network handler on its own thread
 * (onNetHandleMessage) and custom handlers a page asks for. sendHandler/removeHandler post to and
 * clear any of them. The threads end with the page.
 */
public abstract class BusinessBaseFragment extends BaseOrientationFragment {

    private Handler uiHandler;
    /**
     * onDestroy sets this and netHandler to null, so a later getter call creates them again;
     * getBackProcessHandler does so through a freshly started work looper.
     */
    private Handler backProcessHandler;
    private Handler netHandler;
    /**
     * Owned by this page: it is started in getNetHandler and quit in onDestroy.
     */
    private HandlerThread netThread;

    // ---- contexts ----

    /** The hosting activity. */
    public Activity getHostContext() {
        return getActivity();
    }

    public Activity getFragmentContext() {
        return getActivity();
    }

    public Activity getPageContext() {
        return getActivity();
    }

    // ---- handlers ----

    public synchronized Handler getUIHandler() {
        // The three getters are synchronized on the same instance, so two threads calling at once
        // cannot each create a handler.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages that arrive while isAlive returns false are dropped.
                    if (isAlive()) {
                        onUIHandleMessage(msg);
                    }
                }
            };
        }
        return uiHandler;
    }

    public synchronized Handler getBackProcessHandler() {
        if (backProcessHandler == null) {
            // getWorkLooper starts the inherited worker thread on first use, at
            // getWorkLooperThreadPriority.
            backProcessHandler = new Handler(getWorkLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onBackProcessHandleMessage(msg);
                }
            };
        }
        return backProcessHandler;
    }

    public synchronized Handler getNetHandler() {
        if (netHandler == null) {
            // This thread is separate from the work looper, so network jobs do not queue behind
            // background jobs.
            netThread = new HandlerThread("pad_net", Process.THREAD_PRIORITY_BACKGROUND);
            netThread.start();
            netHandler = new Handler(netThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onNetHandleMessage(msg);
                }
            };
        }
        return netHandler;
    }

    /** A new main-thread handler whose messages go to onCustomUIHandleMessage. */
    public Handler getCustomUIHandlerInstance() {
        // Each call returns a new handler that the caller must keep. The removal in onDestroy does
        // not reach it, so its pending messages stay queued unless the caller removes them.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isAlive()) {
                    onCustomUIHandleMessage(msg);
                }
            }
        };
    }

    /** A new handler on the given looper whose messages go to onCustomBackgroundHandleMessage. */
    public Handler getCustomBackgroundHandlerInstance(Looper looper) {
        // The caller supplies and owns the looper, and nothing here quits it.
        return new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                onCustomBackgroundHandleMessage(msg);
            }
        };
    }

    public void onUIHandleMessage(Message msg) {
    }

    public void onBackProcessHandleMessage(Message msg) {
    }

    public void onNetHandleMessage(Message msg) {
    }

    public void onCustomUIHandleMessage(Message msg) {
    }

    public void onCustomBackgroundHandleMessage(Message msg) {
    }

    // ---- posting ----

    public void sendHandler(Handler handler, int what) {
        if (handler != null) {
            // Every overload does nothing for a null handler, so a page can pass a handler field
            // that was never created.
            handler.sendEmptyMessage(what);
        }
    }

    public void sendHandler(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    public void sendHandler(Handler handler, int what, int arg1) {
        if (handler != null) {
            // Overloads that take only arg1 set arg2 to 0.
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    public void sendHandler(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    public void sendHandler(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2).sendToTarget();
        }
    }

    public void sendHandler(Handler handler, int what, int arg1, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delayMillis);
        }
    }

    public void sendHandler(Handler handler, int what, Object obj, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
        }
    }

    public void sendHandler(Handler handler, int what, int arg1, Object obj, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0, obj), delayMillis);
        }
    }

    public void sendHandler(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    public void removeHandler(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public void removeCallbacksAndMessagesOfHandler(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on that handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void runOnUITread(Runnable runnable) {
        // Posts through the shared UI handler, creating it if needed. Unlike
        // BaseFragment.runOnUiThread, this does not check whether the fragment is attached.
        getUIHandler().post(runnable);
    }

    // ---- soft input ----

    /** The soft keyboard takes text from a view of this page's window. */
    protected boolean isSoftInputShown() {
        Activity activity = getActivity();
        // Without an activity or a focused view, the keyboard counts as hidden.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(focus) asks whether the input method is currently serving that view.
        return imm != null && imm.isActive(focus);
    }

    protected void hideSoftInput() {
        Activity activity = getActivity();
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(focus);
        }
    }

    protected void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 places no condition on hiding the keyboard for the view's window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        // Pending work is removed first, before the threads quit and before super.onDestroy.
        removeCallbacksAndMessagesOfHandler(uiHandler);
        removeCallbacksAndMessagesOfHandler(backProcessHandler);
        removeCallbacksAndMessagesOfHandler(netHandler);
        if (netThread != null) {
            netThread.quit();
            netThread = null;
            netHandler = null;
        }
        // The inherited worker is quit here as well, and backProcessHandler, which runs on it, is
        // dropped along with it.
        if (mWorker != null) {
            mWorker.quit();
            mWorker = null;
            backProcessHandler = null;
        }
        super.onDestroy();
    }

    /** Called when the user picks another skin colour; pages recolour their views. */
    protected void onSkinColorChanged() {
    }

    @Override
    protected void onSkinChanged() {
        super.onSkinChanged();
        // Called after super.onSkinChanged, so every skin change also reaches onSkinColorChanged.
        onSkinColorChanged();
    }
}
