/*
 * Image button that either switches between two drawables when pressed or, without them, fades to
 * half opacity on touch. It also resizes itself to the screen. The XML constructor reads resource
 * attributes normal and tap and integer attributes wid, hei, mn, ml, mt, mr and mb with no
 * namespace. When the button is attached, size and margins are multiplied by the smaller screen
 * side divided by 640.
 */
package com.my.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

public class CustomNormalButton extends ImageButton implements View.OnTouchListener {

	// タグで指定できるようにしたい変数を定義
	private int wid = 0;
	private int hei = 0;
	private int[] mn = new int[4];

	private Context con;
	private AlphaAnimation alphaDown;
	/**
	 * Created only in fade mode and null when both drawables are given; the touch listener that
	 * uses them is registered only in fade mode too.
	 */
	private AlphaAnimation alphaUp;

    public CustomNormalButton(Context context) {
        super(context);
    }

    // XMLで設定された内容をViewに反映
    public CustomNormalButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        con = context;
        // Both resources are needed; with only one, the button falls back to fading and ignores
        // that drawable.
        if (attrs.getAttributeResourceValue(null, "normal", 0) != 0
        		&& attrs.getAttributeResourceValue(null, "tap", 0) != 0) {
        	// ドロワブルを登録する
        	setButtonState(attrs.getAttributeResourceValue(null, "normal", 0), attrs.getAttributeResourceValue(null, "tap", 0));
        } else {
        	// アニメーションする場合
    		alphaDown = new AlphaAnimation(1.0F, 0.5F);
    		alphaUp = new AlphaAnimation(0.5F, 1.0F);
    		// Each fade lasts 100 ms, half opacity on press and back to full on release.
    		alphaDown.setDuration(100);
    		alphaUp.setDuration(100);
    		// アニメーション状態保持
    		alphaDown.setFillAfter(true);
    		alphaUp.setFillAfter(true);
            // touchリスナーはこのクラスで実装する
    		setOnTouchListener(this);
        }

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

        // 幅と高さが指定されている場合
        if (wid != 0 && hei != 0) {
            // 現在の解像度で拡大率計算
            int _pxw = con.getResources().getDisplayMetrics().widthPixels;			// 横解像度
            int _pxh = con.getResources().getDisplayMetrics().heightPixels;			// 縦解像度
            int _px = (_pxw < _pxh) ? _pxw : _pxh;									// 小さい方の解像度取得
            float _uiPer = _px / 640.0f;											// 基準幅640に対する拡大率
            // The parent's own params are resized, so they keep its type and its layout rules.
            ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            lParams.width = (int)(wid*_uiPer);
            lParams.height = (int)(hei*_uiPer);
            lParams.setMargins((int)(mn[0]*_uiPer), (int)(mn[1]*_uiPer), (int)(mn[2]*_uiPer), (int)(mn[3]*_uiPer));
            this.setLayoutParams(lParams);
        }
    }

    // ドローワブルを適用するメソッド
    public void setButtonState(final int _n, final int _t) {
        final Drawable _normal = getResources().getDrawable(_n);
        final Drawable _tap = getResources().getDrawable(_t);
        // A StateListDrawable uses the first state set that matches, in the order added, so
        // pressed comes first. Example: a pressed, enabled button matches the pressed entry and
        // shows _tap. The other three entries all map to _normal.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[] { android.R.attr.state_pressed }, _tap);
        sld.addState(new int[] { android.R.attr.state_focused }, _normal);
        sld.addState(new int[] { android.R.attr.state_enabled }, _normal);
        sld.addState(new int[] { -android.R.attr.state_enabled }, _normal);
        setBackgroundDrawable(sld);
    }

	/**
	 * CANCEL also fades back, so the button does not stay dim when the touch is cancelled.
	 * Returning false lets the button's own press and click handling still receive the event.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    startAnimation(alphaDown);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
		    startAnimation(alphaUp);
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		    startAnimation(alphaUp);
		}
		return false;
	}
}
