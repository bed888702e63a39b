/*
 * Stand-in for the device-risk library's TAS_STATUS_INFO, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_STATUS_INFO {

    private int lastPinpointResponse;
    private int state;

    void set(int lastPinpointResponse, int state) {
        this.lastPinpointResponse = lastPinpointResponse;
        this.state = state;
    }

    public int getLastPinpointResponse() {
        return lastPinpointResponse;
    }

    public int getState() {
        return state;
    }
}
