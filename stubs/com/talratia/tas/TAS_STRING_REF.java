/*
 * Stand-in for the device-risk library's TAS_STRING_REF, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_STRING_REF {

    String value;

    public String get_value() {
        return value;
    }
}
