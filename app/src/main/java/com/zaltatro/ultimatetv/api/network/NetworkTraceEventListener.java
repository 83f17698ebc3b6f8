/*
 * Records a per-call trace into a NetworkTraceData object that NetworkTraceManager supplies for
 * the call's request in callStart. Every later callback writes timings, addresses, headers and
 * sizes into the record's lastCallInfo(). Each callback also sets eventCode to the stage reached:
 * 1 for dnsStart up to 16 for responseBodyEnd, 7 for connectFailed, 17 for callEnd and 18 for
 * callFailed. Start times are kept in fields and subtracted at the matching end event, so one
 * instance must serve one call, and TraceEventListenerFactory creates a new one per call. callEnd
 * and callFailed then ask the manager to check whether to notify its callback.
 */
package com.zaltatro.ultimatetv.api.network;

import com.zaltatro.ultimatetv.api.trace.NetworkTraceData;
import com.zaltatro.ultimatetv.api.trace.NetworkTraceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkTraceEventListener extends EventListener {

    /**
     * Each instance appends its own hash code to this tag in the constructor.
     */
    private String tag = "KGOkHttpExtraEventListener";
    private final boolean enabled = false;

    /**
     * Set in callStart; every other callback dereferences it, so callStart must run first, which
     * OkHttp does for each call.
     */
    private NetworkTraceData traceData;

    /**
     * Wall-clock start times in ms, each overwritten at its start event and subtracted at the
     * matching end event.
     */
    private long callStartTime = 0;
    private long dnsStartTime = 0;
    private long connectStartTime = 0;
    private long secureConnectStartTime = 0;
    private long requestStartTime = 0;
    private long responseStartTime = 0;

    public NetworkTraceEventListener(){
        tag = tag + hashCode();
    }

    @Override
    public void callEnd(Call call) {
        // 结束回调
        traceData.isCallEnd = true;

        NetworkTraceData.CallInfo callInfo =traceData.lastCallInfo();
        // Total call time, measured from callStart; for example, a start at 1,000 ms and an end at
        // 1,350 ms gives 350.
        callInfo.durationMs = System.currentTimeMillis() - this.callStartTime;
        callInfo.eventCode = 17;

        // isCallEnd is already true when the manager is asked to check the request.
        NetworkTraceManager.getInstance().checkIfNotifyCallback(call.request());
    }

    @Override
    public void callFailed(final Call call, IOException ioe) {
        // 异常失败回调
        traceData.isCallEnd = true;

        NetworkTraceData.CallInfo callInfo = traceData.lastCallInfo();
        callInfo.durationMs = System.currentTimeMillis() - this.callStartTime;
        // ioe is null-checked, so errorMessage is null for a missing exception and otherwise holds
        // its toString.
        callInfo.errorMessage = ioe == null ? null : ioe.toString();
        callInfo.eventCode = 18;

        NetworkTraceManager.getInstance().checkIfNotifyCallback(call.request());
    }

    @Override
    public void callStart(final Call call) {
        // 开始回调
        this.callStartTime = System.currentTimeMillis();

        // Obtains the record for this request from the manager, then fills in the method, the full
        // URL and the signature header, which is null when that header is absent.
        this.traceData = NetworkTraceManager.getInstance().getOrCreateNetworkTraceData(call.request());
        this.traceData.method = call.request().method();
        this.traceData.url = call.request().url().toString();
        this.traceData.signature = call.request().header("signature");

    }

    @Override
    public void connectEnd(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol) {
        // 连接打开触发
        NetworkTraceData.CallInfo.ConnectInfo connectInfo = traceData.lastCallInfo().connectInfo;
        connectInfo.address = inetSocketAddress.toString();
        connectInfo.proxy = proxy.toString();
        connectInfo.protocol = protocol.toString();
        // Measured from the latest connectStart, so after a connectFailed and a retry, only the
        // last attempt is timed.
        connectInfo.durationMs = (System.currentTimeMillis() - this.connectStartTime);
        traceData.lastCallInfo().eventCode = 6;
    }

    @Override
    public void connectFailed(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final Protocol protocol, final IOException ioe) {
        NetworkTraceData.CallInfo.ConnectInfo connectInfoError = traceData.lastCallInfo().connectInfo;
        connectInfoError.address = inetSocketAddress.toString();
        connectInfoError.proxy = proxy.toString();
        // protocol is null-checked because a failure before negotiation leaves it null.
        if(protocol != null){
            connectInfoError.protocol = protocol.toString();
        }

        connectInfoError.error = ioe.toString();
        connectInfoError.durationMs = (System.currentTimeMillis() - this.connectStartTime);

        traceData.lastCallInfo().eventCode = 7;
    }

    @Override
    public void connectStart(final Call call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        // 发起连接时触发
        this.connectStartTime = System.currentTimeMillis();
        // Each connect attempt starts a new ConnectInfo through newConnectInfo(); connectEnd,
        // connectFailed and secureConnectEnd then fill lastCallInfo().connectInfo.
        NetworkTraceData.CallInfo.ConnectInfo connectInfo = traceData.lastCallInfo().newConnectInfo();
        connectInfo.host = inetSocketAddress.getHostName();
        connectInfo.address = inetSocketAddress.toString();
        connectInfo.proxy = proxy.toString();

        traceData.lastCallInfo().eventCode = 3;
    }

    @Override
    public void connectionAcquired(final Call call, final Connection connection) {
        // 获取到连接时触发，比如连接池复用
        try{
            // A pooled connection fires this without any connectStart, so route details go into
            // the object from newRouteInfo(). Any exception while reading the route is printed and
            // swallowed, and eventCode is still set to 8.
            NetworkTraceData.CallInfo.ConnectInfo connectInfo = traceData.lastCallInfo().newRouteInfo();
            connectInfo.host = connection.route().address().url().toString();
            connectInfo.address = connection.route().socketAddress().toString();
            connectInfo.proxy = connection.route().proxy().toString();
            connectInfo.protocol = connection.protocol().toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        traceData.lastCallInfo().eventCode = 8;
    }

    @Override
    public void connectionReleased(final Call call, final Connection connection) {
    }

    @Override
    public void dnsEnd(final Call call, final String domainName, final List<InetAddress> inetAddresses) {
        // dns 调用触发
        NetworkTraceData.CallInfo.DnsInfo dnsInfo = traceData.lastCallInfo().dnsInfo;
        // The address list is only replaced when the lookup returned something, and each entry
        // uses InetAddress's name/address text form.
        if(inetAddresses != null && !inetAddresses.isEmpty()){
            dnsInfo.addresses = new ArrayList<>();
            for(InetAddress address: inetAddresses){
                dnsInfo.addresses.add(address.toString());
            }
        }
        dnsInfo.durationMs = (System.currentTimeMillis() - this.dnsStartTime);
        traceData.lastCallInfo().eventCode = 2;
    }

    @Override
    public void dnsStart(final Call call, final String domainName) {
        // dns 调用前触发
        dnsStartTime = System.currentTimeMillis();

        NetworkTraceData.CallInfo callInfo2 = traceData.lastCallInfo();
        callInfo2.eventCode = 1;
        // The looked-up name is stored in the domain field of the object that domainInfo()
        // returns.
        callInfo2.domainInfo().domain = domainName;
    }

    @Override
    public void requestBodyEnd(final Call call, final long byteCount) {
        NetworkTraceData.CallInfo.RequestInfo requestInfo = traceData.lastCallInfo().requestInfo;
        // When requestInfo is null, only eventCode is updated. The duration is measured from
        // requestHeadersStart, so it spans both headers and body.
        if(requestInfo != null){
            requestInfo.bodySize = byteCount;
            requestInfo.durationMs = System.currentTimeMillis() - this.requestStartTime;
        }

        traceData.lastCallInfo().eventCode = 12;

    }

    @Override
    public void requestBodyStart(final Call call) {
        // http request 请求前触发
        traceData.lastCallInfo().eventCode = 11;
    }

    @Override
    public void requestHeadersEnd(final Call call, final Request request) {
        // http request 请求头写入结束触发
        NetworkTraceData.CallInfo.RequestInfo requestInfo = traceData.lastCallInfo().requestInfo;
        if(requestInfo != null){
            if(request.headers().size() > 0){
                requestInfo.headers = new ArrayList<>();
                // Each header is stored as its name and value list from the multimap, for example
                // ack:[3].
                for(Map.Entry<String, List<String>> header: request.headers().toMultimap().entrySet()){
                    requestInfo.headers.add(header.getKey()+":"+header.getValue());
                }

                try{
                    // request.header("ack") returns the last ack value or null; a missing or
                    // non-numeric value makes parseInt throw, which is ignored and leaves ackValue
                    // as it was.
                    traceData.lastCallInfo().ackValue = Integer.parseInt(request.header("ack"));
                }catch (Exception ignored){

                }
            }

        }
        traceData.lastCallInfo().eventCode = 10;
    }

    @Override
    public void requestHeadersStart(final Call call) {
        // http request 请求头写入前
        this.requestStartTime = System.currentTimeMillis();
        traceData.lastCallInfo().eventCode = 9;
    }

    @Override
    public void responseBodyEnd(final Call call, final long byteCount) {
        // http response body 写入结束触发
        NetworkTraceData.CallInfo.ResponseInfo responseInfo = traceData.lastCallInfo().responseInfo;
        responseInfo.bodySize = byteCount;
        // Measured from responseHeadersStart, so the duration covers both the headers and the
        // body.
        responseInfo.durationMs = System.currentTimeMillis() - this.responseStartTime;

        traceData.lastCallInfo().eventCode = 16;
    }

    @Override
    public void responseBodyStart(final Call call) {
        // http response body 写入前
        traceData.lastCallInfo().eventCode = 15;

    }

    @Override
    public void responseHeadersEnd(final Call call, final Response response) {
        // http response headers 写入结束触发
        NetworkTraceData.CallInfo.ResponseInfo responseInfo = traceData.lastCallInfo().responseInfo;
        // Headers are copied only when present, but code and receivedAt, the time the headers
        // arrived, are always written.
        if(response != null && response.headers() != null && response.headers().size() > 0){
            responseInfo.headers = new ArrayList<>();
            for(Map.Entry<String, List<String>> header: response.headers().toMultimap().entrySet()){
                responseInfo.headers.add(header.getKey()+":"+header.getValue());
            }
        }
        responseInfo.code = response.code();

        responseInfo.receivedAt = response.receivedResponseAtMillis();
        // 响应头写入结束
        traceData.lastCallInfo().eventCode = 14;
    }

    @Override
    public void responseHeadersStart(final Call call) {
        // http response headers 写入前
        this.responseStartTime = System.currentTimeMillis();
        // Prepares the response record that responseHeadersEnd and responseBodyEnd fill in later.
        traceData.lastCallInfo().prepareResponseInfo();
        traceData.lastCallInfo().eventCode = 13;
    }

    @Override
    public void secureConnectEnd(final Call call, final Handshake handshake) {
        // Stored as the TLS version and the cipher suite's Java name joined by a dash.
        traceData.lastCallInfo().connectInfo.handshake = handshake.tlsVersion()+"-"+handshake.cipherSuite().javaName();
        traceData.lastCallInfo().eventCode = 5;
    }

    @Override
    public void secureConnectStart(final Call call) {
        // Only the start time and the stage are recorded here; TLS details come at
        // secureConnectEnd.
        this.secureConnectStartTime = System.currentTimeMillis();
        traceData.lastCallInfo().eventCode = 4;
    }
}
