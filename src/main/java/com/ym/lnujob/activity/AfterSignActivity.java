/*
 * Collects a user's profile after sign-up and sends it to the server. Gender is set by two
 * radio-style images, and profession, education and graduation year come back from
 * EducationSelectActivity through onActivityResult. Name, phone and student number are typed in
 * directly. onResume starts the head-photo loader whenever needToLoadHead is set, and the photo
 * picker sets that flag, so returning from ShowHeadPhoto shows the new photo. The submit button
 * reads every field at tap time and hands the values to PersonalProfileEditAsynTask, which posts
 * them on a background thread and closes the screen on a "0" status.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import com.ym.lnujob.util.Constants;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.imageuse.BitmapUtil;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for filling in a profile after sign-up. The head loader fetches the head photo, and
 * PersonalProfileEditAsynTask submits the form.
 */
public class AfterSignActivity extends BaseFragmentActivity implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Object> {

	private Button btn_after_sign;
	private Button btn_after_sign_send_headphoto;
	/** The photo-source picker from showDialog(). */
	private Dialog dialog;
	/** The submit loading dialog. */
	private Dialog loadingDialog;

	private ImageView iv_after_sign_sex_man;
	private ImageView iv_after_sign_sex_woman;
	private ImageView iv_after_sign_head_image;

	private RelativeLayout rl_after_sign_profession_label;
	private RelativeLayout rl_after_sign_education_label;
	private RelativeLayout rl_after_sign_graduate_label;
	private RelativeLayout rl_after_sign_industry_label;
	private RelativeLayout rl_after_sign_position_label;
	private RelativeLayout rl_after_sign_city_label;
	private RelativeLayout rl_after_sign_back;
	private TextView rl_after_sign_edit;

	private TextView tv_after_sign_sex_text;
	private TextView tv_after_sign_education_text;
	private TextView tv_after_sign_graduate_text;
	private TextView tv_after_sign_tel_text;
	private TextView tv_after_sign_name_text;
	private TextView tv_after_sign_profession_text;

	private EditText et_after_sign_name_text;
	private EditText et_after_sign_sex_text;
	private EditText et_after_sign_tel_text;
	private EditText et_after_sign_student_num_text;

	private boolean isEdit = true;// 是否可編輯狀态 默認可以編輯的

	private App application;

	private int backCode; // 回调code
	/**
	 * Stays "男" until the woman image is tapped, whatever the images show at start; the value goes
	 * unchanged into the submitted "sex" field.
	 */
	private String stringSex = "男"; // 记录性别

