package com.zaltatro.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.zaltatro.common.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The side menu shows one row per item (with dividers between) and a row click reaches the listener and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuViewTest {

    @Test
    public void rowClickReachesListenerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 50));
        activity.setContentView(root);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Menu menu = new PopupMenu(activity, anchor).getMenu();
        MenuItem play = menu.add("Play");
        MenuItem share = menu.add("Share");
        final MenuItem[] clicked = new MenuItem[1];
        SlidingMenuView view = new SlidingMenuView(activity, new ActionMenuDialog.MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                clicked[0] = item;
            }
        });
        view.addActionItem(new ActionItem(play));
        view.addActionItem(new ActionItem(share));
        view.showAtAnchor(anchor);

        ViewGroup content = (ViewGroup) view.findView(ResourceIds.Id.content);
        assertEquals(3, content.getChildCount()); // row, divider, row
        content.getChildAt(2).performClick();
        assertSame(share, clicked[0]);
        assertFalse(view.isShowing());
    }
}
