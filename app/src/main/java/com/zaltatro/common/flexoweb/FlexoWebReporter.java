package com.zaltatro.common.flexoweb;

/**
 * Statistics of a login started from an embedded web page; title = that page's title.
 */
public interface FlexoWebReporter {

    void reportRegisterClick(String title);

    void reportLoginSuccess(String title);

    void reportThirdPartySuccess(String title);

    void reportThirdPartyFirstLogin(String title);
}
