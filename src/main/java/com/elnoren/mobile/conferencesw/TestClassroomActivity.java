/*
 * Runs a full-screen classroom screen with three swipeable pages, a tab indicator, an app bar at
 * the top and a tab bar at the bottom that slide away and back. onCreate first makes the window
 * edge to edge and then wires up the views. A tap on the blackboard page calls toggleBars, which
 * drives one ValueAnimator per bar. When a hide finishes, the matching system bar (status or
 * navigation) is hidden too, and when a show finishes it comes back. Moving to any page but the
 * first shows both bars, and window insets become padding on both bars using the largest insets
 * seen per orientation.
 */
package com.elnoren.mobile.conferencesw;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.Map;

public class TestClassroomActivity extends BaseActivity {

    public AppBarLayout appBarLayout;
    public Toolbar toolbar;
    public TabLayout bottomTabLayout;
    public View followedAppBarLayout;
    public ViewPager2 viewPager;
    public TabLayout pagerIndicator;

    /**
     * This is not a fixed length: each slide divides the bar height by this value and multiplies
     * by the distance left, so a 150-pixel bar sliding a full 150 pixels takes 150 / 300 * 150 =
     * 75 ms.
     */
    public static final int ANIMATION_DURATION  =  300;
    /**
     * One animator per bar is reused for every slide; each hide or show cancels it, drops its old
     * update listener and sets new values before starting it again.
     */
    public final ValueAnimator appBarAnimator = new ValueAnimator();
    public final ValueAnimator bottomBarAnimator = new ValueAnimator();
    /**
     * Keyed by the Configuration orientation value; each map holds the largest inset seen on one
     * side, and computeWindowInsets fills them.
     */
    public final Map<Integer, Integer> leftInsets = new HashMap<>();
    public final Map<Integer, Integer> topInsets = new HashMap<>();
    public final Map<Integer, Integer> rightInsets = new HashMap<>();
    public final Map<Integer, Integer> bottomInsets = new HashMap<>();
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Must run after setContentView, because every field is looked up in the inflated layout.
     */
    public void initView() {
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomTabLayout = findViewById(R.id.bottomNavigationView);
        bottomTabLayout.setSelectedTabIndicator(android.R.color.transparent);
        followedAppBarLayout =  findViewById(R.id.followedAppBarLayout);
        viewPager = findViewById(R.id.viewPager);
        // Only onPageSelected adds behavior; the other two overrides just call super.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 is the blackboard, the only page whose tap toggles the bars, so moving to
                // any other page brings both bars back rather than leaving them hidden there.
                if (position != 0) {
                    showAppBar();
                    showBottomBar();
                }
            }
        });
        // The adapter is set before the mediator attaches, because TabLayoutMediator requires the
        // ViewPager2 to already have an adapter when attach is called.
        viewPager.setAdapter(new ClassroomPagerAdapter(this));
        pagerIndicator = findViewById(R.id.pagerIndicator);
        // The configuration strategy leaves every tab blank, so the indicator shows only one tab
        // per page and which one is selected.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(pagerIndicator, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

            }
        });
        // attach creates one tab per adapter item (three here) and keeps tab selection and page
        // position in step from then on.
        tabLayoutMediator.attach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setSystemUI looks up views and reads their starting padding, so it needs the layout
        // inflated first, and it runs before any insets are applied.
        setContentView(R.layout.activity_test_classroom);
        setSystemUI();
        initView();
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fragments restored from saved state skip createFragment, so the listener is set here too.
        if (fragment instanceof TestBlackboardFragment) {
            ((TestBlackboardFragment) fragment).setListener(new OnBlackboardActionListener() {
                @Override
                public void onTriggered() {
                    toggleBars();
                }
            });
        }
    }

    // Keeps the largest inset seen per orientation, so padding does not shrink while the system bars are hidden.
    public final Rect computeWindowInsets(WindowInsets windowInsets) {
        // Example: in portrait a top inset of 80 is stored; once the status bar is hidden the
        // system reports 0, which is not larger than 80, so 80 is still returned. Landscape keeps
        // its own entries, and a missing entry counts as 0.
        int orientation = getResources().getConfiguration().orientation;
        int left = windowInsets.getSystemWindowInsetLeft();
        int top = windowInsets.getSystemWindowInsetTop();
        int right = windowInsets.getSystemWindowInsetRight();
        int bottom = windowInsets.getSystemWindowInsetBottom();
        int orientationLeftValue = leftInsets.get(orientation) == null ? 0 : leftInsets.get(orientation);
        if (left > orientationLeftValue) {
            orientationLeftValue = left;
            leftInsets.put(orientation, orientationLeftValue);
        }
        left = orientationLeftValue;
        int orientationTopValue = topInsets.get(orientation) == null ? 0 : topInsets.get(orientation);
        if (top > orientationTopValue) {
            orientationTopValue = top;
            topInsets.put(orientation, orientationTopValue);
        }
        top = orientationTopValue;
        int orientationRightValue = rightInsets.get(orientation) == null ? 0 : rightInsets.get(orientation);
        if (right > orientationRightValue) {
            orientationRightValue = right;
            rightInsets.put(orientation, orientationRightValue);
        }
        right = orientationRightValue;
        int orientationBottomValue = bottomInsets.get(orientation) == null ? 0 : bottomInsets.get(orientation);
        if (bottom > orientationBottomValue) {
            orientationBottomValue = bottom;
            bottomInsets.put(orientation, orientationBottomValue);
        }
        bottom = orientationBottomValue;
        return new Rect(left, top, right, bottom);
    }

    /**
     * Runs when the bar is visible or mid-animation, so it can reverse a show in progress; on a
     * bar that is already hidden and still it does nothing.
     */
    public final void hideAppBar() {
        if (appBarLayout.getVisibility() == View.VISIBLE || appBarAnimator.isRunning()) {
            if (appBarAnimator.isRunning()) {
                appBarAnimator.cancel();
            }
            // The distance is the bar height plus its current zero-or-negative translation,
            // meaning how much of the bar is still on screen; with height 150 and translation 0
            // the animator runs from 0 to 150.
            float value = Math.abs(appBarLayout.getHeight() + appBarLayout.getTranslationY());
            float dstValue = value;
            long duration = (long) (appBarLayout.getHeight() / (float) ANIMATION_DURATION * value);
            appBarAnimator.removeAllUpdateListeners();
            appBarAnimator.setFloatValues(0, dstValue);
            appBarAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The app bar and followedAppBarLayout are moved by the same amount, so they
                    // slide together.
                    appBarLayout.setTranslationY(-value);
                    followedAppBarLayout.setTranslationY(-value);
                    // ValueAnimator delivers exactly its end value on the last frame, so this runs
                    // once at the end. A cancel stops before that frame, so a cancelled hide never
                    // sets INVISIBLE or hides the status bar.
                    if (value == dstValue) {
                        // INVISIBLE keeps the bar laid out, so getHeight still returns its size
                        // for the next duration calculation.
                        appBarLayout.setVisibility(View.INVISIBLE);
                        hideStatusBar();
                    }
                }
            });
            appBarAnimator.start();
        }
    }

    /**
     * Runs when the bar is hidden or mid-animation; making it visible first lets it be drawn while
     * it slides back in.
     */
    public final void showAppBar() {
        if (appBarLayout.getVisibility() != View.VISIBLE || appBarAnimator.isRunning()) {
            if (appBarAnimator.isRunning()) {
                appBarAnimator.cancel();
            }
            appBarLayout.setVisibility(View.VISIBLE);
            // The slide starts from the current offset, so a show that interrupts a hide continues
            // from where the bar is; a translation of -150 on a 150-pixel bar animates from 150 to
            // 0 over 75 ms.
            final float value = Math.abs(appBarLayout.getTranslationY());
            float dstValue = 0;
            long duration = (long) (appBarLayout.getHeight() / (float) ANIMATION_DURATION * value);
            appBarAnimator.removeAllUpdateListeners();
            appBarAnimator.setFloatValues(value, dstValue);
            appBarAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    appBarLayout.setTranslationY(-value);
                    followedAppBarLayout.setTranslationY(-value);
                    if (value == dstValue) {
                        // The status bar returns only after the app bar is fully back in place.
                        showStatusBar();
                    }
                }
            });
            appBarAnimator.start();
        }
    }

    /**
     * Mirrors hideAppBar for the bottom bar, which moves down with a positive translation and
     * hides the navigation bar when it finishes.
     */
    public final void hideBottomBar() {
        if (bottomTabLayout.getVisibility() == View.VISIBLE || bottomBarAnimator.isRunning()) {
            if (bottomBarAnimator.isRunning()) {
                bottomBarAnimator.cancel();
            }
            // The distance is the height minus the current translation; with height 120 and
            // translation 0 the animator runs from 0 to 120.
            float value = Math.abs(bottomTabLayout.getHeight() - bottomTabLayout.getTranslationY());
            float dstValue = value;
            long duration = (long) (bottomTabLayout.getHeight() / (float) ANIMATION_DURATION * value);
            bottomBarAnimator.removeAllUpdateListeners();
            bottomBarAnimator.setFloatValues(0, dstValue);
            bottomBarAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bottomTabLayout.setTranslationY(value);
                    if (value == dstValue) {
                        bottomTabLayout.setVisibility(View.INVISIBLE);
                        hideNavigationBar();
                    }
                }
            });
            bottomBarAnimator.start();
        }
    }

    public final void showBottomBar() {
        if (bottomTabLayout.getVisibility() != View.VISIBLE || bottomBarAnimator.isRunning()) {
            if (bottomBarAnimator.isRunning()) {
                bottomBarAnimator.cancel();
            }
            bottomTabLayout.setVisibility(View.VISIBLE);
            // Starts from the current downward offset, so an interrupted hide is reversed from
            // where the bar stands; at offset 0 the duration is 0.
            final float value = Math.abs(bottomTabLayout.getTranslationY());
            float dstValue = 0;
            long duration = (long) (bottomTabLayout.getHeight() / (float) ANIMATION_DURATION * value);
            bottomBarAnimator.removeAllUpdateListeners();
            bottomBarAnimator.setFloatValues(value, dstValue);
            bottomBarAnimator.setDuration(duration).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bottomTabLayout.setTranslationY(value);
                    if (value == dstValue) {
                        showNavigationBar();
                    }
                }
            });
            bottomBarAnimator.start();
        }
    }

    /**
     * Does nothing while either animator runs, so a tap during a slide is ignored rather than
     * reversing it; each bar is toggled from its own visibility.
     */
    public final void toggleBars() {
        if (!appBarAnimator.isRunning() && !bottomBarAnimator.isRunning()) {
            if (appBarLayout.getVisibility() == View.VISIBLE) {
                hideAppBar();
            } else {
                showAppBar();
            }
            if (bottomTabLayout.getVisibility() == View.VISIBLE) {
                hideBottomBar();
            } else {
                showBottomBar();
            }
        }
    }

    /**
     * Called only from the end of hideAppBar; this helper and the three below fetch the window's
     * insets controller on every call.
     */
    public final void hideStatusBar() {
         WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Called only when a hideBottomBar slide reaches its end.
     */
    public final void hideNavigationBar() {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Called only when a showAppBar slide reaches its end.
     */
    public final void showStatusBar() {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Called only when a showBottomBar slide reaches its end.
     */
    public final void showNavigationBar() {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Has no body; the bar colors for this screen are set in setSystemUI.
     */
    @Override
    public void setStatusBarColor() {

    }

    public final void setSystemUI() {
        Window window = getWindow();
        // Short-edges cutout mode is available from API 28 and lets the window extend into a
        // display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
        // This flag is needed for the transparent status and navigation bar colors below to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // With decor fitting turned off, content draws behind the system bars, so the insets
        // listener below has to pad the bars by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat windowInsetsControllerCompat = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Passing false asks for light icons on both system bars.
        windowInsetsControllerCompat.setAppearanceLightStatusBars(false);
        windowInsetsControllerCompat.setAppearanceLightNavigationBars(false);
        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        final View bottomNavigationView = findViewById(R.id.bottomNavigationView);
        // The base padding is captured once, before any insets arrive; each insets pass adds to
        // these values, so repeated callbacks set the same padding rather than stacking it.
        final int appBarPaddingTop = appBarLayout.getPaddingTop();
        final int appBarPaddingLeft = appBarLayout.getPaddingStart();
        final int appBarPaddingRight = appBarLayout.getPaddingEnd();
        final int bottomNavPaddingBottom = bottomNavigationView.getPaddingBottom();
        final int bottomNavPaddingLeft = bottomNavigationView.getPaddingStart();
        final int bottomNavPaddingRight = bottomNavigationView.getPaddingEnd();
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsets onApplyWindowInsets(@NonNull View v, @NonNull WindowInsets insets) {
                // Left and right insets pad both bars, the top inset pads only the app bar and the
                // bottom inset pads only the bottom bar; each bar's other edge keeps its current
                // padding.
                Rect rect = computeWindowInsets(insets);
                appBarLayout.setPadding(appBarPaddingLeft + rect.left, appBarPaddingTop + rect.top, appBarPaddingRight + rect.right, appBarLayout.getPaddingBottom());
                bottomNavigationView.setPadding(bottomNavPaddingLeft + rect.left, bottomNavigationView.getPaddingTop(), bottomNavPaddingRight + rect.right, bottomNavPaddingBottom + rect.bottom);
                return insets;
            }
        });
    }

    /**
     * Callback from TestBlackboardFragment to this activity; both places here that create one make
     * it call toggleBars.
     */
    public interface OnBlackboardActionListener {
        void onTriggered();
    }

    public class ClassroomPagerAdapter extends FragmentStateAdapter {

        public ClassroomPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 gets the blackboard with a listener wired to toggleBars; positions 1 and
            // 2 each get a new TestFaceFragment.
            if (position == 0) {
                TestBlackboardFragment testBlackboardFragment = TestBlackboardFragment.newInstance();
                testBlackboardFragment.setListener(new OnBlackboardActionListener() {
                    @Override
                    public void onTriggered() {
                        toggleBars();
                    }
                });
                return testBlackboardFragment;
            } else {
                return TestFaceFragment.newInstance();
            }

        }

        @Override
        public int getItemCount() {
            // Fixed at three, which also sets how many tabs the mediator creates.
            return 3;
        }
    }
}
