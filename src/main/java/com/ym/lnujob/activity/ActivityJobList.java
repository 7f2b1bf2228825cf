/*
 * Shows a paged, scrollable list of posts for one class, taken from the "classId" extra, and lets
 * a signed-in user praise a post or open the editor to add one. onCreate binds dataList to a
 * SimpleAdapter and starts page 1 through initLoader. Each finished page is appended to dataList.
 * Scrolling to the footer calls loadMoreItems, which advances currPage and restarts the same
 * loader. A praise tap records the row's id and view in currItemId and currCntView, and
 * praiseCallback then marks that row as praised in dataList. Both request types build their
 * parameters in the shared formParam bundle and show their progress in the shared dialog field.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.ImageManager2;
import com.melreza.lnujob.view.CircleImageView;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.school_scence.ImageFetcher;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of posts for the class given by the "classId" extra, with a praise button on each
 * row. List pages use the job list loader and praise requests use the praise loader, so a praise
 * never replaces a page request that is in flight.
 */
public class ActivityJobList extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Object>, View.OnClickListener  {
	Dialog dialog;
	Bundle formParam;
	ProgressDialog progressDialog;
	private ListAdapter listAdapter;
	/**
	 * Each map is one post row built by JsonUtil from the JSON list, and the adapter reads the
	 * keys listed in onCreate from it.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private RelativeLayout rlBack;
	ImageManager2 im2;
	private ListView listViewJob;
	private TextView txtNoData;

	 private ImageFetcher mImageFetcher;
	private View footerView;
	/**
	 * currPage is the last page requested, starting at 1, and totalPageNum is recomputed from the
	 * server total after each successful page.
	 */
	private int currPage = 1;
	private int totalPageNum = 1;
	/**
	 * Set while a next-page request is in flight so repeated scroll events don't fire extra
	 * requests; a successful response or clearList resets it.
	 */
	private boolean isLoading = false;
	/**
	 * Only the praise path changes this and reads it, in addPraise and setFormPraise; setForm
	 * writes its method name directly.
	 */
	private String methodname = "getForYoungDetail";
	private RelativeLayout rl_job_edit;
	/**
	 * Returning true for the three handled views stops SimpleAdapter's default binding for them,
	 * and every other view returns false and is bound normally.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean ret = false;
			if (view.getId() == R.id.headPhoto) {
				if (data != null
						&& data.toString().startsWith("http://")) {
					im2.removeImage(data.toString());
					im2.displayImage((CircleImageView) view, data
							.toString(), R.drawable.headlogo);
				}
				ret = true;

			} else if (view.getId() == R.id.contentImage) {
				
				ImageView imgContent = (ImageView) view;
				if (data != null
						&& data.toString().startsWith("http://")) {

					String contentPic = data.toString();
					imgContent.setVisibility(View.VISIBLE);
					
					mImageFetcher.loadImage(contentPic, imgContent);
					
				} else {
					// Rows without an http URL hide the picture, so a recycled row doesn't keep
					// showing an earlier post's image.
					imgContent.setVisibility(View.GONE);
				}
				ret = true;
			}else if(view.getId()==R.id.imgCnt){
				// "1" marks a post this user has already praised; only unpraised rows get a click
				// listener, and a recycled row loses the one it had.
				if("1".equals(data.toString())){
					((ImageView)view).setImageResource(R.drawable.praised);
					view.setOnClickListener(null);
				}else{
					((ImageView)view).setImageResource(R.drawable.praise);
					view.setOnClickListener(ActivityJobList.this);
				}
				ret = true;
			}
			return ret;
		}
	};

	/**
	 * Set in onClick just before a praise request and read back in praiseCallback to find the row
	 * to update.
	 */
	private int currItemId = 0;
	private ImageView currCntView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joblist);
		
		mImageFetcher = new ImageFetcher(this, 360);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		
		// 返回按钮
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		
		rl_job_edit = (RelativeLayout) findViewById(R.id.rl_job_edit);
		rl_job_edit.setOnClickListener(this);
		View rlAdd = findViewById(R.id.rlAdd);
		rlAdd.setOnClickListener(this);
		
		listViewJob = (ListView) findViewById(R.id.listJob);

		
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		String className = getIntent().getStringExtra("className");
		
		TextView	txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(className);
		listAdapter = new SimpleAdapter(
				this,
				dataList,// 需要绑定的数据
				// 定义一个布局，用来显示绑定的数据
				R.layout.listitem_job,
				// 所有在Map中的key
				new String[] {"listId", "sendPersonName", "sendDetailText","headPicUrl","sendDetailPic","praiseNum","isPraised" },
				// 需要绑定到数据的view
				new int[] { R.id.itemId, R.id.username,
						R.id.contentDetail, R.id.headPhoto, R.id.contentImage,R.id.txtCnt,R.id.imgCnt });

		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

		// 为listView添加分页查看处理
		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		
		// The footer is added before setAdapter, which older ListView versions require.
		listViewJob.addFooterView(footerView);		
		listViewJob.setAdapter(listAdapter);
		listViewJob.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// totalItemCount includes the footer, so this fires once the last row or the
				// footer is on screen and more pages remain.
				if (view.getLastVisiblePosition() > 0
						&& view.getLastVisiblePosition() >= totalItemCount - 1) {
					if(currPage<totalPageNum){
						loadMoreItems();
					}					
				}
			}
		});
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		// Tapping the footer re-requests currPage, which after a failed load is still the page
		// that failed.
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				footerView.performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				initLoader();
				TextView msg = (TextView) footerView
						.findViewById(R.id.loading_msg);
				msg.setText(R.string.loading_message);
			}
		});
		im2 = ImageManager2.from(this);
		initLoader();

	}

	/**
	 * Builds the list request for currPage, and clearing the reused bundle first drops any praise
	 * keys left by setFormPraise.
	 */
	private void setForm() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}

		formParam.putString("method", "getForYoungDetail");
		formParam.putString("getForYoungDetailPage", currPage + "");
		formParam.putString("userId", getUserId()+"");
		String classId=getIntent().getStringExtra("classId");
		formParam.putString("classId", classId);
	}

	private void loadMoreItems() {
		if (!isLoading && currPage < totalPageNum) {
			isLoading = true;// 锁定，防止重复出发
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			// The page number goes up before the request is sent, so setForm asks for the new
			// page.
			currPage++;

			initLoader();
		}
	}

	/**
	 * The first call creates the loader and later calls restart it with the new bundle, so each
	 * page is a fresh request under the same id.
	 */
	public void initLoader() {
		setForm();
		if (getSupportLoaderManager().getLoader(Constants.jobListLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.jobListLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.jobListLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The loader manager calls this only when it creates a loader, on initLoader or
		// restartLoader, and the dialog is dismissed in onLoadFinished.
		dialog=CustomToast.createLoadingDialog(this, "数据加载中...");
        
		dialog.setCancelable(true);
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dialog.dismiss();
		
		// A String result is treated as an error message: isLoading stays true and the footer
		// becomes a clickable retry for the same page.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this,
					data.toString(), false);
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(true);
			TextView msg = (TextView) footerView.findViewById(R.id.loading_msg);
			msg.setText(data.toString() + ", 点此重试");
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONObject jo = (JSONObject) data;
			String status = jo.optString("status");

			if ("1".equals(status)) {
				DialogUtil.showMustNoticeDialog(this, "数据加载失败", false);
			} else {
				
				JSONArray jsonArray = jo.optJSONArray("getForYoungDetailList");
				int fullGetForMyYoungList = jo.optInt("fullGetForMyYoungList");
				
				// Rounds up at 10 posts per page, so 23 posts gives 2 + 1 = 3 pages, 20 gives 2,
				// and 0 gives 0.
				totalPageNum= (fullGetForMyYoungList%10==0? fullGetForMyYoungList/10:fullGetForMyYoungList/10+1);
				
				
				if (jsonArray != null && jsonArray.length() > 0) {
					List<Map<String, Object>> tempList = JsonUtil
							.jsonAryToList(jsonArray);

					// A page is skipped only when every one of its rows already equals a row in
					// the list; otherwise the whole page is appended.
					if (!dataList.containsAll(tempList)) {
						dataList.addAll(tempList);
					}

					((SimpleAdapter) listAdapter).notifyDataSetChanged();
					
					txtNoData.setVisibility(View.GONE);
					listViewJob.setVisibility(View.VISIBLE);
				} else {
					// An empty result shows the no-data text only for the first page; an empty
					// later page leaves the rows already shown.
					if (currPage == 1) {
						txtNoData.setVisibility(View.VISIBLE);
						listViewJob.setVisibility(View.GONE);
					}
				}
				// The footer stays hidden once the last page is reached, which also stops further
				// scroll loads.
				if (currPage >= totalPageNum) {
					footerView.setVisibility(View.GONE);
					footerView.setClickable(false);
				}
				
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlBack:
			finish();
			break;
		case R.id.rl_job_edit:
			if(super.isLogin()){
				Intent i=new Intent(this,EduCommucationEditActivity.class);
				i.putExtra("comeFrom", "EduCommucationMainActivity");
				i.putExtra("classId", getIntent().getStringExtra("classId"));
				i.putExtra("hasImg",getIntent().getStringExtra("hasImg"));
				i.putExtra("className",getIntent().getStringExtra("className"));
				this.startActivity(i);
			}
			break;
		case R.id.rlAdd:
			if(super.isLogin()){
				Intent i=new Intent(this,EduCommucationEditActivity.class);
				i.putExtra("comeFrom", "EduCommucationMainActivity");
				i.putExtra("classId", getIntent().getStringExtra("classId"));
				i.putExtra("hasImg",getIntent().getStringExtra("hasImg"));
				i.putExtra("className",getIntent().getStringExtra("className"));
				this.startActivity(i);
			}
			break;
		case R.id.imgCnt:
			if(!super.isLogin()){
				finish();
			}else{
				// The post id is read from the hidden itemId text in the same row as the tapped
				// praise icon.
				String itemId=((TextView)((View)view.getParent()).findViewById(R.id.itemId)).getText().toString();
				currItemId=Integer.parseInt(itemId);
				currCntView=(ImageView)view;
				addPraise();
			}
			break;
		default:
			break;
		}
		
	}
	
	

	/**
	 * 清除
	 */
	public void clearList() {
		// Resets paging. Destroying the job list loader makes the next initLoader create a fresh loader.
		currPage = 1;
		isLoading=false;
		dataList.clear();
		((SimpleAdapter) listAdapter).notifyDataSetChanged();
		getSupportLoaderManager().destroyLoader(Constants.jobListLoaderId);
	}

	
	/**
	 * Praise requests go through their own loader id and callbacks, separate from the list loader.
	 */
	private void addPraise(){
		methodname="forYoungPraise";
		initLoaderPraise();
	}
	/**
	 * This fills the same bundle setForm uses, clearing it first, so it holds only the praise
	 * keys.
	 */
	private void setFormPraise() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", methodname);
		formParam.putString("listId",currItemId+"");
		formParam.putString("userId", getUserId()+"");
		
	}
	public void initLoaderPraise() {
		setFormPraise();
		if (getSupportLoaderManager().getLoader(Constants.praiseLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.praiseLoaderId, formParam, praiseCallback);
		} else {
			getSupportLoaderManager().restartLoader(Constants.praiseLoaderId, formParam,
					praiseCallback);
		}
	}
	/**
	 * Handles praise requests only, so their results never reach the list handling in
	 * onLoadFinished.
	 */
	private LoaderManager.LoaderCallbacks<Object> praiseCallback = new LoaderManager.LoaderCallbacks<Object>() {
		@Override
		public Loader<Object> onCreateLoader(int id, Bundle args) {
			dialog=CustomToast.createLoadingDialog(ActivityJobList.this, "");
	        
			dialog.setCancelable(true);
			dialog.show();
			InternetJsonLoader formLoader = new InternetJsonLoader(ActivityJobList.this, args);
			return formLoader;
		}
		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			dialog.dismiss();
			if (data instanceof String) {
				DialogUtil.showMustNoticeDialog(ActivityJobList.this,
						data.toString(), false);
			}else{
				String status=((JSONObject)data).optString("status");
				// Any status other than "1" counts as success, matching how the list response
				// treats "1" as failure.
				if(!"1".equals(status)){

					// The listener is removed at once so the same icon can't send a second praise
					// before the adapter rebinds the row.
					currCntView.setOnClickListener(null);
					TextView currTxt=(TextView)((View)currCntView.getParent()).findViewById(R.id.txtCnt);
					// The new count is the shown count plus one, so 4 praises on screen become 5
					// in the row's map.
					int count=Integer.parseInt(currTxt.getText().toString());
					count=count+1;
					
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> m = dataList.get(i);
						
						// Only the first row whose listId matches currItemId is updated, and the
						// return skips the rest of the scan.
						if(currItemId==Integer.parseInt(m.get("listId").toString())){
							m.put("isPraised", "1");
							m.put("praiseNum", count);
							dataList.set(i, m);
							((SimpleAdapter)listAdapter).notifyDataSetChanged();
							return;
						}
					}
				}else{
					DialogUtil.showMustNoticeDialog(ActivityJobList.this, "请求提交失败", false);
				}
			}
			
		}
		@Override
		public void onLoaderReset(Loader<Object> arg0) {
		}
	};
}
