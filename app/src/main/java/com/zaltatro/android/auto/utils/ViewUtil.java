/*
 * Changes view visibility and drawing flags when LayoutConfig asks for it. The two page methods
 * hide every child of a pager except the one at index; one takes the AndroidX ViewPager and the
 * other the app's own ViewPager. The parent methods walk up from a view through every ViewGroup
 * ancestor to clear its background or set clipping.
 */
package com.zaltatro.android.auto.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.ResourceIds;
import com.zaltatro.common.exit.AppContextHolder;

import config.LayoutConfig;

public class ViewUtil {
    /**
     * Acts only when content margin or focus UI is enabled; otherwise the children's visibility is
     * left as it is.
     */
    public static void showOnlySelectedPage(ViewPager viewPager, int index) {
        if(viewPager == null){
            return;
        }
        if(LayoutConfig.getInstance().isContentNeedMargin() || LayoutConfig.getInstance().supportFocusUI()) {
            int childCount = viewPager.getChildCount();
            for (int j = 0; j < childCount; j++) {
                if (j != index) {
                    viewPager.getChildAt(j).setVisibility(View.GONE);
                } else {
                    viewPager.getChildAt(j).setVisibility(View.VISIBLE);
                }
            }
            //这里会有childCount变化了index超出childCount的情况
            if(viewPager.getChildAt(index) != null)
            viewPager.getChildAt(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same loop for the app's own pager, but only content margin enables it; the focus UI setting
     * is not checked.
     */
    public static void showOnlySelectedLegacyPage(com.zaltatro.common.base.ViewPager viewPager, int index) {
        if(viewPager == null){
            return;
        }
        if(LayoutConfig.getInstance().isContentNeedMargin()) {
            int childCount = viewPager.getChildCount();
            for (int j = 0; j < childCount; j++) {
                if (j != index) {
                    viewPager.getChildAt(j).setVisibility(View.GONE);
                } else {
                    viewPager.getChildAt(j).setVisibility(View.VISIBLE);
                }
            }
            //这里会有childCount变化了index超出childCount的情况
            if(viewPager.getChildAt(index) != null)
                viewPager.getChildAt(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * v must not be null. Walks up to the root, skipping parents that are not ViewGroups, and
     * reads the transparent color from the application context for each ancestor.
     */
    public static void setParentsTransparent(View v) {
        ViewParent parent = v.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.setBackgroundColor(AppContextHolder.getInstance().getContext().getResources().getColor(ResourceIds.ColorRes.transparent));
            }
            parent = parent.getParent();
        }
    }

    /**
     * Acts only under focus UI and for a view that has a parent. Sets clipChildren and
     * clipToPadding to the same value on every ViewGroup ancestor; false lets children draw
     * outside their ancestors' bounds and padding.
     */
    public static void setParentsClipChildren(boolean b, View v) {
        if (!LayoutConfig.getInstance().supportFocusUI()) {
            return;
        }

        if (v == null) {
            return;
        }

        ViewParent parent = v.getParent();
        if (parent == null) {
            return;
        }
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) parent;
                vg.setClipChildren(b);
                vg.setClipToPadding(b);
            }
            parent = parent.getParent();
        }

    }
}
