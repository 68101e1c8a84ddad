package sg.vallavio.config;

import lombok.EqualsAndHashCode;

/**
 * A colour as its red, green and blue parts (0-255).
 */
@EqualsAndHashCode
public class Colour {

    /**
     * Filled by Gson; a part missing from the JSON stays 0.
     */
    private int r;
    private int g;
    private int b;

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }
}
