package com.zaltatro.common.app;

import com.zaltatro.android.app.config.AppConfig;

/**
 * What the application gives the background (common) service: the application settings.
 */
public interface BackgroundProcessHandler {

    AppConfig getAppConfig();
}
