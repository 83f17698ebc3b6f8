package com.zaltatro.common.base.page;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Where a page shows: the context its windows (dialogs) open in. */
public final class PageViewUtil {

    private PageViewUtil() {
    }

    /** The context of the page's activity, or null once the page is detached. */
    public static Context of(Fragment page) {
        return page.getActivity();
    }

    /** Name of the screen (activity) a view shows in; "" when it has none. */
    public static String getPageId(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context.getClass().getSimpleName() : "";
    }
}
