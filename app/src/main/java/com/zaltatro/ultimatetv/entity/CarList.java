package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the car models of a brand.
 */
public class CarList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int code;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private static final transient long serialVersionUID = 1L;

        public List<CarDetail> list;
        /** How many models the brand has over all pages. */
        public int total;

        public List<CarDetail> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
