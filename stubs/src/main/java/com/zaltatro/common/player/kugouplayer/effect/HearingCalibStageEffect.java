// Stand-in for the native effect engine's HearingCalibStageEffect: staged hearing calibration. No DSP; settings are kept as plain state.
package com.zaltatro.common.player.kugouplayer.effect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HearingCalibStageEffect extends AudioEffect {
    private int stage = -1;
    private final List<int[]> responses = new ArrayList<>();

    public int enterStage(int level) {
        stage = level;
        return 0;
    }

    /** Records the listener's response for the current stage; -1 when no stage is entered. */
    public int stageSetValue(int response) {
        if (stage < 0) {
            return -1;
        }
        responses.add(new int[]{stage, response});
        return 0;
    }

    public int resetStage() {
        stage = -1;
        responses.clear();
        return 0;
    }

    /** Writes the recorded stage/response pairs, one "stage response" a line; -1 on failure. */
    public int saveCoeffsToFile(String savePath) {
        StringBuilder sb = new StringBuilder();
        for (int[] r : responses) {
            sb.append(r[0]).append(' ').append(r[1]).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(new File(savePath))) {
            out.write(sb.toString().getBytes());
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
