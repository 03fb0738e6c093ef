/*
 * Stand-in for the Lobi SDK's search box: one text input.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SearchBox extends FrameLayout {

    private final UIEditText mEditText;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new UIEditText(context);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public UIEditText getEditText() {
        return mEditText;
    }
}
