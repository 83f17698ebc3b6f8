package com.zaltatro.android.auto.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP contact config from the server (Gson bean): membership prices, the VIP area images per
 * page region, and the VIP guide bars per page.
 */
public class VipContact implements Serializable {

    public Price3 prices3;
    public List<Regions> regionsList;
    /** Guide bars of the song pages. */
    public List<Bars> bars;
    /** Guide bars of the long audio pages. */
    public List<Bars> longAudioBars;
    /** The VIP tabs of the mine page (super, luxury, K song, car): their titles, texts and icons. */
    public List<VipTabConfig> vipTabConfigList;

    public Price3 getPrices3() {
        return prices3;
    }

    /** The song page's guide bar, or null. */
    public Bars getBarByPage(String page) {
        return find(bars, page, null);
    }

    /** The long audio page's guide bar, or null. */
    public Bars getLongAudioPage(String page) {
        return find(longAudioBars, page, null);
    }

    /** The long audio page's guide bar for the paid item at index, or null. */
    public Bars getLongAudioPage(String page, String index) {
        return find(longAudioBars, page, index);
    }

    private static Bars find(List<Bars> list, String page, String index) {
        if (list == null) {
            return null;
        }
        for (Bars bar : list) {
            if (bar != null && page != null && page.equals(bar.page)
                    && (index == null || index.equals(bar.index))) {
                return bar;
            }
        }
        return null;
    }

    /** Prices of the car, luxury and super memberships, as shown. */
    public static class Price3 implements Serializable {
        public String car;
        public String svip;
        public String suvip;

        public String getCar() {
            return car;
        }

        public String getSvip() {
            return svip;
        }

        public String getSuvip() {
            return suvip;
        }
    }

    /** The VIP area of one page region: its background and the images per user type. */
    public static class Regions implements Serializable {
        public String region;
        public String pic;
        public String picNight;
        public List<RegionExtend> extendList;

        public static class RegionExtend implements Serializable {
            public List<String> userTypeList;
            public String imageUrl;
            public String nightImageUrl;
            /** Which VIP the image offers (pay_suvip/suvip, pay_car/car, else the plain VIP). */
            public String vipType;

            @Override
            public String toString() {
                return "RegionExtend{userTypeList=" + userTypeList + ", imageUrl='" + imageUrl + "'}";
            }
        }
    }

    /** A VIP guide bar: its text may hold <yellow> tags and a {num} placeholder. */
    public static class Bars implements Serializable {
        public String page;
        public String index;
        public String content;

        public String getContent() {
            return content;
        }
    }

    /** One VIP tab of the mine page, known by its type ("suvip_tab", "svip_tab", "ksing_tab", "car_tab"). */
    public static class VipTabConfig implements Serializable {
        public String tabType;
        public TabInfo tabInfo;
        public String darkIconUrl;
        public String lightIconUrl;

        /** The tab's type, under the name the privilege banner reads it by. */
        public String getTabKey() {
            return tabType;
        }

        /** The tab's texts, under the name the privilege banner reads them by. */
        public TabInfo getTitleConfig() {
            return tabInfo;
        }
    }

    /** The texts of a VIP tab: titles to pick from, and one item per membership state. */
    public static class TabInfo implements Serializable {
        public List<String> titles;
        public List<TabItem> items;
    }

    /** The texts of a VIP tab for one membership state ("is_vip", "expired", "history_non_vip"). */
    public static class TabItem implements Serializable {
        public String key;
        public String text;
        public String htmlText;
        public String subtitle;
    }
}
