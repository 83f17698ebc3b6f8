package com.zaltatro.common.base.page;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Where a page shows: the context its windows (dialogs) open in. */
public final class PageViewUtil {

    private PageViewUtil() {
    }

    /** The context of the page's activity, or null once the page is detached. */
    public static Context of(Fragment page) {
        return page.getActivity();
    }
}
