/*
 * Fetches this install channel's entry counts on a background thread and stores them through
 * SettingManager. requestEntryTimes builds an EntryTimesRequest with the channel and passes it,
 * with an EntryTimesResponse, to HttpClient. It then asks the response to fill a two-slot array.
 * Only the slots the caller asked for and the server filled are stored. The singleton keeps the
 * application context rather than the caller's own.
 */
package com.zaltatro.android.app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.network.response.ResponseType;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.setting.preference.SettingManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Asks the server how often this channel's market and game entries have been shown (GET, config
 * phone.entry_times_url) and keeps the counts in SettingManager, where the navigation page reads
 * them on its next visit.
 */
public class ChannelEntryManager {

    private static ChannelEntryManager instance;

    private final Context context;

    private ChannelEntryManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two concurrent first calls create one instance; later calls ignore the
     * context they pass.
     */
    public static synchronized ChannelEntryManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelEntryManager(context);
        }
        return instance;
    }

    /** Requests the counts off the caller's thread; market/game: which counts to store. */
    public void requestEntryTimes(final boolean market, final boolean game) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EntryTimesResponse resp = new EntryTimesResponse();
                try {
                    // Any exception from the request ends the thread with nothing stored, so the
                    // counts already in SettingManager keep their old values.
                    HttpClient.getInstance().request(new EntryTimesRequest(NetworkUtil.getChannel(context)), resp);
                } catch (Exception e) {
                    return;
                }
                // Both slots start at -1, so a missing or malformed answer, or one whose status is
                // not 1, leaves them negative and the checks below skip the store.
                int[] times = new int[] {-1, -1};
                resp.getResponseData(times);
                // Example: with market=true, game=false and an answer of market 3, game 5, only 3
                // is stored, as the market count.
                if (market && times[0] >= 0) {
                    SettingManager.getInstance().setMarketEntryTimes(times[0]);
                }
                if (game && times[1] >= 0) {
                    SettingManager.getInstance().setGameEntryTimes(times[1]);
                }
            }
        }, "ChannelEntryManager").start();
    }

    private static class EntryTimesRequest implements RequestParams {
        private final String channel;

        EntryTimesRequest(String channel) {
            this.channel = channel;
        }

        @Override
        public String getUrl() {
            // Read from ConfigManager on each request, so a changed config value applies to the
            // next call.
            return ConfigManager.getInstance().getConfig(ConfigKeys.ENTRY_TIMES_URL);
        }

        @Override
        public String getRequestType() {
            return "GET";
        }

        @Override
        public String getGetRequestParams() {
            // A null channel sends an empty value, giving "?channel=", rather than the text null.
            return "?channel=" + (channel == null ? "" : channel);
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
            return "EntryTimes";
        }
    }

    /** {"status":1,"data":{"market":n,"game":n}} -> int[]{market, game} (-1 = not told). */
    private static class EntryTimesResponse implements ResponseCallback<int[]> {
        private String json;

        @Override
        public ResponseType getResponseType() {
            return ResponseType.JSON;
        }

        @Override
        public void setContext(byte[] data) {
            // Decoded as UTF-8. A null body leaves json null, and getResponseData then returns
            // early.
            json = data == null ? null : new String(data, java.nio.charset.Charset.forName("UTF-8"));
        }

        @Override
        public void getResponseData(Object result) {
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.optJSONObject("data");
                if (obj.optInt("status") == 1 && data != null) {
                    // The caller must pass an int[] with at least two slots. A key missing from
                    // data writes -1 into its slot, which the caller treats as not told.
                    int[] times = (int[]) result;
                    times[0] = data.optInt("market", -1);
                    times[1] = data.optInt("game", -1);
                }
            } catch (Exception e) {
                // not a JSON answer: counts stay as they were
            }
        }

        @Override
        public void onHeaderException(int code, String url, int statusCode, Header[] headers) {
        }

        @Override
        public void onContentException(int code, String url, int statusCode, byte[] data) {
        }
    }
}
