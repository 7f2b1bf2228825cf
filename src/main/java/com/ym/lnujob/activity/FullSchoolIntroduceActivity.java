/*
 * Lists the classes returned by a getForYoungClass request and opens the job list for the tapped
 * one. onCreate wires the views and then, if a connection is available, shows a cancellable
 * loading dialog and runs forYoungAsynTask. The task parses the reply into EduIntroduce items and
 * installs MyAdapter on the list. The parsed list is kept in the introduces field and shared with
 * the adapter, so the item-click handler reads the tapped entry by position from the same data the
 * rows show. The dialog is dismissed once the reply has been handled.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import com.ym.lnujob.util.Constants;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreza.lnujob.view.CustomToast;
import com.melreza.lnujob.view.EduIntroduce;
import com.melreza.school_scence.Helper;
import com.ym.lnujob.R;
import com.ym.lnujob.receiver.HttpPostService;
import com.ym.lnujob.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullSchoolIntroduceActivity extends Activity implements View.OnClickListener {
	private ListView lv_full_school_introduce;
	/**
	 * Replaced by each parsed reply and null until the first one arrives.
	 */
	private List<EduIntroduce> introduces;
	private MyAdapter myAdapter;
	private RelativeLayout rl_full_school_intro_back;
	
	private ProgressDialog mProgressDialog;
	private Dialog dialog;
	private RelativeLayout rl_full_introduce_space_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_school_introduce);
		rl_full_introduce_space_layout = (RelativeLayout) findViewById(R.id.rl_full_introduce_space_layout);
		rl_full_introduce_space_layout.setOnClickListener(this);
		rl_full_school_intro_back = (RelativeLayout) findViewById(R.id.rl_full_school_intro_back);
		rl_full_school_intro_back.setOnClickListener(this);
		
		lv_full_school_introduce = (ListView) findViewById(R.id.lv_full_school_introduce);
		
		lv_full_school_introduce.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(FullSchoolIntroduceActivity.this, ActivityJobList.class);
				// Passes the tapped class's id, name and hasImg flag; the adapter's getItem
				// returns null, so the entry is read from this list instead.
				i.putExtra("classId", introduces.get(position).getClassId());
				i.putExtra("className", introduces.get(position).getClassName());
				i.putExtra("hasImg", introduces.get(position).getHasImg());
				Log.e("debug00", introduces.get(position).getClassId()+"");
				startActivity(i);
			}
		});		
		
		Button txtJob = (Button) findViewById(R.id.txtJob);
		Button txtYouth = (Button) findViewById(R.id.txtYouth);

		txtJob.setOnClickListener(this);
		txtYouth.setOnClickListener(this);
		// Both buttons are hidden, so their click cases in onClick run only if the buttons are
		// made visible again.
		txtJob.setVisibility(View.GONE);
		txtYouth.setVisibility(View.GONE);

		// Without a connection no request is made and no loading dialog is created; a notice
		// dialog is shown instead.
		if (Helper.checkConnection(FullSchoolIntroduceActivity.this)) {
			dialog = CustomToast.createLoadingDialog(FullSchoolIntroduceActivity.this, "正在获取活动列表...");
			dialog.setCancelable(true);
			dialog.show();
			forYoungAsynTask task = new forYoungAsynTask();
			task.execute();
		} else {
			DialogUtil.showMustNoticeDialog(FullSchoolIntroduceActivity.this,"网络异常", false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_full_school_intro_back:
		// The back button and the surrounding space layout both close the screen with a slide-out
		// animation, after the background is cleared.
		case R.id.rl_full_introduce_space_layout:
			rl_full_introduce_space_layout.setBackgroundColor(Color.TRANSPARENT);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
		case R.id.txtJob:
			Intent i = new Intent(FullSchoolIntroduceActivity.this,ActivityJobList.class);
			startActivity(i);
			break;
		case R.id.txtYouth:
			Intent youth = new Intent(FullSchoolIntroduceActivity.this,ActivityYouthList.class);
			startActivity(youth);
			break;
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<EduIntroduce> introduces;
		private FullSchoolIntroduceActivity context;
		public FullSchoolIntroduceActivity getContext() {
			return context;
		}

		public void setContext(FullSchoolIntroduceActivity context) {
			this.context = context;
		}

		public MyAdapter(FullSchoolIntroduceActivity c, List<EduIntroduce> introduces) {
			mInflater = LayoutInflater.from(c);
			this.introduces = introduces;
		}

		@Override
		public int getCount() {
			return introduces.size();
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
			// Inflates a new row on each call and sets its text to the class name.
			View view = mInflater.inflate(R.layout.full_introduce_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_full_introduce);
			textView.setText(introduces.get(position).getClassName());
			return view;
		}

	}
	
	class forYoungAsynTask extends AsyncTask<String, Object, String> {

		@Override
		protected String doInBackground(String... params) {

			String URL = Constants.ServerAddr;
			String param = "{\"method\":\"getForYoungClass\"}";
			String replyList = "";

			try {
				replyList = HttpPostService.PostJsonString(URL, param);

				Log.e("debug00", replyList);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return replyList;

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty reply from a failed post fails to parse here and leads to the
				// network-error toast.
				JSONObject jsonObject = new JSONObject(result);

				String resultType = jsonObject.getString("status");

				// A non-zero status shows a server-error toast and installs no adapter, leaving
				// introduces as an empty list.
				introduces = new ArrayList<EduIntroduce>();
				if ("0".equals(resultType)) {
					JSONArray jsonArray = jsonObject.getJSONArray("getForYoungClassList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject classObject = jsonArray.getJSONObject(i);
						EduIntroduce introduce = new EduIntroduce();
						introduce.setClassId(classObject.getString("classId"));
						introduce.setClassName(classObject.getString("className"));
						introduce.setHasImg(classObject.getString("hasImg"));
						introduces.add(introduce);
					}
					myAdapter = new MyAdapter(FullSchoolIntroduceActivity.this, introduces);
					lv_full_school_introduce.setAdapter(myAdapter);
				} else {
					CustomToast.CustomActivityToast(FullSchoolIntroduceActivity.this, "服务器异常", -80);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.CustomActivityToast(FullSchoolIntroduceActivity.this, "网络异常", -80);
			}
			// Reached both after a parsed reply and after a JSON error, so the loading dialog
			// closes in either case.
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}
	
}
