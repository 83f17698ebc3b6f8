package com.zaltatro.common.flexoweb;

/**
 * Statistics of a login (or share) started from an embedded web page; title = that page's title.
 */
public interface FlexoWebReporter {

    void reportRegisterClick(String title);

    void reportLoginClick(String title);

    void reportShare(String title);

    void reportLoginSuccess(String title);

    void reportThirdPartySuccess(String title);

    void reportThirdPartyFirstLogin(String title);
}
