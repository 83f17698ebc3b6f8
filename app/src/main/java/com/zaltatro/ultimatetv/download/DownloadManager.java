/*
 * Downloads URLs to files on a pool thread and fans the callbacks out to every listener registered
 * for the same URL. The download is first written to "<path>-temp" and then renamed into place.
 * Three maps keyed by URL hold the shared state: the live OkHttp call, the listener list and the
 * temp file path. getAndRemoveListeners clears all three at once, so each URL reaches a terminal
 * callback (success, failure or cancel) once per set of listeners. Progress comes from a network
 * interceptor that wraps each response body in a ProgressResponseBody. That body reports bytes
 * read back to notifyProgress, keyed by the request tag, which is the URL.
 */
package com.zaltatro.ultimatetv.download;

import android.text.TextUtils;

import okhttp3.logging.HttpLoggingInterceptor;
import com.zaltatro.ultimatetv.api.ProxyHelper;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final int CONNECT_TIMEOUT_SECONDS = 6;
    private static final int READ_TIMEOUT_SECONDS = 8;
    /**
     * Lazily created singleton; the volatile field together with the double-checked lock in
     * getInstance creates only one client per process.
     */
    private volatile static DownloadManager INSTANCE;
    private final OkHttpClient okHttpClient;
    //每个url对应的网络任务map
    private final ConcurrentHashMap<String, Call> downloadCallMap = new ConcurrentHashMap<>();
    //每个url对应的监听器集合，一个文件可以绑定多个listener
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>> listenerMap = new ConcurrentHashMap<>();
    //文件下载完成之前生成的临时文件map(*-temp)
    private final ConcurrentHashMap<String, String> downloadFileMap = new ConcurrentHashMap<>();

    /**
     * Builds the one OkHttpClient shared by every download: proxy chosen by ProxyHelper,
     * body-level logging in debug builds, progress interception, 6 s connect and 8 s read
     * timeouts.
     */
    private DownloadManager() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (KGLog.DEBUG) {
                            String logContent = message;
                            // Log lines are cut to their first 20000 characters, because BODY
                            // level can log whole payloads.
                            if (message.length() >= 20000) {
                                logContent = message.substring(0, 20000);
                            }
                            KGLog.d("download-log", logContent);
                        }
                    }
                }
        );
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // add OkHttp
        okHttpClient = new OkHttpClient.Builder()
                .proxy(getOkHttpProxy())
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(this::interceptResponse)
                .retryOnConnectionFailure(true)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Wraps the network response body so that each read reports progress. The key is the request's
     * String tag, which doDownload sets to the URL, so listenerMap lookups match; without a String
     * tag the request URL text is used.
     */
    private Response interceptResponse(Interceptor.Chain chain) throws IOException {
        // 拦截器
        Response originalResponse = chain.proceed(chain.request());
        Object tag = chain.request().tag();
        String key = tag instanceof String ? (String) tag : chain.request().url().toString();
        Response response = originalResponse.newBuilder().body(new ProgressResponseBody(key, originalResponse.body(), (url, bytesRead, contentLength, done) -> {
            notifyProgress(url, bytesRead, contentLength, done);
        })).build();
        return response;
    }

    /**
     * Converts bytes to a whole percent for every listener of the URL, e.g. 512 of 2048 bytes
     * gives floor(25.0) = 25. It reports nothing when the length is unknown (-1) or zero.
     */
    private void notifyProgress(String url, long bytesRead, long contentLength, boolean done) {
        List<DownloadListener> downloadListenerList = listenerMap.get(url);
        if (downloadListenerList == null) {
            return;
        }
        for (DownloadListener listener : downloadListenerList) {
            if (listener != null && bytesRead >= 0 && contentLength > 0) {
                listener.onProgress((int) Math.floor(100f * bytesRead / contentLength));
            }
        }
    }

    /**
     * Cancels the OkHttp call unless it is already cancelled; any exception is logged and
     * swallowed so the pool task never fails.
     */
    private static void cancelCall(Call call) {
        try {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "cancel call, call: " + call);
            }
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Exception e) {
            KGLog.e(TAG, "cancel: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Streams the body to disk in 1 KB chunks, creating parent directories first, and closes both
     * streams in finally.
     */
    private static void writeResponseToFile(Response response, String filePath) throws IOException {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "writeFile2Disk filePath:" + filePath);
        }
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
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "writeFile2Disk, response.body().contentLength(): "
                        + response.body().contentLength() + ", file.size: " + file.length());
            }
            // Checks that the whole body arrived: when the server sent a length (not -1), a file
            // of a different size throws, and doDownload then deletes the temp file and reports
            // failure.
            if (response.body().contentLength() >= 0 && file.length() != response.body().contentLength()) {
                throw new IOException("File length not equal contentLength.");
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

    /**
     * Routes through ProxyHelper's proxy in proxy mode; otherwise it connects directly and ignores
     * any system proxy.
     */
    private static Proxy getOkHttpProxy() {
        if (ProxyHelper.isProxyMode()) {
            KGLog.d(TAG, "getOkHttpProxy meb proxy mode");
            return ProxyHelper.getProxy();
        }
        return Proxy.NO_PROXY;
    }

    /**
     * 获取url对应的DownloadListener集合, 并删除映射map中的item
     */
    private List<DownloadListener> getAndRemoveListeners(String url) {
        CopyOnWriteArrayList<DownloadListener> downloadListenerList = listenerMap.get(url);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getDownloadListenerAndRemoveKeyFromCacheMaps, key: " + url);
        }
        downloadCallMap.remove(url);
        downloadFileMap.remove(url);
        listenerMap.remove(url);
        return downloadListenerList;
    }

    /**
     * Runs on a pool thread and blocks on the network. Order matters: the listener is registered
     * and the temp path recorded before the call starts, so cancel can find and delete it. Every
     * exit that notifies listeners first calls getAndRemoveListeners.
     */
    private void doDownload(String url, String filePath, DownloadListener listener) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "download, url: " + url + ", filePath: " + filePath);
        }
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }

        // putIfAbsent lets two concurrent downloads of one URL share a single list instead of
        // overwriting each other's listeners.
        CopyOnWriteArrayList<DownloadListener> downloadListenerList = listenerMap.get(url);
        if (downloadListenerList == null) {
            downloadListenerList = new CopyOnWriteArrayList<>();
            CopyOnWriteArrayList<DownloadListener> existingList = listenerMap.putIfAbsent(url, downloadListenerList);
            if (existingList != null) {
                downloadListenerList = existingList;
            }
        }
        downloadListenerList.add(listener);
        listenerMap.put(url, downloadListenerList);

        // Writing to "<filePath>-temp" and renaming afterwards means filePath only ever holds a
        // complete download.
        String tempFilePath = filePath + "-temp";
        downloadFileMap.put(url, tempFilePath);

        // onStart runs on the pool thread, before the request is built.
        listener.onStart();
        //构造下载请求
        Request request = new Request.Builder().url(url).tag(url).build();
        try {
            Call downloadCall = okHttpClient.newCall(request);
            downloadCallMap.put(url, downloadCall);
            Response response = downloadCall.execute();
            // Only 200 counts as success; any other status, 206 and redirects left unfollowed
            // included, reports the response description as a failure.
            if (response.code() == 200) {
                try {
                    writeResponseToFile(response, tempFilePath);
                } catch (IOException e) {
                    throw e;
                }
                // 文件重命名
                if (FileUtil.rename(tempFilePath, filePath)) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "doDownload rename success, filePath:" + filePath);
                    }
                    List<DownloadListener> removedListenerList = getAndRemoveListeners(url);
                    if (removedListenerList != null) {
                        for (DownloadListener l : removedListenerList) {
                            if (l != null) {
                                l.onProgress(100);
                                l.onSuccess(filePath);
                            }
                        }
                    }
                } else {
                    // When the final name cannot be taken, the temp file is renamed to the path
                    // with the current millisecond count appended, and listeners receive that path
                    // instead.
                    String backupFilePath = filePath + System.currentTimeMillis();
                    if (KGLog.DEBUG) {
                        KGLog.w(TAG, "doDownload rename again, backupFilePath:" + backupFilePath);
                    }
                    if (FileUtil.rename(tempFilePath, backupFilePath)) {
                        List<DownloadListener> removedListenerList = getAndRemoveListeners(url);
                        if (removedListenerList != null) {
                            for (DownloadListener l : removedListenerList) {
                                if (l != null) {
                                    l.onProgress(100);
                                    l.onSuccess(backupFilePath);
                                }
                            }
                        }
                    } else {
                        if (KGLog.DEBUG) {
                            KGLog.e(TAG, "doDownload rename failed, tempFileExist:" + FileUtil.isExist(tempFilePath));
                        }
                        // Throwing here sends control to the catch below, which deletes the temp
                        // file and reports the message as a failure.
                        throw new Throwable("File rename failed.");
                    }
                }
            } else {
                response.close();
                List<DownloadListener> removedListenerList = getAndRemoveListeners(url);
                if (removedListenerList != null) {
                    for (DownloadListener l : removedListenerList) {
                        if (l != null) {
                            l.onFailure(response.toString());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            KGLog.printStackTrace(TAG, e, "doDownload");
            // 删除临时下载的文件
            FileUtil.deleteFile(new File(tempFilePath));
            List<DownloadListener> removedListenerList = getAndRemoveListeners(url);
            if (removedListenerList != null) {
                for (DownloadListener l : removedListenerList) {
                    if (l != null) {
                        l.onFailure(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The deletion runs on a pool thread, away from the thread that called cancel.
     */
    private static void deleteTempFile(String tempFilePath) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel deleteFile, tempFilePath: " + tempFilePath);
        }
        FileUtil.deleteFile(tempFilePath);
    }

    /**
     * Listeners receive onCancel synchronously on the calling thread. The network cancel and the
     * temp-file deletion run later on the pool. The temp-path entry is already gone after
     * getAndRemoveListeners, so the deletion branch only runs when no live call was found.
     */
    public void cancel(String url) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel, url: " + url);
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel, mDownloadCallMap: " + downloadCallMap);
        }
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "cancel, mDownloadFileMap: " + downloadFileMap);
        }
        // 取消下载任务
        if (downloadCallMap.get(url) != null) {
            Call call = downloadCallMap.get(url);
            if (call != null && !call.isCanceled()) {
                // Listeners are notified only when the call was not already cancelled, so repeated
                // cancels do not fire onCancel twice.
                List<DownloadListener> removedListenerList = getAndRemoveListeners(url);
                if (removedListenerList != null) {
                    for (DownloadListener l : removedListenerList) {
                        if (l != null) {
                            l.onCancel();
                        }
                    }
                }
            }
            KGThreadPool.getInstance().executeImmediately(() -> cancelCall(call));
        }
        // 删除下载临时文件
        if (!TextUtils.isEmpty(downloadFileMap.get(url))) {
            String tempFilePath = downloadFileMap.get(url);
            downloadFileMap.remove(url);
            KGThreadPool.getInstance().executeImmediately(() -> deleteTempFile(tempFilePath));
        }
    }

    /**
     * Attaches an extra listener to a URL, for example a download already in progress, without
     * starting a new request.
     */
    public void addDownloadListener(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CopyOnWriteArrayList<DownloadListener> downloadListenerList = listenerMap.get(url);
        if (downloadListenerList == null) {
            downloadListenerList = new CopyOnWriteArrayList<>();
        }
        downloadListenerList.add(listener);
        listenerMap.put(url, downloadListenerList);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "addDownloadListener, url:" + url + "  size:" + downloadListenerList.size());
        }
    }

    /**
     * Hands the download to the thread pool and returns at once. After doDownload returns,
     * FileCacheManager is told about filePath whether the download succeeded, failed or was
     * cancelled.
     */
    public void download(final String url, final String filePath, final DownloadListener listener) {
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                doDownload(url, filePath, listener);
                FileCacheManager.getInstance().notifyWriteFile(filePath);
            }
        });
    }
}
