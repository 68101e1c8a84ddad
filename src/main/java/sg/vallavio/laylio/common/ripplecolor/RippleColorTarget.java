package sg.vallavio.laylio.common.ripplecolor;

/**
 * Anything whose rows take their ripple colour from the selected station.
 */
public interface RippleColorTarget {

    /**
     * A packed colour int as made by Color.rgb.
     */
    void setRippleColor(int rippleColor);
}
