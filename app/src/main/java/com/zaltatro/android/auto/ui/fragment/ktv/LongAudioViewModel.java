package com.zaltatro.android.auto.ui.fragment.ktv;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;

/** View model of the side player page; the page keeps its state in the players themselves. */
public class LongAudioViewModel extends BaseViewModel2 {
}
