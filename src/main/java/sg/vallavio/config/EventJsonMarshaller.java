package sg.vallavio.config;

import sg.vallavio.config.events.Event;

/**
 * Reads a list of events.
 */
public class EventJsonMarshaller extends GsonListJsonMarshaller<Event> {
}
