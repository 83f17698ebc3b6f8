package com.zaltatro.android.common.adapter;

import android.content.Context;
import android.view.Menu;

/** The quick menu grid adapter under the name the list rows use; same cells as MenuAdapter. */
public class MenuGridAdapter extends MenuAdapter {

    public MenuGridAdapter(Context context) {
        super(context);
    }

    public MenuGridAdapter(Context context, Menu menu) {
        super(context, menu);
    }
}
