package com.zaltatro.android.netmusic.bills.classfication.entity;

import java.util.ArrayList;

/** The category page's banners as the banner data gave them (possibly none). */
public class BannerInfo {

    private final ArrayList<ClassficationBanner> banners = new ArrayList<ClassficationBanner>();

    public ArrayList<ClassficationBanner> getBanners() {
        return banners;
    }
}
