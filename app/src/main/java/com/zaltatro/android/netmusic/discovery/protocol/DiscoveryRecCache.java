/*
 * Serves a discovery data set from a file in the cache folder. It fetches the data again only on
 * force or when no file is kept. The fetch is a GET to the URL stored under the config key, and
 * Get describes that request. Body collects the raw answer as UTF-8 text, which is written to the
 * file and then returned. An empty answer leaves the file as it was and falls back to its content.
 */
package com.zaltatro.android.netmusic.discovery.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * One data set of the discovery page (GET from a config url), kept as a file in the cache
 * folder so the page opens with the last answer.
 */
class DiscoveryRecCache {

    private final Context context;
    private final ConfigKey urlKey;
    private final String fileName;

    DiscoveryRecCache(Context context, ConfigKey urlKey, String fileName) {
        // The application context is kept rather than the caller's context.
        this.context = context.getApplicationContext();
        this.urlKey = urlKey;
        this.fileName = fileName;
    }

    /** The kept answer; with force (or none kept) asked again and kept. Null when there is none. */
    String request(boolean force) throws Exception {
        File file = new File(context.getCacheDir(), fileName);
        // Without force, a kept file is returned whatever its age, because nothing here checks
        // when it was written.
        if (!force && file.exists()) {
            return read(file);
        }
        Body body = new Body();
        // The client fills body only through setContext, and Body ignores the exception callbacks.
        // A request that never delivers data therefore leaves text null.
        HttpClient.getInstance().request(new Get(ConfigManager.getInstance().getConfig(urlKey)), body);
        // An empty or missing answer returns the kept file's content, or null when nothing has
        // been kept yet.
        if (TextUtils.isEmpty(body.text)) {
            return file.exists() ? read(file) : null;
        }
        // The file is overwritten in full before the text is returned. A write failure throws to
        // the caller, which does not get the fetched text.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(body.text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return body.text;
    }

    private static String read(File file) throws Exception {
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            // The file length is cast to int, and the whole file is read into one array.
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new String(data, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Get implements RequestParams {
        private final String url;

        Get(String url) {
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getGetRequestParams() {
            // No query parameters are added; the config URL is used as it stands.
            return "";
        }

        @Override
        public HttpEntity getPostRequestEntity() {
            return null;
        }

        @Override
        public Header[] getHttpHeaders() {
            return null;
        }

        @Override
        public String getRequestModuleName() {
            return "Discovery";
        }
    }

    private static class Body implements ResponseCallback<String> {
        String text;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] data) {
            // Null data leaves text null, which request treats as no answer.
            text = data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
        }

        @Override
        public void getResponseData(Object result) {
        }

        @Override
        public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String url, int statusCode, byte[] data) {
        }
    }
}
