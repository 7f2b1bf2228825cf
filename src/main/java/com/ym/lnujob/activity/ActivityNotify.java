/*
 * Shows a paged list of notices for the current user, ordered by one spinner and optionally
 * filtered by text typed into editSearch. setForm builds the request from the user id, the spinner
 * choice, the search text and currPage. initLoader starts or restarts the loader, and
 * onLoadFinished appends each page, recomputes totalPageNum and chooses between the list, empty
 * and retry views. Scrolling to the end loads the next page, guarded by isLoading. A spinner
 * change or search tap runs clearList then initLoader to start over at page 1.
 */
package com.ym.lnujob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentNotifyDetail;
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

/**
 * Acts as its own loader, click, item-click and spinner listener, so all callbacks share the
 * paging fields below.
 */
@SuppressLint("NewApi")
public class ActivityNotify extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Object>,
		View.OnClickListener,  AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private RelativeLayout btnBack;
	private Button btnSearch;
	private EditText editSearch;

	private ListView listViewNotification;
	private ListAdapter listAdapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private View layoutList;
	private TextView txtNoData;
	private View layoutNoData;

	private Spinner spinnerOrder;
	private RelativeLayout titleBar;

	private View footerView;
	private int currPage = 1;
	private int totalPageNum = 1;
	/**
	 * Set by loadMoreItems and cleared only by a successful load or by clearList.
	 */
	private boolean isLoading = false;
	private TextView tv_progress;
	private ProgressBar rl_progress;

	Bundle formParam;
	ProgressDialog progressDialog;
	/**
	 * Spinner labels mapped to server codes; an unmatched label makes setForm send null as
	 * noticeTurn.
	 */
	Map<String, String> orderMap = new HashMap<String, String>();
	public String methodname = "notice";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		// Pans the window instead of resizing it when the keyboard opens for editSearch.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		btnBack = (RelativeLayout) findViewById(R.id.btnBack);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		editSearch = (EditText) findViewById(R.id.editSearch);
		
		rl_progress = (ProgressBar) findViewById(R.id.rl_progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		
		listViewNotification = (ListView) findViewById(R.id.listNotification);
		layoutList = findViewById(R.id.layoutList);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		layoutNoData = findViewById(R.id.layoutNoData);

		spinnerOrder = (Spinner) findViewById(R.id.spinnerOrder);

		spinnerOrder.setSelection(0, false);
		spinnerOrder.setOnItemSelectedListener(this);

		listViewNotification.setOnItemClickListener(this);
		// Row keys must match those produced by JsonUtil.jsonAryToList; noticeTitle is routed
		// through viewBinder.
		listAdapter = new SimpleAdapter(this, dataList, R.layout.listitem_notify, new String[] { "noticeId", "noticeTitle",
				"noticeBrowseNum", "noticeReleaseTime" }, new int[] { R.id.itemId, R.id.txtTitle, R.id.txtCnt, R.id.txtTime });
		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);
		
		// 设置ListView到listfooter
		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		// Added before setAdapter. The footer is the last position counted by onScroll's
		// totalItemCount.
		listViewNotification.addFooterView(footerView);
		listViewNotification.setAdapter(listAdapter);

		listViewNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Reaching the footer position requests the next page while pages remain;
				// isLoading stops repeated onScroll calls from stacking requests.
				if (view.getLastVisiblePosition() > 0 && view.getLastVisiblePosition() >= totalItemCount - 1) {
					if (currPage < totalPageNum)
						loadMoreItems();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		// Clickable only after a later page has failed; it re-sends the unchanged currPage.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				initLoader();
				((TextView) footerView.findViewById(R.id.loading_msg)).setText(R.string.loading_message);
			}
		});

		orderMap.put("默认排序", "defaultTurn");
		orderMap.put("按发布时间", "releaseTime");
		orderMap.put("按浏览次数", "browseNum");
		orderMap.put("查看本学院", "myAcademy");

		initLoader();

	}

	/**
	 * When the title is bound, it hides the row's type icon and type label, because notices carry
	 * no type, and then sets the title text itself.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean isBinded = false;
			if (view.getId() == R.id.txtTitle) {
				((View)view.getParent()).findViewById(R.id.imgType).setVisibility(View.GONE);
				((View)view.getParent()).findViewById(R.id.txtType).setVisibility(View.GONE);
				((TextView) view).setText(data.toString());
				isBinded = true;
			}
			return isBinded;
		}
		
	};

	
	/**
	 * The Bundle is cleared on each call, so a search that is now blank sends no noticeText.
	 * editSearch is read here, so any reload, including a spinner change or scroll, uses whatever
	 * text is typed at that moment.
	 */
	private void setForm() {

		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}

		formParam.putString("method", methodname);
		// getUserId is turned into a String by concatenation before being sent.
		formParam.putString("userId", getUserId() + "");
		formParam.putString("noticeTurn", orderMap.get(spinnerOrder.getSelectedItem().toString()));
		if(editSearch.getText() != null && !"".equals(editSearch.getText().toString().trim())){
			formParam.putString("noticeText", editSearch.getText().toString());
		}

		formParam.putString("noticePage", currPage + "");
	}

	private void loadMoreItems() {
		if (!isLoading && currPage < totalPageNum) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			// Raised before initLoader so the form carries the next page.
			++currPage;
			initLoader();
		}
	}

	/**
	 * An existing loader must be restarted because initLoader would reuse its old arguments.
	 */
	public void initLoader() {
		layoutNoData.setVisibility(View.GONE);
		setForm();
		// Under initLoader an existing notice loader would keep its old arguments, so it is restarted
		// with the new form.
		if (getSupportLoaderManager().getLoader(Constants.notifyLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.notifyLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.notifyLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The centre progress indicator is used only for page 1.
		if (currPage == 1) {
			tv_progress.setAlpha(1.0f);
			rl_progress.setAlpha(1.0f);
		}
		InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		tv_progress.setAlpha(0.0f);
		rl_progress.setAlpha(0.0f);
		if (data instanceof String) {
			// A page-1 failure shows a tap-to-retry layout wired to onClick.
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(this);
			} else {
				// A later-page failure keeps the shown rows and turns the footer into a retry
				// button.
				DialogUtil.showMustNoticeDialog(this, data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView) footerView.findViewById(R.id.loading_msg)).setText(data.toString() + ", 点此重试");
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);

			JSONArray jsonArray = ((JSONObject) data).optJSONArray("noticeList");
			int fullnoticelist = ((JSONObject) data).optInt("fullNoticeList");
			System.out.println("fullnoticelist==================" + fullnoticelist);
			// Ceiling division by 10: 21 notices give 3 pages and 20 give 2.
			totalPageNum = ((fullnoticelist % 10) == 0) ? (fullnoticelist / 10) : (fullnoticelist / 10 + 1);
			System.out.println("totalPageNum==================" + totalPageNum);
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
				// A page whose rows are all already present is not added again; a partial overlap
				// is appended whole.
				if (!dataList.containsAll(tempList))
					dataList.addAll(tempList);
				((SimpleAdapter) listAdapter).notifyDataSetChanged();
				layoutNoData.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
			} else if (currPage == 1) {
				txtNoData.setText("暂无数据");
				layoutNoData.setOnClickListener(null);
				layoutNoData.setVisibility(View.VISIBLE);
				layoutList.setVisibility(View.GONE);
			}
			if (currPage >= totalPageNum) {
				footerView.setVisibility(View.GONE);
				footerView.setClickable(false);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}


	/**
	 * Unlike the news list, this also shows the list layout again, so an earlier empty or error
	 * view is cleared before the reload.
	 */
	public void clearList() {
		currPage = 1;
		isLoading = false;
		dataList.clear();
		((SimpleAdapter) listAdapter).notifyDataSetChanged();
		getSupportLoaderManager().destroyLoader(Constants.notifyLoaderId);
		layoutNoData.setVisibility(View.GONE);
		layoutList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		clearList();
		initLoader();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSearch:
			// A blank search is refused with a dialog. Any non-blank text discards the list and
			// reloads from page 1.
			if(editSearch.getText() == null || "".equals(editSearch.getText().toString().trim())){
				DialogUtil.showMustNoticeDialog(this, "请填写搜索内容", false);
				return;
			}else{
				clearList();
				initLoader();
			}break;
		case R.id.layoutNoData:
			initLoader();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row has no itemId and is ignored.
		if (view.findViewById(R.id.itemId) == null)
			return;
		FragmentNotifyDetail fjid = FragmentNotifyDetail.newInstance();
		Bundle b = new Bundle();
		String itemId = ((TextView) view.findViewById(R.id.itemId)).getText().toString();
		b.putString("itemId", itemId);
		b.putInt("position", position);
		@SuppressWarnings("rawtypes")
		List parcelableList = new ArrayList();
		parcelableList.add(dataList);
		b.putParcelableArrayList("dataList", (ArrayList) parcelableList);
		fjid.setArguments(b);
		replaceFragmentToStack(android.R.id.content, fjid, true);
	}
}
