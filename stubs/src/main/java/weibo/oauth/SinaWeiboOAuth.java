/*
 * Stand-in for the Sina Weibo OAuth 1.0 client's request token (authorization page, verifier
 * exchange). The Sina Weibo service can't be had here: the exchange fails.
 */
package weibo.oauth;

import com.sina.weibo.sdk.exception.WeiboException;

public class SinaWeiboOAuth {

    private final String authorizationUrl;

    public SinaWeiboOAuth(String authorizationUrl) {
        this.authorizationUrl = authorizationUrl;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public SinaWeiboToken getAccessToken(String verifier) {
        throw new WeiboException("Sina Weibo service not available");
    }
}
