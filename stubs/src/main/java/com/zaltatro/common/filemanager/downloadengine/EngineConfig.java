// Stand-in for the download engine's start configuration (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** Engine configuration, filled in field by field before the engine is made. */
public class EngineConfig {
    /** App id. */
    public int b;
    /** Platform. */
    public int c;
    /** Device id. */
    public String d;
    /** Listen port base. */
    public int e;
    /** Client version. */
    public int f;
    /** Channel. */
    public int g;
    /** Machine id. */
    public String h;
    /** Directory of video (MV) caches. */
    public String mvDir;
    /** Report statistics. */
    public boolean w;
}
