package com.zaltatro.android.app.flexowebview.entity;

/** SIM carrier, network kind, device id and clock as the web page's query 124 gets them. */
public class BackSystemInfo {
    private String sim;
    private String net;
    private String mid;
    private String clientTime;

    public String getSim() {
        return sim;
    }

    public void setSim(String sim) {
        this.sim = sim;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getClientTime() {
        return clientTime;
    }

    public void setClientTime(String clientTime) {
        this.clientTime = clientTime;
    }
}
