package sg.vallavio.config;

/**
 * Reads a list of playout history items.
 */
public class PlayoutHistoryMarshaller extends GsonListJsonMarshaller<PlayoutHistoryItem> {
}
