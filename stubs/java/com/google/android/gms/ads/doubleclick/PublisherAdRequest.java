package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for Google Ad Manager's ad request (play-services-ads): a plain request, no targeting.
 */
public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
