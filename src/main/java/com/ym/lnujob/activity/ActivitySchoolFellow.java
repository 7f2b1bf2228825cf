/*
 * Shows a paged list of schoolmates fetched as JSON through a support Loader, appending each page
 * to one list that backs a SimpleAdapter. onCreate wires the list, footer and scroll listener,
 * then calls initLoader, which builds the request Bundle from currPage through setForm and starts
 * or restarts the loader. onLoadFinished either shows the error on a tappable retry footer or
 * merges the page into the list and updates totalPageNum. Scrolling to the end calls
 * loadMoreItems, which advances currPage, and isLoading blocks overlapping requests. Tapping a row
 * toggles its description through onClick.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.ImageManager2;
import com.melreza.lnujob.view.CircleImageView;
import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.popup.PopupWindowSearchJobexp;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySchoolFellow extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Object>, OnClickListener {
	Bundle formParam;
	private RelativeLayout rlBack;
	private TextView txtNoData;
	private ListView listViewSchoolFellow;
	private ListAdapter listAdapter;
	/**
	 * Backing data of the adapter; it is only changed in place, followed by notifyDataSetChanged,
	 * because the adapter holds this same list object.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private View footerView;
	/**
	 * Page number, starting at 1, sent as currentPage; it is advanced before the request, so after
	 * a failure it already points at the page that failed.
	 */
	private int currPage = 1;
	/**
	 * Taken from the server's totalPage field on every successful load; paging stops once currPage
	 * reaches it.
	 */
	private int totalPageNum = 1;
	/**
	 * Set by loadMoreItems and cleared only on a successful load, so after a failed page scrolling
	 * no longer advances and only the footer retry reloads.
	 */
	private boolean isLoading = false;
	Dialog dialog;
	ProgressDialog progressDialog;
	private PopupWindowSearchJobexp popupWindowSearchJobexp;
	private String methodname = "schoolFellow";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schoolfellow);
		rlBack = (RelativeLayout) findViewById(R.id.rlBack);
		rlBack.setOnClickListener(this);
		listViewSchoolFellow = (ListView) findViewById(R.id.listSchoolFellow);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		// photo and description are bound by viewBinder; fellow is not handled there, so the
		// adapter's default text binding fills txtFellow.
		listAdapter = new SimpleAdapter(ActivitySchoolFellow.this, dataList,
				R.layout.listitem_schoolfellow, new String[] { "photo",
						"fellow", "description" }, new int[] {
						R.id.imgFellow, R.id.txtFellow, R.id.webFellow });
		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

		// Inflated with no parent and added before setAdapter, which older ListView versions
		// require for footers.
		footerView = getLayoutInflater().inflate(R.layout.loading, null);
		listViewSchoolFellow.addFooterView(footerView);
		listViewSchoolFellow.setAdapter(listAdapter);
		listViewSchoolFellow.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the final row, the footer included: with 10
				// items plus the footer, totalItemCount is 11 and a load starts once position 10
				// shows. The > 0 test skips the empty-list layout pass.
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

		// Hidden while idle; it becomes clickable only after a failed load, so a tap means retry.
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				footerView.performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);

				// Retries with the unchanged currPage, which loadMoreItems already advanced, so
				// the failed page is requested again.
				initLoader();
				((TextView) footerView.findViewById(R.id.loading_msg))
						.setText(R.string.loading_message);
			}
		});

		initLoader();
	}

	/**
	 * Reuses one Bundle, clearing it first; page size is fixed at 10 and the page goes as text,
	 * e.g. page 3 becomes "3".
	 */
	private void setForm() {
		if (formParam == null) {
			formParam = new Bundle();
		} else {
			formParam.clear();
		}
		formParam.putString("method", methodname);
		formParam.putString("pageSize", "10");
		formParam.putString("currentPage", currPage + "");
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
		setForm();

		// Once the schoolmate loader exists it must be restarted. Calling initLoader on an existing id would
		// keep its old arguments and never request the new page.
		if (getSupportLoaderManager().getLoader(Constants.schoolFellowLoaderId) == null) {
			getSupportLoaderManager().initLoader(Constants.schoolFellowLoaderId, formParam, this);
		} else {
			getSupportLoaderManager().restartLoader(Constants.schoolFellowLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Runs each time a loader is created or restarted; the dialog kept in this field is what
		// onLoadFinished dismisses.
		dialog = CustomToast.createLoadingDialog(this, "数据加载中...");
		dialog.setCancelable(true);
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(
				ActivitySchoolFellow.this, args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		dialog.dismiss();
		// A String result is an error message from the loader; any other result is treated as the
		// JSONObject of a page.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(ActivitySchoolFellow.this,
					data.toString(), false);
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(true);
			((TextView) footerView.findViewById(R.id.loading_msg))
					.setText(data.toString().concat(", 点此重试"));
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONArray jsonArray = ((JSONObject) data)
					.optJSONArray("schoolFellow");
			// optInt yields 0 when totalPage is absent, which stops further paging.
			totalPageNum = ((JSONObject) data).optInt("totalPage");

			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				// A page is skipped only if every row is already in the list, e.g. the same page
				// delivered again; a partly overlapping page is appended whole.
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				((SimpleAdapter) listAdapter).notifyDataSetChanged();
				txtNoData.setVisibility(View.GONE);
				listViewSchoolFellow.setVisibility(View.VISIBLE);
			} else {
				// An empty later page leaves the current list as it is; only an empty first page
				// shows the no-data text.
				if (currPage == 1) {
					txtNoData.setVisibility(View.VISIBLE);
					listViewSchoolFellow.setVisibility(View.GONE);
				}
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
	 * Returns true for the two views it fills itself; false makes SimpleAdapter fall back to its
	 * default binding.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Object data,
				String textRepresentation) {
			boolean bound = false;

			// The description value is loaded as a URL, and the row's layoutItem gets this
			// activity as click listener, so onClick can toggle it.
			if (view instanceof WebView) {
				((WebView) view).loadUrl(data.toString());
				((View) view.getParent()).findViewById(R.id.layoutItem)
						.setOnClickListener(ActivitySchoolFellow.this);
				bound = true;
			} else if (view.getId() == R.id.imgFellow) {
				ImageManager2.from(ActivitySchoolFellow.this).displayImage(
						(CircleImageView) view, data.toString(),
						R.drawable.headlogo);
				bound = true;
			}

			return bound;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlBack:
			finish();
			break;
		// The arrow is chosen after the toggle: a hidden description shows the right arrowhead, a
		// shown one the down arrow.
		case R.id.layoutItem:
			// toggles the description and the arrow of the tapped item
			View layoutItem = (View) v.getParent();
			View webFellow = layoutItem.findViewById(R.id.webFellow);
			webFellow.setVisibility(webFellow.getVisibility() == View.GONE ? View.VISIBLE
					: View.GONE);
			((ImageView) v.findViewById(R.id.imgArrow))
					.setImageResource(webFellow.getVisibility() == View.GONE ? R.drawable.right_arrowhead
							: R.drawable.arrow_down);
			break;
		}
	}
}
