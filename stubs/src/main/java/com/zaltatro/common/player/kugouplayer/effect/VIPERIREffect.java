// Stand-in for the native effect engine's VIPERIREffect: impulse-response (kernel) effect. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.io.File;

public class VIPERIREffect extends AudioEffect {
    private String kernelPath;

    /** Takes the kernel file when it exists. */
    public boolean loadKernelFromeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        kernelPath = path;
        return true;
    }
}
