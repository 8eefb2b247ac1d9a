/*
 * Carries one ad request from the game through the ad managers to their listeners. Its type picks
 * the placement and its source names where the ad was asked for, as "splash" does. adSourceId is
 * written by AdVideoManager.onPlayStart from the ATAdInfo, so it is empty until the ad has
 * started.
 */
package com.valrera.android.sdk.bean;

/**
 * An ad that the game asks for; adSourceId is set when it plays.
 */
public class AdData {
    private String id;
    private String type;
    private String source;
    private String adSourceId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
