package com.zaltatro.android.auto.ui.fragment.cardfragments.yunying;

import java.util.List;

/**
 * The operation cards of the recommend page; the first card fills the home banner.
 */
public class Data {
    private List<Cards> cards;

    public List<Cards> getCards() {
        return cards;
    }
}
