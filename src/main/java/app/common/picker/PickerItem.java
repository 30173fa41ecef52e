/*
 * The contract for picker entries: each one returns its own text through getPickerViewText.
 */
package app.common.picker;

public interface PickerItem {
    String getPickerViewText();
}
