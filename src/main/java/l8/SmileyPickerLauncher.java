/*
 * Lets a fragment open the smiley picker, with a request code to match its result.
 */
package l8;

import androidx.fragment.app.Fragment;

/**
 * Opens the smiley picker for a fragment's result.
 */
public interface SmileyPickerLauncher {

    void launch(Fragment fragment, int requestCode);
}
