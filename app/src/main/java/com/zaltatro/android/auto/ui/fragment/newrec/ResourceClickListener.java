/*
 * Callback for a tapped resource item, passing the item and its position.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import com.zaltatro.ultimatetv.entity.ResourceInfo;

public interface ResourceClickListener {
    void onResourceClick(ResourceInfo resourceInfo, int position);
}
