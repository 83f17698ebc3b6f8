// Stand-in for the DLNA control point (the tools module that searches the network for DLNA
// renderers, connects to one and configures speaker boxes; it is loaded at run time and not
// shipped with this build). Plain stand-in: a search finds no renderer, no uuid can be connected
// and no box can be configured, so playback stays on this device.
package com.zaltatro.common.module.dlna;

public class DlnaRendererService {

    private static final DlnaRendererService INSTANCE = new DlnaRendererService();

    public static DlnaRendererService getInstance() {
        return INSTANCE;
    }

    /** Searches the network for renderers; found ones would be broadcast as devices. */
    public void search() {
    }

    /** The renderer with this uuid, ready to play; null when none answers. */
    public SSDPSearchInfo connect(String uuid) {
        return null;
    }

    /** Address of the file server renderers fetch this device's songs from; "" as none runs. */
    public String getFileServerUrl() {
        return "";
    }

    /** Gives the box on boxSsid the home network; the uuid it will have there, or null. */
    public String configureBox(String boxSsid, String wifiSsid, String password) {
        return null;
    }
}
