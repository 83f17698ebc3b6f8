// Stand-in for the native effect engine's ViPERCreativeCoreEffect: a configurable effect core.
// No DSP; the configuration is kept as plain bytes.
package com.zaltatro.common.player.kugouplayer.effect;

import com.zaltatro.ultimatetv.entity.ViPERNetCreativeCoreConfig;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ViPERCreativeCoreEffect extends AudioEffect {
    private byte[] config;
    private ViPERNetCreativeCoreConfig netConfig;

    public void setConfigFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            setConfigInputStream(in);
        } catch (IOException e) {
            config = null;
        }
    }

    public void setConfigInputStream(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            config = out.toByteArray();
        } catch (IOException e) {
            config = null;
        }
    }

    public void setConfigBytes(byte[] bytes) {
        config = bytes;
    }

    /** Takes a configuration from the server; false when there is none. */
    public boolean setConfigFromNet(ViPERNetCreativeCoreConfig config) {
        if (config == null) {
            return false;
        }
        netConfig = config;
        return true;
    }
}
