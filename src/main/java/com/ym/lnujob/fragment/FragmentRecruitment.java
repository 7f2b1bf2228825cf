/*
 * Shows a paged, filterable list of recruitment entries fetched as JSON through a support-library
 * loader, and lets a logged-in user toggle each entry's favorite mark. Three spinners choose
 * order, type and time. setForm maps their labels to request values and fills the shared formParam
 * bundle, which initLoader hands to the loader; onLoadFinished then appends the rows to dataList
 * behind a SimpleAdapter. Scrolling to the end raises currPage and reloads while no load is
 * running and pages remain, and a spinner change resets paging through clearList. Tapping a row
 * opens a detail pager over the same dataList, and tapping a favorite icon runs a second loader
 * whose reply flips or removes the matching row.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentRecruitment extends Fragment implements LoaderManager.LoaderCallbacks<Object>, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * When true, a collected row shows a delete icon, and a successful favorite reply removes the
	 * row instead of flipping its flag.
	 */
	protected boolean isFavorite=false;
	/**
	 * Backing rows for the adapter; each map holds at least the keys bound in onCreateView, such
	 * as "recruitId" and "recruitIsCollect".
	 */
	List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	/**
	 * One-based page to request next; setForm sends it as "recruitPage", and it is compared with
	 * totalPageNum to decide whether more pages may load.
	 */
	int currPage=1;
	public ProgressBar  rl_progress;
	public TextView   tv_progress;
	int totalPageNum=1;
	View footerView;
	ListView listViewRecruitment;
	ListAdapter listAdapter;
	View layoutList;
	TextView txtNoData;
	public View layoutNoData; 
	Spinner spinnerOrder,spinnerType,spinnerTime;
	ProgressDialog progressDialog;
	public String searchCondition;
	Bundle formParam;
	Bundle formParamFavorite;
	Dialog mDialog;
	/**
	 * Guards loadMoreItems so that repeated onScroll calls start only one page request; it is
	 * cleared by a successful load or by clearList.
	 */
	boolean isLoading=false;
	/**
	 * These three maps turn spinner labels into request values; they are filled in onCreateView,
	 * so setForm only gives real values after that.
	 */
	Map<String,String> orderMap=new HashMap<String,String>();
	Map<String,String> typeMap=new HashMap<String,String>();
	Map<String,String> timeMap=new HashMap<String,String>();
	
	/**
	 * Sent as the "method" request parameter unless the fragment arguments replace it.
	 */
	public String methodname="teachIns";

	@SuppressLint("NewApi")
	public static FragmentRecruitment newInstance(){
		FragmentRecruitment fragmentRecruitment = new FragmentRecruitment();

        return fragmentRecruitment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recruitment, container, false);
        listViewRecruitment=(ListView)v.findViewById(R.id.listRecruitment);
        layoutList=v.findViewById(R.id.layoutList);
        txtNoData=(TextView)v.findViewById(R.id.txtNoData);
        layoutNoData=v.findViewById(R.id.layoutNoData);
        spinnerOrder=(Spinner)v.findViewById(R.id.spinnerOrder);
        spinnerType=(Spinner)v.findViewById(R.id.spinnerType);
        spinnerTime=(Spinner)v.findViewById(R.id.spinnerTime);
		rl_progress = (ProgressBar) v.findViewById(R.id.rl_progress);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        // The time spinner starts at index 3, while order and type start at their first entries.
        spinnerOrder.setSelection(0,false);
        spinnerType.setSelection(0,false);
        spinnerTime.setSelection(3,false);
        spinnerOrder.setOnItemSelectedListener(this);
        spinnerType.setOnItemSelectedListener(this);
        spinnerTime.setOnItemSelectedListener(this);
        listViewRecruitment.setOnItemClickListener(this);
        listViewRecruitment.setDividerHeight(0);
        listAdapter=new SimpleAdapter(getActivity(),dataList,
				R.layout.listitem_recruitment,
				new String[]{"recruitId","recruitTitle","recruitReleaseDate","recruitBrowseNum","recruitIsCollect"},
				new int[]{R.id.itemId,R.id.txtTitle,R.id.txtTime,R.id.txtCnt,R.id.imgFavorite});
        
        ((SimpleAdapter)listAdapter).setViewBinder(viewBinder);
        
        // Optional arguments supply the search text and the request method.
        Bundle arguments=this.getArguments();
        if(arguments!=null){
        	searchCondition=arguments.getString("searchCondition");
        	methodname=arguments.getString("methodname");
        }
        
        footerView = inflater.inflate(R.layout.loading, null);
        // The footer is added before setAdapter, the order ListView needs on older platforms.
        listViewRecruitment.addFooterView(footerView);
        listViewRecruitment.setAdapter(listAdapter);
        
        listViewRecruitment.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible position reaches the final item, and the footer
				// counts in totalItemCount: with 10 rows plus the footer (11 items), position 10
				// satisfies 10 >= 10.
				if(view.getLastVisiblePosition()>0 && view.getLastVisiblePosition()>=totalItemCount-1 ){
					if(currPage<totalPageNum){
						loadMoreItems();
					}
				}
				
			}
		});
        
        // The footer stays hidden until a page load starts, and it becomes clickable only after a
        // failed page, so that a tap retries.
        footerView.setVisibility(View.GONE);
        footerView.setClickable(false);
        footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				// The retry uses currPage as it stands, which loadMoreItems has already advanced
				// to the failed page.
				initLoader();
				((TextView)footerView.findViewById(R.id.loading_msg)).setText(R.string.loading_message);
			}
		});
        
        // Keys must match the spinner entries exactly; an unmatched label makes get return null
        // for that parameter.
        orderMap.put("默认排序","defaultTurn");orderMap.put("按发布时间","releaseTime");orderMap.put("按浏览次数","browseNum");
        typeMap.put("全部类型","fullType");typeMap.put("笔试面试","interView");typeMap.put("网申信息","applyInfo");typeMap.put("企业自招","recruitment");
        timeMap.put("今天发布","today");timeMap.put("近一周发布","week");timeMap.put("近半月发布","halfMonth");timeMap.put("所有时间","fullTime");

        initLoader();
        return v;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only row views that contain an itemId field open the detail screen.
		if(view.findViewById(R.id.itemId)!= null){
			FragmentRecruitmentDetail fragmentDetail = FragmentRecruitmentDetail.newInstance();
			Bundle bundle=new Bundle();
			String itemId=((TextView)view.findViewById(R.id.itemId)).getText().toString();
			bundle.putString("itemId", itemId);
			bundle.putInt("position", position);
	        // dataList is wrapped as the single element of an ArrayList so it can pass through
	        // putParcelableArrayList; the detail fragment reads element 0 and casts it back.
	        List list=new ArrayList();
	        list.add(dataList);
			bundle.putParcelableArrayList("dataList", (ArrayList) list);
			fragmentDetail.setArguments(bundle);
			((BaseFragmentActivity)getActivity()).replaceFragmentToStack(android.R.id.content, fragmentDetail,true);
		}
	}

	/**
	 * Rebuilds formParam on every call, reusing the bundle; fixed teachIns values go with the
	 * recruit filters, and search text is added only when it is not blank.
	 */
	protected void setForm() {
		if(formParam==null){
			formParam=new Bundle();
		}else{
			formParam.clear();
		}
		int userid = ((BaseFragmentActivity)getActivity()).getUserId();
		formParam.putString("userId", ""+userid);
		formParam.putString("method", methodname);
		formParam.putString("recruitTurn", orderMap.get(spinnerOrder.getSelectedItem().toString()));
		formParam.putString("recruitType", typeMap.get(spinnerType.getSelectedItem().toString()));
		formParam.putString("recruitTime", timeMap.get(spinnerTime.getSelectedItem().toString()));
		formParam.putString("teachInsTurn", "defaultTurn");
		formParam.putString("teachInsScope", "fullSchool");
		formParam.putString("teachInsDate", "fromToday");
		if(searchCondition!=null && !"".equals(searchCondition.trim())){
			formParam.putString("recruitSearchText", searchCondition);
		}
		formParam.putString("teachInsPage", "0");
		// The caller must set currPage first, because the page number is read here.
		formParam.putString("recruitPage", ""+currPage);
	}
	
	private void loadMoreItems() {
        // currPage is raised before initLoader so that setForm asks for the next page.
        if(!isLoading && currPage<totalPageNum){
        	isLoading=true;
        	footerView.setVisibility(View.VISIBLE);
            footerView.setClickable(false);
        	currPage++;
        	initLoader();
        }
    }
	
	/**
	 * The first call creates the loader and later calls restart it with the fresh formParam;
	 * because clearList destroys it, the call after a reset goes through initLoader again.
	 */
	public void initLoader(){
		layoutNoData.setVisibility(View.GONE);
		setForm();
    	if(getLoaderManager().getLoader(Constants.recruitmentLoaderId)==null){
    		getLoaderManager().initLoader(Constants.recruitmentLoaderId, formParam, this);
    	}else{
    		getLoaderManager().restartLoader(Constants.recruitmentLoaderId, formParam, this);
    	}
    }

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle params) {
		// The full-screen progress is shown only for the first page; later pages rely on the
		// footer.
		if(currPage==1){
			tv_progress.setAlpha(1);
			rl_progress.setAlpha(1);
		}
		InternetJsonLoader formLoader=new InternetJsonLoader(getActivity(),params);
		return formLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		tv_progress.setAlpha(0);
		rl_progress.setAlpha(0);
		// A String result is treated as an error message, and any other result is cast to a
		// JSONObject.
		if(data instanceof String){
			// After a failed first page, the no-data layout becomes a tap-to-retry target through
			// ocl.
			if(currPage==1){
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(ocl);
			}else{
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView)footerView.findViewById(R.id.loading_msg)).setText(data.toString()+", 点此重试");
			}
		}else{
			isLoading=false;
			footerView.setVisibility(View.GONE);
			JSONArray jsonArray=((JSONObject)data).optJSONArray("recruitList");
			int fullRecruitList=((JSONObject)data).optInt("fullRecruitList");
			// Ten rows per page, rounded up: 25 gives 3 pages, 20 gives 2, and 0 gives 0.
			totalPageNum=(fullRecruitList%10==0)?fullRecruitList/10:(fullRecruitList/10+1);
			if(jsonArray!=null && jsonArray.length()>0){
				List<Map<String,Object>> tempList=JsonUtil.jsonAryToList(jsonArray);
				// Rows are appended only if some are not already present, so a repeated reply for
				// the same page adds no duplicates; map equality compares contents.
				if(!dataList.containsAll(tempList)){
					dataList.addAll(tempList);
				}
				((SimpleAdapter)listAdapter).notifyDataSetChanged();
				layoutList.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			}else if(currPage==1){
				txtNoData.setText("暂无数据");
				layoutNoData.setOnClickListener(null);
				layoutNoData.setVisibility(View.VISIBLE);
				layoutList.setVisibility(View.GONE);
			}
			// Hides the footer once the last page has arrived, so the list stops offering more.
			if(currPage>=totalPageNum){
				footerView.setVisibility(View.GONE);
				footerView.setClickable(false);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		System.out.println("spinner selected--------------"+((TextView)view).getText());
		// Any spinner change restarts from page 1 with the new filters.
		clearList();
		initLoader();
	}


	/**
	 * Resets paging and rows and destroys the list loader, so the next initLoader creates a fresh
	 * one instead of reusing an old result.
	 */
	public void clearList() {
		currPage=1;
		isLoading=false;
		dataList.clear();
		((SimpleAdapter)listAdapter).notifyDataSetChanged();
		getLoaderManager().destroyLoader(Constants.recruitmentLoaderId);
		layoutList.setVisibility(View.VISIBLE);
		layoutNoData.setVisibility(View.GONE);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * Handles only the favorite ImageView, where "1" means collected; returning false leaves the
	 * text fields to the adapter's default binding.
	 */
	SimpleAdapter.ViewBinder viewBinder=new SimpleAdapter.ViewBinder() {
		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if(view instanceof ImageView){
				if("1".equals(data.toString())){
					if(isFavorite){
						((ImageView)view).setImageResource(R.drawable.del);
					}else{
						((ImageView)view).setImageResource(R.drawable.collected);
					}
				}else{
					((ImageView)view).setImageResource(R.drawable.collect);
				}
				// An icon tap reaches the fragment's onClick, which finds the row's id through the
				// icon's parent.
				view.setOnClickListener(FragmentRecruitment.this);
				return true;
			}
			return false;
		}
	};
	/**
	 * Retry listener attached to the no-data layout after a failed first page.
	 */
	public View.OnClickListener ocl=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			initLoader();
		}
	};
	@Override
	public void onClick(View view) { //收藏按钮
		// A user id below 1 is treated as not logged in, and the user is sent to the login screen
		// instead.
		if(((BaseFragmentActivity)getActivity()).getUserId()<1){
			Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
			startActivity(intentLogin);
		}else{
			// Expects the itemId TextView to share a parent with the tapped icon.
			TextView txtItemId=(TextView)((View)(view.getParent())).findViewById(R.id.itemId);
			String itemId=txtItemId.getText().toString();
			// Kept so the favorite callback can find the row when the reply arrives.
			currItemId=itemId;
			favorite(itemId);
		}
	}
	
	private String currItemId="";

	private void favorite(String itemId) {
		initLoaderFavorite(itemId);
	}

	/**
	 * Separate callbacks and a separate loader id keep favorite requests from disturbing the list
	 * loader.
	 */
	private LoaderManager.LoaderCallbacks<Object> loaderCallbackFavorite=new LoaderManager.LoaderCallbacks<Object>() {
		
		@Override
		public void onLoaderReset(Loader<Object> loader) {
			
		}
		
		@Override
		public Loader<Object> onCreateLoader(int id, Bundle params) {
			// A cancelable loading dialog covers the request, and onLoadFinished dismisses it.
			mDialog= CustomToast.createLoadingDialog(getActivity(), "操作中...");
			mDialog.setCancelable(true);
			mDialog.show();
			InternetJsonLoader formLoader=new InternetJsonLoader(getActivity(),params);
			return formLoader;
		}
		
		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			mDialog.dismiss();
			if(data instanceof String){
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
			}else{
				String status=((JSONObject)data).optString("status");
				// Status "1" reports failure and "0" success; any other status changes nothing.
				if("1".equals(status)){
					DialogUtil.showMustNoticeDialog(getActivity(), "操作失败", false);
				}else if("0".equals(status)){
					for(int i=0;i<dataList.size();i++){
						Map<String,Object> tempMap=dataList.get(i);
						if(tempMap.get("recruitId").equals(currItemId)){
							if(isFavorite){
								dataList.remove(i);
							}else{
								// Flips the flag, so "0" becomes "1" and the row then shows the
								// collected icon.
								tempMap.put("recruitIsCollect", tempMap.get("recruitIsCollect").toString().equals("0")?"1":"0");
								dataList.set(i, tempMap);
							}
							break;
						}
					}
					((SimpleAdapter)listAdapter).notifyDataSetChanged();
				}
			}
		}
	};
	/**
	 * Same create-or-restart pattern as initLoader, with its own loader id and bundle.
	 */
	private void initLoaderFavorite(String itemId) {
		setFormFavorite(itemId);
		if(getLoaderManager().getLoader(Constants.favoriteLoaderId)==null){
    		getLoaderManager().initLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
    	}else{
    		getLoaderManager().restartLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
    	}
	}

	/**
	 * The request carries only the method, the user id and the entry id.
	 */
	protected void setFormFavorite(String itemId) {
		if(formParamFavorite==null){
			formParamFavorite=new Bundle();
		}else{
			formParamFavorite.clear();
		}
		String userid = ""+((BaseFragmentActivity)getActivity()).getUserId();
		formParamFavorite.putString("method", "recruitCollect");
		formParamFavorite.putString("userId", userid);
		formParamFavorite.putString("recruitId", itemId);
	}
}
