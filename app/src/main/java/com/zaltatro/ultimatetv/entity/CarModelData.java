package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The car brands with tuned sound effects, grouped by letter.
 */
public class CarModelData implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int code;
    @SerializedName("data")
    public CarData carData;

    public CarData getCarData() {
        return carData;
    }

    /** The same data as getCarData(). */
    public CarData getData() {
        return carData;
    }

    public static class CarData implements Serializable {
        private static final transient long serialVersionUID = 1L;

        public List<CarCharList> list;
        /** The most chosen models, shown above the letters. */
        public List<CarEQItem> hot_list;

        public List<CarCharList> getList() {
            return list;
        }

        public List<CarEQItem> getHot_list() {
            return hot_list;
        }
    }
}
