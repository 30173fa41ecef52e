/*
 * Shows BottomToolPopup over a plain activity and checks how it pages the tools. Tools are laid
 * out eight to a page in a ViewPager of SwipeRecyclerView pages, with an indicator only when there
 * is more than one page. Clicking a tool reports that same BottomTool object to the listener, and
 * the dismiss button closes the popup and calls the dismiss listener. Showing the popup again with
 * exactly eight tools gives one page and no indicator.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.mobile.R;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomToolPopupTest {

    @Test
    public void toolsArePagedByEightAndThePickedToolIsReported() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<BottomTool> tools = new ArrayList<>();
        // Nineteen tools at eight per page make three pages of 8, 8 and 3.
        for (int i = 0; i < 19; i++) {
            tools.add(new Gson().fromJson("{\"info\":{\"logo\":\"none\",\"title\":\"t" + i + "\"}}", BottomTool.class));
        }
        List<Object> events = new ArrayList<>();
        BottomToolPopup popup = new BottomToolPopup(true, null, true);
        popup.setItemOperateListener(new BottomToolPopup.ItemOperateListener() {
            public void onToolSelected(BottomTool tool) {
                events.add(tool);
            }

            public void onRightClick(RightConfig rightConfig) {
                events.add(rightConfig);
            }
        });
        popup.setDismissListener(() -> events.add("dismissed"));
        View root = screen.get().findViewById(android.R.id.content);
        popup.show(screen.get(), root, tools);

        View panel = popup.popupWindow.getContentView();
        ViewPager pager = panel.findViewById(R.id.vp_operation);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.indicator).getVisibility());
        // In this setup the right button is hidden, so onRightClick is never called and only tool
        // and dismiss events arrive.
        assertEquals(View.GONE, panel.findViewById(R.id.btn_right).getVisibility());

        // Jumps to the last page without animation, then measures and lays out at 1080x1920 and
        // drains the looper so that the pages and their rows exist as child views.
        pager.setCurrentItem(2, false);
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        SwipeRecyclerView lastPage = null;
        // The ViewPager's child order does not have to follow page order, so the last page is
        // found by its item count of 3.
        for (int i = 0; i < pager.getChildCount(); i++) {
            SwipeRecyclerView page = (SwipeRecyclerView) pager.getChildAt(i);
            if (page.getAdapter().getItemCount() == 3) {
                lastPage = page;
            }
        }
        // The third row on the last page is index 16 + 2 = 18, and assertSame requires the
        // listener to receive that exact object.
        lastPage.getChildAt(2).performClick();
        assertSame(tools.get(18), events.get(0));

        panel.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(popup.isShowing());
        // The dismiss event is recorded after the tool selection, which is why it is the second
        // event.
        assertEquals("dismissed", events.get(1));

        // The content view is fetched again after this show; eight tools fill exactly one page, so
        // the indicator is hidden.
        popup.show(screen.get(), root, tools.subList(0, 8));
        panel = popup.popupWindow.getContentView();
        assertEquals(1, ((ViewPager) panel.findViewById(R.id.vp_operation)).getAdapter().getCount());
        assertEquals(View.GONE, panel.findViewById(R.id.indicator).getVisibility());
        popup.dismiss3();
        screen.close();
    }
}
