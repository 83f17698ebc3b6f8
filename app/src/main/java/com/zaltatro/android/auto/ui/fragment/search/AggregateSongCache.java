/*
 * Extends the keyed page store for songs with a shared list of aggregate entries, which clearAll
 * empties along with resetting the page states.
 */
package com.zaltatro.android.auto.ui.fragment.search;

import com.zaltatro.ultimatetv.entity.AggresData;
import com.zaltatro.ultimatetv.entity.Song;

import java.util.ArrayList;
import java.util.List;

public class AggregateSongCache extends PagedResultStore<Song> {
    public List<AggresData> aggregates = new ArrayList<>();

    @Override
    public void clearAll() {
        super.clearAll();
        aggregates.clear();
    }
}
