/*
 * Stand-in for the Lobi SDK's action bar: holds a content with a back button.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class ActionBar extends FrameLayout {

    private final BackableContent mContent;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = new BackableContent(context);
        addView(mContent);
    }

    public View getContent() {
        return mContent;
    }

    public static class BackableContent extends FrameLayout {
        private final Button mBackButton;

        public BackableContent(Context context) {
            super(context);
            mBackButton = new Button(context);
            mBackButton.setText("戻る");
            addView(mBackButton);
        }

        public void setOnBackButtonClickListener(View.OnClickListener listener) {
            mBackButton.setOnClickListener(listener);
        }
    }
}
