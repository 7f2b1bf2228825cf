/*
 * Fetches the school overview through a support Loader and fills the screen from the returned
 * JSON. initLoader builds the request Bundle with setForm and starts or restarts the loader under
 * Constants.mySchoolLoaderId. onCreateLoader shows a loading dialog and returns an
 * InternetJsonLoader. onLoadFinished dismisses that shared dialog, checks the result and hands the
 * "mySchool" object to setView. Clicks on each section open a further screen, and three of them
 * use the same detail activity with different parameters.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.ImageManager2;
import com.melreza.lnujob.view.CircleImageView;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.ImageFetcher;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the school overview with the school loader. It fills the badge, principal, profile, history, up
 * to three campus images and up to four schoolmates, and opens a detail screen for each section.
 */
public class MySchoolActivity extends BaseFragmentActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<Object> {
	/**
	 * Loading dialog, shown in onCreateLoader and dismissed in onLoadFinished.
	 */
	Dialog dialog;
	/**
	 * Request parameters. setForm reuses this Bundle, clearing it instead of allocating a new one.
	 */
	Bundle formParam;
	
	ProgressDialog progressDialog;	
	private RelativeLayout rl_scene_layout;
	/**
	 * Sent as the "method" value of every request built by setForm.
	 */
	String methodname = "mySchool";
	
