package com.zaltatro.common.service.helper;

import com.zaltatro.common.service.IForeCommonService;

/**
 * Keeps the foreground's service binder the common service was given.
 */
public class ForeServiceHolder {

    private static volatile IForeCommonService foreService;

    public static void setForeService(IForeCommonService service) {
        foreService = service;
    }
}
