// Stand-in for the download engine's statistics listener (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine.stat;

/** Receives the engine's statistics events. The stand-in reports an OnlineStat per HTTP download. */
public interface b_2 {
    /** Statistics flushed. */
    void a();

    void b(OnlineStat onlineStat);

    void c(NatProxyServeStat natServeStat);

    void d(RefreshStat refreshStat);

    void e(NatProxyClientStat natClientStat);

    void f(UploaderStat uploaderStat);

    /** Bytes downloaded over P2P. */
    void h(long value);

    /** Bytes uploaded over P2P. */
    void l(long value);
}
