package ads.vast.parse;

/**
 * Interface used to announce completion of the ad request.
 */
public interface AdListener {


    /**
     * Reports a failure message; CompositeAd forwards it to its own listener.
     */
    public void onAdError(String msg);

    /**
     * Called when ad request has been completed successfully.
     */
    public void onAdRequestCompleted();
}
