/*
 * Stand-in for the device-risk library's TAS_DRA_ITEM_INFO, which is proprietary and served by no
 * registry: only what RNTasLibModule calls.
 */
package com.talratia.tas;

import java.util.Date;

public class TAS_DRA_ITEM_INFO {

    private String itemName;
    private int itemValue;
    private Date lastCalculated;
    private String additionalData;
    private int itemError;

    void set(String itemName, int itemValue, Date lastCalculated, String additionalData, int itemError) {
        this.itemName = itemName;
        this.itemValue = itemValue;
        this.lastCalculated = lastCalculated;
        this.additionalData = additionalData;
        this.itemError = itemError;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemValue() {
        return itemValue;
    }

    public Date getLastCalculated() {
        return lastCalculated;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public int getItemError() {
        return itemError;
    }
}
