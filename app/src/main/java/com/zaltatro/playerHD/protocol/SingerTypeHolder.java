package com.zaltatro.playerHD.protocol;

import java.util.ArrayList;

/** The singer categories (SingerType items) of one answer. */
public class SingerTypeHolder {

    private ArrayList singerTypes;

    public ArrayList getSingerTypes() {
        return singerTypes;
    }

    public void setSingerTypes(ArrayList singerTypes) {
        this.singerTypes = singerTypes;
    }
}
