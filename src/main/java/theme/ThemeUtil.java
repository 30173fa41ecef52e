/*
 * Maps AppCompat's default night mode to 1 for MODE_NIGHT_YES and 0 otherwise, so following the
 * system or any other mode counts as day.
 */
package theme;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeUtil {

    /**
     * 0 for the day theme, 1 for the night theme.
     */
    public static int getThemeMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? 1 : 0;
    }
}
