/*
 * Exposes close, close-and-finish and show-wall to the ad page's script. Each call is re-posted to
 * the main looper, so the dialog is only touched on the UI thread.
 */
package jp.co.cyvabex.crossroad;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * 広告ページの "crossroad" オブジェクト。JavaScriptのスレッドから呼ばれるので、操作はUIスレッドで行う。
 */
class InterstitialDialogJavascriptInterface {
    private final InterstitialDialog dialog;
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread whatever thread the
     * bridge call arrives on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    InterstitialDialogJavascriptInterface(InterstitialDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.close();
            }
        });
    }

    @JavascriptInterface
    public void closeAndFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.closeAndFinish();
            }
        });
    }

    @JavascriptInterface
    public void showWall() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.showWall();
            }
        });
    }
}
