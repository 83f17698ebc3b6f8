package com.zaltatro.playerHD.activity;

/** Progress of a running scan: the file just looked at, how many songs so far, how many added. */
class ScanFileMessage {

    String path;
    int fileNumber;
    int progress;
    int addedCount;

    ScanFileMessage(ScanActivity activity) {
    }
}
