/*
 * Lazily builds one in-process ModuleService whose loadModule passes the name to DexLoader with
 * the application context; get is synchronized so that concurrent first calls build only one
 * instance.
 */
package com.zaltatro.common.module;

import com.zaltatro.common.dex.DexLoader;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * The one module service: modules are loaded through DexLoader.
 */
public class ModuleServiceFactory {

    private static ModuleService service;

    public static synchronized ModuleService get() {
        if (service == null) {
            service = new ModuleService.Stub() {
                @Override
                public boolean loadModule(String moduleName) {
                    return DexLoader.getInstance(AppContextHolder.getInstance().getContext()).loadModule(moduleName);
                }
            };
        }
        return service;
    }
}
