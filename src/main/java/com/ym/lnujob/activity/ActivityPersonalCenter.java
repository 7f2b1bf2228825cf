/*
 * Shows the personal center: a list whose header holds the stored Chinese name and a round head
 * photo, followed by four fixed menu rows that open other screens. While needToLoadHead is set,
 * onResume clears it, runs a loader that sends method getHeadPhoto with the user id through
 * InternetJsonLoader, and scans the Myschools folder for the media store. onLoadFinished decodes
 * the returned base64 photo into the header image. The photo dialog sets needToLoadHead again
 * before opening ShowHeadPhoto, so the photo reloads on return. Logout clears the login
 * preferences, deletes push tags and exits the app.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.melreza.lnujob.baidu.push.Utils;
import com.melreza.lnujob.imageuse.BitmapUtil;
import com.melreza.lnujob.view.CircleImageView;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.lnujob.view.MyListView;
import com.ym.lnujob.R;
import com.ym.lnujob.fragment.ActivateActivity;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ActivityPersonalCenter extends BaseFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {

	/*
	 * 拍照的请求码
	 */
	private static final int TAKE_PICTURE = 0;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * Preferences file holding userId, isPush, chineseName and userGroup; onCreate reads it for
	 * the header name and logout rewrites it.
	 */
	private static final String LOGIN = "login_pref";

	private MyListView lv_personal_center_list;
	/*
	 * 设置
	 */
	private RelativeLayout rl_personal_center_setting;
	/*
	 * 返回
	 */
	private RelativeLayout rl_personal_center_back;
	/*
	 * 图片
	 */
	private ImageView iv_personal_center_item_image;

	/*
	 * 条目
	 */
	private RelativeLayout rl_personal_center_background;

	/*
	 * 标签
	 */
	private ImageView iv_personal_center_item_label;
	/*
	 * 字段
	 */
	private TextView tv_personal_center_item_text;
	private MyAdapter adapter;

	private Button btn_logout;
	
	/**
	 * Request parameters reused across loads; setForm clears and refills this same bundle before
	 * each loader start.
	 */
	Bundle formParam;
	private App application;

	ProgressDialog progressDialog;

	/*
	 * 弹出框
	 */
	private Dialog dialog;
	/*
	 * 头像
	 */
	private CircleImageView iv_personal_center_headphoto;

	/*
	 * listview头布局
	 */
	private View headView;
	/*
	 * 学生信息
	 */
	private TextView tv_personal_center_uername;
	
	/*
	 * 从ShowHeadPhoto返回需要加载头像，如果从其它地方返回则不需要
	 */
	private boolean needToLoadHead = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		application = (App) getApplication();
		// The header is inflated with no parent, so it takes no layout params from the list until
		// addHeaderView attaches it.
		headView = LayoutInflater.from(this).inflate(
				R.layout.activity_personal_center_headview, null);
		iv_personal_center_headphoto = (CircleImageView) headView
				.findViewById(R.id.iv_personal_center_headphoto);
		tv_personal_center_uername = (TextView) headView
				.findViewById(R.id.tv_personal_center_uername);
		// The name falls back to an empty string when nothing is stored, which is also what logout
		// writes.
		SharedPreferences sp = this.getSharedPreferences(LOGIN, MODE_PRIVATE);
		String userName = sp.getString("chineseName", "");
		tv_personal_center_uername.setText(userName);
		/*
		 * 初始化
		 */
		init();
		lv_personal_center_list.setDividerHeight(0);
		// The header becomes list position 0, which shifts every adapter row down by one in the
		// item click positions.
		lv_personal_center_list.addHeaderView(headView);
		adapter = new MyAdapter(this);
		lv_personal_center_list.setAdapter(adapter);
		/*
		 * 头像
		 */
		headView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Opens the bottom dialog for choosing camera or album as the new head photo
				// source.
				showDialog();

			}
		});

		lv_personal_center_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions count the header, so position 1 is adapter row 0 (profile)
						// through position 4 (change password); a click on the header itself
						// matches no case here.
						switch (position) {

						case 1:
							Intent i = new Intent(ActivityPersonalCenter.this,
									PersonalProfileActivity.class);
							startActivity(i);
							break;

						case 2:
							i = new Intent(ActivityPersonalCenter.this,
									PersonalMyRemindActivity.class);
							startActivity(i);
							break;
						case 3:
							i = new Intent(ActivityPersonalCenter.this,
									ActivityMyFavorites.class);
							startActivity(i);
							break;
						case 4:
							i = new Intent(ActivityPersonalCenter.this,
									ChangePassWordActivity.class);
							startActivity(i);
							break;

						}
					}
				});

	}

	/**
	 * Walks a directory recursively and sends one MEDIA_SCANNER_SCAN_FILE broadcast per regular
	 * file; when listFiles returns null the directory is skipped.
	 */
	private void scanMediaDir(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					scanMediaDir(child);
			return;
		}
		String uriStr = file.getAbsolutePath().replaceFirst(
				".*/?sdcard", "file:///mnt/sdcard");
		if (!uriStr.startsWith("file://")) {
			uriStr = "file://" + uriStr;
		}
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
				.parse(uriStr)));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needToLoadHead) {
			// Cleared before loading, so returning from profile, settings or other screens does
			// not repeat the request.
			needToLoadHead = false;
			initLoader();
			File destDir = new File((Environment.getExternalStorageDirectory()
					+ "/Myschools"));
			if (destDir.exists()) {
				scanMediaDir(destDir);
			}
		}
	}

	private void init() {

		rl_personal_center_setting = (RelativeLayout) findViewById(R.id.rl_personal_center_setting);
		rl_personal_center_back = (RelativeLayout) findViewById(R.id.rl_personal_center_back);
		rl_personal_center_setting
				.setOnClickListener(ActivityPersonalCenter.this);
		rl_personal_center_back.setOnClickListener(ActivityPersonalCenter.this);
		lv_personal_center_list = (MyListView) findViewById(R.id.lv_personal_center_list);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_logout.setOnClickListener(this);
	}

	/**
	 * Adapter with four fixed rows and no data items; getView inflates a new row on every call and
	 * stores that row's views in the activity's fields.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ActivityPersonalCenter context;

		public ActivityPersonalCenter getContext() {
			return context;
		}

		public void setContext(ActivityPersonalCenter context) {
			this.context = context;
		}

		public MyAdapter(ActivityPersonalCenter context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Must match the four cases in getView and the click positions 1 to 4.
			return 4;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(
					R.layout.activity_personal_center_listview_item, null);
			rl_personal_center_background = (RelativeLayout) view
					.findViewById(R.id.rl_personal_center_background);
			iv_personal_center_item_image = (ImageView) view
					.findViewById(R.id.iv_personal_center_item_image);
			iv_personal_center_item_label = (ImageView) view
					.findViewById(R.id.iv_personal_center_item_label);
			tv_personal_center_item_text = (TextView) view
					.findViewById(R.id.tv_personal_center_item_text);

			switch (position) {
			case 0:
				tv_personal_center_item_text.setText("个人资料");
				iv_personal_center_item_label
						.setBackgroundResource(R.drawable.personal_date);
				// Only row 0 uses the head-item selector background; rows 1 to 3 share the plain
				// item selector.
				rl_personal_center_background
						.setBackgroundResource(R.drawable.personal_center_headitem_selector);
				break;

			case 1:
				tv_personal_center_item_text.setText("我的提醒");
				iv_personal_center_item_label
						.setBackgroundResource(R.drawable.my_remind);
				rl_personal_center_background
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 2:
				tv_personal_center_item_text.setText("我的收藏");
				iv_personal_center_item_label
						.setBackgroundResource(R.drawable.my_collect);
				rl_personal_center_background
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 3:
				tv_personal_center_item_text.setText("修改密码");
				iv_personal_center_item_label
						.setBackgroundResource(R.drawable.change_password);
				rl_personal_center_background
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			}

			return view;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_personal_center_setting:

			Intent i = new Intent(this, SettingActivity.class);
			startActivity(i);
			break;
		case R.id.rl_personal_center_back:
			finish();
			break;
		// Logout writes "0" to userId and isPush, blanks chineseName and zeroes application.userId. It then removes
		// this user's push tags and opens ActivateActivity before App.exit() runs.
		case R.id.btn_logout:
			// Registers this activity with the App instance before exit() runs at the end of
			// logout.
			App
					.getInstance()
					.addActivity(this); 
			SharedPreferences preferences = getSharedPreferences(LOGIN, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("userId", "0");
			editor.putString("isPush", "0");
			editor.putString("chineseName", "");
			editor.commit();
			application.userId = 0;
			//删除标签
			SharedPreferences sp = this.getSharedPreferences(LOGIN, MODE_PRIVATE);
			// userGroup is not touched by the commit above, so it still holds the logged-out
			// user's group for building the tags to delete.
			String userGroup = sp.getString("userGroup", "");
			List<String> tags = Utils.getTagsList(userGroup);             
			PushManager.delTags(getApplicationContext(), tags);
			// The activation screen is started before App.exit(), so it is the screen shown after
			// logout.
			Intent intent = new Intent(this, ActivateActivity.class);
			startActivity(intent);
			App.getInstance().exit();
			break;
		}
	}

	/*
	 * 照相机
	 */
	private void showDialog() {

		View view = getLayoutInflater().inflate(R.layout.item_popupwindows,
				null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.schedule_main_dialog_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom edge; together with full
		// width it appears as a bottom sheet.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = LinearLayout.LayoutParams.FILL_PARENT;
		wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes; changes to wl take effect only after this call.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before leaving so onResume reloads the head photo when ShowHeadPhoto
				// returns; the "button" extra tells that screen to take a picture.
				needToLoadHead = true;
				Intent intent = new Intent(ActivityPersonalCenter.this,
						ShowHeadPhoto.class);
				intent.putExtra("button", "take");
				startActivity(intent);
				dialog.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				needToLoadHead = true;
				Intent intent = new Intent(ActivityPersonalCenter.this,
						ShowHeadPhoto.class);
				// "search" asks ShowHeadPhoto to pick an existing image instead of using the
				// camera.
				intent.putExtra("button", "search");
				startActivity(intent);
				dialog.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Set by photo() to the file the camera is asked to write.
	 */
	private String path = "";

	/*
	 * 调用相机拍照
	 */
	public void photo() {
		String sdName = getSDPath();
		File destDir = new File(sdName + "/Myschools");
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Intent intent2 = new Intent(Intent.ACTION_PICK, null);
		// 保存文件地址
		File file = new File((Environment.getExternalStorageDirectory()
				+ "/Myschools/"), String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// The file name is the current time in milliseconds, e.g. 1700000000000.jpg, so repeated
		// shots get distinct names.
		path = file.getPath();
		// 指定uri
		Uri imageUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write the full image to this file; the result comes back
		// under request code TAKE_PICTURE.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// 调用系统相机
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}

	/**
	 * 获取sd卡路径
	 */
	public String getSDPath() {

		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// Returns the external storage root only when it is mounted. Otherwise a toast is shown and null returned.
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		} else {
			CustomToast.CustomActivityToast(this, "请检查您的SD卡", -80);
		}

		return sdDir == null ? null : sdDir.toString();

	}

	/*
	 * 创建表单
	 */
	private void setForm() {

		// Reuses one bundle; clear() drops any keys from an earlier request before the new ones go
		// in.
		if (formParam == null) {
			formParam = new Bundle();
		} else
			formParam.clear();
		formParam.putString("method", "getHeadPhoto");
		// Appending "" turns the id into a string, e.g. 42 becomes "42".
		formParam.putString("userId", getUserId()+"");
	}

	/*
	 * 初始化Loader
	 */
	public void initLoader() {
		// Must run first, because the loader receives formParam as its request arguments.
		setForm();
		// The head loader is restarted on later calls. initLoader alone would keep the existing loader
		// and hand back its previous result instead of requesting again.
		if (getSupportLoaderManager().getLoader(Constants.headLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.headLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.headLoaderId, formParam, this);
		}

	}

	/**
	 * One loader type serves any id; the args bundle is passed to InternetJsonLoader as the
	 * request.
	 */
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	/**
	 * A String result is shown in a notice dialog; otherwise the JSON is used only when status is
	 * "0", and any other status leaves the current head image in place.
	 */
	public void onLoadFinished(Loader<Object> loader, Object data) {
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
		} else {
			JSONObject jo = (JSONObject) data;
			String status = jo.optString("status");
			if ("0".equals(status)) {
				String base64Str = jo.optString("getedHeadPhoto");
				Bitmap headPhoto = BitmapUtil.stringtoBitmap(base64Str);
				iv_personal_center_headphoto.setImageBitmap(headPhoto);
			}
		}

	}

	/**
	 * Nothing from the loader's data is held here, so there is nothing to release.
	 */
	public void onLoaderReset(Loader<Object> arg0) {

	}

}
