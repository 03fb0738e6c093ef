/*
 * Shared helper that stops a WebView's page, drops its client and frees the view, in that order.
 */
package jp.co.cyvabex.crossroad;

import android.webkit.WebView;

class WebViewUtil {
    /**
     * 読み込みを止め、クライアントを外してからWebViewを破棄する。
     */
    static void destroy(WebView webView) {
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.destroy();
    }
}
