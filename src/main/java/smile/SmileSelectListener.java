/*
 * Callback that receives the chosen smiley as a SmileUtils.SmileItem.
 */
package smile;

import com.elnoren.mobile.chat.util.SmileUtils;

public interface SmileSelectListener {

    void onSmileSelected(SmileUtils.SmileItem smile);
}
