package com.zaltatro.common.dex;

/**
 * Outcome of a code load: whether it loaded, what went wrong, and whether a failure is to be
 * reported.
 */
public class DexLoadResult {
    /** The code is ready to use. */
    public boolean loaded;
    /** What the caller made of the outcome (false after a failure). */
    public boolean ok;
    /** The load failed. */
    public boolean failed;
    /** A failure that needs no crash report (for example one already reported). */
    public boolean skipReport;
    /** What broke the load, if anything. */
    public Throwable error;
    /** The module file that was loaded, null when the code is built into the app. */
    public String path;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DexLoadResult{loaded=").append(loaded)
                .append(", failed=").append(failed);
        if (path != null) {
            sb.append(", path=").append(path);
        }
        if (error != null) {
            sb.append(", error=").append(error);
        }
        return sb.append('}').toString();
    }
}
