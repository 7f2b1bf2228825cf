package com.ym.lnujob.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.io.File;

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
	private String path;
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
			File destDir = new File(Environment.getExternalStorageDirectory() + "/Myschools");
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			File file = new File(destDir, System.currentTimeMillis() + ".jpg");
			cameraPath = file.getPath();
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, TAKE_PICTURE);
			break;
		case R.id.iv_young_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					SEARCH_PICTURE);
			break;
		case R.id.tv_educomm_send_comment:
			String text = et_educomm_comment_text.getText().toString().trim();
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
			getSupportLoaderManager().restartLoader(Constants.picLoaderId, formParam, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == TAKE_PICTURE) {
			path = cameraPath;
		} else {
			path = getPath(data.getData());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
		options.inJustDecodeBounds = false;
		iv_educomm_comment_image.setImageBitmap(BitmapFactory.decodeFile(path, options));
		iv_educomm_comment_image.setVisibility(View.VISIBLE);
	}

	private String getPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor == null) {
			return uri.getPath();
		}
		String filePath = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return filePath;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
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
