package com.zaltatro.android.netmusic.bills.classfication.protocol;

import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialBill;

import java.util.ArrayList;

/** One page of a category's specials, with the number of specials in the whole category. */
public class SpecialBillsResponse {

    private final ArrayList<SpecialBill> specialBills = new ArrayList<SpecialBill>();
    private int total;

    /** The page's specials; empty when the request failed. */
    public ArrayList<SpecialBill> getSpecialBills() {
        return specialBills;
    }

    public int getTotal() {
        return total;
    }

    void setTotal(int total) {
        this.total = total;
    }
}
