package sg.vallavio.config;

import lombok.EqualsAndHashCode;

/**
 * A station's colours; screens tint their ripples, labels and tabs with the primary one.
 */
@EqualsAndHashCode
public class Colours {

    /**
     * Null when the station's JSON has no primary colour.
     */
    private Colour primary;

    public Colour getPrimary() {
        return primary;
    }
}
