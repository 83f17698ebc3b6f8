package model;

import com.zaltatro.ultimatetv.entity.BookResource;

/**
 * The downloaded episodes of one book: how many, and their size in bytes.
 */
public class AlbumGroup extends BookResource {
    private int count;
    private long totalSize;

    public void setResourceId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
