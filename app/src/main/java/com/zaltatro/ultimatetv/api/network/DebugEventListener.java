/*
 * Logs each OkHttp call lifecycle event it overrides under the tag given at construction, and each
 * entry carries the request URL plus that event's details. Every callback does nothing unless
 * KGLog.DEBUG is true, so when the flag is false the cost is one flag check per event. OkHttp
 * invokes these callbacks in order for a call: callStart, then the DNS, connect, TLS, request and
 * response phases, then callEnd or callFailed. Reading the log in sequence therefore shows where
 * time went or where a call broke. The listener keeps no per-call state besides the fixed tag.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.util.KGLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class DebugEventListener extends EventListener {

    /**
     * Log tag for every entry, set once in the constructor.
     */
    private final String tag;

    public DebugEventListener(String tag){
        this.tag = tag;
    }

    @Override
    public void callEnd(final Call call) {
        if (KGLog.DEBUG) {
            // call.request() is the request the call was created with, so the logged URL is the
            // original one even when an interceptor rewrites the host.
            KGLog.d(tag,"callEnd: " + call.request().url());
        }
    }

    @Override
    public void callFailed(final Call call, IOException ioe) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"callFailed: " + call.request().url() + ", IOException: " + ioe.getLocalizedMessage());
            // Failures also print the full stack trace; the start and end events never do.
            KGLog.printStackTrace(tag,ioe);
        }
    }

    @Override
    public void callStart(final Call call) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"callStart: " + call.request().url());
        }
    }

    @Override
    public void connectEnd(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol) {
        if (KGLog.DEBUG) {
            // inetSocketAddress is the resolved address actually connected to, and protocol is the
            // one negotiated on that connection.
            KGLog.d(tag,"connectEnd: " + call.request().url() + ", inetSocketAddress: " + inetSocketAddress +", proxy: " + proxy + ", protocol: " + protocol);
        }
    }

    @Override
    public void connectFailed(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol, final IOException ioe) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"connectFailed: " + call.request().url() + ", inetSocketAddress: " + inetSocketAddress +", proxy: " + proxy + ", protocol: " + protocol);
            // The exception is logged twice, once through its toString here and again as a stack
            // trace.
            KGLog.d(tag,"connectFailed IOException: " + ioe);
            KGLog.printStackTrace(tag,ioe);
        }
    }

    @Override
    public void connectStart(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"connectStart: " + call.request().url() + ", inetSocketAddress: " + inetSocketAddress + ", proxy: " + proxy);
        }
    }

    @Override
    public void connectionAcquired(final Call call, final Connection connection) {
        if (KGLog.DEBUG) {
            // Also fires when a pooled connection is reused, and in that case no dns or connect
            // events come before it for this call.
            KGLog.d(tag,"connectionAcquired: " + call.request().url() + ", connection: " + connection.route().address());
            KGLog.d(tag,"connectionAcquired Connection: " + connection);
        }
    }

    @Override
    public void connectionReleased(final Call call, final Connection connection) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"connectionReleased: " + call.request().url() + ", connection: " + connection.route().address());
        }
    }

    @Override
    public void dnsEnd(final Call call, final String domainName, final List<InetAddress> inetAddressList) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"dnsEnd: " + call.request().url() + ", domainName: " + domainName);
            // inetAddressList holds every address the lookup returned; the connect events show
            // which one was used.
            KGLog.d(tag,"dnsEnd inetAddressList: " + inetAddressList);
        }
    }

    @Override
    public void dnsStart(final Call call, final String domainName) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"dnsStart: " + call.request().url() + ", domainName: " + domainName);
        }
    }

    @Override
    public void requestBodyEnd(final Call call, final long byteCount) {
        if (KGLog.DEBUG) {
            // byteCount is the number of request body bytes written.
            KGLog.d(tag,"requestBodyEnd: " + call.request().url() + ", byteCount: " + byteCount);
        }
    }

    @Override
    public void requestBodyStart(final Call call) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"requestBodyStart: " + call.request().url() );
        }
    }

    @Override
    public void requestHeadersEnd(final Call call, final Request request) {
        // http request 请求头写入结束触发
        if (KGLog.DEBUG) {
            // The request parameter is the one actually sent, so headers added by interceptors,
            // such as a Host override, appear here even though the logged URL is the original.
            KGLog.d(tag,"requestHeadersEnd: " + call.request().url() + ", request headers: " + request.headers());
        }
    }

    @Override
    public void requestHeadersStart(final Call call) {
        // http request 请求头写入前
        if (KGLog.DEBUG) {
            KGLog.d(tag,"requestHeadersStart: " + call.request().url());
        }
    }

    @Override
    public void responseBodyEnd(final Call call, final long byteCount) {
        // http response body 写入结束触发
        if (KGLog.DEBUG) {
            // byteCount counts the response body bytes read, so this event only comes once the
            // body has been consumed or closed.
            KGLog.d(tag,"responseBodyEnd: " + call.request().url() + ", byteCount: " + byteCount);
        }
    }

    @Override
    public void responseBodyStart(final Call call) {
        // http response body 写入前
        if (KGLog.DEBUG) {
            KGLog.d(tag,"responseBodyStart: " + call.request().url() );
        }
    }

    @Override
    public void responseHeadersEnd(final Call call, final Response response) {
        // http response headers 写入结束触发
        if (KGLog.DEBUG) {
            // These are the response headers as received, logged before any of the body is read.
            KGLog.d(tag,"responseHeadersEnd: " + call.request().url() + ", response headers: " + response.headers());
        }
    }

    @Override
    public void responseHeadersStart(final Call call) {
        // http response headers 写入前
        if (KGLog.DEBUG) {
            KGLog.d(tag,"responseHeadersStart: " + call.request().url());
        }
    }

    @Override
    public void secureConnectEnd(final Call call, final Handshake handshake) {
        if (KGLog.DEBUG) {
            // The secureConnect events only appear for HTTPS connections, between connectStart and
            // connectEnd.
            KGLog.d(tag,"secureConnectEnd: " + call.request().url() + ", handshake: " + handshake);
        }
    }

    @Override
    public void secureConnectStart(final Call call) {
        if (KGLog.DEBUG) {
            KGLog.d(tag,"secureConnectStart: " + call.request().url());
        }
    }
}
