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
}
