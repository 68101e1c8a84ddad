package sg.vallavio.common.data;

/**
 * How a station streams: HLS playlists, or one ShoutCast/Icecast (ICY) stream.
 */
public enum StreamFormat {
    /**
     * Passed to Player2.playStream to choose how the stream is read.
     */
    HLS, ICY
}
