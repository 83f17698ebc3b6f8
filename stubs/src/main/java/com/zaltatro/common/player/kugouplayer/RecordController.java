// Stand-in for the native recorder engine's RecordController (record/convert with effects).
// Only its parameter holders so far: the recording itself is not stood in for yet.
package com.zaltatro.common.player.kugouplayer;

public class RecordController {

    /** Options handed on with a recording or conversion. */
    public static class RecordParam {
    }

    /** Model files of the one-key vocal fix. */
    public static class OnekeyFixInfo {
        public String configPath;
        public String featurePath;
        public String fstPath;
        public String wordPath;
    }
}
