package com.zaltatro.ultimatetv.wxa;

import com.zaltatro.ultimatetv.util.KGLog;

import okhttp3.WebSocket;

/**
 * The socket to the song-ordering applet's relay. Messages are sent only while a socket is open;
 * closing it tells the listener. (No caller in this program opens the socket, so until one does,
 * sends are dropped and isConnected answers false.)
 */
public class WxaSocketClient {
    private static final String TAG = "WxaSocketClient";
    private static final WxaSocketClient INSTANCE = new WxaSocketClient();

    /** Told when the socket opens, closes, fails and when a message arrives. */
    public interface SocketListener {
        void onSocketOpened();

        void onSocketClosed();

        void onSocketFailed(int errCode, String errMsg);

        void onMessage(String message);
    }

    /** Gives the player status message the client reports. */
    public interface StatusProvider {
        String getStatus();
    }

    private volatile WebSocket webSocket;
    private volatile SocketListener socketListener;
    private volatile StatusProvider statusProvider;
    /** A status report was sent and its answer has not come yet. */
    private volatile boolean statusReportPending;

    public static WxaSocketClient getInstance() {
        return INSTANCE;
    }

    public void setSocketListener(SocketListener listener) {
        this.socketListener = listener;
    }

    public void setStatusProvider(StatusProvider provider) {
        this.statusProvider = provider;
    }

    public boolean isConnected() {
        return webSocket != null;
    }

    /** Sends the message on the open socket; without one it is dropped. */
    public void send(String message) {
        WebSocket socket = webSocket;
        if (socket == null || message == null) {
            KGLog.w(TAG, "send dropped, not connected");
            return;
        }
        if (!socket.send(message)) {
            KGLog.w(TAG, "send failed");
        }
    }

    /** The relay answered the last status report. */
    public void onReportStatusResponse() {
        statusReportPending = false;
    }

    /** Closes the socket (if open) and tells the listener. */
    public void disconnect() {
        WebSocket socket = webSocket;
        webSocket = null;
        statusReportPending = false;
        if (socket != null) {
            socket.close(1000, "disconnect");
            SocketListener listener = socketListener;
            if (listener != null) {
                listener.onSocketClosed();
            }
        }
    }
}
