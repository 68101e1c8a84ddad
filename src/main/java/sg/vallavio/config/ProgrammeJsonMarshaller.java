package sg.vallavio.config;

import sg.vallavio.config.programmes.Programme;

/**
 * Reads a list of programmes.
 */
public class ProgrammeJsonMarshaller extends GsonListJsonMarshaller<Programme> {
}
