/*
 * Hosts a stack of child activities inside one window. Each startActivity call launches the target
 * through the LocalActivityManager under a fresh string id, pushes that id on tabStack, and adds
 * the child's decor view to the ViewAnimator, showing the newest child. The back key pops and
 * destroys the top child while more than one remains, so NetMainActivity, started in onCreate,
 * stays as the root. Each lifecycle callback runs its own step first and then forwards to Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewAnimator;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

import java.util.Stack;

public class NetMediaActivity extends ActivityGroup {
    /**
     * Ids of live children in launch order; its size tracks the animator's child count, which
     * startActivity relies on to pick the displayed index.
     */
    private Stack tabStack;
    /**
     * Only grows, so ids are not reused after children are destroyed: after three launches and one
     * back press, the next id is id3.
     */
    private int idCounter;
    private LocalActivityManager localActivityManager;
    private ViewAnimator viewAnimator;

    protected void onCreateNetMediaActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.prepareActivity(this);
        setContentView(R.layout.net_media_activity);
        // tabStack, the manager and the animator must all be set before the startActivity call
        // below, because the overridden startActivity uses them.
        this.tabStack = new Stack();

        this.localActivityManager = getLocalActivityManager();
        this.viewAnimator = ((ViewAnimator) findViewById(R.id.animator));
        Intent intent = new Intent(this, NetMainActivity.class).putExtra("start_activity_mode", 1);
        startActivity(intent);
    }

    protected void onStartNetMediaActivity() {
        super.onStart();
    }

    protected void onDestroyNetMediaActivity() {
        super.onDestroy();
    }

    // Starts the activity as a child of this group and shows its window in the animator.
    @Override
    public void startActivity(Intent intent) {
        String str = "id" + this.idCounter++;
        this.tabStack.push(str);
        View localView = this.localActivityManager.startActivity(str, intent).getDecorView();
        this.viewAnimator.addView(localView);
        // Example: with id0 already shown, the next call pushes id1, the stack size becomes 2 and
        // child index 1 is displayed.
        this.viewAnimator.setDisplayedChild(this.tabStack.size() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int size = this.tabStack.size();
            // Pops only when a child would remain; with just the root left, back falls through to
            // the parent or the default handling below.
            if (size > 1) {
                String str = (String) this.tabStack.pop();
                // The child's decor view is removed from the animator so the view list stays in
                // step with tabStack.
                View localView = this.localActivityManager.destroyActivity(str, true).getDecorView();
                this.viewAnimator.removeView(localView);
                if (size > 1)
                    return true;
            }
        }
        return getParent() != null ? getParent().onKeyDown(keyCode, keyEvent) : super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateNetMediaActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        onDestroyNetMediaActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        onStartNetMediaActivity();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
