// Stand-in for the download engine's front class as the player SDK builds it (outside, obfuscated
// download engine library). It hands on to the working DownloadEngine stand-in.
package com.zaltatro.common.filemanager.downloadengine;

import android.content.Context;

import com.zaltatro.common.filemanager.downloadengine.http.HttpSettings;
import com.zaltatro.common.filemanager.downloadengine.stat.OnlineStat;
import com.zaltatro.common.filemanager.downloadengine.stat.StatListener;

import org.apache.http.Header;
import org.apache.http.HttpHost;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;

public class DownloadEngineImpl extends DownloadEngine {
    private final Context context;
    private final Engine engine = new Engine();
    private final HttpSettings.HeaderProvider headerProvider;
    private final EngineConfig config;
    private P2PParam p2pParam;
    private StatListener statListener;
    private int netMode;
    private String netFlag;

    public DownloadEngineImpl(Context context, Engine.EngineCallback engineCallback, Engine.NatCheckCallback natCheckCallback, Engine.DownloadListener downloadListener,
               HttpSettings.HeaderProvider headerProvider, EngineConfig config) {
        this.context = context;
        this.headerProvider = headerProvider;
        this.config = config;
        setCallback(engineCallback);
    }

    /** The engine core (the SDK reaches it by reflection). */
    private Engine e0() {
        return engine;
    }

    /** P2P settings (the stand-in has no P2P; kept as given). */
    public void setP2PParam(P2PParam param) {
        this.p2pParam = param;
    }

    /** Statistics listener. */
    public void setStatListener(StatListener listener) {
        this.statListener = listener;
    }

    /** HTTP proxy for all downloads. */
    public void setHttpProxy(String host, int port) {
        setProxy(host, port);
    }

    /** Network change: 0 none, 1 wifi, 2 mobile, with a flag text. */
    public void notifyNetworkChanged(int netMode, String flag, Object extra) {
        this.netMode = netMode;
        this.netFlag = flag;
    }

    /** Starts the download described by info. */
    public boolean startDownload(DownloadFileInfo info, DownloadOption option) {
        return startDownload(info, option == null || option.isResume());
    }

    /** Stops the download of key with a reason code. */
    public void stopDownload(String key, int reason) {
        stopDownload(key);
    }

    /** A download has ended: drop its job (no P2P sharing to stop). */
    public void stopDownloadAndP2P(String key) {
        forgetJob(key);
    }

    /** The stand-in runs no local proxy server. */
    public boolean isProxyRunning() {
        return false;
    }

    @Override
    protected Proxy proxyFor(String url) {
        HttpHost host = headerProvider != null ? headerProvider.getProxy(url) : null;
        if (host != null) {
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.getHostName(), host.getPort()));
        }
        return super.proxyFor(url);
    }

    @Override
    protected void addHeaders(HttpURLConnection conn, String url) {
        Header[] headers = headerProvider != null ? headerProvider.getHeaders(url) : null;
        if (headers != null) {
            for (Header h : headers) {
                conn.addRequestProperty(h.getName(), h.getValue());
            }
        }
    }

    @Override
    protected void onDownloadEnded(String key, String url, long durationMs, boolean success, int error) {
        StatListener l = statListener;
        if (l != null) {
            String host = null;
            try {
                host = new java.net.URL(url).getHost();
            } catch (java.net.MalformedURLException ignored) {
            }
            l.onOnlineStat(new OnlineStat(OnlineStat.TYPE_HTTP_DOWNLOAD, 0, durationMs, host, success, error));
        }
    }
}
