package com.zaltatro.android.app.eq;

/** A saved custom sound effect: its name and its values as comma-separated text. */
public class EQPair {

    private String name;
    private String value;

    public EQPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
