package com.zaltatro.playerHD.protocol;

/**
 * Kept by the pages that send music-service requests (main page, singer info) for their request
 * tracking; they create it and read nothing from it yet.
 */
public class NetRequestHolder {
}
