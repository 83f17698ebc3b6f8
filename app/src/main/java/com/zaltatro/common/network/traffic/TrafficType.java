package com.zaltatro.common.network.traffic;

/** Kinds of network use whose traffic is counted apart. */
public enum TrafficType {
    /** MV playback. */
    MV
}
