package com.zaltatro.common.player.upstream;

/**
 * Base of the data sources: keeps the transfer under way (its spec and the bytes moved), as the
 * subclasses report it.
 */
public abstract class BaseDataSource {
    private final boolean isNetwork;
    private DataSpec transferSpec;
    private long bytesTransferred;

    protected BaseDataSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    public boolean isNetwork() {
        return isNetwork;
    }

    protected final void transferInitializing(DataSpec dataSpec) {
        transferSpec = dataSpec;
        bytesTransferred = 0;
    }

    protected final void transferStarted(DataSpec dataSpec) {
        transferSpec = dataSpec;
    }

    protected final void bytesTransferred(int count) {
        if (count > 0) {
            bytesTransferred += count;
        }
    }

    protected final void transferEnded() {
        transferSpec = null;
    }

    /** Bytes moved since the transfer was opened. */
    public long getBytesTransferred() {
        return bytesTransferred;
    }

    /** The spec of the transfer under way, or null. */
    public DataSpec getTransferSpec() {
        return transferSpec;
    }
}
