/*
 * Sends HTTP POST requests over HttpURLConnection and returns the response body as a String. get
 * and postParams send form-style key=value pairs joined with "&" as the raw request body.
 * postMultipart builds a multipart/form-data body by hand from text fields and files, separated by
 * a random boundary. Each method opens and disconnects its own connection, and no state is shared
 * between calls.
 */
package com.zaltatro.android.auto.utils;

import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.StreamUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HttpUtil {

    /**
     * A null map is treated as empty. Each entry becomes "key=value" with no encoding. The array
     * is passed to postParams, so this request goes out as a POST with the pairs in the body.
     */
    public String get(String url, Map<String, String> params) throws Exception {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        String[] param = new String[params.size()];
        int i = 0;
        for (String key : params.keySet()) {
            param[i++] = key + "=" + params.get(key);
        }
        return postParams(url, param);
    }

    /**
     * post请求参数
     *
     * @param urlAdress 请求地址
     * @param args      参数，格式为 key=value
     * @return 服务器返回内容
     */
    public String postParams(String urlAdress, String[] args) throws Exception {
        // Blocks on network I/O, so callers run it off the main thread.
        URL url = null;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        try {
            url = new URL(urlAdress);

            connection = (HttpURLConnection) url.openConnection();
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");

            String buf = "";

            // Null or blank arguments are skipped, and every kept one is prefixed with "&". For
            // example, {"a=1", "", "b=2"} gives the body "&a=1&b=2".
            for (String str : args) {
                if (str != null && !"".equals(str.trim())) {
                    buf += "&" + str;
                }
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] autobyte = buf.getBytes();
            // Writing, flushing and closing the output stream sends the body before the response
            // is read. getInputStream then throws an IOException for an error status.
            connection.getOutputStream().write(autobyte, 0, autobyte.length);
            connection.getOutputStream().flush();
            connection.getOutputStream().close();

            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line = null;

            // readLine drops line terminators, so a multi-line response comes back joined into one
            // line.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ex) {
            // IOExceptions are passed to the caller unchanged. Cleanup still happens in finally.
            throw ex;
        } finally {
            // The reader is closed before the connection is disconnected. A failure while closing
            // is reported through KGLog and does not replace the result or the original exception.
            try {
                if (in != null) {
                    in.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException ex) {
                KGLog.uploadException(ex);
            }
        }
        return sb.toString();
    }


    /**
     * 模拟浏览器post提交，携带多个文件、表单和数据
     *
     * @param actionUrl url地址
     * @param params    表单项内容
     * @param files     表单项文件
     * @return String 服务器返回内容
     * @throws IOException
     */
    public String postMultipart(String actionUrl, Map<String, String> params, Map<String, File> files) throws IOException {
        // The caller must pass a non-null params map, which may be empty, because it is iterated
        // without a check. files may be null.
        DataOutputStream ds = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        HttpURLConnection conn = null;
        try {
            // A fresh UUID boundary per request keeps the separator from matching text in the
            // fields or files.
            String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            String CHARSET = "UTF-8";

            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5 * 1000); // 读取超时时间
            conn.setDoInput(true);// 允许输入
            conn.setDoOutput(true);// 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", CHARSET);
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // 首先组拼文本类型的参数
            StringBuilder sb = new StringBuilder();
            // Each text field becomes its own part: "--" plus the boundary, a Content-Disposition
            // header naming the field, plain-text type headers, a blank line, the value, then
            // CRLF. Field names and values are not escaped.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }
            //4....要上传的内容sb 就是一个字符串

            ds = new DataOutputStream(conn.getOutputStream());
            // All text parts are written in one go, before any file part.
            ds.write(sb.toString().getBytes());
            // 5.获取每个文件，写到流
            if (files != null) //FILES不为NULL
            {
                // Each file part carries the map key as the field name and File.getName() as the
                // filename. It is followed by the file bytes and a closing CRLF before the next
                // boundary.
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINE_END);
                    sb1.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + "; filename=\"" + entry.getValue().getName() + "\"" + LINE_END);
                    sb1.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
                    sb1.append(LINE_END);
                    ds.write(sb1.toString().getBytes());
                    //此位置就是将文件输出流转换为byte字节流写入输出到服务器端
                    InputStream is1 = new FileInputStream(entry.getValue());
                    // The file is copied in 1024-byte chunks, and its stream is closed even if a
                    // write fails partway.
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is1.read(buffer)) != -1) {
                            ds.write(buffer, 0, len);
                        }
                    } finally {
                        StreamUtil.closeQuietly(is1);
                    }
                    ds.write(LINE_END.getBytes());
                }
            }
            // 6.结束用---加上文件结束符
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            ds.write(end_data);
            // 7.所有数据 文本和文件都写入请求
            ds.flush();
            // 8.获取响应码200
            final int code = conn.getResponseCode();
            // 9.post后获取连接的输入流
            InputStream inputStream = conn.getInputStream();
            // The body is only read through on 200 and returned as text.
            baos = new ByteArrayOutputStream();
            // For any status other than 200 the buffer stays empty, so the method returns "".
            if (code == 200) {   //Post成功
                int ch = 0;
                while ((ch = inputStream.read()) != -1) {
                    baos.write(ch);
                }
            }
            conn.disconnect();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return baos.toString(CHARSET);
        } finally {
            // Runs after both a return and an exception. The streams are closed quietly, and
            // disconnecting again after the disconnect on the success path is harmless.
            StreamUtil.closeQuietly(ds);
            StreamUtil.closeQuietly(baos);
            StreamUtil.closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
