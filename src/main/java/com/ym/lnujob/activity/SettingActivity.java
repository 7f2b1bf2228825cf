/*
 * Builds the settings screen: a header view with two toggles sits above a fixed five-row list. The
 * push toggle stores "isPush" in the "login_pref" preferences, copies it into App.isPush, and adds
 * or removes push tags built from the stored "userGroup". The sound toggle reads and writes
 * through Notify. The inner adapter draws the rows and measures the "Myschools" folder on external
 * storage. Clicks are routed in onItemClick, where the header shifts every row index up by one,
 * and clearing the cache combines getSDPath with the recursive delete.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.melreza.lnujob.application.App;
import com.melreza.lnujob.baidu.push.Utils;
import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.Notify;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class SettingActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private View headView;
	private ToggleButton tb_setting_headview;
	private RelativeLayout iv_setting_back;
	private ListView lv_setting_list;
	private MyAdapter adapter;
	private TextView tv_setting_item_text;
	private RelativeLayout rl_setting_item_layout;
	private TextView tv_cache_item_text;
	/**
	 * Name of the preferences file that holds both the push state and the "userGroup" value used
	 * to build push tags.
	 */
	private final static String LOGIN = "login_pref";
	private ToggleButton tb_setting_headview_push;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must be inflated before init(), which looks up both toggles inside it; adding it as a
		// list header is what makes adapter row 0 arrive in onItemClick as position 1.
		headView = LayoutInflater.from(SettingActivity.this).inflate(
				R.layout.activity_setting_headview, null);
		init();
		lv_setting_list.setDividerHeight(0);
		lv_setting_list.addHeaderView(headView);
		adapter = new MyAdapter(this);
		lv_setting_list.setAdapter(adapter);
		lv_setting_list.setOnItemClickListener(this);
	}

	private void init() {
		lv_setting_list = (ListView) findViewById(R.id.lv_setting_list);
		tb_setting_headview = (ToggleButton) headView
				.findViewById(R.id.tb_setting_headview);
		tb_setting_headview_push = (ToggleButton) headView
				.findViewById(R.id.tb_setting_headview_push);
                // 获取sp中登录用户的信息
		String getPreferencesIsPush = getSharedPreferences(
				LOGIN, Context.MODE_PRIVATE).getString("isPush", "0");
		// 推送开关是否开启
		if ("0".equals(getPreferencesIsPush)) {
			// "0" means push is on, and a missing key also defaults to "0", so on first run the
			// toggle starts checked.
			tb_setting_headview_push.setChecked(true);
		} else {
			tb_setting_headview_push.setChecked(false);
		}
		// The listener is attached only after setChecked, so restoring the saved state does not
		// fire it and resend tags.
		tb_setting_headview_push
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							SharedPreferences sp = getSharedPreferences(
									LOGIN, Context.MODE_PRIVATE);
							SharedPreferences.Editor e = sp.edit();
							// 开启推送
							e.putString("isPush", "0");
							// commit writes synchronously, so the stored flag is already updated
							// when the tags are sent.
							e.commit();
							App.getInstance().isPush = 0;
							// 设置标签
							String getPreferencesUserGroup = sp
									.getString("userGroup","");

							// Both branches build the tag list from the same stored "userGroup",
							// so switching off removes the tags that switching on added, as long
							// as that value has not changed in between.
							List<String> tags = Utils
									.getTagsList(getPreferencesUserGroup);
							PushManager.setTags(getApplicationContext(),
									tags);
						} else {
							SharedPreferences sp = getSharedPreferences(
									LOGIN, Context.MODE_PRIVATE);
							SharedPreferences.Editor e = sp.edit();
							// 关闭推送
							e.putString("isPush", "1");
							e.commit();
							App.getInstance().isPush = 1;
							// 获取标签
							String getPreferencesUserGroup = sp
									.getString("userGroup","");
							List<String> tags = Utils
									.getTagsList(getPreferencesUserGroup);
							// 关闭推送功能
							PushManager.delTags(getApplicationContext(), tags);
						}
					}
				});
		// 获取声音提醒的状态
		boolean settings = Notify.getSound(this);
		// 设置状态
		tb_setting_headview.setChecked(settings);
		// As with the push toggle, the listener is set after the saved state is restored, so
		// setChecked does not write the value back.
		tb_setting_headview.setOnCheckedChangeListener(this);
		iv_setting_back = (RelativeLayout) findViewById(R.id.iv_setting_back);
		// 点击返回按钮
		iv_setting_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Supplies the five fixed rows below the header; the row index alone decides each row's label.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SettingActivity context;

		public SettingActivity getContext() {
			return context;
		}

		public void setContext(SettingActivity context) {
			this.context = context;
		}

		public MyAdapter(SettingActivity settingActivity) {
			mInflater = LayoutInflater.from(settingActivity);
		}

		@Override
		public int getCount() {
			// Must match onItemClick, which handles click positions 1 to 5 for these rows once the
			// header is counted.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored. As a result, the
			// activity fields point at whichever row was drawn last, which is why onItemClick
			// looks the cache label up again in the clicked view.
			convertView = mInflater.inflate(
					R.layout.activity_setting_listview_item, null);
			tv_setting_item_text = (TextView) convertView
					.findViewById(R.id.tv_setting_item_text);
			tv_cache_item_text = (TextView) convertView.findViewById(R.id.tv_cache_item_text);
			rl_setting_item_layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_setting_item_layout);
			switch (position) {
			case 0:
				 /*清除缓存*/
				tv_setting_item_text.setText("清除缓存");
				
				// Only row 0 shows the size label.
				tv_cache_item_text.setVisibility(View.VISIBLE);
				String sdName = getSDPath();
				File cache = new File(sdName + "/Myschools");
				
				/*缓存转换单位*/
				try {
					//保留小数点后2位
					float cacheSize=(Math.round(getFileSizes(cache)/1024f/1024f*100 ))/100f;
					// Example: 1,600,000 bytes gives 1.5259 MB, which ×100 is 152.59, rounds to
					// 153, and divided by 100 becomes 1.53, shown as "1.53 M".
					tv_cache_item_text.setText(cacheSize+" M");
				} catch (Exception e) {
					// On failure the label keeps the text it was inflated with.
					e.printStackTrace();
				}
				
				rl_setting_item_layout
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 1:
				 /*关于我们*/
				tv_setting_item_text.setText("关于我们");
				rl_setting_item_layout
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 2:
				/*版本更新*/
				tv_setting_item_text.setText("版本更新");
				rl_setting_item_layout
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 3:
				 /*意见反馈*/
				tv_setting_item_text.setText("意见反馈");
				rl_setting_item_layout
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 4:
				 /*隐私协议*/
				tv_setting_item_text.setText("隐私协议");
				rl_setting_item_layout
						.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			}
			return convertView;
		}
	}

	// 获取SD卡根目录路径，SD卡不可用时为null
	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		//获取根目录
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}else {
			// The toast appears on every call made without mounted storage, including calls from
			// getView while rows are drawn.
			CustomToast.CustomActivityToast(this, "请检查您的SD卡",-80);
		}
			return sdDir == null ? null : sdDir.toString();
	}

	/*取得文件大小*/
	private static float getFileSize(File file) throws Exception {
	   // The byte count is taken from available() on a fresh stream. A missing file is created
	   // empty and counts as 0.
	   long size = 0;
	   if (file.exists()) {
	    FileInputStream fis = null;
	    fis = new FileInputStream(file);
	    size = fis.available();
	    fis.close();
	   }else{
	       file.createNewFile();
	       Log.e("获取文件大小", "文件不存在!");
	   }
	   return size;
	}
	/*取得文件夹大小*/
	private static float getFileSizes(File f) throws Exception {
	   float size = 0;
	   // listFiles returns null when f is not a readable directory, so such a path counts as 0.
	   File flist[] = f.listFiles();  
	   if (flist == null) {
	       return size;
	   }
	   for (int i = 0; i < flist.length; i++) {
	        if (flist[i].isDirectory()) {
	           // Recurses into subfolders and adds file byte counts as floats across the whole
	           // tree.
	           size = size + getFileSizes(flist[i]);
	        } else {
	           size = size +getFileSize(flist[i]);
	        }
	   }
	   return size;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Fires only for the sound toggle; the push toggle has its own anonymous listener.
		if (isChecked) {
			Notify.setSound(this, true);
		} else {
			Notify.setSound(this, false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 位置0为头部视图，列表项从1开始
		switch (position) {
		case 1:
			/*清除缓存*/
			String sdName = getSDPath();
			// Without mounted storage, neither the clearing nor the success dialog happens.
			if (sdName == null) {
				break;
			}
			File destDir = new File(sdName + "/Myschools");
			if (destDir.exists()) {
				// delete removes the folder itself, so mkdirs recreates it empty for later writes.
				delete(destDir);
				destDir.mkdirs();
			}
			// The label is taken from the clicked row rather than the field, which may refer to
			// another row.
			tv_cache_item_text = (TextView) view.findViewById(R.id.tv_cache_item_text);
			DialogUtil.showCacheDialog(this, "清除缓存成功", tv_cache_item_text);
			break;
		case 2:
			/*关于我们*/
			Intent i=new Intent(SettingActivity.this,SystemShowTextActivity.class);
			// This extra value must match one of the strings SystemShowTextActivity compares:
			// "aboutUs", "update" or "secret".
			i.putExtra("showTitle", "aboutUs");
			startActivity(i);
			break;
		case 3:
			/*版本更新*/
			Intent j=new Intent(SettingActivity.this,SystemShowTextActivity.class);
			j.putExtra("showTitle", "update");
			startActivity(j);
			break;
		case 4:
			/*意见反馈*/
			Intent k=new Intent(SettingActivity.this,AdviceActivity.class);
			startActivity(k);
			break;
		case 5:
			/*隐私协议*/
			Intent l=new Intent(SettingActivity.this,SystemShowTextActivity.class);
			l.putExtra("showTitle", "secret");
			startActivity(l);
			break;
		}

	}
	// 清除缓存
		public static void delete(File file) {
			// Works depth-first. Children are removed before their folder because File.delete
			// fails on a non-empty directory. Failed deletes are ignored, and anything that is
			// neither a file nor a directory is left alone.
			if (file.isFile()) {
				file.delete();
				return;
			}
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles == null || childFiles.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < childFiles.length; i++) {
					delete(childFiles[i]);
				}
				file.delete();
			}
		}
}
