package com.zaltatro.android.common.delegate;

import androidx.fragment.app.Fragment;
import android.widget.ListView;

import com.zaltatro.playerHD.R;

/**
 * Song list of a page: a long list, so it gets the fast-scroll thumb.
 */
public class SongListDelegate {

    private final DelegateHost host;

    public SongListDelegate(Fragment fragment) {
        this.host = new DelegateHost(fragment);
    }

    public void init() {
        ListView list = (ListView) host.findViewById(R.id.list);
        if (list != null) {
            list.setFastScrollEnabled(true);
        }
    }
}
