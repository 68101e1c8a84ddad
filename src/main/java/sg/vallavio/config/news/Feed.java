package sg.vallavio.config.news;

import sg.vallavio.config.Identifiable;

/**
 * A news feed of a station or of the product.
 */
public class Feed implements Identifiable {

    private String id;

    @Override
    public String getId() {
        // Only the id is read from the JSON.
        return id;
    }
}
