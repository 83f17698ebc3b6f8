/*
 * Parses a dotted version name into major, minor and patch numbers and keeps the raw name
 * alongside them, in a Serializable holder.
 */
package app.style;

import android.text.TextUtils;

import com.zaltatro.common.utils.KGLog;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String versionName;
    private int major;
    private int minor;
    private int patch;

    /**
     * Dots become underscores before splitting, so "7.6.0" gives 7, 6, 0. A null or empty name, or
     * one with other than three parts such as "7.6", leaves all three at 0. For "7.x.0", major is
     * set to 7, the parse of "x" throws and is logged, and patch stays 0.
     */
    public VersionInfo(String versionName) {
        this.versionName = versionName;
        if (!TextUtils.isEmpty(versionName) && versionName.contains(".")) {
            String[] split = versionName.replace(".", "_").split("_");
            if (split.length != 3) {
                return;
            }
            try {
                setMajor(Integer.parseInt(split[0]));
                setMinor(Integer.parseInt(split[1]));
                setPatch(Integer.parseInt(split[2]));
            } catch (NumberFormatException e) {
                KGLog.uploadException(e);
            }
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    /**
     * True for every name that did not parse as well as for a literal "0.0.0", since both leave
     * the three fields at 0.
     */
    public boolean isZero() {
        return major == 0 && minor == 0 && patch == 0;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }

    /**
     *  "7.6.0" -> "7.6"
     */
    public String toVersionString() {
        return getMajor() + "." + getMinor();
    }


}
