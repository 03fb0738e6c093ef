/*
 * Stand-in for the Lobi SDK's list row: a row whose children are content areas (FrameLayouts),
 * each holding one content view, as laid out in XML.
 */
package com.melvodor.lobi.libnakamap.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListRow extends LinearLayout {

    public ListRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayout getContentArea(int index) {
        return (FrameLayout) getChildAt(index);
    }

    public View getContent(int index) {
        return getContentArea(index).getChildAt(0);
    }

    public static class OneLine extends FrameLayout {
        public OneLine(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public static class TwoLine extends LinearLayout {
        public TwoLine(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setText(int line, CharSequence text) {
            ((TextView) getChildAt(line)).setText(text);
        }
    }
}
