package com.zaltatro.android.netmusic.bills;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.delegate.DelegateFragment;

/**
 * A page that loads its list a page at a time: message 1 on the pagination handler (work looper)
 * loads the current page (loadPage / requestPage); on the main thread the page then shows it
 * (onLoadSucceeded / onRequestSuccess) and the next page becomes current, or is told of the
 * failure (onLoadFailed / onRequestFailed). A page that preloads (canPreload) asks for the next
 * page straight away. The pages name the hooks differently; each overrides the ones it has.
 */
public abstract class AbstractNetPaginationRequestFragment extends DelegateFragment {

    public static final int MSG_LOAD_PAGE = 1;

    private final Handler resultHandler = new Handler(Looper.getMainLooper());
    private PaginationHandler paginationHandler;
    private int currentPage = 1;
    // Number of pages when known; the pages here learn their totals themselves (0: unknown)
    private int totalPage;
    private int pageSize = 20;

    public PaginationHandler getPaginationHandler() {
        if (paginationHandler == null) {
            paginationHandler = new PaginationHandler(getWorkLooper());
        }
        return paginationHandler;
    }

    public PaginationHandler createPaginationHandler() {
        return getPaginationHandler();
    }

    /** The page the next load asks for (from 1). */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // ---- hooks ----

    protected boolean canPreload() {
        return false;
    }

    /** Loads the current page (work looper); true when it came. */
    protected boolean loadPage(int currentPage, int totalPage) {
        return requestPage(currentPage, pageSize);
    }

    protected boolean requestPage(int page, int pageSize) {
        return false;
    }

    protected void onLoadSucceeded() {
        onRequestSuccess();
    }

    protected void onRequestSuccess() {
    }

    protected void onLoadFailed() {
        onRequestFailed();
    }

    protected void onRequestFailed() {
    }

    @Override
    public void onDestroyView() {
        if (paginationHandler != null) {
            paginationHandler.removeCallbacksAndMessages(null);
        }
        resultHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Loads a page for message 1 and hands the outcome to the main thread. */
    public class PaginationHandler extends Handler {

        public PaginationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MSG_LOAD_PAGE) {
                return;
            }
            final boolean loaded = loadPage(currentPage, totalPage);
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    if (loaded) {
                        currentPage++;
                        onLoadSucceeded();
                        if (canPreload()) {
                            getPaginationHandler().sendEmptyMessage(MSG_LOAD_PAGE);
                        }
                    } else {
                        onLoadFailed();
                    }
                }
            });
        }
    }
}
