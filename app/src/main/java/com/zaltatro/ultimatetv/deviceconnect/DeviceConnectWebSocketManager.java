/*
 * Keeps one OkHttp WebSocket to the fixed WS_URL endpoint open and reports its state to a single
 * ConnectionListener. connect builds a fresh client and opens the socket. OkHttp then calls
 * onOpen, onMessage, onClosing, onClosed or onFailure on this same object, and those update
 * connState and connecting. On open, a 10-second heartbeat starts, an echo nonce is sent and user
 * info is uploaded. send, the heartbeat and IOException failures schedule retries through
 * scheduleReconnect, whose single-shot timer calls connect after an exponential delay; these
 * callers stop scheduling once reconnectCount reaches five.
 */
package com.zaltatro.ultimatetv.deviceconnect;

import android.text.TextUtils;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.api.DeviceConnectApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理设备连接状态变化
 */
public class DeviceConnectWebSocketManager extends WebSocketListener {
    /**
     * connState and connecting are plain fields set from callers, Rx timers and WebSocket
     * callbacks; lock wraps the connect check, building the client and opening the socket.
     */
    private static final String TAG = "DeviceConnectWebSocketManager";

    /**
     * Delay for the first retry; calculateBackoffDelay doubles it for each further attempt.
     */
    private static final int BACKOFF_BASE_SECONDS = 5; // 退避基础间隔(秒)

    /**
     * Cap checked by send, sendHeartBeat and onFailure before they schedule a retry;
     * checkNeedReconnect resets the count, so retries can resume after the cap is reached.
     */
    private static final int MAX_RECONNECT_COUNT = 5;

    private OkHttpClient client;
    private WebSocket webSocket;

    /**
     * Single receiver of connect, disconnect, message and no-network events; setting a new one
     * replaces the old one, and null silences them.
     */
    private ConnectionListener listener;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected(int code, String reason);

        void onMessage(String content);

