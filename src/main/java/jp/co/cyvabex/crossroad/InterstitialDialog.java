/*
 * Shows an ad page in a WebView inside a dialog, with a close button pinned to the top right
 * corner. onCreate builds the layout, makes the window background transparent, and configures the
 * WebView with a JavaScript bridge and a page client that both receive this dialog. It then loads
 * the URI that the CrossRoad asset gives for adPosition. fitToScreen shrinks the width and tells
 * the page a zoom rate when the ad is taller than the free screen height. The activity and
 * CrossRoad are held only weakly, so actions that need them do nothing once either is collected.
 */
package jp.co.cyvabex.crossroad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

class InterstitialDialog extends Dialog implements View.OnClickListener, DialogActions {
    /** アイコン画像のサイズ(dp) */
    private static final int CLOSE_ICON_SIZE = 32;
    /** 標準の広告幅(dp) */
    private static final int AD_DEFAULT_WIDTH = 310;
    /** 標準の広告高さ(dp) */
    private static final int AD_DEFAULT_HEIGHT = 297;
    
    private static final Drawable closeIcon;
    static {
        // Loaded once for every dialog from a resource stored beside this class.
        closeIcon = Drawable.createFromStream(InterstitialDialog.class.getResourceAsStream("close_icon.png"), "close_icon.png");
    }
    
    /** インタースティシャルを表示するアクティビティ */
    protected WeakReference activityRef;
    /** CrossRoadのインスタンスはダイアログからもいつでも使える */
    protected WeakReference roadRef;
    /** 広告の表示位置。これを元にアセットから広告のURIを得る */
    protected boolean adPosition;
    /** インタースティシャルの広告幅 */
    int width = 0;
    /** インタースティシャルの広告高さ */
    int height = 0;
    /** root直下のレイアウト */
    ViewGroup rootLayout;
    /** WebView */
    private WebView webView;
    /** クローズボタン */
    private ImageView closeButton;

    InterstitialDialog(Activity activity, CrossRoad road, boolean flag) {
        super(activity);
        this.activityRef = new WeakReference(activity);
        this.roadRef = new WeakReference(road);
        adPosition = flag;
    }

    /**
     * ユーザーデバイスのdensityを得る。
     * @return density 1は160dpiと等価。
     */
    private float getDensity() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.density;
    }

    /**
     * Layoutを生成し、設置する。
     */
    private void buildLayout() {
        Context context = getContext();
        rootLayout = new FrameLayout(context);
        float density = getDensity();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // A 16dp spacer pushes the WebView down, so the 32dp close button at the top right sits
        // half above the ad and half over it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (16.0f * density));
        linearLayout.addView(new View(context), layoutParams);
        webView = new WebView(context);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(webView, layoutParams);
        rootLayout.addView(linearLayout);

        RelativeLayout innerLayout = new RelativeLayout(context);
        closeButton = new ImageView(context);
        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(
                (int) (CLOSE_ICON_SIZE * density),
                (int) (density * CLOSE_ICON_SIZE));
        innerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        innerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setImageDrawable(closeIcon);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        innerLayout.addView(closeButton, innerLayoutParams);
        rootLayout.addView(innerLayout);
        // The whole content starts invisible.
        rootLayout.setVisibility(View.INVISIBLE);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * WebViewを設定し、広告を読み込む。
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollbarOverlay(true);
        // The page can call into this dialog through the "crossroad" object, and the client
        // reaches the dialog through both of its arguments.
        webView.addJavascriptInterface(new InterstitialDialogJavascriptInterface(this), "crossroad");
        webView.setWebViewClient(new DialogWebViewClient(this, this));
        Uri uri = getAdUri();
        // The URI is null when CrossRoad has been collected or the asset returns null, and then
        // nothing is loaded.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    /**
     * 広告をデバイスにフィットさせる。
     */
    final void fitToScreen() {
        double density = getDensity();
        int adWidth = (width == 0) ? AD_DEFAULT_WIDTH : width;
        // width stays in dp here, while height is converted to pixels for the comparison with the
        // screen height below.
        int adHeight = (int)(((height == 0) ? AD_DEFAULT_HEIGHT : height) * density);
        
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int adjustHeight = dm.heightPixels;
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // The title bar height is the gap between the content top and the status bar, or 0 when
        // the content starts at the top.
        int titleBarHeight = contentViewTop > 0 ?  (contentViewTop - statusBarHeight) : 0;
        adjustHeight = (int)(adjustHeight - statusBarHeight - titleBarHeight - Math.floor(CLOSE_ICON_SIZE * density / 2));
        // Example at density 3 with default sizes: adHeight is 891, and a 854px screen with a 72px
        // status bar leaves 854-72-48 = 734, so the rate is about 0.8238 and the width becomes
        // 930*0.8238, about 766px.
        double rateDouble = (double)adjustHeight / adHeight;
        
        if (rateDouble > 1) {
            rateDouble = 1;
        }
        // rootLayout has layout params only after setContentView in onCreate, so this must run
        // after the dialog is created.
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = (int)(density * adWidth * rateDouble);
        rootLayout.setLayoutParams(layoutParams);
        if (rateDouble < 1) {
            // rateを得て、adjustを行うjsを呼び出す。
            BigDecimal rate = new BigDecimal(rateDouble);
            String command = "javascript:crossroad_setZoom($rate);";
            // The rate is cut to two decimals, so 0.8238 is sent as crossroad_setZoom(0.82), which
            // the loaded page must define.
            command = command.replace("$rate", String.valueOf(rate.setScale(2, BigDecimal.ROUND_DOWN)));
            webView.loadUrl(command);
        }
    }

    Uri getAdUri() {
        CrossRoad crossRoad = (CrossRoad) roadRef.get();
        Uri uri = null;
        if (crossRoad != null) {
            CrossRoadAsset crossRoadAsset = crossRoad.getAsset();
            uri = crossRoadAsset.getUri(adPosition);
        }
        return uri;
    }

    @Override
    public void close() {
        cancel();
    }
    
    @Override
    public void closeAndFinish() {
        // The dialog is cancelled first, and then the hosting activity is finished if it still
        // exists.
        cancel();
        Activity activity = (Activity)activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }
    
    @Override
    public void showWall() {
        Activity activity = (Activity)activityRef.get();
        CrossRoad crossRoad = (CrossRoad) roadRef.get();
        // If either weak reference has been cleared, no wall is shown.
        if (activity == null || crossRoad == null) {
            return;
        }
        crossRoad.showWall(activity);
    }    
    
    /**
     * クローズボタンのリスナー
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, which buildLayout calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        buildLayout();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The WebView exists only after buildLayout, so setup must follow it.
        setupWebView();
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        WebViewUtil.destroy(webView);
        // webView and closeButton are null from here on, so nothing that touches them may run
        // after detach.
        webView = null;
        closeButton.setOnClickListener(null);
        closeButton.setImageDrawable(null);
        closeButton = null;
        super.onDetachedFromWindow();
    }

}
