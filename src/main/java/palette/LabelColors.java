/*
 * Picks a label colour from a fixed palette by the name's hash.
 */
package palette;

import android.graphics.Color;

/**
 * A colour per label name: the same name always gets the same colour of the palette.
 */
public class LabelColors {

    public static final int[] PALETTE = {
            Color.rgb(0x33, 0x88, 0xFF), Color.rgb(0xFF, 0x99, 0x33), Color.rgb(0x2E, 0xB8, 0x72),
            Color.rgb(0xF0, 0x5A, 0x5A), Color.rgb(0x8E, 0x6C, 0xEF), Color.rgb(0x1F, 0xB5, 0xC9),
    };

    public static int colorOf(String name) {
        // floorMod keeps negative hashes in range, e.g. -7 with 6 colours gives index 5; null
        // takes the first colour.
        return PALETTE[name == null ? 0 : Math.floorMod(name.hashCode(), PALETTE.length)];
    }
}
