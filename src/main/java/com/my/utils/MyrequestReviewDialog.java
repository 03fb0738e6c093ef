/*
 * Alert dialogs with preset buttons. The one-argument constructor sets a fixed title and message
 * and adds two buttons: the positive one dismisses the dialog and opens the market_url string
 * resource with an ACTION_VIEW intent, and the negative one only dismisses it. The three-argument
 * constructor shows a title and message given by the caller, with one OK button that dismisses.
 */
package com.my.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import jp.co.cyvabex.sengokurunners.R;

//★★★★★★★★★★★★★  レビュー依頼ダイアログ★★★★★★★★★★★★★★★★★
public class MyrequestReviewDialog extends AlertDialog {

	/**
	 * Kept because the button listeners receive only the DialogInterface, yet they need the
	 * original context for resources and startActivity.
	 */
	private Context myCon;

	// コンストラクタ
	public MyrequestReviewDialog(Context context) {
		super(context);
	    myCon = context;									// コンテキストを保持
		setTitle("\u30cf\u30a4\u30b9\u30b3\u30a2");					// ダイアログのタイトルを設定
		setMessage("\u30cf\u30a4\u30b9\u30b3\u30a2\u304a\u3081\u3067\u3068\u3046\u3054\u3056\u3044\u307e\u3059\u3002\n\u3088\u308d\u3057\u304b\u3063\u305f\u3089\u300c\u6226\u56fd\u30e9\u30f3\u30ca\u30fc\u30ba\u300d\u306e\u8a55\u4fa1\u3092\u305c\u3072\u304a\u9858\u3044\u3057\u307e\u3059!!");																	// ダイアログのメッセージを設定
		// ボタンのメッセージ設定とリスナー作成
		setButton(DialogInterface.BUTTON_POSITIVE,"\u8a55\u4fa1\u3059\u308b",
	 	 		new DialogInterface.OnClickListener(){
	 	    	      public void onClick(DialogInterface dialog,int which){
	 	      	      dialog.dismiss();		// ダイアログ消去
	 	      	      // 評価のためのアクティビティ開始
					  Uri uri = Uri.parse(myCon.getResources().getString(R.string.market_url));
			          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			          myCon.startActivity(intent);
	    	      }
	       });
		// ボタンのメッセージ設定とリスナー作成
	      setButton(DialogInterface.BUTTON_NEGATIVE,"\u5f8c\u3067",
	 	 		new DialogInterface.OnClickListener(){
	 	    	      public void onClick(DialogInterface dialog,int which){
	 	      	      dialog.dismiss();		// ダイアログを消去
	    	      }
	       });
	     }

  	//★★★★★★★★★★★★ コンストラクタ ★★★★★★★★★★★★★★★★★★★
	public MyrequestReviewDialog(Context context, String _title, String _msg) {
		super(context);
	    myCon = context;									// コンテキストを保持
		setTitle(_title);									// ダイアログのタイトルを設定
		setMessage(_msg);									// ダイアログのメッセージを設定
		// ボタンのメッセージ設定とリスナー作成
		setButton(DialogInterface.BUTTON_POSITIVE,"OK",
	 	 		new DialogInterface.OnClickListener(){
	 	    	      public void onClick(DialogInterface dialog,int which){
	 	      	      		dialog.dismiss();		// ダイアログを消去
	    	      }
	       });
	}
}
