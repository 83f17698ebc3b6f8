/*
 * Shows and hides a progress overlay held in an optional RecordBinding, and writes the given text
 * into its description view; with no binding attached, both calls do nothing.
 */
package com.zaltatro.android.auto.ui.fragment.ktv.record.delegate

import android.view.View
import android.widget.TextView
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseDelegate
import com.zaltatro.android.auto.ui.fragment.ktv.base.KtvBaseFragment
import com.zaltatro.playerHD.R
import app.ui.binding.RecordBinding

class LoadingTipsDelegate : KtvBaseDelegate {
    var binding: RecordBinding? = null

    constructor(fragment: KtvBaseFragment<*>, binding: RecordBinding?) : super(fragment) {
        this.binding = binding
    }

    fun showTips(tips: String) {
        binding?.progressLayout?.visibility = View.VISIBLE
        // The text view is looked up inside progressLayout on every call, so if no such view
        // exists the overlay still appears, with its old text.
        val progressTipsTxt = binding?.progressLayout?.findViewById<TextView>(R.id.comm_progress_description)
        progressTipsTxt?.text = tips
    }

    fun hideTips() {
        binding?.progressLayout?.visibility = View.GONE
    }
}
