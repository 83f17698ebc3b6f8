// Stand-in for the download engine's P2P settings (outside, obfuscated download engine library).
// The stand-in downloads over plain HTTP only; the settings are kept as given.
package com.zaltatro.common.filemanager.downloadengine;

public class P2PParam {
    boolean enabled;
    int maxPeers;

    /** P2P on/off. */
    public void q(boolean enabled) {
        this.enabled = enabled;
    }

    /** Most peers at once. */
    public void r(int maxPeers) {
        this.maxPeers = maxPeers;
    }
}
