/*
 * Builds the interstitial and wall page URIs under one base URL, adding the app key and, for the
 * interstitial, a 0 or 1 position as query parameters.
 */
package jp.co.cyvabex.crossroad;

import android.net.Uri;

/**
 * アプリキーごとの広告ページのURIを返す。
 */
public class CrossRoadAsset {
    static final String BASE_URL = "https://crossroad.example/";

    private final String appKey;

    CrossRoadAsset(String appKey) {
        this.appKey = appKey;
    }

    /**
     * インタースティシャルのURI。アプリキーがなければnull。
     * @param position 広告の表示位置
     */
    public Uri getUri(boolean position) {
        // A null key and an empty key both give null, so callers must check before loading. For
        // example, key k with position true gives interstitial?app_key=k&position=1.
        if (appKey == null || appKey.length() == 0) {
            return null;
        }
        return Uri.parse(BASE_URL + "interstitial").buildUpon()
                .appendQueryParameter("app_key", appKey)
                .appendQueryParameter("position", position ? "1" : "0")
                .build();
    }

    /** ウォールのURI */
    public Uri getWallUri() {
        return Uri.parse(BASE_URL + "wall").buildUpon().appendQueryParameter("app_key", appKey).build();
    }
}
