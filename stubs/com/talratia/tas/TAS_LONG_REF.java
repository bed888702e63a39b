/*
 * Stand-in for the device-risk library's TAS_LONG_REF, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_LONG_REF {

    long value;

    public long get_value() {
        return value;
    }
}
