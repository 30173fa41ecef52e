/*
 * Two callbacks, one for each answer to the mobile-data warning dialog.
 */
package wifi;

/**
 * Hears the answer to the player's "not on Wi-Fi" question.
 */
public interface WifiDialogClickListener {

    void onContinue();

    void onCancel();
}
