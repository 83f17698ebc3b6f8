// STAND-IN for the ad service of the phone edition's navigation page (the home ad list): an ad
// server that cannot be had here. It answers status "0" with no ads, so the page keeps its ad bar
// hidden.
package com.zaltatro.framework.advertise.protocol;

import com.zaltatro.android.common.entity.Advertise;

import java.util.ArrayList;

public class AdvertiseHomeProtocol {

    /** The answer: status "1" with the ads to show; anything else = no ads. */
    public static class Result {
        public String status = "0";
        public ArrayList<Advertise> advertises = new ArrayList<Advertise>();
    }

    public Result request() {
        return new Result();
    }
}
