/*
 * Small working replacement for the Sina Weibo client's status text parameter: the text URL-encoded as UTF-8.
 */
package weibo.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WeiboParams {

    public static String fromText(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
