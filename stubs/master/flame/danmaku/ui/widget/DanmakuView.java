package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuView (not served): a plain view that draws no
 * comments. It shows and hides, and keeps whether it runs and the time it was sought to.
 */
public class DanmakuView extends View {

    public boolean paused;
    public long time;

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void seekTo(Long ms) {
        time = ms;
    }
}
