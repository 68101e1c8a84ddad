package com.google.android.gms.ads;

/**
 * Stand-in for Google Ad Manager's load error (play-services-ads): why an ad request brought no ad.
 */
public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ")";
    }
}
