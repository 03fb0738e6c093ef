/*
 * Actions the interstitial dialog carries out when its ad page asks.
 */
package jp.co.cyvabex.crossroad;

/**
 * インタースティシャルのダイアログが広告ページから受ける操作。
 */
interface DialogActions {
    void close();

    void closeAndFinish();

    void showWall();
}
