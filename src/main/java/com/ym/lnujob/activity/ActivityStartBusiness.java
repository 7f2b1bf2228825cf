/*
 * Shows a paged list of entries that can be ordered, filtered by type and searched, loaded as JSON
 * through a support Loader into one list behind a SimpleAdapter. The two spinners and
 * setSearchCondition feed setForm, which turns the current selections and currPage into the
 * request Bundle used by initLoader. A spinner change calls clearList and then initLoader to start
 * again from page 1. Scrolling to the end advances pages through loadMoreItems. onLoadFinished
 * derives the page count from the total item count and handles first-page errors separately from
 * later ones. Tapping a row opens a detail fragment.
 */
package com.ym.lnujob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentStartBusinessDetail;
import com.ym.lnujob.popup.PopupWindowSearchBusiness;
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
public class ActivityStartBusiness extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Object>, OnClickListener,
		OnItemClickListener, OnItemSelectedListener {
	Bundle formParam;
	private RelativeLayout btnBack;
	private RelativeLayout btnSearch;
	private RelativeLayout titleBar;
	private ListView listViewNews;
	private ListAdapter listAdapter;
	/**
	 * Shared with the adapter and only changed in place, then notified; clearList empties it for a
	 * new filter.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private View footerView;
	private int currPage = 1;
	private int totalPageNum = 1;
	/**
	 * Set while a page request is in flight; a failed page leaves it true until clearList or a
	 * successful load.
	 */
	private boolean isLoading = false;
	private View layoutList;
	private View layoutNoData;
	private Spinner spinnerOrder;
	private Spinner spinnerType;
	/**
	 * Set from outside through setSearchCondition; it only takes effect on the next initLoader.
	 */
	private String searchCondition;
	private TextView txtNoData;
	private TextView tv_progress;
	private ProgressBar rl_progress;
	ProgressDialog progressDialog;
	private PopupWindowSearchBusiness popupWindowSearchBusiness;
	/**
	 * Maps the spinner's visible label to the value the server expects; setForm looks entries up
	 * by the selected item's text.
	 */
	Map<String, String> orderMap = new HashMap<String, String>();
	Map<String, String> typeMap = new HashMap<String, String>();
	Map<String, String> timeMap = new HashMap<String, String>();
	/**
	 * Sent as the method parameter of every request.
	 */
	public String methodname = "enterpriser";

	public void setSearchCondition(String searchCondition) {
		this.searchCondition = searchCondition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business);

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
		rl_progress = (ProgressBar) findViewById(R.id.rl_progress);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		spinnerOrder.setSelection(0, false);
		spinnerType.setSelection(0, false);
		spinnerOrder.setOnItemSelectedListener(this);
		spinnerType.setOnItemSelectedListener(this);
		listViewNews.setOnItemClickListener(this);
		listAdapter = new SimpleAdapter(ActivityStartBusiness.this, dataList,
				R.layout.listitem_news, new String[] { "enterpriserId",
						"enterpriserTitle", "enterpriserBrowseNum",
						"enterpriserReleaseTime", "enterpriserType" }, new int[] {
						R.id.itemId, R.id.txtTitle, R.id.txtCnt, R.id.txtTime,
						R.id.txtType });
		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		listViewNews.addFooterView(footerView);
		listViewNews.setAdapter(listAdapter);
		listViewNews.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Triggers once the last visible row is the final row, the footer included; the >
				// 0 test skips the empty-list layout pass.
				if ((view.getLastVisiblePosition() > 0)
						&& (view.getLastVisiblePosition() >= totalItemCount - 1)) {
					if (currPage < totalPageNum) {
						loadMoreItems();
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

		});

		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				footerView.performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				// Retries with the current currPage, so a failed later page is requested again
				// rather than skipped.
				initLoader();
				((TextView) footerView.findViewById(R.id.loading_msg))
						.setText(R.string.loading_message);
			}
		});

		// Keys must match the spinner item text exactly, or setForm puts a null value for that
		// parameter.
		orderMap.put("默认排序", "defaultTurn");
		orderMap.put("按发布时间", "releaseTime");
		orderMap.put("按浏览次数", "browseNum");

		typeMap.put("全部分类", "fullEnterpriserClass");
		typeMap.put("创业政策", "enterpriserClassPolicy");
		typeMap.put("创业项目", "enterpriserClassProgram");

		initLoader();
	}

	private void setForm() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", methodname);
		formParam.putString("enterpriserTurn",
				orderMap.get(spinnerOrder.getSelectedItem().toString()));
		formParam.putString("enterpriserClass",
				typeMap.get(spinnerType.getSelectedItem().toString()));
		// A null or blank search is left out; otherwise the text is sent untrimmed.
		if (searchCondition != null && !"".equals(searchCondition.trim())) {
			formParam.putString("enterpriserText", searchCondition);
		}
		// The page goes as text, e.g. page 2 becomes "2".
		formParam.putString("enterpriserPage", currPage + "");
	}

	private void loadMoreItems() {
		if (!isLoading && currPage < totalPageNum) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			currPage += 1;
			initLoader();
		}
	}

	public void initLoader() {
		// Hides the no-data or retry panel before every request, including a retry tapped from
		// that panel.
		layoutNoData.setVisibility(View.GONE);
		setForm();
		// Once the business loader exists it must be restarted, or it would keep the old arguments and not
		// fetch the new page or filter.
		if (getSupportLoaderManager().getLoader(Constants.businessLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.businessLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.businessLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Only the first page shows the central progress indicator; later pages show the footer
		// instead. Alpha hides it without changing the layout.
		if (currPage == 1) {
			tv_progress.setAlpha(1);
			rl_progress.setAlpha(1);
		}
		InternetJsonLoader formLoader = new InternetJsonLoader(
				ActivityStartBusiness.this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		tv_progress.setAlpha(0);
		rl_progress.setAlpha(0);
		if (data instanceof String) {
			// A first-page failure replaces the list with a tap-to-retry panel; a later failure
			// keeps the rows and offers retry on the footer.
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(this);
			} else {
				DialogUtil.showMustNoticeDialog(ActivityStartBusiness.this,
						data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView) footerView.findViewById(R.id.loading_msg))
						.setText(data.toString().concat(", 点此重试"));
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONArray jsonArray = ((JSONObject) data)
					.optJSONArray("enterpriserList");
			// Total number of items, not pages; it is 0 when the field is absent.
			int fullEnterpriserList = ((JSONObject) data)
					.optInt("fullEnterpriserList");
			// ten items per page
			totalPageNum = fullEnterpriserList % 10 == 0 ? (fullEnterpriserList / 10)
					: (fullEnterpriserList / 10 + 1);

			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				((SimpleAdapter) listAdapter).notifyDataSetChanged();
				layoutNoData.setVisibility(View.GONE);
				layoutList.setVisibility(View.VISIBLE);
			} else {
				// An empty first page shows the no-data text with its retry listener removed, so
				// tapping it does nothing.
				if (currPage == 1) {
					txtNoData.setText("暂无数据");
					layoutNoData.setOnClickListener(null);
					layoutNoData.setVisibility(View.VISIBLE);
					layoutList.setVisibility(View.GONE);
				}
			}
			// On the last page the footer is hidden for good until clearList starts over.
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
	 * Only the type column is handled here: it hides imgType and, for the two known codes, sets a
	 * label and colour. Any other code leaves the view as it is. Other columns return false and
	 * get default text binding.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean bound = false;
			if (view.getId() == R.id.txtType) {
				((View) view.getParent()).findViewById(R.id.imgType)
						.setVisibility(View.GONE);
				if (data.toString().equals("enterpriserClassPolicy")) {
					((TextView) view).setText("政策");
					view.setBackgroundColor(getResources().getColor(R.color.blue));
				} else if (data.toString().equals("enterpriserClassProgram")) {
					((TextView) view).setText("项目");
					view.setBackgroundColor(getResources().getColor(R.color.orange));
				}
				bound = true;
			}
			return bound;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSearch:
			// The popup is created once, anchored under the title bar, and then toggled on each
			// tap.
			if (popupWindowSearchBusiness == null) {
				popupWindowSearchBusiness = new PopupWindowSearchBusiness(this,
						titleBar);
			}
			popupWindowSearchBusiness.togglePopupWindow();
			break;
		case R.id.layoutNoData:
			initLoader();
			break;
		default:
			break;
		}
	}

	/**
	 * Resets paging to page 1 and empties the shared list in place so the adapter shows nothing
	 * until the new results arrive.
	 */
	public void clearList() {
		currPage = 1;
		isLoading = false;
		dataList.clear();
		((SimpleAdapter) listAdapter).notifyDataSetChanged();
		// Destroying the business loader stops results for the old filter from arriving and makes the next
		// initLoader create a fresh loader. isLoading is reset because a failed page leaves it
		// set.
		getSupportLoaderManager().destroyLoader(Constants.businessLoaderId);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Any change to either spinner restarts from page 1 with the new selections.
		clearList();
		initLoader();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row has no itemId view, so taps on it are ignored.
		if (view.findViewById(R.id.itemId) == null)
			return;
		FragmentStartBusinessDetail fragment = FragmentStartBusinessDetail
				.newInstance();
		Bundle bundle = new Bundle();

		// The id comes from the hidden itemId text view the adapter filled from enterpriserId.
		String itemId = ((TextView) (view.findViewById(R.id.itemId))).getText()
				.toString();
		bundle.putString("itemId", itemId);
		bundle.putInt("position", position);
		// The whole dataList is passed as the only element of a new list, through a raw cast,
		// alongside the tapped position.
		List tempList = new ArrayList();
		tempList.add(dataList);
		bundle.putParcelableArrayList("dataList", (ArrayList) tempList);
		fragment.setArguments(bundle);

		replaceFragmentToStack(android.R.id.content, fragment, true);
	}
}
