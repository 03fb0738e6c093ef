/*
 * An AlertDialog whose content is inflated from the layout resource given to the constructor.
 * getDialogLayout returns that view so callers can find its children. The three setters attach the
 * positive, negative and neutral buttons with their labels and listeners.
 */
package jp.co.cyvabex.sengokurunners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public class MyShareDialog extends AlertDialog {

	private Context myCon;
	private View dialogLayout;
	private DialogInterface mDialog;

	
	/**
	 * In the themed variant a touch outside does not cancel the dialog, and the back key still
	 * can.
	 */
	public MyShareDialog(Context context , int res_id, int dTheme) {
		super(context,dTheme);
		myCon = context;
		dialogLayout = LayoutInflater.from(myCon).inflate(res_id, null);
		this.setView(dialogLayout);
		this.setCanceledOnTouchOutside(false);
		mDialog = this;
	}
	// デフォルトの状態を決めておく
	public MyShareDialog(Context context , int res_id) {
		super(context);
		myCon = context;
		dialogLayout = LayoutInflater.from(myCon).inflate(res_id, null);
		this.setView(dialogLayout);
		this.setCanceledOnTouchOutside(true);
		// With cancelable false, neither the back key nor the outside touch allowed above
		// dismisses this dialog.
		this.setCancelable(false);
		mDialog = this;
	}

	public View getDialogLayout(){
		return dialogLayout;
	}
	
	public void set_OK_Button(String str_ok ,DialogInterface.OnClickListener myListner){
		this.setButton(DialogInterface.BUTTON_POSITIVE, str_ok, myListner);
	}
	
	public void set_CANCEL_Button(String str_cancel ,DialogInterface.OnClickListener myListner){
		this.setButton(DialogInterface.BUTTON_NEGATIVE, str_cancel, myListner);
	}
	
	public void set_NEUTRAL_Button(String str_no ,DialogInterface.OnClickListener myListner){
		this.setButton(DialogInterface.BUTTON_NEUTRAL, str_no, myListner);
	}
	
}
