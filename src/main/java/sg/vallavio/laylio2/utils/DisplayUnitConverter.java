/*
 * Multiplies dp by the screen density and rounds; for example, 10 dp at density 1.5 gives 15
 * pixels.
 */
package sg.vallavio.laylio2.utils;

import android.content.Context;

/**
 * Converts layout sizes between units.
 */
public class DisplayUnitConverter {

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
