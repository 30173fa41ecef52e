/*
 * Callback contract for events on a recommended item: click, display, like, close, position change
 * and a click on a given view, plus a click on a tag string.
 */
package listeners;

import android.view.View;

import com.elnoren.mobile.study.home.mainpage.bean.RecommendData;

public interface RecommendListener {
    void onRecommendClick(RecommendData recommendData);
    void onRecommendShow(RecommendData recommendData);
    void onRecommendLike(RecommendData recommendData);
    void onRecommendTagClick(String tag);
    void onRecommendClose(RecommendData recommendData);
    void onRecommendPositionChanged(RecommendData recommendData, int pos);
    void onRecommendViewClick(View v, RecommendData recommendData);
}
