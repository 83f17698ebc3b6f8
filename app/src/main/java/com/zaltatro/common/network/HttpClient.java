/*
 * One shared instance serves all threads; per-call state lives in thread-locals. request takes and
 * clears the listener and trace set on its thread, so each setting applies to exactly one
 * following request. It builds the address, sends the request, judges the answer and reads the
 * body. Along the way it fills a fresh PageInfo, which getPageInfo returns, and its finally block
 * records the delay, updates the trace, disconnects and calls onStop.
 */
package com.zaltatro.common.network;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.utils.NetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the phone edition's requests one at a time on the calling thread. The body of a 2xx answer
 * goes to the response's setContext; another status to onHeaderException; a body that can't be
 * read to onContentException, and then the call throws. The listener set before a request and the
 * statistics of the last request belong to the calling thread.
 */
public class HttpClient {

    /** code of onHeaderException: the status was not 2xx. */
    public static final int ERROR_STATUS = 1;
    /** code of onContentException: the body could not be read. */
    public static final int ERROR_CONTENT = 2;

    /**
     * Used for both connecting and reading, so each wait can last up to 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Removed at the start of each request, so a listener serves one request only.
     */
    private final ThreadLocal<NetRequestListener> listener = new ThreadLocal<>();
    private final ThreadLocal<PageInfo> lastInfo = new ThreadLocal<>();
    private final ThreadLocal<com.zaltatro.framework.statistics.net.NetTraceInfo> traceInfo = new ThreadLocal<>();

    /** A request whose address comes from a configuration entry. */
    public interface ConfigRequest {
        com.zaltatro.common.config.ConfigKey getConfigKey();
    }

    /** A response that checks the answer before its body is taken. */
    public interface ResponseValidator {
        boolean acceptHeaders(Header[] headers);

        boolean acceptContentType(String contentType);

        boolean handleStatusCode(int statusCode);
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Told of the stages of the next request on this thread. */
    public void setRequestListener(NetRequestListener l) {
        listener.set(l);
    }

    /** The next request on this thread is traced into this (its figures when it ends). */
    public void setTraceInfo(com.zaltatro.framework.statistics.net.NetTraceInfo trace) {
        traceInfo.set(trace);
    }

    /** What the last request on this thread took; null before any. */
    public PageInfo getPageInfo() {
        return lastInfo.get();
    }

    public void request(RequestParams request, ResponsePackage response) throws Exception {
        NetRequestListener l = listener.get();
        // Clearing before any step can throw keeps a failed request from leaving its listener to
        // the next one.
        listener.remove();
        PageInfo info = new PageInfo();
        // Stored before anything can throw, so after an exception getPageInfo describes the failed
        // request.
        lastInfo.set(info);
        com.zaltatro.framework.statistics.net.NetTraceInfo trace = traceInfo.get();
        traceInfo.remove();
        String url = request.getUrl();
        // Any type other than POST, compared ignoring case, is sent as GET.
        boolean post = "POST".equalsIgnoreCase(request.getRequestType());
        String query = request.getGetRequestParams();
        if (!post && query != null && query.length() > 0) {
            // The query may come with its own leading "?" or "&".
            if (query.charAt(0) == '?' || query.charAt(0) == '&') {
                query = query.substring(1);
            }
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        info.url = url;
        info.networkType = NetworkUtil.getNetworkType(AppContextHolder.getInstance().getContext());
        // The delay runs from here to the finally block, so it includes the address lookup after
        // the status.
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            info.host = target.getHost();
            // A malformed URL throws before onRequest, yet the finally block still calls onStop.
            if (l != null) {
                l.onRequest();
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(post ? "POST" : "GET");
            Header[] headers = request.getHttpHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    // Setting a property replaces an earlier value, so a repeated header name
                    // keeps only its last value.
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            // A POST without an entity sends no body.
            HttpEntity entity = post ? request.getPostRequestEntity() : null;
            if (entity != null) {
                conn.setDoOutput(true);
                if (entity.getContentType() != null) {
                    // Set after the request headers, so the entity's type overrides any
                    // Content-Type among them.
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int status = conn.getResponseCode();
            info.statusCode = status;
            try {
                // A failed lookup leaves an empty server address instead of failing the request.
                info.serverIp = InetAddress.getByName(info.host).getHostAddress();
            } catch (IOException e) {
                info.serverIp = "";
            }
            if (l != null) {
                l.onResponse(status);
            }
            Header[] responseHeaders = headersOf(conn);
            // By default only 2xx passes; a ResponseValidator replaces that test entirely and may,
            // e.g., accept 304 or refuse 200, its checks stopping at the first false.
            boolean accepted = status / 100 == 2;
            if (response instanceof ResponseValidator) {
                ResponseValidator v = (ResponseValidator) response;
                accepted = v.handleStatusCode(status) && v.acceptHeaders(responseHeaders)
                        && v.acceptContentType(conn.getContentType());
            }
            // A refused answer returns normally without throwing, with no read callbacks and no
            // setContext.
            if (!accepted) {
                info.errorType = 2;
                info.errorCode = status;
                info.errorInfo = "status " + status;
                if (response != null) {
                    response.onHeaderException(ERROR_STATUS, url, status, responseHeaders);
                }
                return;
            }
            if (l != null) {
                l.onReadStart();
            }
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                body = readAll(in);
            } catch (IOException e) {
                // Set here so the outer catch keeps this error instead of overwriting it; the
                // headers are passed as null.
                info.errorType = 1;
                info.errorInfo = e.toString();
                if (response != null) {
                    response.onContentException(ERROR_CONTENT, url, status, null);
                }
                throw e;
            }
            // The number of bytes actually read, not any announced length.
            info.responseSize = body.length;
            if (l != null) {
                l.onReadEnd();
            }
            if (response != null) {
                response.setContext(body);
            }
        } catch (IOException e) {
            // Fills in failures not yet recorded, such as a connect timeout; non-IO exceptions
            // skip this and leave errorType at 0.
            if (info.errorType == 0) {
                info.errorType = 1;
                info.errorInfo = e.toString();
            }
            throw e;
        } finally {
            // Runs on success, refusal and exception alike, so the trace always gets an update
            // with the delay.
            info.delay = System.currentTimeMillis() - start;
            if (trace != null) {
                trace.update(info);
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (l != null) {
                l.onStop();
            }
        }
    }

    private static Header[] headersOf(HttpURLConnection conn) {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // Each value of a repeated header becomes its own Header.
            for (String value : entry.getValue()) {
                list.add(new BasicHeader(entry.getKey(), value));
            }
        }
        return list.toArray(new Header[0]);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads to end of stream, keeping the whole body in memory.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
