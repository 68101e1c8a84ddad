/*
 * Holds one queued impression: the URL to request and when it was added, as Gson names them.
 */
package app.ad.impression;

import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.Date;

public class ImpressionRequest {

    @SerializedName("url")
    public URL url;

    @SerializedName("added")
    public Date added;
}
