/*
 * Stand-in for the device-risk library's TAS_VERSION_INFO, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

import java.util.Date;

public class TAS_VERSION_INFO {

    private int major;
    private int minor;
    private int build;
    private int apiLevel;
    private int confVer;
    private Date confLastUpdated;

    void set(int major, int minor, int build, int apiLevel, int confVer, Date confLastUpdated) {
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.apiLevel = apiLevel;
        this.confVer = confVer;
        this.confLastUpdated = confLastUpdated;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public int getConfVer() {
        return confVer;
    }

    public Date getConfLastUpdated() {
        return confLastUpdated;
    }
}
