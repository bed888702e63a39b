/*
 * Stand-in for the device-risk library's wired entry points (tasWired), which are proprietary and
 * served by no registry: only what RNTasLibModule calls. The state lives in tas.
 */
package com.talratia.tas;

import android.content.Context;

public class tasWired {

    public static int TasStart(Context context, TAS_CLIENT_INFO clientInfo, int initOpts, Object reserved,
                               String bankSessionId, int region) {
        return tas.initialize(context, clientInfo, initOpts);
    }

    public static int TasStop() {
        return tas.TasFinalize();
    }

    public static int TasResetSession(String bankSessionId) {
        return tas.resetSession();
    }
}
