/*
 * Shows the profile of the user whose id is in App.userId and lets that user change it through the
 * server. onCreate finds the views, then runs PersonalProfileAsynTask, which posts a userData
 * request and fills the text views from the reply. The edit button switches between display and
 * editing mode, and its second press sends every field through PersonalProfileEditAsynTask.
 * Education, graduation year and profession are picked in EducationSelectActivity.
 * onActivityResult sends a change only when the picked value differs from the one shown, and it
 * records the request code in backCode so the success handler updates just that field.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable row and image, and onClick dispatches on the
 * view id.
 */
public class PersonalProfileActivity extends Activity implements View.OnClickListener{
	
	
	/**初始化文本控件 开始*/
	
	private TextView tv_personal_profile_name_text;
	private TextView tv_personal_profile_sex_text;
	private TextView tv_personal_profile_tel_text;
	private TextView tv_personal_profile_student_num_text;
	private TextView tv_personal_profile_profession_text;
	private TextView tv_personal_profile_education_text;
	private TextView tv_personal_profile_graduate_text;
	
	/**初始化文本控件  结束*/
	
	
	
	/**初始化编辑控件 开始*/
	
	private EditText et_personal_profile_name_text;
	/**
	 * Gets stringSex when editing starts, but the sex is really chosen with the two radio images
	 * inside ll_personal_profile_sex_layout.
	 */
	private EditText et_personal_profile_sex_text;
	private EditText et_personal_profile_tel_text;
	private EditText et_personal_profile_student_num_text;
	
	/**初始化编辑控件 结束*/
	
	/**按钮 开始*/
	private RelativeLayout rl_personal_profile_back;
	private RelativeLayout rl_personal_profile_edit;
	private ImageView iv_personal_profile_sex_man;
	private ImageView iv_personal_profile_sex_woman;
	/**按钮 结束*/
	
	
	/**布局条 开始*/
	
	private RelativeLayout rl_personal_profile_profession_label;
	private RelativeLayout rl_personal_profile_education_label;
	private RelativeLayout rl_personal_profile_graduate_label;
	private RelativeLayout rl_personal_profile_industry_label;
	private RelativeLayout rl_personal_profile_position_label;
	
	private RelativeLayout rl_personal_profile_city_label;
	
	
	/**布局条 结束*/
	
	
	private Dialog dialog;
	// 性别布局控件
	private LinearLayout ll_personal_profile_sex_layout;
	
	/**
	 * True while the screen is in display mode, so the next edit press enters editing; false while
	 * editing, so the next press submits.
	 */
	private boolean isEdit = true;
	
	/**
	 * Supplies userId for both the load request and the edit request.
	 */
	private App application;
	
	
	/**
	 * Request code of the last picker result handled in onActivityResult (201, 202 or 203); the
	 * edit task's success handler reads it to decide which picker field to update.
	 */
	private int backCode;
	
	/**
	 * Current sex value: set from the server reply, and replaced by "男" or "女" when a radio image
	 * is tapped; the edit button submits this value, not any typed text.
	 */
	private String stringSex;
	
