package sg.vallavio.config;

import sg.vallavio.config.news.Feed;

/**
 * Reads a list of feeds.
 */
public class FeedsJsonMarshaller extends GsonListJsonMarshaller<Feed> {
}
