/*
 * Callback contract for column events: selecting, removing, moving and updating a ColumnData, plus
 * selecting a recommended item.
 */
package listeners;

import com.elnoren.mobile.study.home.mainpage.bean.ColumnData;
import com.elnoren.mobile.study.home.mainpage.bean.RecommendData;

public interface ColumnListener {
    void onColumnSelected(ColumnData columnData);
    void onColumnRemoved(ColumnData columnData);
    void onRecommendSelected(RecommendData recommendData);
    void onColumnMoved(ColumnData fromColumn);
    void onColumnUpdated(ColumnData columnData);
}
