/*
 * Stand-in for the Sina Weibo OAuth 1.0 client (request token, status posts). The Sina Weibo
 * service can't be had here: no consumer key is held and every call to the service fails with
 * WeiboException.
 */
package weibo;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

import weibo.oauth.SinaWeiboOAuth;

public class SinaWeiboClient {

    public static final String CONSUMER_KEY = "";
    public static final String CONSUMER_SECRET = "";

    private String token;
    private String tokenSecret;

    public void setToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public SinaWeiboOAuth getRequestToken(String callbackUrl) {
        throw new WeiboException("Sina Weibo service not available");
    }

    public UploadResult updateStatus(String status) {
        throw new WeiboException("Sina Weibo service not available");
    }

    public UploadResult uploadStatus(String status, File image) {
        throw new WeiboException("Sina Weibo service not available");
    }
}
