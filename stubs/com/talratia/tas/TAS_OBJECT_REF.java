/*
 * Stand-in for the device-risk library's TAS_OBJECT_REF, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_OBJECT_REF {

    Object value;

    public Object get_value() {
        return value;
    }
}
