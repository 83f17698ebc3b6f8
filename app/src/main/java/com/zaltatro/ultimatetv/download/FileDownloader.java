/*
 * Simpler downloader that blocks the calling thread and keeps a single listener per URL. It writes
 * straight to the target path, with no temp file and no length check. It uses its own OkHttpClient
 * with no proxy and no logging, and reports progress through the same ProgressResponseBody
 * interceptor as DownloadManager. A URL's listener entry is only removed by cancel, which is also
 * what silences every later callback for that URL.
 */
package com.zaltatro.ultimatetv.download;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static final String TAG = "kgc";
    private static final int CONNECT_TIMEOUT_SECONDS = 6;
    private static final int READ_TIMEOUT_SECONDS = 8;
    private volatile static FileDownloader INSTANCE;

    private final OkHttpClient okHttpClient;
    private final ConcurrentHashMap<String, Call> downloadCallMap = new ConcurrentHashMap<>();
    /**
     * Exactly one listener per URL; a present entry both blocks new downloads of that URL and
     * receives every callback.
     */
    private final ConcurrentHashMap<String, DownloadListener> listenerMap = new ConcurrentHashMap<>();

    private FileDownloader() {
        okHttpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .addNetworkInterceptor(this::interceptResponse)
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static FileDownloader getInstance() {
        if (INSTANCE == null) {
            synchronized (FileDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FileDownloader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Same wrapping as in DownloadManager; the request tag set in download makes the key equal the
     * URL.
     */
    private Response interceptResponse(Interceptor.Chain chain) throws IOException {
        // 拦截器
        Response originalResponse = chain.proceed(chain.request());
        Object tag = chain.request().tag();
        String key = tag instanceof String ? (String) tag : chain.request().url().toString();
        Response response = originalResponse.newBuilder()
                .body(new ProgressResponseBody(
                        key,
                        originalResponse.body(), (url, bytesRead, contentLength, done) -> notifyProgress(url, bytesRead, contentLength, done)
                )).build();
        return response;
    }

    private void notifyProgress(String url, long bytesRead, long contentLength, boolean done) {
        DownloadListener downloadListener = listenerMap.get(url);
        if (downloadListener != null && contentLength > 0) {
            // The percent is truncated and then lowered by one, e.g. 50 of 200 bytes gives 25 - 1
            // = 24, and the final read gives 99. Only the explicit onProgress(100) in download
            // reaches 100.
            downloadListener.onProgress((int) (bytesRead * 100 / contentLength) - 1);
        }
    }

    /**
     * Removing the listener stops any progress or failure callback the cancelled call would still
     * produce; no onCancel is sent.
     */
    public void cancel(String url) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel, url: " + url);
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel, mDownloadCallMap: " + downloadCallMap);
        }
        if (downloadCallMap.get(url) != null) {
            Call call = downloadCallMap.get(url);
            KGThreadPool.getInstance().executeImmediately(() -> cancelCall(call));
        }
        listenerMap.remove(url);
    }

    private static void cancelCall(Call call) {
        // Call.cancel may run more than once for the same URL because the entry stays in
        // downloadCallMap.
        call.cancel();
    }

    /**
     * Runs synchronously, so the caller must be off the main thread.
     */
    public void download(String url, String filePath, DownloadListener DownloadListener) {
        // This check runs before the empty-URL check. The entry stays after success or failure, so
        // a later download of the same URL is ignored until cancel(url) removes it.
        if (listenerMap.get(url) != null) {
            return;
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "download, url: " + url + ", filePath: " + filePath);
        }
        if (TextUtils.isEmpty(url) || DownloadListener == null) {
            return;
        }
        listenerMap.put(url, DownloadListener);
        DownloadListener.onStart();
        //构造下载请求
        Request request = new Request.Builder().url(url).tag(url).build();
        try {
            Call downloadCall = okHttpClient.newCall(request);
            downloadCallMap.put(url, downloadCall);
            Response response = downloadCall.execute();
            if (response.code() == 200) {
                // The file is written directly at filePath, so a failed or cancelled download can
                // leave a partial file there.
                writeResponseToFile(response, filePath);
                // The listener is looked up again instead of reusing the parameter, so a cancel
                // that arrived during the transfer suppresses the success callbacks.
                DownloadListener listener = listenerMap.get(url);
                if (listener != null) {
                    listener.onProgress(100);
                    listener.onSuccess(filePath);
                }
            } else {
                response.close();
                DownloadListener listener = listenerMap.get(url);
                if (listener != null) {
                    listener.onFailure(response.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            DownloadListener listener = listenerMap.get(url);
            if (listener != null) {
                listener.onFailure(e.getMessage());
            }
        }
    }

    private static void writeResponseToFile(Response response, String filePath) throws IOException {
        InputStream is = response.body().byteStream();
        OutputStream fos = null;
        try {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
