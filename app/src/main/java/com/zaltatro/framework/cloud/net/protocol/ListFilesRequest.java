package com.zaltatro.framework.cloud.net.protocol;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server for the songs of a user's cloud playlist: one page (page from 1, pageSize
 * songs), or the whole list when pageSize is 0; with the list's version among the user's lists.
 */
public class ListFilesRequest {
    private final int userId;
    private final int listId;
    private final int page;
    private final int pageSize;
    private PageInfo pageInfo;

    public ListFilesRequest(int userId, int listId, int page, int pageSize) {
        this.userId = userId;
        this.listId = listId;
        this.page = page;
        this.pageSize = pageSize;
    }

    /** The list's songs, or null when the server could not be asked (network call). */
    public ListFileResult execute() {
        BillsProtocol protocol = new BillsProtocol(AppContextHolder.getInstance().getContext());
        BillsPageResult bills = protocol.requestBills(BillsProtocol.BillsType.special, listId,
                pageSize > 0 ? pageSize : -1, page > 0 ? page : 1, null, "1");
        if (bills == null || !bills.isSuccess()) {
            pageInfo = bills == null ? null : bills.getPageInfo();
            return null;
        }
        pageInfo = bills.getPageInfo();
        List<CloudFileItem> files = new ArrayList<CloudFileItem>();
        if (bills.getSongs() != null) {
            for (KGSong song : bills.getSongs()) {
                files.add(new CloudFileItem(song));
            }
        }
        return new ListFileResult(files, VersionProtocol.findVersion(new VersionProtocol(userId, 0, null)
                .fetchVersions(), listId));
    }

    /** Page and timing of the last execute (null before, or when there was no answer). */
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
