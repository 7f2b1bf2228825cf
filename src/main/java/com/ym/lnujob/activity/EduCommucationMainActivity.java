/*
 * Shows a pull-to-refresh, pull-to-load-more list of posts fetched page by page from the server.
 * newTask starts getAttestationAsynTask, which posts a request carrying the user id and the
 * current pageCount and parses the reply into EduCommunication items in eduCommucations. It then
 * merges them into eduCommus, the list the adapter displays. actionFlag decides the merge: REFRESH
 * replaces the shown list and LOAD appends to it. pageCount is raised only after a non-empty page
 * arrives, so it names the next page to request, and onRefresh resets it to 1 first.
 */
package com.ym.lnujob.activity;

import android.content.Intent;
import com.ym.lnujob.util.Constants;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.melreza.lnujob.application.App;
import com.melreza.lnujob.update.MyRemind;
import com.melreza.lnujob.view.CommonListView;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.lnujob.view.EduCommunication;
import com.melreza.school_scence.XListView;
import com.ym.lnujob.R;
import com.ym.lnujob.adapter.EduCommuAdapter;
import com.ym.lnujob.receiver.HttpPostService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习交流主界面
 */
public class EduCommucationMainActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, CommonListView.IXListViewListener {
	/**
	 * Holds userId, which every list request sends.
	 */
	private App application;
	private RelativeLayout iv_educomm_edit;
	private RelativeLayout iv_educomm_main_back;
	private CommonListView lv_educomm_main_list;
	private EduCommuAdapter commuAdapter;

	private EduCommunication eduCommuBack;
	
	private int getPosition;
	private int positionBack;

	private RelativeLayout rl_progress;
	
	private static final int REQUEST_CODE = 1;
	
