package sg.vallavio.config;

import sg.vallavio.common.data.OblenoZones;

/**
 * Reads the ad zones of an agency.
 */
public class OblenoZonesJsonMarshaller implements JsonMarshaller<OblenoZones> {

    @Override
    public OblenoZones fromJson(String json) {
        // One object, not a list, so nothing is left out: a zone that fails to parse fails the
        // whole read.
        return GSON.fromJson(json, OblenoZones.class);
    }
}
