/*
 * Mutable holder for a player, an enabled flag and a metadata callback, set through
 * AudioAdSdk.setAdState.
 */
package app.audio.ads;

import app.audio.ads.player.AdPlayer;

public class AdState {

    public AdPlayer player;
    public boolean enabled;
    public MetadataListener callback;

}