	public ImageFetcher mImageFetcher;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_school);
		
		mImageFetcher = new ImageFetcher(this,	360);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		
		initLoader();
		init();
	}

	private void init() {
		View itemBadge = findViewById(R.id.rl_badge_layout);
		itemBadge.setOnClickListener(this);
		View itemMessage = findViewById(R.id.rl_master_layout);
		itemMessage.setOnClickListener(this);
		View itemProfile = findViewById(R.id.rl_introduce_layout);
		itemProfile.setOnClickListener(this);
		View itemHistory = findViewById(R.id.rl_history_layout);
		itemHistory.setOnClickListener(this);
		rl_scene_layout = (RelativeLayout) findViewById(R.id.rl_scene_layout);
		rl_scene_layout.setOnClickListener(this);
		RelativeLayout rl_my_school_back = (RelativeLayout) findViewById(R.id.rl_my_school_back);
		rl_my_school_back.setOnClickListener(this);
		
		LinearLayout layoutFellow = (LinearLayout)findViewById(R.id.layoutFellow);
		layoutFellow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_school_back:
			finish();
			break;
		case R.id.rl_badge_layout:	
		{						
			// The badge, principal and profile sections share ActivitySchoolDetail and differ only
			// in the "detailParam" Bundle. "methodname" holds the same section key that setView
			// reads from the reply, and "title" holds the screen heading.
			Intent i = new Intent(this, ActivitySchoolDetail.class);		
			Bundle detailParam = new Bundle();
			detailParam.putString("methodname","badgeAndMotto");
			detailParam.putString("title","校徽校训");
			i.putExtra("detailParam", detailParam);
			startActivity(i);
		}
		
			break;
		case R.id.rl_master_layout:
		{			
			
			Intent i = new Intent(this, ActivitySchoolDetail.class);		
			Bundle detailParam = new Bundle();
			detailParam.putString("methodname","messageFromPrincipal");
			detailParam.putString("title","校长寄语");
			i.putExtra("detailParam", detailParam);
			startActivity(i);
		}
			
			break;
		case R.id.rl_introduce_layout:
		{						
			Intent i = new Intent(this, ActivitySchoolDetail.class);		
			Bundle detailParam = new Bundle();
			detailParam.putString("methodname","universityProfiles");
			detailParam.putString("title","学校简介");
			i.putExtra("detailParam", detailParam);
			startActivity(i);
		}
			
			break;
		case R.id.rl_history_layout:
		{			
			// History, campus scene and schoolmates each open their own activity and pass no
			// extras.
			Intent i = new Intent(this, SchoolHistoryActivity.class);		
			startActivity(i);
		}
			
			break;
		case R.id.rl_scene_layout:
		{			
			Intent i = new Intent(this, EduAchievementActivity.class);		
			startActivity(i);		
		}
			
			break;
		case R.id.layoutFellow:
		{			
			Intent i = new Intent(this, ActivitySchoolFellow.class);		
			startActivity(i);
		}
			
			break;
		}
	}
	
	/**
	 * 服务器请求参数
	 */
	private void setForm() {
		// Clearing the existing Bundle drops any keys left from an earlier call, so only "method"
		// is sent.
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method",methodname);
	}
	
	private void initLoader() {			
		// 读取服务端参数
		setForm();
		Loader<Object> loader = getSupportLoaderManager().getLoader(Constants.mySchoolLoaderId);
		// If a loader with this id already exists, restartLoader discards its old result and loads
		// again with the new Bundle. Otherwise initLoader creates one, which calls onCreateLoader
		// with formParam as args.
		if (loader == null) {
			getSupportLoaderManager().initLoader(Constants.mySchoolLoaderId, formParam, this);
		} else {			
			getSupportLoaderManager().restartLoader(Constants.mySchoolLoaderId, formParam, this);
		}
	}
	
	/*
	 * 启动异步查询方法 获取数据
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// 弹出加载数据提示对话框
		dialog = CustomToast.createLoadingDialog(this, "数据加载中...");
		// Nothing here ties cancelling the dialog to the loader, so a cancel only closes the
		// dialog and the request keeps going.
		dialog.setCancelable(true);
		// 显示
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}
	
	/*
	 * 获取结果 并进行页面赋值
	 */
	@Override
	public void onLoadFinished(Loader<Object> arg0, Object data) {
		// 关闭加载对话框
		dialog.dismiss();

		// A String result is shown as the message itself. Anything else is cast to JSONObject, so
		// the loader is expected to deliver only these two types.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
		} else {
			JSONObject jo = (JSONObject) data;
			String status = jo.optString("status");
			
			// Status "1" marks a failed request. Any other value, including a missing status, goes
			// on to parse the data.
			if ("1".equals(status)) {
				DialogUtil.showMustNoticeDialog(this, "获取数据错误", false);
			} else {
				// A reply lacking the school or one of its sections is reported as an error too.
				try {
					JSONObject schoolObj = jo.getJSONObject("mySchool");
					setView(schoolObj);
				} catch (JSONException e) {
					DialogUtil.showMustNoticeDialog(this, "获取数据错误", false);
				}
			}
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Object> arg0) {
	}
	
	/*
	 * 页面赋值
	 */
	private void setView(JSONObject schoolObj) throws JSONException {
		// getJSONObject throws JSONException when a section is missing, and onLoadFinished turns
		// that into the error dialog. Views filled before the throw keep their new content.
		// optString gives an empty string for a missing text field, so such a field just blanks
		// its view.
		JSONObject objBadgeAndMotto = schoolObj.getJSONObject("badgeAndMotto");
		String imgBadge = objBadgeAndMotto.optString("badge");
		String strMotto = objBadgeAndMotto.optString("motto");
				
		CircleImageView imageViewBadge = (CircleImageView) findViewById(R.id.iv_badge_image);
		ImageManager2.from(this).displayImage(imageViewBadge, imgBadge, R.drawable.empty_photo_round);
        
		TextView txtMotto = (TextView) findViewById(R.id.tv_badge_title);
		txtMotto.setText(strMotto);
		
		JSONObject objMessageFromPrincipal = schoolObj.getJSONObject("messageFromPrincipal");
		String imgPrincipal = objMessageFromPrincipal.optString("principal");
		String strMessage = objMessageFromPrincipal.optString("message");
				
		CircleImageView imageViewPrincipal = (CircleImageView) findViewById(R.id.iv_master_image);
		ImageManager2.from(this).displayImage(imageViewPrincipal, imgPrincipal, R.drawable.empty_photo_round);
        
		TextView txtMessage = (TextView) findViewById(R.id.tv_master_title);
		txtMessage.setText(strMessage);
		
		String strUniversityProfiles = schoolObj.optString("universityProfiles");
		TextView txtUniversityProfiles = (TextView) findViewById(R.id.tv_introduce_title);
		txtUniversityProfiles.setText(strUniversityProfiles);	
		
		String strSchoolHistory = schoolObj.optString("schoolHistory");
		TextView txtSchoolHistory = (TextView) findViewById(R.id.tv_history_title);
		txtSchoolHistory.setText(strSchoolHistory);	
		
		// Only indices 0, 1 and 2 are shown, going to the first, second and third image. For a
		// four-item array, the fourth URL is read but not displayed. A missing or empty array
		// leaves the images untouched.
		JSONArray aryCampusView = schoolObj.optJSONArray("campusView");
		if (aryCampusView != null && aryCampusView.length() > 0)
		{
			for (int i = 0; i < aryCampusView.length(); i++) {
				String campusUrl = aryCampusView.optString(i);
	       
				if (i == 0)
				{
					ImageManager2.from(this).displayImage( (ImageView) findViewById(R.id.iv_scene_image_first), campusUrl, R.drawable.empty_photo);
				}
				if (i == 1)
				{
					ImageManager2.from(this).displayImage( (ImageView) findViewById(R.id.iv_scene_image_second), campusUrl, R.drawable.empty_photo);
				}
				if (i == 2)
				{
					ImageManager2.from(this).displayImage( (ImageView) findViewById(R.id.iv_scene_image_third), campusUrl, R.drawable.empty_photo);
				}
			}
		}			        
        
		// Each key is a schoolmate's name and its value is that person's image URL. Keys fill the
		// four slots in the order keys() yields them, and k counts every key, so any beyond the
		// fourth are skipped. With fewer than four keys, the remaining slots keep their layout
		// content.
		JSONObject objSchoolFellow = schoolObj.getJSONObject("schoolfellow");
	
		int k = 0;
	
		Iterator itor = objSchoolFellow.keys();
		
		while(itor.hasNext())
		{									
			String fellowName = itor.next().toString();

			String fellowImgUrl = objSchoolFellow.optString(fellowName);
			
			if (k==0)
			{
				CircleImageView iv0 = (CircleImageView) findViewById(R.id.iv_friend_image_first);
				TextView tv0 = (TextView) findViewById(R.id.tv_friend_name_first);
				
				// Schoolmate images fall back to R.drawable.headlogo, while the badge and
				// principal images use empty_photo_round.
				ImageManager2.from(this).displayImage(iv0, fellowImgUrl,R.drawable.headlogo);
				tv0.setText(fellowName);
				
			}
			else if (k==1)
			{
				CircleImageView iv0 = (CircleImageView) findViewById(R.id.iv_friend_image_second);
				TextView tv0 = (TextView) findViewById(R.id.tv_friend_name_second);
				
				ImageManager2.from(this).displayImage(iv0, fellowImgUrl,R.drawable.headlogo);
				tv0.setText(fellowName);
			}
			else if (k==2)
			{
				CircleImageView iv0 = (CircleImageView) findViewById(R.id.iv_friend_image_third);
				TextView tv0 = (TextView) findViewById(R.id.tv_friend_name_third);
				
				ImageManager2.from(this).displayImage(iv0, fellowImgUrl,R.drawable.headlogo);
				tv0.setText(fellowName);
			}
			else if (k==3)
			{
				CircleImageView iv0 = (CircleImageView) findViewById(R.id.iv_friend_image_fourth);
				TextView tv0 = (TextView) findViewById(R.id.tv_friend_name_fourth);
				
				ImageManager2.from(this).displayImage(iv0, fellowImgUrl,R.drawable.headlogo);
				tv0.setText(fellowName);
			}
			k++;
		}
		
	}
}
