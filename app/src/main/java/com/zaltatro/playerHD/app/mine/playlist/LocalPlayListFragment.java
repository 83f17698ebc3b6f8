/*
 * Empty subclass of PadDelegateFragment that adds no behaviour of its own.
 */
package com.zaltatro.playerHD.app.mine.playlist;

import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

public class LocalPlayListFragment extends PadDelegateFragment {

}
