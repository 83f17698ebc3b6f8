package com.zaltatro.android.app;

import java.util.ArrayList;

/**
 * The apps the market's club page offers (AppListResponse fills it); status is the state the page
 * shows: download, downloading, install, update or complete.
 */
public class AppListData {

    public ArrayList<AppInfo> appList;

    public static class AppInfo {
        public String appName = "";
        public String url = "";
        public String logoUrl = "";
        public String apkSize = "";
        public String versionName = "";
        public String packageName = "";
        public int type;
        public String status = "download";
    }
}
