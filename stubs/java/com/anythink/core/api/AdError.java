package com.anythink.core.api;

/** Stand-in for TopOn's AdError. */
public class AdError {
    /**
     * Only a code is kept; TopOn's AdError also gives a description.
     */
    private final String code;

    public AdError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
