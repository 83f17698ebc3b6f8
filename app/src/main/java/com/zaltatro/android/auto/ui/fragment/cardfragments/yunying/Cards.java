package com.zaltatro.android.auto.ui.fragment.cardfragments.yunying;

import java.util.List;

/**
 * An operation card: the banners shown together in one carousel.
 */
public class Cards {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }
}
