/*
 * Web view that, when built from XML outside the layout editor, turns on JavaScript, plugins and
 * wide-viewport fit-to-width display, then loads the URL in the headerwebview_url string resource
 * and logs it.
 */
package com.my.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.cyvabex.sengokurunners.R;

public class MyAdWebView extends WebView {

	/**
	 * This constructor skips all setup, so nothing is loaded.
	 */
	public MyAdWebView(Context context) {
		super(context);
	}

	public MyAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
	        WebSettings wSet = this.getSettings();
	        wSet.setJavaScriptEnabled(true);
	        wSet.setPluginState(WebSettings.PluginState.ON);
	        wSet.setUseWideViewPort(true);
	        wSet.setLoadWithOverviewMode(true);
	        // Whatever is behind the web view shows through while the page loads.
	        this.setBackgroundColor(Color.TRANSPARENT);
	        this.loadUrl(this.getResources().getString(R.string.headerwebview_url));
	        Log.d("ADVIEW_URL", this.getResources().getString(R.string.headerwebview_url));
        }
}

}
