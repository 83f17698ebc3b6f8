/*
 * Plugs a CartoonStarZoomView into RecGroupViewBinder as each group row's view.
 */
package com.zaltatro.android.auto.ui.fragment.newrec

import android.content.Context
import android.view.View

class CartoonStarBinder : RecGroupViewBinder() {

    override fun createItemView(context: Context): View {
        return CartoonStarZoomView(context)
    }

}
