package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' load error (ads are not rebuilt): its code and message.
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
        return code + ": " + message;
    }
}
