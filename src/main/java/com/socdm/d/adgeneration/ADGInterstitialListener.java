package com.socdm.d.adgeneration;

/**
 * アドジェネレーションのフルスクリーン広告の状態を取得可能です。<br>
 * フルスクリーン広告の広告取得に関する結果を受け取ります。
 * 
 */
public abstract class ADGInterstitialListener {

	/**
	 * 広告の取得に成功したときに呼び出されます。
	 */
	public abstract void onReceiveInterstitialAd();

	/**
	 * 広告の取得に失敗したとき、広告がなかったときに呼ばれます。
	 */
	public abstract void onFailedToReceiveInterstitialAd(String errortext,int provdercode);
	/**
	 * AdNetworkID対応版
	 * 広告の取得に成功したときに呼び出されます。
	 */
	public void onReceiveInterstitialAd(int networkid,String unit_name){
		
	}
	/**
	 * AdNetworkID対応版
	 * 広告の取得に失敗したとき、広告がなかったときに呼ばれます。
	 */
	public void onFailedToReceiveInterstitialAd(String errortext,int networkid,String unit_name){
		
	}
}
