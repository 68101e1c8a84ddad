package app.ads.response;

import app.ads.sdk.player.media.model.MediaFile;

import java.util.ArrayList;

/**
 * Adds companion media files to the base response.
 */
public class ExtendedAdResponse extends AdResponse {

    public ArrayList<MediaFile> companions;
}
