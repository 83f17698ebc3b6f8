package com.zaltatro.framework.statistics.download;

/**
 * Statistics of the part of a download fetched from peers (Statistics holds one when the download
 * went through a peer source).
 */
public class P2PStatistics {
}
