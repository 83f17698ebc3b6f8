package com.zaltatro.common.filemanager.service.proxy;

import android.text.TextUtils;

import com.zaltatro.common.constant.PathConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The MV page's caching proxy: a small HTTP server on this device that the player opens instead of
 * the MV's address. It fetches the MV once, hands the bytes to the player and writes them to the
 * cache file (cache folder, by hash) at the same time; a cached MV is played from its file. Each MV
 * (by hash) has one cache job whose progress is {total bytes, bytes cached, state}: state 1 caching
 * or done, 2 the network failed, 3 the file could not be written, 0 stopped.
 */
public class DownloadManager {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_OK = 1;
    public static final int STATE_NETWORK_ERROR = 2;
    public static final int STATE_FILE_ERROR = 3;

    static final String CACHE_DIR = PathConstants.DEFAULT_CACHE_DIR + "mv" + File.separator;

    static class Job {
        final String url;
        final String hash;
        final File file;
        volatile long total;
        volatile long done;
        volatile int state = STATE_OK;
        volatile boolean cancelled;
        volatile boolean started;

        Job(String url, String hash, long total) {
            this.url = url;
            this.hash = hash;
            this.total = total;
            this.file = cacheFile(hash);
        }
    }

    private static final Map<String, Job> jobs = new HashMap<>();
    private static ServerSocket server;
    private static volatile boolean proxyAvailable;

    static File cacheFile(String hash) {
        return new File(CACHE_DIR + hash + ".mp4");
    }

    /** The ".info" file beside a cache file records its full length once it is complete. */
    static File infoFile(File cache) {
        return new File(cache.getPath() + ".info");
    }

    static boolean isComplete(File cache) {
        File info = infoFile(cache);
        if (!cache.isFile() || !info.isFile()) {
            return false;
        }
        try {
            byte[] data = java.nio.file.Files.readAllBytes(info.toPath());
            return Long.parseLong(new String(data, "UTF-8").trim()) == cache.length();
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Where the player should open the MV: the cache file when the MV is cached, "" when there is
     * no address or the proxy cannot run, else the proxy's address for this MV (the MV is cached
     * while it plays).
     */
    public static synchronized String getProxyUrl(String url, String fileKey, long fileSize, String hash) {
        if (TextUtils.isEmpty(hash)) {
            return "";
        }
        File cache = cacheFile(hash);
        if (isComplete(cache)) {
            return cache.getAbsolutePath();
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int port = startServer();
        if (port <= 0) {
            return "";
        }
        Job job = jobs.get(hash);
        if (job == null || !url.equals(job.url) || job.state != STATE_OK) {
            if (job != null) {
                job.cancelled = true;
            }
            job = new Job(url, hash, fileSize);
            jobs.put(hash, job);
        }
        return "http://127.0.0.1:" + port + "/" + hash;
    }

    /** {total bytes, bytes cached, state} of the MV's cache, or null when it has none. */
    public static synchronized long[] getProgress(String fileKey, String hash) {
        Job job = hash == null ? null : jobs.get(hash);
        if (job != null) {
            return new long[]{job.total, job.done, job.state};
        }
        File cache = hash == null ? null : cacheFile(hash);
        if (cache != null && isComplete(cache)) {
            return new long[]{cache.length(), cache.length(), STATE_OK};
        }
        return null;
    }

    /** The complete cache file of the MV, or null. */
    public static synchronized String getCachePath(String fileKey, String hash) {
        if (hash == null) {
            return null;
        }
        File cache = cacheFile(hash);
        return isComplete(cache) ? cache.getAbsolutePath() : null;
    }

    /** Reads again whether a network proxy (the carrier's) is set for this connection. */
    public static void refreshProxy() {
        String host = System.getProperty("http.proxyHost");
        proxyAvailable = !TextUtils.isEmpty(host);
    }

    /** A network proxy was set at the last refreshProxy. */
    public static boolean isProxyAvailable() {
        return proxyAvailable;
    }

    /** Stops the MV's cache job; a cache file left incomplete is deleted. */
    public static synchronized void releaseFile(String hash) {
        Job job = jobs.remove(hash);
        if (job != null) {
            job.cancelled = true;
            if (!isComplete(job.file)) {
                job.file.delete();
            }
        }
    }

    private static int startServer() {
        if (server != null && !server.isClosed()) {
            return server.getLocalPort();
        }
        try {
            server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            server = null;
            return -1;
        }
        final ServerSocket s = server;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }, "mv-proxy-client").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "mv-proxy");
        t.setDaemon(true);
        t.start();
        return s.getLocalPort();
    }

    /** Answers one request "GET /<hash>": the first one fetches and caches, later ones (seeks) pass through. */
    static void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            String[] lines = head.toString().split("\r\n");
            String[] first = lines.length > 0 ? lines[0].split(" ") : new String[0];
            String hash = first.length > 1 ? first[1].substring(1) : "";
            String range = null;
            for (String line : lines) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            Job job;
            synchronized (DownloadManager.class) {
                job = jobs.get(hash);
            }
            OutputStream out = client.getOutputStream();
            if (job == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            boolean caching;
            synchronized (job) {
                caching = !job.started && (range == null || range.startsWith("bytes=0-"));
                job.started = true;
            }
            transfer(job, range, out, caching);
        } catch (IOException e) {
            // the player closed the connection
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void transfer(Job job, String range, OutputStream out, boolean caching) throws IOException {
        HttpURLConnection conn;
        InputStream body;
        try {
            conn = (HttpURLConnection) new URL(job.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (range != null && !caching) {
                conn.setRequestProperty("Range", range);
            }
            body = conn.getInputStream();
        } catch (IOException e) {
            if (caching) {
                job.state = STATE_NETWORK_ERROR;
            }
            out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
            return;
        }
        long length = conn.getContentLengthLong();
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(conn.getResponseCode()).append(" OK\r\n");
        String type = conn.getContentType();
        head.append("Content-Type: ").append(type == null ? "video/mp4" : type).append("\r\n");
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        String contentRange = conn.getHeaderField("Content-Range");
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));

        OutputStream file = null;
        if (caching) {
            if (length > 0) {
                job.total = length;
            }
            try {
                job.file.getParentFile().mkdirs();
                file = new FileOutputStream(job.file);
            } catch (IOException e) {
                job.state = STATE_FILE_ERROR;
            }
        }
        byte[] buf = new byte[16 * 1024];
        boolean playerGone = false;
        try {
            int n;
            while (!job.cancelled && (n = body.read(buf)) != -1) {
                if (file != null) {
                    try {
                        file.write(buf, 0, n);
                        job.done += n;
                    } catch (IOException e) {
                        job.state = STATE_FILE_ERROR;
                        file.close();
                        file = null;
                    }
                }
                if (!playerGone) {
                    try {
                        out.write(buf, 0, n);
                    } catch (IOException e) {
                        // the player let go; caching goes on to the end
                        playerGone = true;
                        if (file == null) {
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (caching) {
                job.state = STATE_NETWORK_ERROR;
            }
        } finally {
            body.close();
            conn.disconnect();
            if (file != null) {
                file.close();
                if (!job.cancelled && job.state == STATE_OK && (job.total <= 0 || job.done == job.total)) {
                    job.total = job.done;
                    writeInfo(job.file, job.done);
                }
            }
        }
    }

    private static void writeInfo(File cache, long length) {
        try (RandomAccessFile info = new RandomAccessFile(infoFile(cache), "rw")) {
            info.setLength(0);
            info.write(String.valueOf(length).getBytes("UTF-8"));
        } catch (IOException ignored) {
            // without the info file the cache counts as incomplete
        }
    }
}