	private ProgressDialog mProgressDialog;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_profile);
		application = (App)getApplication();
		// init must run before the task starts so that the views exist when onPostExecute writes
		// into them.
		init();
		// Without a connection no request is made; the text views keep their layout defaults and a
		// must-notice dialog is shown.
		if (Helper.checkConnection(PersonalProfileActivity.this) ) {
			dialog = CustomToast.createLoadingDialog(PersonalProfileActivity.this, "正在获取信息...");  
			// The loading dialog can be cancelled by the user, but the background task keeps
			// running and still dismisses it in onPostExecute.
			dialog.setCancelable(true);  
			dialog.show();  
			PersonalProfileAsynTask ppTask = new PersonalProfileAsynTask();
			ppTask.execute();
		}else {
			DialogUtil.showMustNoticeDialog(PersonalProfileActivity.this, "网络异常", false);
		}
	}
	
	
	/**
	 * 初始化控件
	 */
	private void init() {
		tv_personal_profile_name_text = (TextView) findViewById(R.id.tv_personal_profile_name_text);
		tv_personal_profile_sex_text = (TextView) findViewById(R.id.tv_personal_profile_sex_text);
		tv_personal_profile_tel_text = (TextView) findViewById(R.id.tv_personal_profile_tel_text);
		tv_personal_profile_student_num_text = (TextView) findViewById(R.id.tv_personal_profile_student_num_text);
		tv_personal_profile_profession_text = (TextView) findViewById(R.id.tv_personal_profile_profession_text);
		tv_personal_profile_education_text = (TextView) findViewById(R.id.tv_personal_profile_education_text);
		tv_personal_profile_graduate_text = (TextView) findViewById(R.id.tv_personal_profile_graduate_text);
		
		et_personal_profile_name_text = (EditText) findViewById(R.id.et_personal_profile_name_text);
		et_personal_profile_sex_text = (EditText) findViewById(R.id.et_personal_profile_sex_text);
		et_personal_profile_tel_text = (EditText) findViewById(R.id.et_personal_profile_tel_text);
		et_personal_profile_student_num_text = (EditText) findViewById(R.id.et_personal_profile_student_num_text);
		
		
		rl_personal_profile_profession_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_profession_label);
		rl_personal_profile_education_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_education_label);
		rl_personal_profile_graduate_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_graduate_label);
		rl_personal_profile_industry_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_industry_label);
		rl_personal_profile_position_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_position_label);
		rl_personal_profile_city_label = (RelativeLayout) findViewById(R.id.rl_personal_profile_city_label);
		
		
		rl_personal_profile_edit = (RelativeLayout) findViewById(R.id.rl_personal_profile_edit);
		rl_personal_profile_back = (RelativeLayout) findViewById(R.id.rl_personal_profile_back);
		
		
		ll_personal_profile_sex_layout = (LinearLayout) findViewById(R.id.ll_personal_profile_sex_layout);
		iv_personal_profile_sex_man = (ImageView) findViewById(R.id.iv_personal_profile_sex_man);
		iv_personal_profile_sex_woman = (ImageView) findViewById(R.id.iv_personal_profile_sex_woman);
		

		// The industry, position and city rows get this listener too, but onClick has no case for
		// their ids, so taps on them fall through to default.
		rl_personal_profile_profession_label.setOnClickListener(this);
		rl_personal_profile_education_label.setOnClickListener(this);
		rl_personal_profile_graduate_label.setOnClickListener(this);
		rl_personal_profile_industry_label.setOnClickListener(this);
		rl_personal_profile_position_label.setOnClickListener(this);
		rl_personal_profile_city_label.setOnClickListener(this);
		rl_personal_profile_edit.setOnClickListener(this);
		rl_personal_profile_back.setOnClickListener(this);
		
		iv_personal_profile_sex_man.setOnClickListener(this);
		iv_personal_profile_sex_woman.setOnClickListener(this);
		
		/**隐藏意向行业、职位和城市条目*/
		rl_personal_profile_industry_label.setVisibility(View.GONE);
		rl_personal_profile_position_label.setVisibility(View.GONE);
		rl_personal_profile_city_label.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**返回按钮*/
		case R.id.rl_personal_profile_back:
			finish();
			break;

		/**编辑按钮*/
		case R.id.rl_personal_profile_edit:
			
			/**编辑按钮第一次点击*/
			if (isEdit == true) {
				// First press: hides the sex, phone and student-number text views and shows the
				// sex radio layout plus the phone and student-number edit fields.
				tv_personal_profile_name_text.setVisibility(View.VISIBLE);
				tv_personal_profile_sex_text.setVisibility(View.GONE);
				tv_personal_profile_tel_text.setVisibility(View.GONE);
				tv_personal_profile_student_num_text.setVisibility(View.GONE);
				
				et_personal_profile_name_text.setVisibility(View.GONE);
				ll_personal_profile_sex_layout.setVisibility(View.VISIBLE);
				et_personal_profile_tel_text.setVisibility(View.VISIBLE);
				et_personal_profile_student_num_text.setVisibility(View.VISIBLE);
				
				
				// Chooses which radio image looks checked by comparing the displayed sex text with
				// "男"; any other text, including an empty one, marks the woman image.
				if ("男".equals(tv_personal_profile_sex_text.getText())) {
					iv_personal_profile_sex_man.setBackgroundResource(R.drawable.radio_checked);
					iv_personal_profile_sex_woman.setBackgroundResource(R.drawable.radio);
				}else{
					iv_personal_profile_sex_woman.setBackgroundResource(R.drawable.radio_checked);
					iv_personal_profile_sex_man.setBackgroundResource(R.drawable.radio);
				}
				
				
				
				// Copies the shown values into the edit fields so that editing starts from the
				// current profile.
				et_personal_profile_name_text.setText(tv_personal_profile_name_text.getText());
				et_personal_profile_sex_text.setText(stringSex);
				et_personal_profile_tel_text.setText(tv_personal_profile_tel_text.getText());
				et_personal_profile_student_num_text.setText(tv_personal_profile_student_num_text.getText());
				
				// From here on, the next press of the same button takes the submit branch below.
				isEdit = false;
			}
			/**编辑按钮第二次点击*/
			else{
				
				
				/**如果是EditText显示那么在编辑结束后变回TextView*/
				tv_personal_profile_name_text.setVisibility(View.VISIBLE);
				// Second press: restores every text view and hides the edit fields and the radio
				// layout before sending the request.
				tv_personal_profile_sex_text.setVisibility(View.VISIBLE);
				tv_personal_profile_tel_text.setVisibility(View.VISIBLE);
				tv_personal_profile_student_num_text.setVisibility(View.VISIBLE);
				
				et_personal_profile_name_text.setVisibility(View.GONE);
				et_personal_profile_sex_text.setVisibility(View.GONE);
				et_personal_profile_tel_text.setVisibility(View.GONE);
				
				
				ll_personal_profile_sex_layout.setVisibility(View.GONE);
				et_personal_profile_student_num_text.setVisibility(View.GONE);
				
				
				/**提交编辑后的个人信息*/
				if (Helper.checkConnection(PersonalProfileActivity.this)) {
					
					// The shared dialog field is replaced by this new loading dialog; the edit
					// task's onPostExecute dismisses whichever dialog is current at that time.
					dialog = CustomToast.createLoadingDialog(PersonalProfileActivity.this, "正在修改...");  
					dialog.setCancelable(true);  
					dialog.show();  
					// Name, phone and student number come from the edit fields, sex from
					// stringSex, and the three picker values from their text views, so picker
					// fields are sent unchanged.
					PersonalProfileEditAsynTask editTask = new PersonalProfileEditAsynTask(et_personal_profile_name_text.getText().toString(), stringSex, et_personal_profile_tel_text.getText().toString(), et_personal_profile_student_num_text.getText().toString(), tv_personal_profile_profession_text.getText().toString(), tv_personal_profile_education_text.getText().toString(), tv_personal_profile_graduate_text.getText().toString());
					editTask.execute();
					
				} else {
					
					DialogUtil.showMustNoticeDialog(PersonalProfileActivity.this, "网络异常", false);
					
				}				
				
				// Display mode is restored even when there is no connection and nothing is sent.
				isEdit = true;
			}
			break;
			
			
			
		// Only updates the radio images and stringSex; nothing is sent until the edit button is
		// pressed again.
		case R.id.iv_personal_profile_sex_man:
			// 选中按钮
			iv_personal_profile_sex_man.setBackgroundResource(R.drawable.radio_checked);
			iv_personal_profile_sex_woman.setBackgroundResource(R.drawable.radio);
			// 性别置为男
			stringSex = "男";
			
			// Like the man image, this case only updates the radio images and stringSex.
			break;
		case R.id.iv_personal_profile_sex_woman:
			// 选中按钮
			iv_personal_profile_sex_woman.setBackgroundResource(R.drawable.radio_checked);
			iv_personal_profile_sex_man.setBackgroundResource(R.drawable.radio);
			// 性别置为女
			stringSex = "女";
			break;
			
		/**选择文化程度*/	
		case R.id.rl_personal_profile_education_label:
			// Each picker row opens the same selection screen: "select" tells it which list to
			// show, "passValue" carries the current text, and the request code (201 education, 202
			// graduation year, 203 profession) routes the result back.
			Intent educationIntent = new Intent(PersonalProfileActivity.this, EducationSelectActivity.class);
			educationIntent.putExtra("select", "education");
			educationIntent.putExtra("passValue",tv_personal_profile_education_text.getText());
			startActivityForResult(educationIntent, 201);

			break;
			
		/**选择毕业时间*/
		case R.id.rl_personal_profile_graduate_label:
			// Request code 202; the result comes back under the "year" extra.
			Intent graduateIntent = new Intent(PersonalProfileActivity.this, EducationSelectActivity.class);
			graduateIntent.putExtra("select", "educationYear");
			graduateIntent.putExtra("passValue",tv_personal_profile_graduate_text.getText());
			startActivityForResult(graduateIntent, 202);

			break;
			
		/**选择专业*/
		case R.id.rl_personal_profile_profession_label:
			// Request code 203; the result comes back under the "profession" extra.
			Intent professionIntent = new Intent(PersonalProfileActivity.this, EducationSelectActivity.class);
			professionIntent.putExtra("select", "profession");
			professionIntent.putExtra("passValue",tv_personal_profile_profession_text.getText());
			startActivityForResult(professionIntent, 203);

			break;
				
			
		// Ids without a case, such as the hidden industry, position and city rows, do nothing
		// here.
		default:
			break;
		
	}
		
		
		
}
	/**
	 * Each request code reads its own extra key: 201 reads "date", 202 reads "year" and 203 reads
	 * "profession". For example, if the education picker returns "date" equal to the education
	 * text already shown, no request is sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // 返回时未带数据（如直接返回）则不做处理
		  if (data == null) {
			  // Calls the superclass and returns early so that the extra lookups below never run
			  // on a null intent.
			  super.onActivityResult(requestCode, resultCode, data);
			  return;
		  }
		  Log.e("debug00", "requestCode = "+requestCode);
		  Log.e("debug00", "resultCode = "+resultCode);
		  Log.e("debug00", "data = "+data.getStringExtra("date"));
		  
		  // Set before any branch runs, even when the value is unchanged or there is no
		  // connection, so it always holds the latest picker's code.
		  backCode = requestCode;
		  
		  // Only the education value is taken from the result; the other six values come from the
		  // text views, so the profile is resent as shown with one field changed.
		  if (requestCode == 201 && 
		      !data.getStringExtra("date").equals(tv_personal_profile_education_text.getText().toString())
		      ) {
			//进行网络访问
		  
			if (Helper.checkConnection(PersonalProfileActivity.this)) {
 				
 				 dialog = CustomToast.createLoadingDialog(PersonalProfileActivity.this, "正在修改...");  
 				 dialog.setCancelable(true);  
 				 dialog.show();  
 				 PersonalProfileEditAsynTask editTask = new PersonalProfileEditAsynTask(tv_personal_profile_name_text.getText().toString(), tv_personal_profile_sex_text.getText().toString(), tv_personal_profile_tel_text.getText().toString(), tv_personal_profile_student_num_text.getText().toString(), tv_personal_profile_profession_text.getText().toString(), data.getStringExtra("date"), tv_personal_profile_graduate_text.getText().toString());
 				 editTask.execute();
 				 
 			}else {
 				
 				DialogUtil.showMustNoticeDialog(PersonalProfileActivity.this, "网络异常", false);
 				
 			}				
		
			
		}
		  
		  
		  
		  
		// Same pattern for the graduation year: the new "year" is passed as the graduate argument.
		if (requestCode == 202
				&& !data.getStringExtra("year").equals(
						tv_personal_profile_graduate_text.getText()
								.toString())
				) {
			// 进行网络访问

			if (Helper.checkConnection(PersonalProfileActivity.this)) {

				dialog = CustomToast.createLoadingDialog(
						PersonalProfileActivity.this, "正在修改...");
				dialog.setCancelable(true);
				dialog.show();
				PersonalProfileEditAsynTask editTask = new PersonalProfileEditAsynTask(
						tv_personal_profile_name_text.getText().toString(),
						tv_personal_profile_sex_text.getText().toString(),
						tv_personal_profile_tel_text.getText().toString(),
						tv_personal_profile_student_num_text.getText()
								.toString(),
						tv_personal_profile_profession_text.getText()
								.toString(),
						tv_personal_profile_education_text.getText()
								.toString(), data.getStringExtra("year"));
				editTask.execute();

			} else {

				DialogUtil.showMustNoticeDialog(PersonalProfileActivity.this,
						"网络异常", false);

			}

		}
		  // Same pattern for the profession: the new value is passed as the specialty argument.
		  if (requestCode == 203 && 
			      !data.getStringExtra("profession").equals(tv_personal_profile_profession_text.getText().toString())
			      ) {
				//进行网络访问
			  
				if (Helper.checkConnection(PersonalProfileActivity.this)) {
	 				
	 				 dialog = CustomToast.createLoadingDialog(PersonalProfileActivity.this, "正在修改...");  
	 				 dialog.setCancelable(true);  
	 				 dialog.show();  
	 				 PersonalProfileEditAsynTask editTask = new PersonalProfileEditAsynTask(tv_personal_profile_name_text.getText().toString(), tv_personal_profile_sex_text.getText().toString(), tv_personal_profile_tel_text.getText().toString(), tv_personal_profile_student_num_text.getText().toString(), data.getStringExtra("profession"), tv_personal_profile_education_text.getText().toString(), tv_personal_profile_graduate_text.getText().toString());
	 				 editTask.execute();
	 				 
	 			}else {
	 				
	 				DialogUtil.showMustNoticeDialog(PersonalProfileActivity.this, "网络异常", false);
	 				
	 			}				
			
				
			}
		// Reached for every non-null result, including request codes that match none of the
		// branches.
		super.onActivityResult(requestCode, resultCode, data);
	}	
	

/**获取个人信息数据*/
	class PersonalProfileAsynTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {

			// The JSON string is built by concatenation, and only the user id is inserted into it.
			String PARAM = "{" + "\"method\":\"userData\"" + ",\"userId\":\""
					+ application.userId + "\"" + "}";
			// Stays empty if the post throws, and that empty reply then goes to onPostExecute.
			String replyList = "";
			try {
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, PARAM);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed only inside this check, so a null reply leaves it showing.
			if (result != null) {
				try {
					// The new MyRemind instance is not stored.
					new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");

					// 成功返回信息
					if ("0".equals(resultType)) {
						// getString throws JSONException when a key is missing, so a success reply
						// without any of these seven fields ends in the network-error toast, and
						// none of the views are updated.
						String userName = jsonObject.getString("name");
						String sex = jsonObject.getString("sex");
						String phoneNum = jsonObject.getString("phoneNum");
						String studentNum = jsonObject.getString("studentNum");
						String specialty = jsonObject.getString("specialty");
						String education = jsonObject.getString("education");
						String graduate = jsonObject.getString("graduate");

						tv_personal_profile_name_text.setText(userName);
						tv_personal_profile_sex_text.setText(sex);
						// Keeps the loaded sex in stringSex so that an edit submitted without
						// tapping a radio image resends it.
						stringSex = sex;
						Log.e("debug00", stringSex);
						tv_personal_profile_tel_text.setText(phoneNum);
						tv_personal_profile_student_num_text.setText(studentNum);
						tv_personal_profile_profession_text.setText(specialty);
						tv_personal_profile_education_text.setText(education);
						tv_personal_profile_graduate_text.setText(graduate);

					}

					// Only status "0" and "1" are handled; any other status just dismisses the
					// dialog.
					if ("1".equals(resultType)) {

						CustomToast.CustomActivityToast(
								PersonalProfileActivity.this, "服务器异常", -80);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Also reached when the reply cannot be parsed as JSON, for example the empty
					// reply left by a failed post.
					CustomToast.CustomActivityToast(PersonalProfileActivity.this, "网络异常", -80);
				}
				dialog.dismiss();

			}
			super.onPostExecute(result);
		}

	}
	
	/**编辑个人信息网络请求*/
	class PersonalProfileEditAsynTask extends AsyncTask<String, Object, String> {

		/**
		 * The full set of values to send; onPostExecute writes some of them back to the text views
		 * when the request succeeds.
		 */
		private String name,sex,phoneNum,studentNum,specialty,education,graduate;
		
		public PersonalProfileEditAsynTask(String name,String sex,String phoneNum,String studentNum,String specialty,String education,String graduate ) {
		
			this.name = name;
			this.sex = sex;
			this.phoneNum = phoneNum;
			this.studentNum = studentNum;
			this.specialty = specialty;
			this.education = education;
			this.graduate = graduate;
			
		}
		
		@Override
		protected String doInBackground(String... params) {

			String replyList = "";
			try {
				// 用JSONObject组装参数，保证用户输入被正确转义
				JSONObject PARAM = new JSONObject();
				PARAM.put("method", "personalProfile");
				// String.valueOf turns a null field, such as stringSex before the profile has
				// loaded, into the text "null".
				PARAM.put("userId", String.valueOf(application.userId));
				PARAM.put("name", String.valueOf(name));
				PARAM.put("sex", String.valueOf(sex));
				PARAM.put("phoneNum", String.valueOf(phoneNum));
				PARAM.put("studentNum", String.valueOf(studentNum));
				PARAM.put("specialty", String.valueOf(specialty));
				PARAM.put("education", String.valueOf(education));
				PARAM.put("graduate", String.valueOf(graduate));
				// Any exception while building or posting is printed, and the reply stays empty.
				replyList = HttpPostService.PostJsonString(
						Constants.ServerAddr, PARAM.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return replyList;
		}

		@Override
		protected void onPostExecute(String result) {
			// As in the load task, a null reply leaves the loading dialog showing.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");

					// 成功返回信息
					if ("0".equals(resultType)) {
						
						// Name, sex, phone and student number are always written back on success,
						// whichever path started the request.
						tv_personal_profile_name_text.setText(name);
						tv_personal_profile_sex_text.setText(sex);
						tv_personal_profile_tel_text.setText(phoneNum);
						tv_personal_profile_student_num_text.setText(studentNum);
						
						// Only the picker field named by backCode is refreshed. Because backCode
						// keeps the last picker's code, an edit-button submit also rewrites that
						// field with the value it sent, which is the text already shown.
						if (backCode == 201) {
							tv_personal_profile_education_text.setText(education);
						}
						if (backCode == 202) {
							tv_personal_profile_graduate_text.setText(graduate);
						}
						if (backCode == 203) {
							tv_personal_profile_profession_text.setText(specialty);
						}
						
						
					}

					// Status "1" means the server refused the change; no view is updated, and the
					// screen keeps showing the old values.
					if ("1".equals(resultType)) {

						CustomToast.CustomActivityToast(
								PersonalProfileActivity.this, "服务器异常,修改失败", -80);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.CustomActivityToast(PersonalProfileActivity.this, "网络异常", -80);
				}
				// Dismisses the dialog last, after the parse and any toast, on both the success
				// and failure paths.
				dialog.dismiss();

			}
			super.onPostExecute(result);
		}

	}
	
}
