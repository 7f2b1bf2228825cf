/*
 * Lets the user choose a new head photo, preview it and upload it. onCreate launches either the
 * camera or the gallery picker straight away. onActivityResult resolves the image path, decodes a
 * scaled-down bitmap and shows it as the only cell of a GridView. The send button packs the path
 * and user id into a Bundle and restarts an InternetFormLoader. onCreateLoader shows a loading
 * dialog, and onLoadFinished dismisses it and reports the outcome. The path field links these
 * steps: the camera branch sets it before the result arrives, and the gallery branch sets it only
 * in onActivityResult.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetFormLoader;
import com.ym.lnujob.util.PictureUtil;

import org.json.JSONObject;

/**
 * 上传头像：extra "button" 为 "take" 时拍照，"search" 时从相册选取，预览后发送
 */
public class ShowHeadPhoto extends BaseFragmentActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Object> {
	/**
	 * The request codes tell onActivityResult which source answered, since only the gallery result
	 * has to be turned from a Uri into a file path.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int SEARCH_PICTURE = 1;

	private GridView gridview_before;
	private Dialog dialog;
	private String path;
	/**
	 * Held in a field so that the adapter's getItem and getView both return the same decoded
	 * preview.
	 */
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_before_sendhead);
		gridview_before = (GridView) findViewById(R.id.gridview_before);
		findViewById(R.id.iv_changehead_cancel).setOnClickListener(this);
		findViewById(R.id.tv_changehead_send).setOnClickListener(this);

		// Any value other than "take", including a missing extra, opens the gallery.
		if ("take".equals(getIntent().getStringExtra("button"))) {
			// The camera is told to write to a file chosen here, so its path is known before any
			// result comes back.
			path = PictureUtil.takePicture(this, TAKE_PICTURE);
		} else {
			PictureUtil.searchPicture(this, SEARCH_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery closes the screen, because there is nothing to preview or
		// send.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		if (requestCode == SEARCH_PICTURE) {
			path = PictureUtil.getPath(this, data.getData());
		}
		// Both sources end here with a file path, so one decode step serves both.
		bitmap = PictureUtil.decodePreview(path);
		// The adapter always reports exactly one item, so the grid shows only the chosen picture.
		gridview_before.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return bitmap;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(ShowHeadPhoto.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				imageView.setAdjustViewBounds(true);
				// Width fills the cell and adjustViewBounds lets the height follow the bitmap's
				// aspect ratio.
				imageView.setImageBitmap(bitmap);
				return imageView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_changehead_cancel:
			finish();
			break;
		case R.id.tv_changehead_send:
			// Refuses to send until some source has produced a path.
			if (path == null) {
				CustomToast.CustomActivityToast(this, "请选择图片", -80);
				break;
			}
			Bundle formParam = new Bundle();
			formParam.putString("url", Constants.ServerAddr2);
			formParam.putString("method", "sendHeadPhoto");
			formParam.putString("userId", getUserId() + "");
			formParam.putString("file", path);
			// restartLoader, rather than initLoader, starts a fresh upload with the current
			// arguments on every tap instead of handing back a finished loader's old result.
			getSupportLoaderManager().restartLoader(Constants.picLoaderId, formParam, this);
			break;
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// A new dialog is made each time a loader is created, and onLoadFinished dismisses it;
		// setCancelable lets the user close it while the upload runs.
		dialog = CustomToast.createLoadingDialog(this, "正在上传头像...");
		dialog.setCancelable(true);
		dialog.show();
		return new InternetFormLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dialog.dismiss();
		// The loader yields either a String, shown as an error message, or a JSONObject whose
		// "status" of "0" means success. Any other status shows a failure toast and keeps the
		// screen open so the user can retry.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
		} else if ("0".equals(((JSONObject) data).optString("status"))) {
			CustomToast.CustomActivityToast(this, "头像上传成功", -80);
			finish();
		} else {
			CustomToast.CustomActivityToast(this, "头像上传失败", -80);
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
