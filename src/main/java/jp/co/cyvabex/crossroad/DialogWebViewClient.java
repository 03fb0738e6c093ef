/*
 * Reveals the interstitial's root layout and sizes it to the screen once the page finishes
 * loading, and closes the dialog through its actions when a load error arrives.
 */
package jp.co.cyvabex.crossroad;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 広告ページが読み込まれたらダイアログを見せて画面に合わせる。読み込みに失敗したら閉じる。
 */
class DialogWebViewClient extends WebViewClient {
    private final InterstitialDialog dialog;
    private final DialogActions actions;

    DialogWebViewClient(InterstitialDialog dialog, DialogActions actions) {
        this.dialog = dialog;
        this.actions = actions;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The root layout stays invisible until this point, so the dialog shows nothing while the
        // page is still loading.
        dialog.rootLayout.setVisibility(View.VISIBLE);
        dialog.fitToScreen();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        actions.close();
    }
}
