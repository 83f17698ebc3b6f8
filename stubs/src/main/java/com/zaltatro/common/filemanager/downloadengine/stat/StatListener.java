// Stand-in for the download engine's statistics listener (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine.stat;

/** Receives the engine's statistics events. The stand-in reports an OnlineStat per HTTP download. */
public interface StatListener {
    /** Statistics flushed. */
    void a();

    void onOnlineStat(OnlineStat onlineStat);

    void onNatProxyServeStat(NatProxyServeStat natServeStat);

    void onRefreshStat(RefreshStat refreshStat);

    void onNatProxyClientStat(NatProxyClientStat natClientStat);

    void onUploaderStat(UploaderStat uploaderStat);

    /** Bytes downloaded over P2P. */
    void h(long value);

    /** Bytes uploaded over P2P. */
    void l(long value);
}
