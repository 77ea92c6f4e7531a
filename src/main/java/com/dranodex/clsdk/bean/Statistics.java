/*
 * Holds only adSpaceId, which CLSingleData sends as the event value when it isn't null.
 */
package com.dranodex.clsdk.bean;

/**
 * An ad event for CLSingleData.
 */
public class Statistics {

    private String adSpaceId;

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }
}
