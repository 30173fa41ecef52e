/*
 * Hosts one WebView inside a fragment so that protocol pages can start activities and get their
 * results back. onCreate adds PageFragment only on a fresh start, because after recreation the
 * fragment manager restores the fragment itself. The fragment builds the WebView, stores a
 * WebClient for it in the activity's public field, then loads the URL. Activity results that reach
 * the fragment are passed to that same WebClient.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

/**
 * The app's web viewer; it gets a WebViewerParams as the "webViewerParams" extra (or a plain "url").
 * Its page runs the app's JS protocols through a WebClient. Only the part that its callers use is
 * in this build.
 */
public class WebAppViewerActivity extends AppCompatActivity {

    public WebClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PageFragment()).commitNow();
        }
    }

    /**
     * The page, in a fragment, so that protocols can ask for results through it.
     */
    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(requireContext());
            WebAppViewerActivity activity = (WebAppViewerActivity) requireActivity();
            activity.webClient = new WebClient(this, webView);
            WebViewerParams params = (WebViewerParams) activity.getIntent().getSerializableExtra("webViewerParams");
            // When the params extra is present its url wins even if it is null; the plain "url"
            // extra is read only when there is no params.
            String url = params != null ? params.url : activity.getIntent().getStringExtra("url");
            // With no URL at all, the WebView is returned blank.
            if (url != null) {
                webView.loadUrl(url);
            }
            return webView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The result then goes to the WebClient built in onCreateView, the one the page's
            // protocols run through.
            super.onActivityResult(requestCode, resultCode, data);
            ((WebAppViewerActivity) requireActivity()).webClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
