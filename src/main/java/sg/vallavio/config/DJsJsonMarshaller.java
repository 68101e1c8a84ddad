package sg.vallavio.config;

import sg.vallavio.config.djs.DJ;

/**
 * Reads a list of DJs.
 */
public class DJsJsonMarshaller extends GsonListJsonMarshaller<DJ> {
}
