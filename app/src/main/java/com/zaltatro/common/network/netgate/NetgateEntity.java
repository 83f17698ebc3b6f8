package com.zaltatro.common.network.netgate;

import java.util.List;

/**
 * The gateways of one domain: its own host first, then the backup hosts the server configuration
 * names; requests go to the current one until it fails.
 */
public class NetgateEntity {

    private final String domain;
    private final List<String> hosts;
    private int current;

    public NetgateEntity(String domain, List<String> hosts) {
        this.domain = domain;
        this.hosts = hosts;
    }

    /** The host requests of this domain should go to now. */
    public synchronized String getHost() {
        return hosts.get(current);
    }

    public synchronized boolean hasHost(String host) {
        return hosts.contains(host);
    }

    /** A request through host failed: the next host is used (after the last, the first again). */
    synchronized void onFailed(String host) {
        if (host.equals(hosts.get(current))) {
            current = (current + 1) % hosts.size();
        }
    }

    /** A request through host worked: it stays in use. */
    synchronized void onSucceeded(String host) {
        int index = hosts.indexOf(host);
        if (index >= 0) {
            current = index;
        }
    }
}
