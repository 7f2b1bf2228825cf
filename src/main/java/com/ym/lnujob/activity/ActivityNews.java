/*
 * Shows a paged list of news items fetched by an InternetJsonLoader and filtered by three spinners
 * plus an optional search text. setForm builds the request Bundle from the spinner choices, the
 * search text and currPage. initLoader starts or restarts the loader with that Bundle, and
 * onLoadFinished appends the returned page to dataList, recomputes totalPageNum and switches
 * between the list, empty and retry views. Scrolling to the end calls loadMoreItems, which
 * advances currPage while isLoading blocks overlapping requests. A spinner change runs clearList
 * then initLoader to start again at page 1.
 */
package com.ym.lnujob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentNewsDetail;
import com.ym.lnujob.popup.PopupWindowSearchNews;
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
 * The activity is its own loader callback, click, item-click and spinner listener, so every
 * callback below reads and writes the same paging fields.
 */
@SuppressLint("NewApi")
public class ActivityNews extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Object>,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private RelativeLayout btnBack;
	private RelativeLayout btnSearch;

	private PopupWindowSearchNews popupWindowSearchNews;

	private ListView listViewNews;
	private ListAdapter listAdapter;
	/**
	 * Rows behind the SimpleAdapter. Pages are appended in arrival order, clearList empties it,
	 * and onItemClick hands this same list object to the detail fragment.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	private View layoutList;
	private TextView txtNoData;
	private View layoutNoData;

	private Spinner spinnerOrder;
	private Spinner spinnerType;
	private Spinner spinnerTime;
	/**
	 * Read only when setForm runs, so setting it through setSearchCondition does not reload
	 * anything by itself.
	 */
	private String searchCondition;

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	private RelativeLayout titleBar;

	private View footerView;
	/**
	 * 1-based page number sent as newsPage. loadMoreItems raises it, and clearList sets it back to
	 * 1.
	 */
	private int currPage = 1;
	/**
	 * Page count derived from the last successful response; it stays at 1 until a first page
	 * arrives.
	 */
	private int totalPageNum = 1;
	/**
	 * Set by loadMoreItems and cleared only by a successful load or by clearList, so a failed
	 * later page blocks scroll-triggered loading until it is retried.
	 */
	private boolean isLoading = false;
	private TextView tv_progress;
	private ProgressBar rl_progress;

	Bundle formParam;
	ProgressDialog progressDialog;
	/**
	 * Keys are the spinner labels and values are the codes the server receives; a label with no
	 * key here makes setForm put null.
	 */
	Map<String, String> orderMap = new HashMap<String, String>();
	Map<String, String> typeMap = new HashMap<String, String>();
	Map<String, String> timeMap = new HashMap<String, String>();
	public String methodname = "news";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		btnBack = (RelativeLayout) findViewById(R.id.btnBack);
		btnSearch = (RelativeLayout) findViewById(R.id.btnSearch);
		titleBar = (RelativeLayout) findViewById(R.id.titleBar);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);

		listViewNews = (ListView) findViewById(R.id.listNews);
		layoutList = findViewById(R.id.layoutList);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		layoutNoData = findViewById(R.id.layoutNoData);

		spinnerOrder = (Spinner) findViewById(R.id.spinnerOrder);
		spinnerType = (Spinner) findViewById(R.id.spinnerType);
		spinnerTime = (Spinner) findViewById(R.id.spinnerTime);
		rl_progress = (ProgressBar) findViewById(R.id.rl_progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);

		// Default choices are applied before the listeners are registered below.
		spinnerOrder.setSelection(0, false);
		spinnerType.setSelection(0, false);
		spinnerTime.setSelection(2, false);
		spinnerOrder.setOnItemSelectedListener(this);
		spinnerType.setOnItemSelectedListener(this);
		spinnerTime.setOnItemSelectedListener(this);
		

		
		listViewNews.setOnItemClickListener(this);
		// Each row map needs these keys as produced by JsonUtil.jsonAryToList; newsType goes
		// through viewBinder instead of being shown as plain text.
		listAdapter = new SimpleAdapter(this, dataList, R.layout.listitem_news,
				new String[] { "newsId", "newsTitle", "newsBrowseNum", "newsReleaseTime", "newsType" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtCnt, R.id.txtTime, R.id.txtType });
		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

		// 设置ListView到listfooter
		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		// The footer is added before setAdapter and counts in totalItemCount, so the last adapter
		// position is the footer itself.
		listViewNews.addFooterView(footerView);
		listViewNews.setAdapter(listAdapter);

		listViewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With 10 rows plus the footer, totalItemCount is 11, and reaching position 10
				// requests the next page. The > 0 check skips the case where only the footer
				// exists. onScroll fires repeatedly, and isLoading in loadMoreItems keeps this to
				// one request at a time.
				if (view.getLastVisiblePosition() > 0 && view.getLastVisiblePosition() >= totalItemCount - 1) {
					if (currPage < totalPageNum)
						loadMoreItems();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});
		// The footer stays hidden and inert until a later page is loading or has failed.
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		// Only reachable after onLoadFinished makes the footer clickable on an error. currPage was
		// not rolled back, so the retry asks for the same page again.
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
		typeMap.put("全部分类", "fullClassification");
		typeMap.put("就业新闻", "jobNewsClassification");
		typeMap.put("就业前景", "futureClassification");
		typeMap.put("政策法规", "lawsClassification");
		timeMap.put("所有时间", "fullTime");
		timeMap.put("最近一周", "weekTime");
		timeMap.put("最近一个月", "monthTime");

		// First request, for page 1.
		initLoader();

	}

	
	/**
	 * Handles only the txtType view: it hides the row's imgType and turns the three listed
	 * classification codes into a short label and colour. Returning true stops SimpleAdapter from
	 * writing the raw code; other codes leave the text and colour as they were.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			boolean isBinded = false;
			//根据id的不同进行绑定 
			if (view.getId() == R.id.txtType) {
				((View) view.getParent()).findViewById(R.id.imgType).setVisibility(View.GONE);
				if(data.toString().equals("jobNewsClassification")){
					((TextView) view).setText("就业");
					view.setBackgroundColor(getResources().getColor(R.color.red));
				}else if(data.toString().equals("futureClassification")){
					((TextView) view).setText("前景");
					view.setBackgroundColor(getResources().getColor(R.color.green));
				}else if(data.toString().equals("lawsClassification")){
					((TextView) view).setText("法规");
					view.setBackgroundColor(getResources().getColor(R.color.titleOrange));
				}
				isBinded = true;
			}
			// false for every other view, so SimpleAdapter binds those with its default text
			// handling.
			return isBinded;
		}
		
	};

	
	
	/**
	 * One Bundle is reused and cleared first, so a newsText from an earlier search is dropped once
	 * the search text is blank. For example, currPage 3 is sent as newsPage "3".
	 */
	private void setForm() {

		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}

		formParam.putString("method", methodname);
		formParam.putString("newsTurn", orderMap.get(spinnerOrder.getSelectedItem().toString()));
		formParam.putString("newsClassification", typeMap.get(spinnerType.getSelectedItem().toString()));
		formParam.putString("newsTime", timeMap.get(spinnerTime.getSelectedItem().toString()));
		// A null, empty or whitespace-only search sends no newsText at all.
		if (searchCondition != null && !"".equals(searchCondition.trim())) {
			formParam.putString("newsText", searchCondition);
		}
		formParam.putString("newsPage", currPage + "");
	}

	private void loadMoreItems() {
		if (!isLoading && currPage < totalPageNum) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			// Incremented before initLoader so setForm sends the next page number.
			++currPage;
			initLoader();
		}
	}

	/**
	 * Hides the empty or retry layout before each request, so a retry tap gives immediate
	 * feedback.
	 */
	public void initLoader() {
		layoutNoData.setVisibility(View.GONE);
		setForm();
		// initLoader would return the existing loader with its old arguments. Once the news loader exists
		// it has to be restarted for the new form to be sent.
		if (getSupportLoaderManager().getLoader(Constants.newsLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.newsLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.newsLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The centre progress indicator is shown only for page 1; later pages use the footer
		// instead.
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
		// 返回类型不统一：String为错误信息，否则为JSONObject
		
		if (data instanceof String) {
			// A failure on page 1 replaces the list with a tap-to-retry layout, and its click runs
			// initLoader again for the same page.
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(this);
			} else {
				// A failure on a later page keeps the rows already shown, shows the message in a
				// dialog and makes the footer a retry button.
				DialogUtil.showMustNoticeDialog(this, data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView) footerView.findViewById(R.id.loading_msg)).setText(data.toString() + ", 点此重试");
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);

			// newsList holds this page's rows, and fullNewsList holds the total item count across
			// all pages.
			JSONArray jsonArray = ((JSONObject) data).optJSONArray("newsList");
			int fullNewsList = ((JSONObject) data).optInt("fullNewsList");
			// Ceiling division by a page size of 10: 25 items give 3 pages, 30 give 3 and 0 give
			// 0.
			totalPageNum = ((fullNewsList % 10) == 0) ? (fullNewsList / 10) : (fullNewsList / 10 + 1);
			
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
				// Skips a page whose rows are all already in the list, so the same page delivered
				// twice is not appended twice. A page that overlaps only partly is appended whole.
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
			// On the last page the footer is hidden, which stops further scroll loads.
			if (currPage >= totalPageNum) {
				footerView.setVisibility(View.GONE);
				footerView.setClickable(false);
			}
		}
	}

	/**
	 * Nothing to release here because the adapter reads dataList and not the loader's result.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSearch:
			// The popup is built once, anchored to the title bar, and then toggled on each tap.
			if (popupWindowSearchNews == null)
				popupWindowSearchNews = new PopupWindowSearchNews(this, titleBar);
			popupWindowSearchNews.togglePopupWindow();
			break;
		// layoutNoData gets this listener only after a page-1 error.
		case R.id.layoutNoData:
			initLoader();
			break;
		}
	}

	/**
	 * Resets paging and destroys the loader, so the next initLoader creates a fresh loader and
	 * does not restart the old one. totalPageNum keeps its old value until the next response.
	 */
	public void clearList() {
		currPage = 1;
		isLoading = false;
		dataList.clear();
		((SimpleAdapter) listAdapter).notifyDataSetChanged();
		getSupportLoaderManager().destroyLoader(Constants.newsLoaderId);
	}

	/**
	 * Any change in any of the three spinners discards the list and reloads from page 1.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		clearList();
		initLoader();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row has no itemId, so taps on it are ignored here.
		if (view.findViewById(R.id.itemId) == null)
			return;
		FragmentNewsDetail fjid = FragmentNewsDetail.newInstance();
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
