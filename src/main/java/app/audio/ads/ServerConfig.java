package app.audio.ads;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

/**
 * The configuration for the OblenoSDK.
 */
public class ServerConfig {

    /**
     * Maps the protocol to a URL scheme. UNKNOWN, and any other value, yields null, so callers
     * building URLs must handle a null scheme.
     */
    public String getProtocolName() {
        switch (protocol) {
            case HTTP:
                return "http";
            case HTTPS:
                return "https";
            default:
                return null;
        }
    }

    public enum Protocol { HTTP, HTTPS, UNKNOWN }

    public Protocol protocol = Protocol.HTTP;

    /**
     * The Server
     */
    public String server = "";

    /**
     * Create OblenoSDK's config object by providing parameters. Returns null if server param is null or empty
     *
     * @param protocol the protocol
     * @param server   The server host, without a scheme
     */
    public static ServerConfig create(Protocol protocol,
                                      String server) {
        // Null or empty hosts are rejected by returning null instead of a config, so callers must
        // check the result.
        if (server == null || server.isEmpty()) {
            return null;
        }
        // A host containing a scheme is only logged, not rejected: the config is still built with
        // that string unchanged.
        if (server.contains("://")) {
            Logger.log(LogLevel.DEVELOPER_ERRORS, "OblenoSDK", "Invalid server string: Should be like demo.adserver.example");
        }
        ServerConfig config = new ServerConfig();
        // A null protocol is stored as given, and getProtocolName() would then throw on the
        // switch.
        config.protocol = protocol;
        config.server = server;
        return config;
    }


}
