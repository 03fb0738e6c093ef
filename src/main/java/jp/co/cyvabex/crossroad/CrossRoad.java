/*
 * Builds the ad URIs from an app key, then either shows the interstitial in a dialog or opens the
 * wall page through an ACTION_VIEW intent.
 */
package jp.co.cyvabex.crossroad;

import android.app.Activity;
import android.content.Intent;

/**
 * クロスロード(相互送客)の入口。インタースティシャルとウォールを表示する。
 */
public class CrossRoad {
    /** アプリキーから広告のURIを作るアセット */
    private final CrossRoadAsset asset;

    public CrossRoad(Activity activity, String appKey) {
        asset = new CrossRoadAsset(appKey);
    }

    public CrossRoadAsset getAsset() {
        return asset;
    }

    /**
     * インタースティシャル広告をダイアログで表示する。ページが読み込まれるまでは見えない。
     */
    public void showInterstitial(Activity activity) {
        new InterstitialDialog(activity, this, true).show();
    }

    /**
     * ウォール(アプリ一覧)のページを開く。
     */
    public void showWall(Activity activity) {
        // The wall page opens in whichever activity handles ACTION_VIEW for that URI, outside this
        // app's own screens.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, asset.getWallUri()));
    }
}
