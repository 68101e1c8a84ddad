package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Ad Manager's ad request (ads are not rebuilt): a request with no targeting.
 */
public class PublisherAdRequest {

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
