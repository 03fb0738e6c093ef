/*
 * Image view that scales its size and margins to the screen. The XML constructor reads integer
 * attributes wid, hei, mn, ml, mt, mr and mb with no namespace. When the view is attached, it
 * multiplies them by the smaller screen side divided by 640 and writes the results into its layout
 * params.
 */
package com.my.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AutoSizeImageView extends ImageView {

	// タグで指定できるようにしたい変数を定義
	private int wid = 0;
	private int hei = 0;
	/**
	 * Margins in left, top, right, bottom order, the same order setMargins takes.
	 */
	private int[] mn = new int[4];

	private Context con;

    /**
     * This constructor leaves wid and hei at 0, so the view is never resized.
     */
    public AutoSizeImageView(Context context) {
        super(context);
    }

    // XMLで設定された内容をViewに反映
    public AutoSizeImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        con = context;
        // AttributeSetにwidが設定されていたらその値を取り出す
        if (attrs.getAttributeIntValue(null, "wid", 0) != 0) {
        	wid = attrs.getAttributeIntValue(null, "wid", 0);
        }
        // AttributeSetにheiが設定されていたらその値を取り出す
        if (attrs.getAttributeIntValue(null, "hei", 0) != 0) {
        	hei = attrs.getAttributeIntValue(null, "hei", 0);
        }
        // 複数の marginの設定が一括でされていたら
        if (attrs.getAttributeIntValue(null, "mn", 0) != 0) {
        	// Copies the single mn value to all four sides; the individual attributes below
        	// override single sides.
        	for(int i=0; i<4; i++) {
        		mn[i] = attrs.getAttributeIntValue(null, "mn", 0);
        	}
        }
        // 個別にmarginが設定されていたら個別に上書きする
        if (attrs.getAttributeIntValue(null, "ml", 0) != 0) {
        	mn[0] = attrs.getAttributeIntValue(null, "ml", 0);
        }
        if (attrs.getAttributeIntValue(null, "mt", 0) != 0) {
        	mn[1] = attrs.getAttributeIntValue(null, "mt", 0);
        }
        if (attrs.getAttributeIntValue(null, "mr", 0) != 0) {
        	mn[2] = attrs.getAttributeIntValue(null, "mr", 0);
        }
        if (attrs.getAttributeIntValue(null, "mb", 0) != 0) {
        	mn[3] = attrs.getAttributeIntValue(null, "mb", 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Both sizes are needed; if either is 0, the view keeps the size given in XML.
        if (wid != 0 && hei != 0) {
            // 現在の解像度で拡大率計算
            int _pxw = con.getResources().getDisplayMetrics().widthPixels;			// 横解像度
            int _pxh = con.getResources().getDisplayMetrics().heightPixels;			// 縦解像度
            int _px = (_pxw < _pxh) ? _pxw : _pxh;									// 小さい方の解像度取得
            // Example: on a 1080x1920 screen, _px is 1080 and _uiPer is 1.6875, so wid 200 becomes
            // 337 px (337.5 truncated by the cast).
            float _uiPer = _px / 640.0f;											// 基準幅640に対する拡大率

            // 親レイアウトを取得
            ViewGroup vRoot = (ViewGroup)getParent();
            // 親レイアウトの種類に合わせてサイズとマージンを設定
            if (vRoot instanceof LinearLayout) {
                // Fresh params replace the ones from XML, so any weight or gravity set there is
                // dropped.
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)(wid*_uiPer), (int)(hei*_uiPer));
                lParams.setMargins((int)(mn[0]*_uiPer), (int)(mn[1]*_uiPer), (int)(mn[2]*_uiPer), (int)(mn[3]*_uiPer));
                this.setLayoutParams(lParams);
            } else {
                // Any other parent: its own params are resized, so they keep its type and its layout rules.
                ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                lParams.width = (int)(wid*_uiPer);
                lParams.height = (int)(hei*_uiPer);
                lParams.setMargins((int)(mn[0]*_uiPer), (int)(mn[1]*_uiPer), (int)(mn[2]*_uiPer), (int)(mn[3]*_uiPer));
                this.setLayoutParams(lParams);
            }
        }
    }

}