        void onNetworkUnavailable();
    }

    /**
     * Supplies the heartbeat payload on each tick; a null or empty string skips that tick's send.
     */
    public interface PingPacketProvider {
        String getPacket();
    }

    /**
     * connState only ever holds these two values; connecting separately marks an attempt in flight
     * between connect and onOpen or onFailure.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_CONNECTED = 1;

    private static final String NORMAL_CLOSE_REASON = "normal close";
    private static final String ABNORMAL_CLOSE_REASON = "abnormal close";

    /**
     * Sent back from onClosing to complete the close handshake the peer started.
     */
    private static final int NORMAL_CLOSE_CODE = 1000; // 正常关闭
    private static final int GOING_AWAY_CODE = 1001;
    private static final int CODE_NONE = 0;


    /**
     * Timeouts for the client built in connect; a new client is made for every attempt, so they
     * apply to each one.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 3;
    private static final int WRITE_TIMEOUT_SECONDS = 3;
    private static final int READ_TIMEOUT_SECONDS = 5;

    /**
     * Both the period and the initial delay of the heartbeat, so the first ping goes out 10
     * seconds after onOpen.
     */
    private static final int HEARTBEAT_INTERVAL_SECONDS = 10;

    private Disposable uploadSubscription;

    private final Object lock = new Object();

    private int connState = STATUS_IDLE;
    /**
     * Attempts made since the last reset; it is the backoff exponent and is zeroed by a heartbeat
     * tick while connected or by checkNeedReconnect.
     */
    private int reconnectCount = 0;

    private boolean connecting = false;

    /**
     * Ends with '?' so the parameters from DeviceStateChecker.getConnectParams are appended
     * directly as the query string.
     */
    private static final String WS_URL = "wss://lconn.example/v1/longconn/cast/dev/conn?";

    /**
     * Each is disposed before being replaced, so at most one heartbeat and one pending reconnect
     * timer exist at a time.
     */
    private Disposable heartBeatSubscription;
    private Disposable reconnectSubscription;

    private PingPacketProvider pingPacketProvider;

    private static DeviceConnectWebSocketManager instance;

    private DeviceConnectWebSocketManager() {
    }

    /**
     * Lazily creates the single shared instance; DeviceMessageSender reaches the socket only
     * through it.
     */
    public static synchronized DeviceConnectWebSocketManager getInstance() {
        synchronized (DeviceConnectWebSocketManager.class) {
            if (instance == null) {
                instance = new DeviceConnectWebSocketManager();
            }
            return instance;
        }
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void setPingPacketProvider(PingPacketProvider pingPacketProvider) {
        this.pingPacketProvider = pingPacketProvider;
    }

    public boolean isConnected() {
        return connState == STATUS_CONNECTED;
    }

    /**
     * Restarts the retry chain from the base 5-second delay when nothing is connected or
     * connecting, which lets retries resume even after the cap was reached.
     */
    public void checkNeedReconnect() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "checkNeedReconnect mIsConnecting:" + connecting + " mCurConnState:" + connState);
        }

        if (!connecting && connState != STATUS_CONNECTED) {
            reconnectCount = 0;
            scheduleReconnect(calculateBackoffDelay());
        }
    }

    /**
     * Returns true only when the write was handed to the thread pool, not when it reached the
     * peer. Without network the listener gets onNetworkUnavailable; while disconnected a backoff
     * reconnect is scheduled if under the cap. In both cases the content is dropped.
     */
    public boolean send(String content) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "send");
        }

        if (!NetworkUtil.isNetworkAvailable((ContextProvider.get().getContext()))) {
            if (listener != null) {
                listener.onNetworkUnavailable();
            }
            return false;
        }

        if (connState != STATUS_CONNECTED || webSocket == null) {
            if (reconnectCount < MAX_RECONNECT_COUNT) {
                scheduleReconnect(calculateBackoffDelay());
            }
            return false;
        }
        // Writes off the caller's thread; doSend reads webSocket again when it runs.
        KGThreadPool.getInstance().execute(() -> doSend(content));
        return true;
    }

    private void doSend(String content) {
        webSocket.send(content);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "send content:" + content);
        }
    }

    /**
     * Returns at once; the outcome arrives later in onOpen or onFailure. The check-and-set under
     * lock keeps two callers from both opening sockets while one attempt is pending.
     */
    public void connect() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "connect");
        }
        synchronized (lock) {
            if (connecting || connState == STATUS_CONNECTED) {
                return;
            }
            connecting = true;
        }
        // Stops the previous socket's heartbeat; onOpen starts a new one.
        RxUtil.dispose(heartBeatSubscription);
        // Cancels calls still running on the old client and drops its pooled connections before
        // the client is replaced.
        if (client != null) {
            try {
                client.dispatcher().cancelAll();
                client.connectionPool().evictAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            client = null;
        }
        try {
            synchronized (lock) {
                client = new OkHttpClient.Builder()
                        .proxy(Proxy.NO_PROXY)
                        .readTimeout(READ_TIMEOUT_SECONDS,
                                TimeUnit.SECONDS).connectTimeout(CONNECT_TIMEOUT_SECONDS,
                                TimeUnit.SECONDS).writeTimeout(WRITE_TIMEOUT_SECONDS,
                                TimeUnit.SECONDS)
                        .build();

                int property = UltimateDeviceConnectManager.getInstance().getWsMode();
                int mode = property % 3;
                String url;
                // The base URL already ends in '?', so the connect parameters become the query
                // string.
                url = WS_URL + DeviceStateChecker.getConnectParams();

                if (KGLog.DEBUG && !KGLog.isStrictLogMode()) {
                    KGLog.d(TAG, "connect url" + ":" + url);
                }
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // Passes this manager as the listener, so OkHttp delivers every socket event to
                // the overrides below.
                client.newWebSocket(request, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes 2^reconnectCount × 5 seconds: counts 0 to 4 give 5, 10, 20, 40 and 80 seconds.
     */
    private int calculateBackoffDelay() {
        int delay;
        delay = (int) Math.pow(2, reconnectCount) * BACKOFF_BASE_SECONDS;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "calculateExponentialBackoff, reconnectCount = " + reconnectCount + ", delay = " + delay);
        }

        return delay;
    }

    /**
     * Does nothing while an attempt is in flight or a connection is up. Otherwise it replaces any
     * pending timer, stops the heartbeat and starts a single-shot timer for delay seconds.
     */
    private void scheduleReconnect(int delay) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "reConnect, reconnectCount = " + reconnectCount + ",interval =" + delay + ",mIsConnecting= " + connecting);
        }
        if (connecting || connState == STATUS_CONNECTED) {
            return;
        }
        RxUtil.dispose(reconnectSubscription);
        RxUtil.dispose(heartBeatSubscription);
        // Observable.timer emits one value and then completes; the value goes to the empty
        // onHeartBeatTick, and completion runs retryConnect.
        reconnectSubscription = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribe(DeviceConnectWebSocketManager::onHeartBeatTick, DeviceConnectWebSocketManager::onReconnectError, this::retryConnect);
    }

    private static void onHeartBeatTick(Long aLong) throws Exception {
    }

    private static void onReconnectError(Throwable throwable) throws Exception {
    }

    /**
     * Counts the attempt before connecting, so the next backoff doubles; e.g. the first retry
     * fires after 5 seconds and sets the count to 1, and if it fails the next delay is 10 seconds.
     */
    private void retryConnect() throws Exception {
        reconnectCount++;
        connect();
    }

    /**
     * Restarts the periodic tick on the io scheduler; each tick calls sendHeartBeat.
     */
    private void startHeartBeat() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "startHeartBeat");
        }
        RxUtil.dispose(heartBeatSubscription);
        heartBeatSubscription = Observable.interval(HEARTBEAT_INTERVAL_SECONDS, HEARTBEAT_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .observeOn(KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .subscribe(this::sendHeartBeat);
    }

    /**
     * Skips the tick when there is no network, schedules a backoff reconnect when the socket is
     * down, and otherwise sends the provider's packet.
     */
    private void sendHeartBeat(Long aLong) throws Exception {

        if (!NetworkUtil.isNetworkAvailable((ContextProvider.get().getContext()))) {
            KGLog.d(TAG, "startHeartBeat networkInvalid");
            return;
        }

        if (connState != STATUS_CONNECTED || webSocket == null) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "startHeartBeat, ws disconnect, will reconnect");
            }
            if (reconnectCount < MAX_RECONNECT_COUNT) {
                scheduleReconnect(calculateBackoffDelay());
            }
            return;
        }

        if (pingPacketProvider != null) {
            String pingPacketMsg = pingPacketProvider.getPacket();
            if (!TextUtils.isEmpty(pingPacketMsg)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "sendHeartBeat, mPingPacketImpl.getPacket = " + pingPacketMsg);
                }
                webSocket.send(pingPacketMsg);
            }
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "startHeartBeat, no mPingPacketImpl");
            }
        }

        // Reached only while connected, so a live tick clears the backoff even if no packet was
        // sent.
        reconnectCount = 0;
    }

    /**
     * Cancels any pending upload before starting another, and retries failures through
     * RetryWhenHandler(2) on the io scheduler.
     */
    public void uploadUserInfo() {
        RxUtil.dispose(uploadSubscription);

        uploadSubscription =
                DeviceConnectApi.uploadUserInfo().retryWhen(new RetryWhenHandler(2))
                        .subscribeOn(KGSchedulers.io())
                        .observeOn(KGSchedulers.io())
                        .subscribe(
                                DeviceConnectWebSocketManager::handleUploadUserInfoResponse,
                                DeviceConnectWebSocketManager::logUploadError);
    }

    // 保存服务端返回的支持特性列表
    private static void handleUploadUserInfoResponse(Response response) throws Exception {
        // Only code 0 writes the preference; e.g. support_features [1, 3] is stored as "[1, 3]"
        // through Arrays.toString, while null data or an empty array stores an empty value. A
        // non-zero code leaves the stored value as it was.
        String supportFeatuers = "";
        if (response.getCode() == 0) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "uploadUserInfo success");
            }
            if (response.getData() != null) {
                JSONObject obj = new JSONObject(response.getData().toString());
                // Throws if the key is missing or is not an array; the subscriber then routes the
                // exception to logUploadError and nothing is stored.
                JSONArray array = obj.getJSONArray("support_features");
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getInt(i));
                }
                if (list.size() > 0) {
                    supportFeatuers = Arrays.toString(list.toArray(new Integer[0]));
                }
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "uploadUserInfo set supportFeatures:" + supportFeatuers);
            }
            PreferenceStore.getInstance().putString("supportFeatures", supportFeatuers);
        } else {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "uploadUserInfo fail:" + response.getCode() + " " + response.toString());
            }
        }
    }

    private static void logUploadError(Throwable throwable) throws Exception {
        KGLog.e(TAG, "uploadUserInfo throwable:" + throwable.toString());
    }

    @Override
    public void onOpen(WebSocket webSocket, okhttp3.Response response) {
        super.onOpen(webSocket, response);
        // Stored first so that sends from this point on use the open socket.
        this.webSocket = webSocket;
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onOpen");
        }
        connecting = false;
        // Must be set before sendConnectId below, because send refuses the message and schedules a
        // reconnect unless connState is connected.
        connState = STATUS_CONNECTED;
        if (listener != null) {
            listener.onConnected();
        }
        // Cancels a retry timer that may still be pending from earlier failures.
        RxUtil.dispose(reconnectSubscription);
        startHeartBeat();

        DeviceMessageSender.sendConnectId();
        uploadUserInfo();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onMessage：" + text);
        }
        if (listener != null) {
            listener.onMessage(text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onMessage ByteString ：" + bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onClosing，code = " + code + "，reason = " + reason);
        }
        // Clears the flags without scheduling a reconnect; a later send or heartbeat tick does
        // that.
        connecting = false;
        connState = STATUS_IDLE;
        // Answers the peer's close frame with code 1000 so the handshake can finish and OkHttp can
        // later call onClosed.
        webSocket.close(NORMAL_CLOSE_CODE, NORMAL_CLOSE_REASON);
        if (listener != null) {
            listener.onDisconnected(code, reason);
        }
    }

    /**
     * Leaves connecting unchanged and schedules no reconnect; the listener may already have been
     * told in onClosing.
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onClosed，code = " + code + "，reason = " + reason);
        }
        connState = STATUS_IDLE;
        if (listener != null) {
            listener.onDisconnected(code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
        super.onFailure(webSocket, t, response);
        KGLog.e(TAG, "onFailure： " + t.getMessage() + ", response:" + response);
        // Covers both a failed connect attempt and a broken open socket, so connecting is cleared
        // here to let scheduleReconnect proceed.
        connecting = false;
        connState = STATUS_IDLE;
        // Only I/O errors trigger a retry; other throwables just notify the listener.
        if (t instanceof IOException) {
            KGLog.e(TAG, "onFailure：reConnectFailure  reconnectCount = " + reconnectCount);
            if (reconnectCount < MAX_RECONNECT_COUNT) {
                scheduleReconnect(calculateBackoffDelay());
            }
        }
        if (listener != null) {
            // Code 100 is this class's own marker for failures, outside the range of WebSocket
            // close codes.
            listener.onDisconnected(100, t.getMessage());
        }
    }

    /**
     * Full teardown: cancel discards the socket without a close handshake, both timers are
     * disposed and the client's calls and pooled connections are dropped.
     */
    private void closeConnection() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "disconnect");
        }
        connecting = false;
        connState = STATUS_IDLE;
        RxUtil.dispose(heartBeatSubscription);
        RxUtil.dispose(reconnectSubscription);
        if (webSocket != null) {
            webSocket.cancel();
        }
        if (client != null) {
            client.dispatcher().cancelAll();
            client.connectionPool().evictAll();
        }
    }
}
