package com.zaltatro.playerHD.net;

import com.zaltatro.playerHD.entity.NetBillEntry;

import java.util.ArrayList;
import java.util.List;

/** One page of a singer's albums (NetBillEntry items of type 1) and whether the server answered. */
public class AlbumListResult {

    private boolean success;
    private final List<NetBillEntry> albums = new ArrayList<NetBillEntry>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<NetBillEntry> getAlbums() {
        return albums;
    }
}
