/*
 * Stand-in for the device-risk library's TAS_RA_ACTIVITY_DATA, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

import java.util.LinkedHashMap;
import java.util.Map;

public class TAS_RA_ACTIVITY_DATA {

    /** The key/value pairs added to this activity data. */
    final Map<String, String> data = new LinkedHashMap<>();
}