	/**
	 * Starts true so the first onResume loads the photo. onResume clears it, and only the picker's
	 * camera or gallery button sets it again.
	 */
	private boolean needToLoadHead = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_sign);
		application = (App) getApplication();
		init();
	}

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout. One listener
	 * serves all clickable views, and onClick tells them apart by id.
	 */
	private void init() {

		tv_after_sign_profession_text = (TextView) this.findViewById(R.id.tv_after_sign_profession_text);
		tv_after_sign_education_text = (TextView) this.findViewById(R.id.tv_after_sign_education_text);
		tv_after_sign_graduate_text = (TextView) this.findViewById(R.id.tv_after_sign_graduate_text);
		et_after_sign_name_text = (EditText) this.findViewById(R.id.et_after_sign_name_text);
		et_after_sign_sex_text = (EditText) this.findViewById(R.id.et_after_sign_sex_text);
		et_after_sign_tel_text = (EditText) this.findViewById(R.id.et_after_sign_tel_text);
		et_after_sign_student_num_text = (EditText) this.findViewById(R.id.et_after_sign_student_num_text);

		rl_after_sign_profession_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_profession_label);
		rl_after_sign_education_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_education_label);
		rl_after_sign_graduate_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_graduate_label);
		rl_after_sign_industry_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_industry_label);
		rl_after_sign_position_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_position_label);
		rl_after_sign_city_label = (RelativeLayout) this.findViewById(R.id.rl_after_sign_city_label);

		rl_after_sign_edit = (TextView) this.findViewById(R.id.rl_after_sign_edit);
		rl_after_sign_back = (RelativeLayout) findViewById(R.id.rl_after_sign_back);
		iv_after_sign_sex_man = (ImageView) this.findViewById(R.id.iv_after_sign_sex_man);
		iv_after_sign_sex_woman = (ImageView) this.findViewById(R.id.iv_after_sign_sex_woman);
		iv_after_sign_head_image = (ImageView) this.findViewById(R.id.iv_after_sign_head_image);

		btn_after_sign = (Button) this.findViewById(R.id.btn_after_sign);
		btn_after_sign_send_headphoto = (Button) findViewById(R.id.btn_after_sign_send_headphoto);

		rl_after_sign_profession_label.setOnClickListener(this);
		rl_after_sign_education_label.setOnClickListener(this);
		rl_after_sign_graduate_label.setOnClickListener(this);
		rl_after_sign_industry_label.setOnClickListener(this);
		rl_after_sign_position_label.setOnClickListener(this);
		rl_after_sign_city_label.setOnClickListener(this);
		rl_after_sign_edit.setOnClickListener(this);
		rl_after_sign_back.setOnClickListener(this);
		btn_after_sign.setOnClickListener(this);
		btn_after_sign_send_headphoto.setOnClickListener(this);
		iv_after_sign_head_image.setOnClickListener(this);
		iv_after_sign_sex_man.setOnClickListener(this);
		iv_after_sign_sex_woman.setOnClickListener(this);

		// Only the profession, education and graduate rows stay selectable; the industry, position
		// and city rows are wired to the listener but hidden.
		rl_after_sign_industry_label.setVisibility(View.GONE);
		rl_after_sign_position_label.setVisibility(View.GONE);
		rl_after_sign_city_label.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_after_sign_back: // 主页返回按钮
			finish();
			break;

		// The edit label only closes the screen, the same as the back button; nothing is saved.
		case R.id.rl_after_sign_edit:
			finish();
			break;

		case R.id.btn_after_sign_send_headphoto:
			showDialog();
			break;

		// The two images act as a radio pair: each tap swaps their backgrounds and overwrites
		// stringSex, so the last tap wins.
		case R.id.iv_after_sign_sex_man: // 男性按钮
			iv_after_sign_sex_man.setBackgroundResource(R.drawable.radio_checked);
			iv_after_sign_sex_woman.setBackgroundResource(R.drawable.radio);
			stringSex = "男";
			break;

		case R.id.iv_after_sign_sex_woman: // 女性按钮
			iv_after_sign_sex_woman.setBackgroundResource(R.drawable.radio_checked);
			iv_after_sign_sex_man.setBackgroundResource(R.drawable.radio);
			stringSex = "女";
			break;

		// Each selector row opens EducationSelectActivity with a "select" mode and the current
		// text as "passValue". Request codes 303, 301 and 302 are what onActivityResult matches to
		// pick which TextView gets the reply.
		case R.id.rl_after_sign_profession_label:
			Intent professionIntent = new Intent(this, EducationSelectActivity.class);
			professionIntent.putExtra("select", "profession");
			professionIntent.putExtra("passValue", tv_after_sign_profession_text.getText());
			startActivityForResult(professionIntent, 303);
			break;

		case R.id.rl_after_sign_education_label:
			Intent educationIntent = new Intent(this, EducationSelectActivity.class);
			educationIntent.putExtra("select", "education");
			educationIntent.putExtra("passValue", tv_after_sign_education_text.getText());
			startActivityForResult(educationIntent, 301);
			break;

		case R.id.rl_after_sign_graduate_label:
			Intent graduateIntent = new Intent(this, EducationSelectActivity.class);
			graduateIntent.putExtra("select", "educationYear");
			graduateIntent.putExtra("passValue", tv_after_sign_graduate_text.getText());
			startActivityForResult(graduateIntent, 302);
			break;

		case R.id.btn_after_sign:
			// With no connection nothing is sent and a notice is shown. The loading dialog can be
			// cancelled, but the task keeps running and its onPostExecute dismisses the dialog.
			if (Helper.checkConnection(this)) {
				loadingDialog = CustomToast.createLoadingDialog(this, "正在添加资料...");
				loadingDialog.setCancelable(true);
				loadingDialog.show();
				// The strings are read now, so edits made while the task runs do not reach the
				// request.
				PersonalProfileEditAsynTask editTask = new PersonalProfileEditAsynTask(et_after_sign_name_text.getText()
						.toString(), stringSex, et_after_sign_tel_text.getText().toString(),
						et_after_sign_student_num_text.getText().toString(), tv_after_sign_profession_text.getText()
								.toString(), tv_after_sign_education_text.getText().toString(),
						tv_after_sign_graduate_text.getText().toString());
				editTask.execute();
			} else {
				DialogUtil.showMustNoticeDialog(this, "网络异常", false);
			}

			break;
		default:

			break;
		}
	}

	/**
	 * Builds a full-width, wrap-height dialog with the camera, gallery and cancel buttons, and
	 * keeps it in the dialog field so the button handlers can dismiss it.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.schedule_main_dialog_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// y is set to the display height, and width and height are applied below through
		// onWindowAttributesChanged.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		// Both the camera and the gallery buttons open ShowHeadPhoto, with "button" set to "take"
		// or "search", and set needToLoadHead so the next onResume reloads the photo. Cancel only
		// dismisses.
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				needToLoadHead = true;
				Intent intent = new Intent(AfterSignActivity.this, ShowHeadPhoto.class);
				intent.putExtra("button", "take");
				startActivity(intent);
				dialog.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				needToLoadHead = true;
				Intent intent = new Intent(AfterSignActivity.this, ShowHeadPhoto.class);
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

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the connection check, so an offline resume does not retry on
		// later resumes until the picker sets it again.
		if (needToLoadHead) {
			needToLoadHead = false;
			System.out.println("loader is run-----------------------");
			if (Helper.checkConnection(this)) {
				initLoader();
			} else {
				DialogUtil.showMustNoticeDialog(this, "网络异常", false);
			}
		}

	}

	Bundle formParam; // 查询个人相关信息

	/**
	 * Reuses one Bundle and clears it first so no stale keys remain. The user id is sent as a
	 * string, so an id of 42 becomes "42".
	 */
	private void setForm() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", "getHeadPhoto");
		formParam.putString("userId", getUserId() + "");
	}

	private ProgressDialog mProgressDialog;

	public void initLoader() {
		setForm();
		// If the head loader already exists, initLoader would keep its old args and could redeliver the
		// cached result. restartLoader forces a new request with the fresh formParam.
		Loader loader = getSupportLoaderManager().getLoader(Constants.headLoaderId);
		if (loader == null) {
			getSupportLoaderManager().initLoader(Constants.headLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.headLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The loader gets the args Bundle as its request parameters, here the one built by
		// setForm.
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {

		// A String result is treated as an error message and shown in a dialog; any other result
		// is cast to JSONObject.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);

		} else {
			JSONObject jo = (JSONObject) data;
			String status = jo.optString("status");
			// Only status "0" updates the image: the base64 text in "getedHeadPhoto" is decoded
			// into a Bitmap. Any other status leaves the current image as it is.
			if ("0".equals(status)) {
				String base64Str = jo.optString("getedHeadPhoto");
				Bitmap headPhoto = BitmapUtil.stringtoBitmap(base64Str);
				iv_after_sign_head_image.setImageBitmap(headPhoto);
			}
		}

	}

	/**
	 * Nothing is held from the loader's data, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	/*
	 * 从上个界面返回来 选择的时候调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回时未带数据（如直接返回）则不做处理
		if (data == null) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		backCode = requestCode;
		// The reply extra depends on the code: 301 reads "date" into education, 302 reads "year"
		// into graduate, and 303 reads "profession". Any other code sets no text.
		if (requestCode == 301) {
			tv_after_sign_education_text.setText(data.getStringExtra("date"));
		}
		if (requestCode == 302) {
			tv_after_sign_graduate_text.setText(data.getStringExtra("year"));
		}

		if (requestCode == 303) {
			tv_after_sign_profession_text.setText(data.getStringExtra("profession"));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds a copy of the form values taken when the task is built; execute() is called with no
	 * params, and the raw server reply is returned for onPostExecute to parse.
	 */
	class PersonalProfileEditAsynTask extends AsyncTask<String, Object, String> {
		private String name;
		private String sex;
		private String phoneNum;
		private String studentNum;
		private String specialty;
		private String education;
		private String graduate;

		public PersonalProfileEditAsynTask(String name, String sex, String phoneNum, String studentNum, String specialty,
				String education, String graduate) {
			this.name = name;
			this.sex = sex;
			this.phoneNum = phoneNum;
			this.studentNum = studentNum;
			this.specialty = specialty;
			this.education = education;
			this.graduate = graduate;
		}

		/**
		 * Builds the request body by string concatenation. userId is placed inside quotes as a
		 * string, and each text field goes through JSONObject.quote, which adds the quotes and
		 * escapes, so a name a"b becomes "a\"b".
		 */
		@Override
		protected String doInBackground(String... params) {
			// 用户输入的字段需转义后再拼入JSON
			String param = "{\"method\":\"personalProfile\",\"userId\":\"" + application.userId + "\",\"name\":"
					+ JSONObject.quote(name) + ",\"sex\":" + JSONObject.quote(sex) + ",\"phoneNum\":"
					+ JSONObject.quote(phoneNum) + ",\"studentNum\":" + JSONObject.quote(studentNum)
					+ ",\"specialty\":" + JSONObject.quote(specialty) + ",\"education\":"
					+ JSONObject.quote(education) + ",\"graduate\":" + JSONObject.quote(graduate) + "}";
			// Starts empty, so a failed post returns "" instead of null and onPostExecute reports
			// it as a network error.
			String replyList = "";
			try {
				replyList = HttpPostService.PostJsonString(Constants.ServerAddr, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or non-JSON reply (a failed post) throws JSONException, which is caught and
			// told as a network error, and the dialog is still dismissed. Only a null result leaves it open.
			if (result != null) {
				try {
					JSONObject jo_status = new JSONObject(result);
					String resultType = jo_status.getString("status");
					// Status "0" shows a success toast and closes the screen, and "1" shows a
					// server-error toast. Any other status shows no toast but still reaches the
					// dismiss below.
					if ("0".equals(resultType)) {
						CustomToast.CustomActivityToast(AfterSignActivity.this, "个人资料添加成功", -80);
						finish();
					}
					if ("1".equals(resultType)) {
						CustomToast.CustomActivityToast(AfterSignActivity.this, "服务器异常,修改失败", -80);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomActivityToast(AfterSignActivity.this, "网络异常", -80);
				}
				loadingDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

}
