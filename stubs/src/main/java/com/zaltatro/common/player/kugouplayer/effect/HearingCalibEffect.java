// Stand-in for the native effect engine's HearingCalibEffect: hearing calibration. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.io.File;

public class HearingCalibEffect extends AudioEffect {
    private String coeffsPath;

    /** 0 = loaded, -1 = no such file. */
    public int loadCoeffs(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        coeffsPath = path;
        return 0;
    }
}
