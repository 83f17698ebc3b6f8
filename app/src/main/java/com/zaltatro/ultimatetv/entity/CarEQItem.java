package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * A car brand in the brand list, or (isChar) the letter heading of a group of brands.
 */
public class CarEQItem implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int id;
    public String brand;
    public String logo;
    /** This row is a letter heading; brand then holds the letter. */
    public transient boolean isChar;
    /** Index of the heading's letter in the letter bar. */
    public transient int charPosition;

    public int getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getLogo() {
        return logo;
    }
}
