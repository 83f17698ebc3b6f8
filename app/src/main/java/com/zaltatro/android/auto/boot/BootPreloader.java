/*
 * Preloads two skin backgrounds and a set of UI classes on worker threads, so the first screen can
 * use them without the cost, and tells registered listeners when start-up is ready. start() marks
 * the hub started and, about 100 ms later on the main thread, sets the ready flag and calls
 * onReady on each listener; a listener added after that is called at once. Each drawable getter
 * has its own lock, taken through tryLockOrSkip: a worker that finds the lock held returns null,
 * while the main thread waits for the load, so the UI gets the preloaded drawable instead of
 * loading a second one.
 */
package com.zaltatro.android.auto.boot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.common.app.PlaybackHub;
import com.zaltatro.common.app.ProgressBitmapRenderer;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.UiThreadUtil;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import app.style.PageType;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class BootPreloader extends PlaybackHub {
    private ArrayList<PlaybackListener> listeners;
    /**
     * Volatile because the preload thread writes this and the main thread reads it in the unlocked
     * null check at the top of getMainBackground.
     */
    private volatile Drawable mainBackground;
    private Drawable navTopBackground;
    private Drawable spareBackground;
    private boolean started = false;
    private boolean ready = false;
    private ReentrantLock mainLock = new ReentrantLock();
    private ReentrantLock navLock = new ReentrantLock();
    private ReentrantLock dataLock = new ReentrantLock();
    private ReentrantLock loadLock = new ReentrantLock();
    private ReentrantLock stateLock = new ReentrantLock();
    private View mainView = null;
    private View secondaryView = null;
    private Runnable classLoadTask = new Runnable() {
        @Override
        public void run() {
            BootPreloader.this.preloadClasses();
        }
    };
    /**
     * Passes clear=false so both drawables stay cached until the UI takes them with its own call.
     */
    private Runnable drawableTask = new Runnable() {
        @Override
        public void run() {
            BootPreloader.this.getMainBackground(false);
            BootPreloader.this.getNavigationTopBackground(false);
        }
    };

    @Override
    public void start() {
        this.started = true;
        // The callback runs on the main looper after 100 ms, so ready is set and onReady is called
        // on the main thread whichever thread called start.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BootPreloader.this.notifyListeners();
            }
        }, 100L);
    }

    @Override
    public void startDrawablePreload() {
        new Thread(this.drawableTask).start();
    }

    @Override
    public void startClassPreload() {
        KGThreadPool.getInstance().execute(this.classLoadTask);
    }

    @Override
    public void addListener(PlaybackListener playbackListener) {
        if (playbackListener == null) {
            return;
        }
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        // A listener that is already registered is not added again, so each notifyListeners pass
        // calls it once.
        if (!this.listeners.contains(playbackListener)) {
            this.listeners.add(playbackListener);
        }
        // Late registration: once ready is true, the listener is told right away on the calling
        // thread rather than waiting for another notify.
        if (this.ready) {
            playbackListener.onReady();
        }
    }

    @Override
    public void removeListener(PlaybackListener playbackListener) {
        ArrayList<PlaybackListener> arrayList = this.listeners;
        if (arrayList == null) {
            return;
        }
        arrayList.remove(playbackListener);
    }

    @Override
    public Drawable getMainBackground(boolean clear) {
        // Double-checked load: the first caller to get the lock loads the drawable, and the
        // recheck inside stops a second load. With clear=true the caller takes the drawable and
        // the cache is emptied, so the next call loads it again. Example: the preload thread fills
        // the field, then the UI calls getMainBackground(true), receives that drawable and leaves
        // the field null.
        if (this.mainBackground == null) {
            // Only a non-main thread can get null here: it finds the lock held and skips. A
            // main-thread caller blocks until the holder finishes.
            if (tryLockOrSkip(this.mainLock)) {
                return null;
            }
            try {
                if (this.mainBackground == null) {
                    this.mainBackground = SkinManager.getInstance().getPageBackground(PageType.MAIN);
                }
            } finally {
                this.mainLock.unlock();
            }
        }
        Drawable drawable = this.mainBackground;
        if (clear) {
            this.mainBackground = null;
        }
        return drawable;
    }

    @Override
    public Drawable getNavigationTopBackground(boolean clear) {
        if (this.navTopBackground == null) {
            if (tryLockOrSkip(this.navLock)) {
                return null;
            }
            try {
                if (this.navTopBackground == null) {
                    // Loaded by skin key, with R.mipmap.icon passed as the second argument. The
                    // lock and clear rules are the same as in getMainBackground.
                    this.navTopBackground = SkinManager.getInstance().getDrawable("skin_kg_navigation_comm_top_bg", R.mipmap.icon);
                }
            } finally {
                this.navLock.unlock();
            }
        }
        Drawable drawable = this.navTopBackground;
        if (clear) {
            this.navTopBackground = null;
        }
        return drawable;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void reset(Context context) {
        // Clears only the flags and view references. Listeners and cached drawables are kept, so a
        // later start() notifies the same listeners again.
        resetState();
    }

    @Override
    public ProgressBitmapRenderer getProgressBitmapRenderer(Context context) {
        return ProgressBitmapRenderer.getInstance(context);
    }

    private void resetState() {
        this.started = false;
        this.ready = false;
        this.mainView = null;
        this.secondaryView = null;
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    // Returns true when the lock is busy and the caller should skip; only the main thread waits for it.
    private boolean tryLockOrSkip(ReentrantLock reentrantLock) {
        // tryLock also succeeds when this thread already holds the reentrant lock. Whenever this
        // method returns false the caller holds the lock and must unlock it in a finally block.
        if (!reentrantLock.tryLock()) {
            if (isMainThread()) {
                reentrantLock.lock();
            } else {
                return true;
            }
        }
        return false;
    }

    private void notifyListeners() {
        // ready is set before the loop, so a listener registered from inside an onReady callback
        // is called at once by addListener.
        this.ready = true;
        ArrayList<PlaybackListener> arrayList = this.listeners;
        if (arrayList != null) {
            // Iterating over a clone lets an onReady callback add or remove listeners without a
            // ConcurrentModificationException during this pass.
            ArrayList arrayList2 = (ArrayList) arrayList.clone();
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                ((PlaybackListener) arrayList2.get(i)).onReady();
            }
        }
    }

    private void preloadClasses() {
        // Class.forName loads and initializes each class on the pool thread, so the first activity
        // does not pay that cost. The first failure stops the remaining loads, and the error is
        // only uploaded, never rethrown.
        try {
            Class.forName(MediaActivity.class.getName());
            Class.forName(MenuCard.class.getName());
            Class.forName(FrameLayout.class.getName());
            Class.forName(ViewPager.class.getName());
            Class.forName(UiThreadUtil.class.getName());
            Class.forName(BaseFragment.class.getName());
        } catch (Throwable e) {
            KGLog.uploadException(e);
        }
    }
}
