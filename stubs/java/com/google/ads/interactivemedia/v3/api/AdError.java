package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK's ad error: what went wrong with a video ad.
 */
public class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}
