/*
 * Builds tweet text from a randomly chosen phrase, then the share URL from a string resource, then
 * fixed hashtags.
 */
package jp.co.cyvabex.sengokurunners;

import android.content.Context;

import java.util.Random;

/*
 * Twitterの配列を保存しておくclass
 */
public class TwShareString {
	
	//メインの文章部分（ランダムに1つ選ぶ）
	//URLは後からaddする
	public static final String[] TW_SHARE = {
		"この\u30B2\u30FC\u30E0\u4F55\u6C17\u306B\u9762\u767D\u3044\u3088\uFF01\uFF01 ",
		"戦国\u30C7\u30A3\u30D5\u30A7\u30F3\u30B9\u306E\u30B9\u30D4\u30F3\u30AA\u30D5\u4F5C\u54C1\u3092\u30D7\u30EC\u30A4\u4E2D♪ ",
		"twitterでつぶやいてコンテニュー出来ました（笑）",
		"走って飛んで無双せよ！戦国マッハ伝説 ",
		"戦国のランニングゲームって、初体験！ ",
		"戦国時代を駆け抜けて、敵を薙倒せ！戦国マッハ伝説！ ",
		"無双的な爽快感！戦国マッハ伝説！ ",
		"走る⇒斬る⇒飛ぶ⇒殲滅⇒快感 戦国マッハ伝説！",
		"このアプリ、オススメです！！ ",
		"時代を駆け抜ける英雄  戦国マッハ伝説 ",
		"新作ゲームやってます♪面白いよ！！ ",
		"最初は期待してませんでした。。。でも最高に面白かったんです!! ",
		"話題の新作⇒戦国マッハ伝説 ",
		"最近面白い事がない。。。そんな悩みにこのアプリ！ ",
		"戦国マッハ伝説のあとは戦国ディフェンス遊んでみよう♪ ",
		"武田信玄が猛ダッシュ！意外とカワイイ！？ ",
		"twitterで投稿すれば無課金で遊べるので楽しめる♪戦国マッハ伝説！ ",
		"爽快ブースト発動！！GoGoGo！！ ",
		"こんなに走ったら、激痩せしちゃう！！ "
	};
	
	//ハッシュタグは最後尾に
	public static final String TW_SHARE_HT = " #戦国マッハ伝説 #戦国ディフェンス #サンプルスタジオ #タワーディフェンス";
	
	//urlをstringresourceから取得
	public static String getTwShareString(Context con){
		
		//乱数
		Random rd = new Random();
		StringBuffer sb = new StringBuffer();
		// nextInt(length) picks an index from 0 to 18 with equal chance among the 19 phrases. Most
		// phrases end in a space before the URL, but a few do not, so the URL follows them
		// directly.
		sb.append(TW_SHARE[rd.nextInt(TW_SHARE.length)]);
		sb.append(con.getResources().getString(R.string.twitter_share_url));
		// The leading space of the hashtag string separates it from the URL.
		sb.append(TW_SHARE_HT);
		return sb.toString();
	}
}
