package sg.vallavio.config.stations;

import lombok.EqualsAndHashCode;

import sg.vallavio.config.Colours;
import sg.vallavio.config.Identifiable;
import sg.vallavio.config.Image;

/**
 * A radio station of the product: its name, description, logos in several sizes and colours.
 * Equal by value, so a re-read list of the same stations passes distinct() as one.
 */
@EqualsAndHashCode
public class Station implements Identifiable {

    private String id;
    private String name;
    private String description;
    private Image[] logos;
    private Colours colours;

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
}
