/*
 * An AdResponse that also carries a text error message.
 */
package app.ads.response;

public class AdFailureResponse extends AdResponse {

    public String errorMessage;
}
