/*
 * Stand-in for the device-risk library's Android entry point (atas), which is proprietary and served
 * by no registry: only what RNTasLibModule calls. The state lives in tas.
 */
package com.talratia.tas;

import android.content.Context;

public class atas {

    public static int TasInitialize(Context context, TAS_CLIENT_INFO clientInfo, int initOpts, int region) {
        return tas.initialize(context, clientInfo, initOpts);
    }
}
