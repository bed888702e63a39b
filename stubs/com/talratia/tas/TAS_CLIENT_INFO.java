/*
 * Stand-in for the device-risk library's TAS_CLIENT_INFO, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

public class TAS_CLIENT_INFO {

    String vendorId;
    String clientId;
    String clientKey;
    String comment;

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
