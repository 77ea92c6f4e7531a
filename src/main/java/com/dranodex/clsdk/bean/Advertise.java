/*
 * A plain holder with one mutable field; adSpaceId stays null until setAdSpaceId is called.
 */
package com.dranodex.clsdk.bean;

/**
 * An ad request of the game; adSpaceId names the setting that holds the platform code id.
 */
public class Advertise {

    private String adSpaceId;

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }
}
