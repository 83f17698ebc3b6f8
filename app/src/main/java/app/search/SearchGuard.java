/*
 * Gate consulted before an app launch; its only check accepts every starter without reading it.
 */
package app.search;

/**
 * 判断是否允许启动app，目前总是允许
 */
public final class SearchGuard {

    public static boolean isAllowed(AppLaunch.Starter starter) {

        return true;
    }
}
