/*
 * Shows a title bar with the back button hidden and loads the member page into a WebView.
 * inflaterView builds a page address ending in the stored user id and Base64-encodes it with
 * getBASE64. It strips whitespace from the result with replaceBlank, URL-encodes it and passes it
 * as a query parameter of a redirect address, which is cleaned again before loading. The attached
 * WebViewClient keeps each followed link inside the same WebView and closes the shared progress
 * dialog when a page finishes.
 */
package com.torretra.dorlalix.ui.home;

import android.Constants;
import android.common.util.ADTopBarView;
import android.common.util.SharedPreferencesUtils;
import android.framework.ui.fragment.BaseFragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvetor.android.R;
import com.torretra.dorlalix.ui.near.tool.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  访问WEBVIEW 个人中心，将用户的userId 经Base64编码后传递给服务器端。
 */
public class UploadFragment extends BaseFragment {
    private WebView wv;
    private ADTopBarView adTopBarView;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_center, container, false);
        adTopBarView = new ADTopBarView(view);
        adTopBarView.top_back.setVisibility(View.GONE);
        adTopBarView.top_title.setVisibility(View.VISIBLE);
        adTopBarView.top_title.setText("个人中心");
        wv=(WebView)view.findViewById(R.id.wv);
        // Caching is off, so each visit fetches the page fresh rather than showing a stored copy.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String producturl ="http://www.portal.example/index.php?app=member&mapp=mapp;"+ SharedPreferencesUtils.loadPreference(Constants.USER_ID);
        WebSettings webSettings = wv.getSettings();
        wv.getSettings().setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Base64.DEFAULT wraps long output and ends it with a newline; replaceBlank removes those
        // before Uri.encode, so no encoded line breaks reach the parameter.
        wv.loadUrl(replaceBlank("http://www.portal.example/index.php?app=jump&act=goto&scret="+Uri.encode(replaceBlank(getBASE64(producturl)))));
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DialogUtils.dismissProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns null for null input; the string's bytes are taken in the platform default charset.
     */
    public String getBASE64(String s) {
        if (s == null) return null;
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }



    /**
     * The pattern removes every whitespace character, so "a b\nc" becomes "abc"; null input gives
     * an empty string, not null.
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
