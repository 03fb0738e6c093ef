/*
 * Stand-in for the Lobi SDK's list popup: a PopupWindow whose content is inflated from a layout.
 */
package com.melvodor.lobi.libnakamap.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

public class ListPopupWindow extends PopupWindow {

    private final Activity mActivity;

    public ListPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setLayoutId(int layoutId) {
        setContentView(LayoutInflater.from(mActivity).inflate(layoutId, null));
    }
}
