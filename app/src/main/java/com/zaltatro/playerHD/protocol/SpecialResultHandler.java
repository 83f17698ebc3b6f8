/*
 * Turns an SDK response into a flat list of NetBillEntry bills. The data may be an album list,
 * chosen albums, song lists or grouped rank lists. Each handleResponse clears the previous bills,
 * so successive pages never mix. getResponseData then appends the bills to a caller's list, and
 * getBills hands out a copy.
 */
package com.zaltatro.playerHD.protocol;

import com.zaltatro.playerHD.entity.NetBillEntry;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Album;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.PerfectionAlbumList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.TopListGroup;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a page of bills into NetBillEntry items: albums as type 1 (opened by "albumid"), song
 * lists as type 2 (opened by "cid") unless another type is given, rank lists as type 3. Items whose id is no number are left out.
 */
public class SpecialResultHandler extends ResponseHandler {

    private final List<NetBillEntry> bills = new ArrayList<NetBillEntry>();
    /** Type the song lists of the answer get. */
    private final int playlistType;

    public SpecialResultHandler() {
        this(2);
    }

    public SpecialResultHandler(int playlistType) {
        this.playlistType = playlistType;
    }

    @Override
    public void handleResponse(Object answer) {
        bills.clear();
        // A null answer, as after a failed request, leaves the list empty.
        if (!(answer instanceof Response)) {
            return;
        }
        Object data = ((Response<?>) answer).getData();
        List<Album> albums = null;
        // Album data is only collected here and converted at the end, while song lists are
        // converted at once.
        if (data instanceof AlbumList) {
            albums = ((AlbumList) data).getList();
        } else if (data instanceof PerfectionAlbumList) {
            albums = ((PerfectionAlbumList) data).list;
        } else if (data instanceof PlaylistList && ((PlaylistList) data).getList() != null) {
            for (Playlist p : ((PlaylistList) data).getList()) {
                // The factory returns null for a song list it cannot turn into a bill, and that
                // list is skipped.
                NetBillEntry bill = NetBillEntry.ofPlaylist(p, playlistType);
                if (bill != null) {
                    bills.add(bill);
                }
            }
        }
        // This check stands apart from the chain above. The data has a single type, so at most one
        // branch adds bills.
        if (data instanceof TopListGroupList && ((TopListGroupList) data).groups != null) {
            for (TopListGroup group : ((TopListGroupList) data).groups) {
                if (group.topsList == null) {
                    continue;
                }
                for (TopListGroup.Tops top : group.topsList) {
                    // Each rank carries its group's name into the bill.
                    NetBillEntry bill = NetBillEntry.ofRank(top, group.groupName);
                    if (bill != null) {
                        bills.add(bill);
                    }
                }
            }
        }
        // Both album sources end up here. A null list from either one adds nothing.
        if (albums != null) {
            for (Album a : albums) {
                NetBillEntry bill = NetBillEntry.ofAlbum(a);
                if (bill != null) {
                    bills.add(bill);
                }
            }
        }
    }

    @Override
    public void getResponseData(Object target) {
        // The bills are appended, so a caller that collects several pages keeps the earlier bills.
        // A target that is not a List gets nothing.
        if (target instanceof List) {
            ((List<NetBillEntry>) target).addAll(bills);
        }
    }

    public List<NetBillEntry> getBills() {
        // Because this is a copy, the caller may change it without touching the handler's list,
        // which the next answer clears.
        return new ArrayList<NetBillEntry>(bills);
    }
}
