/*
 * Stand-in for the device-risk library's TAS_RA_ACTIVITY_DATA_REF, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_RA_ACTIVITY_DATA_REF {

    TAS_RA_ACTIVITY_DATA value;

    public TAS_RA_ACTIVITY_DATA get_value() {
        return value;
    }
}
