package sg.vallavio.config.stations;

import lombok.EqualsAndHashCode;

import sg.vallavio.common.data.StreamFormat;
import sg.vallavio.config.Colours;
import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;

/**
 * A radio station of the product: its name, description, logos in several sizes, colours,
 * and its live stream with the stream's format.
 * Equal by value, so a re-read list of the same stations passes distinct() as one.
 */
@EqualsAndHashCode
public class Station implements Identifiable {

    private String id;
    private String name;
    private String description;
    /**
     * An array: Lombok's equals compares it element by element, so two reads with the same logos
     * stay equal.
     */
    private Image[] logos;
    private Colours colours;
    private String streamUrl;
    /**
     * Gson maps enums by constant name; a missing or unknown value gives null.
     */
    private StreamFormat streamFormat;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Image[] getLogos() {
        return logos;
    }

    public Colours getColours() {
        return colours;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public StreamFormat getStreamFormat() {
        return streamFormat;
    }
}
