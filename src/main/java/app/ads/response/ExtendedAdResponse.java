/*
 * An AdResponse that adds a list of companion media files.
 */
package app.ads.response;

import app.ads.api.model.media.vast.MediaFile;

import java.util.ArrayList;

public class ExtendedAdResponse extends AdResponse {

    public ArrayList<MediaFile> companions;
}
