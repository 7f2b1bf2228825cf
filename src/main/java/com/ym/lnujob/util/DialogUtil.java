/*
 * Builds the app's modal notice dialogs and a cancelable progress dialog, each shown at once. The
 * closeSelf flag makes the button also finish the calling screen, so the context must then be an
 * Activity. The three custom variants inflate one shared layout and differ only in text size and
 * in what their button does.
 */
package com.ym.lnujob.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;

/**
 * 第一个参数是context对象
 */
public class DialogUtil {
	public static void showDialog(final Context ctx,String msg,boolean closeSelf){
		// Not cancelable, so the back key cannot close it and the single confirm button is the
		// only way out.
		AlertDialog.Builder builder=new AlertDialog.Builder(ctx).
				setMessage(msg).setCancelable(false).setTitle("提示！");
		if (closeSelf) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)ctx).finish();
				}
			});
		}else {
			builder.setPositiveButton("确定", null);
		}
		builder.create().show();
	}
	public static void showMustNoticeDialog(final Context ctx,String msg,final boolean closeSelf){
		// The content view is set only after show(), because showing an AlertDialog installs its
		// own layout and would replace one set earlier.
		final LinearLayout ll=(LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.activity_common_dialog_must, null);
		final Dialog dialog =new AlertDialog.Builder(ctx).create();
		// Outside taps are ignored, but the back key still closes it because cancelable keeps its
		// default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(ll);
		RelativeLayout rl_setting_update_dialog_cancel = (RelativeLayout) ll
				.findViewById(R.id.ll_setting_update_dialog_cancel_must);
		TextView tv = (TextView) ll.findViewById(R.id.tv_setting_update_dialog_content_must);
		tv.setText(msg);
		rl_setting_update_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Dismissing first keeps the dialog window from staying attached to an
						// activity that is finishing.
						dialog.dismiss();
						if (closeSelf) {
							((Activity)ctx).finish();
						}
					}
		});
	}
	/**
	 * Same as showMustNoticeDialog, except the message is drawn at 15 scaled pixels.
	 */
	public static void showNoticeDialog(final Context ctx,String msg,final boolean closeSelf){
		final LinearLayout ll=(LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.activity_common_dialog_must, null);
		final Dialog dialog =new AlertDialog.Builder(ctx).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(ll);
		RelativeLayout rl_setting_update_dialog_cancel = (RelativeLayout) ll
				.findViewById(R.id.ll_setting_update_dialog_cancel_must);
		TextView tv = (TextView) ll.findViewById(R.id.tv_setting_update_dialog_content_must);
		tv.setText(msg);
		tv.setTextSize(15);
		rl_setting_update_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (closeSelf) {
							((Activity)ctx).finish();
						}
					}
		});
	}
/**
 * The button only resets the caller's label to "0.00 M" and closes; it never finishes the
 * activity.
 */
public static void showCacheDialog(final Context ctx,String msg,final TextView textView){
		final LinearLayout ll=(LinearLayout) LayoutInflater.from(ctx).inflate(R.layout.activity_common_dialog_must, null);
		final Dialog dialog =new AlertDialog.Builder(ctx).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setContentView(ll);
		RelativeLayout rl_setting_update_dialog_cancel = (RelativeLayout) ll
				.findViewById(R.id.ll_setting_update_dialog_cancel_must);
		TextView tv = (TextView) ll.findViewById(R.id.tv_setting_update_dialog_content_must);
		tv.setText(msg);
		rl_setting_update_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						textView.setText("0.00 M");
						dialog.dismiss();
					}
		});
	}
	/**
	 * Returns the shown dialog so the caller can dismiss it when its work ends. The back key
	 * cancels it and the cancel listener dismisses it; outside taps are ignored.
	 */
	public static ProgressDialog showProgressDialog(Context ctx,String msg,int dialogId){
		ProgressDialog progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){  
			@Override
			public void onCancel(DialogInterface dialog) {  
				dialog.dismiss();  
			}
			
		}); 
		progressDialog.show();
		return progressDialog;
	}
}