	/**
	 * Backing list for the adapter: it is cleared only on a successful refresh and otherwise only
	 * grows.
	 */
	private List<EduCommunication> eduCommus = new ArrayList<EduCommunication>();
	/**
	 * Buffer for the items of the latest response only, cleared before each parse.
	 */
	List<EduCommunication> eduCommucations = new ArrayList<EduCommunication>();
	/**
	 * Next page to ask for: it starts at 1, becomes 2 after the first page loads, and so on.
	 */
	private int pageCount = 1;
	public static final int LOAD = 0;
	public static final int REFRESH = 1;
	/**
	 * Starts as LOAD so the first request, made from onCreate, takes the initial-load branch with
	 * pageCount 1.
	 */
	private int actionFlag = LOAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educommucation_main);
		application = (App) getApplication();
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		iv_educomm_main_back = (RelativeLayout) findViewById(R.id.iv_educomm_main_back);
		iv_educomm_edit = (RelativeLayout) findViewById(R.id.iv_educomm_edit);
		lv_educomm_main_list = (CommonListView) findViewById(R.id.lv_educommu_main_list);
		lv_educomm_main_list.setXListViewListener(this);
		// The list, progress overlay and edit button must be looked up before this call, because
		// the reply handler touches them.
		newTask();

		iv_educomm_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(EduCommucationMainActivity.this, EduCommucationEditActivity.class);
				i.putExtra("comeFrom", "EduCommucationMainActivity");
				startActivity(i);
			}
		});
		iv_educomm_main_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EduCommucationMainActivity.this.finish();
			}
		});

		lv_educomm_main_list.setDividerHeight(20);
		lv_educomm_main_list.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {


	}

	/**
	 * Starts one fetch for the page in pageCount; the merge into the list happens later on the
	 * main thread in onPostExecute.
	 */
	private void newTask() {
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("pageCount", pageCount);
		getAttestationAsynTask getTask = new getAttestationAsynTask();
		getTask.execute();
	}

	class getAttestationAsynTask extends AsyncTask<String, Object, String> implements CommonListView.IXListViewListener{

		@Override
		protected String doInBackground(String... arg0) {
			// The request body is built by hand, e.g.
			// {"method":"attestation","userId":"…","pageCount":"2"} for the second page, with
			// pageCount sent as a string.
			String URL = Constants.ServerAddr;
			String param = "{\"method\":\"attestation\",\"userId\":\"" + application.userId
					+ "\",\"pageCount\":\"" + pageCount + "\"}";
			String replyList = "";

			// If the post throws, the empty string is returned, which then fails JSON parsing and
			// lands in the JSONException branch of onPostExecute.
			try {
				replyList = HttpPostService.PostJsonString(URL, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return replyList;

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				EduCommunication eduCommu = null;

				try {
					MyRemind myRemind = new MyRemind();
					JSONObject jsonObject = new JSONObject(result);
					String resultType = jsonObject.getString("status");
					// only the items of this response count as new
					eduCommucations.clear();
					// Only status "0" yields items; any other status leaves the buffer empty, and
					// the branches below treat that like an empty page.
					if ("0".equals(resultType)) {
						JSONArray jsonArray = jsonObject.getJSONArray("replyList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject eduCommuObject = jsonArray.getJSONObject(i);
							eduCommu = new EduCommunication();
							eduCommu.setEctId(eduCommuObject.getLong("ectId"));
							eduCommu.setCreateUsername(eduCommuObject.getString("createUsername"));
							eduCommu.setCreateUserUrl(eduCommuObject.getString("createUserUrl"));
							eduCommu.setCreateDate(eduCommuObject.getString("createDate"));
							eduCommu.setContent(eduCommuObject.getString("content"));
							eduCommu.setEduComTopicUrl(eduCommuObject.getString("eduComTopicUrl"));
							eduCommu.setCollectFlag(eduCommuObject.getInt("collectFlag"));
							eduCommu.setPointNum(eduCommuObject.getInt("pointNum"));
							eduCommu.setReplies(eduCommuObject.getInt("replies"));
							eduCommu.setPraise(eduCommuObject.getInt("praise"));
							eduCommucations.add(eduCommu);
						}
					}

					// On refresh, a non-empty reply replaces the whole list and sets pageCount to
					// 2; an empty reply keeps the old list and only ends the spinner.
					if (actionFlag == REFRESH) {
						if (eduCommucations != null && eduCommucations.size() > 0) {
							eduCommus.clear();
							eduCommus.addAll(eduCommucations);
							// A fresh adapter is built and the task itself becomes the list
							// listener, so later pulls go to the task's onRefresh and onLoadMore,
							// which act the same as the activity's.
							commuAdapter = new EduCommuAdapter(EduCommucationMainActivity.this, eduCommus, EduCommucationMainActivity.this);
							lv_educomm_main_list.setPullLoadEnable(true);
							lv_educomm_main_list.setPullRefreshEnable(true);
							lv_educomm_main_list.setXListViewListener(this);
							lv_educomm_main_list.setAdapter(commuAdapter);
							lv_educomm_main_list.stopLoadMore();
							lv_educomm_main_list.stopRefresh();
							pageCount++;
						} else {
							lv_educomm_main_list.stopRefresh();
						}
					} else if (actionFlag == LOAD) {
						// pageCount 1 under LOAD occurs only for the first fetch, so this branch
						// also hides the progress overlay and shows the list and edit button.
						if(pageCount == 1){
							if (eduCommucations != null && eduCommucations.size() > 0) {
								eduCommus.addAll(eduCommucations);
								commuAdapter = new EduCommuAdapter(EduCommucationMainActivity.this, eduCommus, EduCommucationMainActivity.this);
								lv_educomm_main_list.setPullLoadEnable(true);
								lv_educomm_main_list.setPullRefreshEnable(true);
								lv_educomm_main_list.setXListViewListener(this);
								lv_educomm_main_list.setAdapter(commuAdapter);
								pageCount++;
								rl_progress.setVisibility(View.GONE);
								lv_educomm_main_list.setVisibility(View.VISIBLE);
								iv_educomm_edit.setVisibility(View.VISIBLE);
							} else {
								// An empty first page turns off load-more and shows a
								// network-check toast; the overlay is still removed so the screen
								// does not stay on the spinner.
								lv_educomm_main_list.setPullLoadEnable(false);
								CustomToast.CustomActivityToast(EduCommucationMainActivity.this, "请检查您的网络", -80);
								rl_progress.setVisibility(View.GONE);
								lv_educomm_main_list.setVisibility(View.VISIBLE);
								iv_educomm_edit.setVisibility(View.VISIBLE);
							}
						}else{
							// Later pages are appended to the list the adapter already holds, so
							// notifying it is enough. An empty reply shows a no-more-data toast
							// and leaves pageCount unchanged, so the next pull asks for the same
							// page again.
							if (eduCommucations != null && eduCommucations.size() > 0) {
								try {
									eduCommus.addAll(eduCommucations);
									commuAdapter.notifyDataSetChanged();
									lv_educomm_main_list.stopLoadMore();
									lv_educomm_main_list.stopRefresh();
									pageCount++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								lv_educomm_main_list.stopLoadMore();
								lv_educomm_main_list.stopRefresh();
								CustomToast.CustomActivityToast(EduCommucationMainActivity.this, "无更多信息", -80);
							}
							
							if ("1".equals(resultType)) {

							}
						}
					}
				} catch (JSONException e) {
					// For an unparseable reply, every loading indicator is reset whatever the
					// action was.
					e.printStackTrace();
					CustomToast.CustomActivityToast(EduCommucationMainActivity.this, "请检查您的网络", -80);
					rl_progress.setVisibility(View.GONE);
					lv_educomm_main_list.setVisibility(View.VISIBLE);
					iv_educomm_edit.setVisibility(View.VISIBLE);
					lv_educomm_main_list.stopLoadMore();
					lv_educomm_main_list.stopRefresh();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		public void onRefresh() {
			// Restarts paging from the first page; the reply handler then replaces the list rather
			// than appending.
			pageCount = 1;
			actionFlag = REFRESH;
			newTask();
		}

		@Override
		public void onLoadMore() {
			// Keeps pageCount as is, since it already points at the next unseen page.
			actionFlag = LOAD;
			newTask();
		}

	}

	@Override
	public void onRefresh() {
		// Acts like the task's onRefresh; the activity is the list listener until the first
		// successful load swaps in the task.
		pageCount = 1;
		actionFlag = REFRESH;
		newTask();
	}

	@Override
	public void onLoadMore() {
		actionFlag = LOAD;
		newTask();
	}
	
}
