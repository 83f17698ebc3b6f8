package com.zaltatro.ultimatetv.entity;

/** One slot of a voice search: what kind of word it is (song, singer, album, ...) and the word. */
public class Slot {

    public String name;
    public String value;

    public Slot(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ":" + value;
    }
}
