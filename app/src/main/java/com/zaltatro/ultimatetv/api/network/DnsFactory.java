/*
 * Builds an OkHttp Dns that resolves each host through InetAddress on its own daemon thread, so
 * the caller waits at most timeoutMillis.
 */
package com.zaltatro.ultimatetv.api.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * DNS lookups that give up after the connect timeout instead of the system resolver's own.
 */
public class DnsFactory {

    public static Dns create(final int timeoutMillis) {
        return hostname -> {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            FutureTask<List<InetAddress>> task =
                    new FutureTask<>(() -> Arrays.asList(InetAddress.getAllByName(hostname)));
            Thread thread = new Thread(task, "dns-" + hostname);
            thread.setDaemon(true);
            thread.start();
            try {
                // A timeout of zero or less falls back to 10000 ms, so create(0) waits up to 10 s.
                return task.get(timeoutMillis > 0 ? timeoutMillis : 10000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // Any failure, a timeout included, cancels the task and is rethrown as
                // UnknownHostException with the cause attached.
                task.cancel(true);
                UnknownHostException ex = new UnknownHostException("dns lookup failed: " + hostname);
                ex.initCause(e);
                throw ex;
            }
        };
    }
}
