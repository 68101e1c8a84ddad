/*
 * Lets an implementer hand out the AdMetadata describing an ad.
 */
package ads.sdk.metrics;

import obleno.sdk.model.AdMetadata;

public interface AdDataProvider {
    AdMetadata getAdData();
}
