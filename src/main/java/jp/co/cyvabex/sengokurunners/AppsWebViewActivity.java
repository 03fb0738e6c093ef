/*
 * Shows, in a WebView, the page whose URL is a string resource, with JavaScript on and a wide
 * viewport. History and cache are cleared before the load. One handler closes the screen, and the
 * other opens a Play Store developer page only when a network is connected, otherwise showing an
 * error dialog.
 */
package jp.co.cyvabex.sengokurunners;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.my.utils.MyrequestReviewDialog;

public class AppsWebViewActivity extends Activity {
	private WebView myWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appswebview);
		myWebView = (WebView) findViewById( R.id.web_view );
		WebSettings wSet = myWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setPluginState( WebSettings.PluginState.ON );
		wSet.setUseWideViewPort( true );
		wSet.setLoadWithOverviewMode(true);
		myWebView.setVerticalScrollbarOverlay(true);
		// Clearing first makes the page load fresh instead of from the cache.
		myWebView.clearHistory();
		myWebView.clearCache(true);
		myWebView.loadUrl( getResources().getString(R.string.shibusanapps_url) );
	}

	/**
	 * The public void (View) signature fits a layout android:onClick binding.
	 */
	public void onBackButtonTap(View vv){
		finish();
	}
	
	public void onStoreButtonTap(View vv){
		//通信確認
		ConnectivityManager connectMng = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = connectMng.getActiveNetworkInfo();
		// There is no active network when this is null.
		if (nInfo != null && nInfo.isConnected()) {
			//通信OKの場合
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=ja")
					);
			startActivity(intent);
		}else{
			//接続してない場合は、エラーを表示する
			MyrequestReviewDialog alert = new MyrequestReviewDialog(this, "通信エラー", "インターネットに接続されていません。");
			alert.show();
		}		
	}


}
