/*
 * Builds real views inside a Robolectric activity to check two widgets. In the first, two
 * PopupMenu items are added to a SlidingMenuView and the menu is shown at an anchor; a click on
 * the second row must reach the listener with that exact MenuItem and close the menu. In the
 * second, MainTopLayout gets its left and right children by id through attributes and is taken by
 * hand through finishing inflation, measure, layout and draw; a canvas that counts drawLine calls
 * then checks its dividers.
 */
package com.zaltatro.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.base.MainTopLayout;
import com.zaltatro.playerHD.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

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
        // Runs pending main-looper work so the content view is attached before the anchor is used.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // PopupMenu serves only as a source of real MenuItem objects and is never shown.
        Menu menu = new PopupMenu(activity, anchor).getMenu();
        MenuItem play = menu.add("Play");
        MenuItem share = menu.add("Share");
        // A one-element array lets the anonymous listener store the item it receives.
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
        // Two items give three children: a row at 0, a divider at 1 and a row at 2, so index 2 is
        // the Share row.
        assertEquals(3, content.getChildCount()); // row, divider, row
        content.getChildAt(2).performClick();
        assertSame(share, clicked[0]);
        // The click is expected to dismiss the menu as well as report the item.
        assertFalse(view.isShowing());
    }

    /** The top bar, drawn by its parent with no background of its own, draws a divider beside each side child. */
    @Test
    public void topLayoutDrawsItsDividers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both side widths are 50px, with button1 named as the left child and button2 as the right
        // child; button3 is named by no attribute.
        MainTopLayout top = new MainTopLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mtl_leftWidth, "50px").addAttribute(R.attr.mtl_rightWidth, "50px")
                .addAttribute(R.attr.mtl_left, "@android:id/button1")
                .addAttribute(R.attr.mtl_right, "@android:id/button2").build());
        for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            View child = new View(activity);
            child.setId(id);
            top.addView(child);
        }
        // onFinishInflate is protected and runs after XML inflation; this view is built in code,
        // so reflection calls it to give the layout that same step.
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(top);
        FrameLayout root = new FrameLayout(activity);
        root.addView(top, new FrameLayout.LayoutParams(400, 100));
        // An exact 400 by 100 measure and layout give the views real sizes before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 100);

        final int[] lines = new int[1];
        // This canvas subclass counts drawLine calls instead of drawing them, and every other draw
        // call still goes to the bitmap.
        root.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines[0]++;
            }
        });
        // One divider beside each of the two side children gives two lines.
        assertEquals(2, lines[0]);
    }
}
