package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The state of a gift activity: status 0 when open, and per figure (e.g. "userid") how many gifts
 * are left and how many were received.
 */
public class KgGiveStatus {
    public int status;
    public List<Figure> figures;

    /** One counted figure of the activity. */
    public static class Figure {
        @SerializedName("figure_item")
        public String figureItem;
        public int status;
        public int times;
        @SerializedName("rec_times")
        public int recTimes;
    }
}
