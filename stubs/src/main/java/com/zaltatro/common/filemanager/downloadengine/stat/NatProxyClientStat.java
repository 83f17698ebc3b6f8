// Stand-in for a download engine statistics record (outside, obfuscated library). The stand-in has no
// P2P/NAT part, so it never reports one; the type is what the statistics listener takes.
package com.zaltatro.common.filemanager.downloadengine.stat;

public class NatProxyClientStat {
}
