/*
 * Slides a view by animating its LinearLayout bottom margin from its current value to either minus
 * its height (up) or 0 (down). Each frame's margin is passed to an optional SlideListener, and the
 * view is made visible as soon as the animation is constructed.
 */
package app.media;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.elnoren.android.log.AppLogger;

public class SlideAnimation extends Animation {

    public final static String TAG = SlideAnimation.class.getSimpleName();

    public View view = null;
    public LinearLayout.LayoutParams layoutParams = null;
    public int startMargin = 0;
    public int endMargin = 0;

    public SlideAnimation(View view) {
        // Defaults to a 500 ms slide to a margin of 0.
        startAnimation(view, 500, false);
    }

    public SlideAnimation(View view, boolean isUp) {
        startAnimation(view, 500, isUp);
    }

    public SlideAnimation(View view, int duration, boolean isUp) {
        startAnimation(view, duration, isUp);
    }

    /**
     * 初始化动画参数
     */
    public final void startAnimation(View view, int duration, boolean isUp) {
        setDuration(duration);
        this.view = view;
        // The view's parent must be a LinearLayout, otherwise this cast throws ClassCastException.
        // getHeight is 0 before layout, so sliding up an unmeasured view ends at margin 0 and
        // leaves it visible.
        this.layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.startMargin = this.layoutParams.bottomMargin;
        if (isUp) {
            endMargin = 0 - view.getHeight();
        } else {
            endMargin = 0;
        }
        AppLogger.getInstance().info(TAG, "mStart:" + startMargin + ", mEnd:" + endMargin);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0F) {
            // A linear step truncated to int: start 0 and end -200 at time 0.25 give -50. The
            // final frame sets endMargin exactly and hides the view with GONE only when that
            // target is non-zero.
            layoutParams.bottomMargin = startMargin + (int) ((endMargin - startMargin) * interpolatedTime);
            view.requestLayout();
        } else {
            layoutParams.bottomMargin = endMargin;
            view.requestLayout();
            if (endMargin != 0) {
                view.setVisibility(View.GONE);
            }
        }
        if (listener != null) {
            listener.onMarginChanged(layoutParams.bottomMargin);
        }
    }

    /**
     * 滑动监听
     */
    public interface SlideListener {
        void onMarginChanged(int margin);
    }

    public SlideListener listener;

    public SlideListener getListener() {
        return listener;
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }
}
