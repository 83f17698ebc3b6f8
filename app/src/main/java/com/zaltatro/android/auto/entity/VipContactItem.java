package com.zaltatro.android.auto.entity;

import androidx.annotation.DrawableRes;

/** List item of the VIP area at the top of an operation page: its region and its default background. */
public class VipContactItem {

    public VipContact.Regions contact;
    @DrawableRes
    public int defaultBgRes;

    public VipContactItem(VipContact.Regions contact, @DrawableRes int defaultBgRes) {
        this.contact = contact;
        this.defaultBgRes = defaultBgRes;
    }
}
