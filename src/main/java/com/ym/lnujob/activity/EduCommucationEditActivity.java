/*
 * Screen for publishing text with at most one picture. A camera or gallery result sets path, and
 * the send button adds it as "file" to a "publish" form submitted through a restarted loader.
 * onCreateLoader shows a loading dialog, and onLoadFinished closes it and reports the outcome.
 * userId comes from the base activity, comeFrom and classId come from the starting intent, and a
 * hasImg extra of "0" hides both picture buttons.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetFormLoader;
import com.ym.lnujob.util.PictureUtil;

import org.json.JSONObject;

/**
 * 发表：文字加至多一张图片（拍照或相册）
 */
public class EduCommucationEditActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Object> {
	private static final int TAKE_PICTURE = 0;
	private static final int SEARCH_PICTURE = 1;

	private EditText et_educomm_comment_text;
	private ImageView iv_educomm_comment_image;
	private Dialog dialog;
	/**
	 * The picture to upload; null means text only. Each later pick replaces it, so only the last
	 * one is sent.
	 */
	private String path;
	/**
	 * Where the camera was asked to write; it becomes path only if the capture returns RESULT_OK.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educommucation_edit);
		et_educomm_comment_text = (EditText) findViewById(R.id.et_educomm_comment_text);
		iv_educomm_comment_image = (ImageView) findViewById(R.id.iv_educomm_comment_image);
		View iv_young_camera = findViewById(R.id.iv_young_camera);
		View iv_young_picture = findViewById(R.id.iv_young_picture);
		iv_young_camera.setOnClickListener(this);
		iv_young_picture.setOnClickListener(this);
		findViewById(R.id.iv_educommu_edit_back).setOnClickListener(this);
		findViewById(R.id.tv_educomm_send_comment).setOnClickListener(this);
		if ("0".equals(getIntent().getStringExtra("hasImg"))) {
			iv_young_camera.setVisibility(View.GONE);
			iv_young_picture.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_educommu_edit_back:
			finish();
			break;
		case R.id.iv_young_camera:
			cameraPath = PictureUtil.takePicture(this, TAKE_PICTURE);
			break;
		case R.id.iv_young_picture:
			PictureUtil.searchPicture(this, SEARCH_PICTURE);
			break;
		case R.id.tv_educomm_send_comment:
			String text = et_educomm_comment_text.getText().toString().trim();
			// The text is trimmed, so whitespace-only input counts as empty.
			if (text.length() == 0) {
				CustomToast.CustomActivityToast(this, "请填写内容", -80);
				break;
			}
			Bundle formParam = new Bundle();
			formParam.putString("method", "publish");
			formParam.putString("userId", getUserId() + "");
			formParam.putString("comeFrom", getIntent().getStringExtra("comeFrom"));
			formParam.putString("classId", getIntent().getStringExtra("classId"));
			formParam.putString("text", text);
			if (path != null) {
				formParam.putString("file", path);
			}
			// Restarting the same loader id means a result from an earlier publish request is not
			// delivered.
			getSupportLoaderManager().restartLoader(Constants.picLoaderId, formParam, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture keeps the previous picture.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PICTURE) {
			path = cameraPath;
		} else {
			// The gallery returns a URI, which PictureUtil.getPath maps to the path that is later
			// uploaded.
			path = PictureUtil.getPath(this, data.getData());
		}
		iv_educomm_comment_image.setImageBitmap(PictureUtil.decodePreview(path));
		iv_educomm_comment_image.setVisibility(View.VISIBLE);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The dialog is created here, so one appears for each restarted loader; it is made
		// cancellable, unlike the default from createLoadingDialog.
		dialog = CustomToast.createLoadingDialog(this, "正在发表...");
		dialog.setCancelable(true);
		dialog.show();
		return new InternetFormLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dialog.dismiss();
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
		} else if ("0".equals(((JSONObject) data).optString("status"))) {
			CustomToast.CustomActivityToast(this, "发表成功", -80);
			finish();
		} else {
			CustomToast.CustomActivityToast(this, "发表失败", -80);
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
