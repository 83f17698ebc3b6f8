/*
 * Runs a minimal HTTP/1.0 server on port 8088 for the activity's lifetime, so a browser on the
 * same network can upload songs. onCreate builds a single TextView and calls openTransfer, which
 * finds the Wi-Fi address, shows the URL and calls startServer; subclasses can override
 * openTransfer and reuse showStatus, serverUrl and startServer. The server thread handles one
 * connection at a time: serve reads the header block, answers GET with an upload form, and answers
 * POST by reading the whole body, cutting out the file part and writing it to the download folder.
 * running and serverSocket are shared with onDestroy, which stops the loop.
 */
package com.zaltatro.android.mediatransfer.webtransfer.fragment;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.playerHD.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Wi-Fi transfer through a browser: while the page is open a small web server runs on the
 * device's Wi-Fi address; a browser on the same network gets an upload form and the songs it
 * sends are saved in the music folder and added to the media store. The page shows the address.
 */
public class WifiWebServerFragment extends Activity {

    private static final int PORT = 8088;
    /**
     * 200 MiB (209,715,200 bytes): the whole body is held in one array, so a larger Content-Length
     * is refused.
     */
    private static final int MAX_UPLOAD = 200 * 1024 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView statusView;
    private volatile ServerSocket serverSocket;
    /**
     * Written on the main thread and read on the server thread; volatile so the loop and the error
     * branch see the change onDestroy makes.
     */
    private volatile boolean running;
    /**
     * Count of saved uploads shown in the status line; incremented on the server thread.
     */
    private int received;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(32, 32, 32, 32);
        statusView.setTextSize(18);
        setContentView(statusView);
        // Runs after setContentView, so statusView exists for the status messages.
        openTransfer();
    }

    /** Shows where to send songs and starts the server: here on the Wi-Fi the device is on. */
    protected void openTransfer() {
        String ip = wifiAddress();
        if (ip == null) {
            statusView.setText(R.string.hd4_web_transfer_no_wifi);
            return;
        }
        showStatus(getString(R.string.hd4_web_transfer_address, serverUrl(ip)));
        startServer();
    }

    protected void showStatus(String text) {
        statusView.setText(text);
    }

    protected static String serverUrl(String ip) {
        return "http://" + ip + ":" + PORT;
    }

    @Override
    protected void onDestroy() {
        // Cleared before the socket is closed, so the IOException that close causes in accept is
        // not shown as a failure.
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        super.onDestroy();
    }

    private String wifiAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Disabled Wi-Fi, a missing service or missing connection info all give 0, which means no
        // address.
        int ip = wifi == null || !wifi.isWifiEnabled() || wifi.getConnectionInfo() == null ? 0
                : wifi.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        // getIpAddress holds the first octet in the lowest byte, so bytes are taken from low to
        // high; for example, 0x0101A8C0 gives 192.168.1.1.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff,
                (ip >> 24) & 0xff);
    }

    protected void startServer() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If binding fails, for example because the port is already in use, the
                    // IOException ends the thread and shows the failure text.
                    serverSocket = new ServerSocket(PORT);
                    while (running) {
                        Socket socket = serverSocket.accept();
                        try {
                            // Requests are served one after another on this thread; the next
                            // accept waits until this one is done.
                            serve(socket);
                        } catch (IOException e) {
                            // one failed request; the server goes on
                        } finally {
                            // Each connection is closed after one response, matching the
                            // Connection: close header.
                            socket.close();
                        }
                    }
                } catch (IOException e) {
                    if (running) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusView.setText(R.string.hd4_web_transfer_failed);
                            }
                        });
                    }
                }
            }
        }, "wifi-web-transfer").start();
    }

    /** GET: the upload form; POST: one multipart upload, saved to the music folder. */
    private void serve(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String head = readHead(in);
        // The method is the text before the first space; a head with no space gives an empty
        // method, which gets the form like a GET.
        String method = head.substring(0, Math.max(head.indexOf(' '), 0));
        if (!"POST".equals(method)) {
            respond(socket.getOutputStream(), "200 OK", "<html><body><form method=\"post\" "
                    + "enctype=\"multipart/form-data\"><input type=\"file\" name=\"song\"/>"
                    + "<input type=\"submit\"/></form></body></html>");
            return;
        }
        int length = headerInt(head, "content-length");
        String boundary = headerValue(head, "content-type");
        int b = boundary == null ? -1 : boundary.indexOf("boundary=");
        // A missing or non-numeric Content-Length becomes -1 here and is refused, as is a
        // Content-Type without boundary=.
        if (length <= 0 || length > MAX_UPLOAD || b < 0) {
            respond(socket.getOutputStream(), "400 Bad Request", "bad upload");
            return;
        }
        byte[] body = new byte[length];
        int read = 0;
        // Reads until length bytes have arrived or the stream ends; on an early end, read is
        // smaller than length and only that part is parsed.
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        // boundary= is 9 characters, so the token starts at b + 9; the delimiter in the body is
        // that token with two leading dashes, e.g. boundary=XYZ gives --XYZ.
        File saved = saveUpload(body, read, ("--" + boundary.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1));
        if (saved == null) {
            respond(socket.getOutputStream(), "400 Bad Request", "no file");
            return;
        }
        // Tells the media store about the new file so it shows up in the music library.
        MediaScannerConnection.scanFile(this, new String[] {saved.getAbsolutePath()}, null, null);
        received++;
        final String name = saved.getName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // received is read when this runs on the main thread, not when it was posted.
                statusView.append("\n" + getString(R.string.hd4_web_transfer_received, name, received));
            }
        });
        respond(socket.getOutputStream(), "200 OK", "saved " + name);
    }

    /** The file part of a multipart body (its filename and bytes), written to the music folder. */
    private File saveUpload(byte[] body, int length, byte[] boundary) throws IOException {
        // ISO-8859-1 maps each byte to one char, so indices in text are the same offsets in body.
        String text = new String(body, 0, length, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"");
        if (nameAt < 0) {
            return null;
        }
        int nameEnd = text.indexOf('"', nameAt + 10);
        // getName keeps only the last path part of the sent filename, so the file lands directly
        // in the download folder.
        String name = new File(text.substring(nameAt + 10, nameEnd)).getName();
        // The part's data starts after the blank line that ends its headers.
        int start = text.indexOf("\r\n\r\n", nameEnd);
        // The first delimiter after the data marks its end.
        int end = text.indexOf(new String(boundary, StandardCharsets.ISO_8859_1), start);
        if (name.isEmpty() || start < 0 || end < 0) {
            return null;
        }
        // Example: headers ending at index 100 put start at 104; a delimiter at 1104 puts end at
        // 1102, so 998 bytes are written.
        start += 4;
        end -= 2; // the CRLF before the boundary
        File dir = new File(PathConstants.DOWNLOAD_DIR);
        // Creates the download folder when it is missing; if that fails, no file is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // An existing file with the same name is overwritten, since FileOutputStream truncates by
        // default.
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        try {
            // The max keeps the count at 0 when end falls before start, so nothing is written
            // then.
            out.write(body, start, Math.max(end - start, 0));
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Reads one byte at a time so nothing past the blank line is consumed, leaving the body in the
     * stream for serve.
     */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            head.write(c);
            // state counts the bytes of CRLFCRLF matched so far: \r at state 0 or 2 and \n at
            // state 1 or 3 advance it, anything else resets it to 0; reaching 4 ends the head.
            state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3))
                    ? state + 1 : 0;
        }
        // The returned head includes the closing blank line; if the stream ends first, whatever
        // was read is returned.
        return head.toString("ISO-8859-1");
    }

    private static String headerValue(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            // Header names are compared ignoring case and surrounding spaces; the first matching
            // line wins.
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static int headerInt(String head, String name) {
        try {
            String v = headerValue(head, name);
            // A missing header and a non-numeric value both give -1.
            return v == null ? -1 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void respond(OutputStream out, String status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Header bytes go out in ISO-8859-1 and the body in UTF-8, with Content-Length counting
        // the UTF-8 bytes.
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }
}
