package com.zaltatro.android.auto.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Answer of the order query of one buy page: its orders and their pay status. */
public class JoinOrder {

    @SerializedName("orders")
    private List<Orders> orders = new ArrayList<>();

    public List<Orders> getOrders() {
        return orders != null ? orders : new ArrayList<Orders>();
    }

    public static class Orders {
        /** Pay state of the order: "succ", "payed", "giveup", ... */
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
