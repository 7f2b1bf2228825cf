/*
 * Builds the app's loading dialog and centred custom toasts from layouts.
 */
package com.melreza.lnujob.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.lnujob.R;

/**
 * 自定义的加载对话框与提示
 */
public class CustomToast {

	/** 带旋转图标和提示文字的加载对话框, 由调用者显示 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// The icon starts spinning before the dialog is shown.
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.load_animation));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// Not cancellable by default; callers that want Back to close it must set this again, as
		// the publish screen does.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;
	}

	/**
	 * Behaves exactly like CustomActivityToast.
	 */
	public static void CustomFragmentToast(Context context, String msg, int yOffset) {
		CustomActivityToast(context, msg, yOffset);
	}

	/** 屏幕中部偏移 yOffset 处显示的短提示 */
	public static void CustomActivityToast(Context context, String msg, int yOffset) {
		View v = LayoutInflater.from(context).inflate(R.layout.userdefinedtoast, null);
		((TextView) v.findViewById(R.id.txt_Title)).setText(msg);
		Toast toast = new Toast(context);
		// yOffset moves the toast from the screen centre; -80 places it 80 px above.
		toast.setGravity(Gravity.CENTER, 0, yOffset);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(v);
		toast.show();
	}
}
