/*
 * Stand-in for the device-risk library's TAS_INT_REF, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_INT_REF {

    int value;

    public int get_value() {
        return value;
    }
}
