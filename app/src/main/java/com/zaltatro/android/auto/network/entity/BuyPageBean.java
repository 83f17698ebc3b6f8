package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the buy-page request: the page to pay on (page) and its addresses per end (ends), shown
 * as QR codes.
 */
public class BuyPageBean {

    @SerializedName("page")
    private String page;
    @SerializedName("ends")
    private Ends ends;

    public String getPage() {
        return page;
    }

    public Ends getEnds() {
        return ends;
    }

    /** The pay page for a phone and for the car unit. */
    public static class Ends {
        @SerializedName("phone")
        private String phone;
        @SerializedName("dev")
        private String dev;

        public String getPhone() {
            return phone;
        }

        public String getDev() {
            return dev;
        }
    }
}
