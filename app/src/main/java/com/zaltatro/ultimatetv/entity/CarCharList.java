package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The car brands whose names start with one letter.
 */
public class CarCharList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String letter;
    public List<CarEQItem> info;

    public String getLetter() {
        return letter;
    }

    public List<CarEQItem> getInfo() {
        return info;
    }
}
