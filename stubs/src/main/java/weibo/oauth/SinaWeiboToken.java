/*
 * Stand-in for the Sina Weibo OAuth 1.0 client's token pair (the Sina Weibo service can't be had here).
 */
package weibo.oauth;

public class SinaWeiboToken {

    private final String token;
    private final String tokenSecret;

    public SinaWeiboToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
