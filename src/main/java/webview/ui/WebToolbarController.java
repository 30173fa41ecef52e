/*
 * Controls a web page's WebToolbar and keeps the client-tool flag in WebViewerParams in line with
 * what is shown. The flag is set to 1 when the toolbar is shown or the title visibility changes,
 * and to 0 when the toolbar is hidden. params may be null, and then only the view changes.
 */
package webview.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.toolbar.WebToolbar;

import account.AccountManager2;

import theme.ThemeUtil;

import util.StringUtils2;

public class WebToolbarController {

    public WebToolbar toolbar;
    public WebViewerParams params;

    public WebToolbarController(WebToolbar toolbar, WebViewerParams params) {
        this.toolbar = toolbar;
        this.params = params;
    }

    /**
     * Titles that StringUtils2.isNotEmpty rejects are ignored, and the current title stays.
     */
    public void setToolbarTitle(String data) {
        if (StringUtils2.isNotEmpty(data)) {
            toolbar.setTitle(data);
        }
    }

    /**
     * 更新toolbar标题的图标
     *
     * @param direction 质疑方向，0 向下，非0实现想上，-1隐藏图标
     */
    public void updateTitleIcon(int direction) {
        // -1 clears all compound drawables, 0 puts the down arrow on the right, and any other
        // value, such as 1 or -2, puts the up arrow there.
        if (direction == -1) {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (direction == 0) {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
            // The 8 dp padding is converted to pixels with the app context, so it scales with
            // screen density.
            toolbar.getTitleView().setCompoundDrawablePadding((int) DisplayUtil.dp2px(AccountManager2.getInstance().getContext(), 8.0F));
        } else {
            toolbar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_up, 0);
            toolbar.getTitleView().setCompoundDrawablePadding((int) DisplayUtil.dp2px(AccountManager2.getInstance().getContext(), 8.0F));
        }
    }

    public void addToolbarView(View view, LinearLayout.LayoutParams layoutParams) {
        toolbar.addCustomView(view, layoutParams);
    }

    /**
     * 设置工具栏的状态
     *
     * @param status 0 隐藏 1 显示
     */
    public void setClientToolStatus(int status) {
        // The raw status is stored first, but setToolbarVisible then overwrites it with 1 or 0;
        // any value other than 1, such as 2, hides the toolbar and stores 0.
        if (params != null) {
            params.setUseClientTool(status);
        }
        setToolbarVisible(status == 1);
    }

    public void setToolbarVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.VISIBLE);
            if (params != null) {
                params.setUseClientTool(1);
            }
        } else {
            toolbar.setVisibility(View.GONE);
            // When the toolbar is hidden, its background is reset to the title color for theme
            // mode 0 and to the _n color for any other mode.
            if (ThemeUtil.getThemeMode() == 0) {
                toolbar.setBackgroundResource(R.color.titleBackground);
            } else {
                toolbar.setBackgroundResource(R.color.titleBackground_n);
            }
            if (params != null) {
                params.setUseClientTool(0);
            }
        }
    }

    /**
     * Sets the client-tool flag to 1 even when the title is hidden, unlike
     * setToolbarVisible(false).
     */
    public void setTitleViewVisible(boolean isShow) {
        toolbar.getTitleView().setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (params != null) {
            params.setUseClientTool(1);
        }
    }

}
