/*
 * Shows a paged list of career-talk entries fetched as JSON through an InternetJsonLoader,
 * filtered by three spinners and by an optional search text passed in the arguments. onCreateView
 * wires the views, adapter, scroll paging and filter maps, then initLoader builds the request
 * Bundle through setForm and starts or restarts the loader, and onLoadFinished appends rows to
 * dataList and computes totalPageNum. Scrolling to the last row advances currPage and loads again,
 * while changing any spinner clears the list and restarts at page 1. A second loader id, with its
 * own callbacks, sends a collect request for a tapped favorite icon and updates the matching row
 * in dataList.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
public class FragmentCareerTalk extends Fragment implements LoaderCallbacks<Object>, OnItemClickListener, OnItemSelectedListener,
		OnClickListener {

	/**
	 * When true, a collected row shows a delete icon, and a successful collect request removes the
	 * row instead of flipping its flag.
	 */
	protected boolean isFavorite = false;

	public static FragmentCareerTalk newInstance() {
		FragmentCareerTalk f = new FragmentCareerTalk();
		return f;
	}

	protected ListView listViewCareerTalk;

	/**
	 * Backing rows of the SimpleAdapter, one map per parsed JSON object. The adapter holds this
	 * same instance, so it is changed in place and followed by notifyDataSetChanged.
	 */
	protected List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();


	/**
	 * One-based page sent as teachInsPage. Page 1 also decides whether errors and empty results
	 * replace the whole list.
	 */
	protected int currPage = 1;

	/**
	 * Starts at 1 so no paging happens before the first response sets it from the server count.
	 */
	protected int totalPageNum = 1;

	/**
	 * Stops repeated onScroll callbacks at the bottom from requesting more than one further page
	 * until a successful response clears it.
	 */
	protected boolean isLoading = false;

	protected View layoutList;
	public View layoutNoData;

	protected TextView txtNoData;

	protected Spinner spinnerOrder, spinnerType, spinnerTime;

	Map<String, String> orderMap = new HashMap<String, String>();

	Map<String, String> typeMap = new HashMap<String, String>();

	Map<String, String> timeMap = new HashMap<String, String>();

	public String methodname = "teachIns";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_careertalk, container, false);
		listViewCareerTalk = (ListView) v.findViewById(R.id.listCareerTalk);
		layoutList = v.findViewById(R.id.layoutList);
		txtNoData = (TextView) v.findViewById(R.id.txtNoData);
		layoutNoData = v.findViewById(R.id.layoutNoData);
		spinnerOrder = (Spinner) v.findViewById(R.id.spinnerOrder);
		spinnerType = (Spinner) v.findViewById(R.id.spinnerType);
		spinnerTime = (Spinner) v.findViewById(R.id.spinnerTime);
		rl_progress = (ProgressBar) v.findViewById(R.id.rl_progress);
		tv_progress = (TextView) v.findViewById(R.id.tv_progress);
		// Initial selections are set before the listeners below are attached.
		spinnerOrder.setSelection(0, false);
		spinnerType.setSelection(0, false);

		// A positive timeIndex argument preselects that entry of the time spinner, and 0 or an
		// absent key keeps the first entry.
		if (getArguments() != null && getArguments().getInt("timeIndex") > 0)
			spinnerTime.setSelection(getArguments().getInt("timeIndex"), false);
		else
			spinnerTime.setSelection(0, false);

		spinnerOrder.setOnItemSelectedListener(this);
		spinnerType.setOnItemSelectedListener(this);
		spinnerTime.setOnItemSelectedListener(this);
		listViewCareerTalk.setOnItemClickListener(this);
		listViewCareerTalk.setDividerHeight(0);
		// Keys are bound to item views in order, and the view binder below takes over the favorite
		// icon and the date.
		listAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.listitem_careertalk, new String[] { "teachInsId",
				"teachInsTitle", "teachInsDate", "teachInsStartTime", "teachInsStartPlace", "teachInsBrowseNum", "teachInsIsCollect" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtDate, R.id.txtTime, R.id.txtAddr, R.id.txtCnt, R.id.imgFavorite });
		((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

		Bundle arguments = getArguments();
		// Only a non-empty search condition is kept, and in that case methodname is also read from
		// the same arguments.
		if (arguments != null && arguments.getString("searchCondition") != null
				&& !"".equals(arguments.getString("searchCondition"))) {
			searchCondition = arguments.getString("searchCondition");
			methodname = arguments.getString("methodname");
		}

		// The footer serves as the loading indicator for later pages and, after a failed page, as
		// a tappable retry message.
		footerView = inflater.inflate(R.layout.loading, null);
		listViewCareerTalk.addFooterView(footerView);
		listViewCareerTalk.setAdapter(listAdapter);
		listViewCareerTalk.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible position reaches the last item, which is the footer,
				// and pages remain. The position > 0 test skips an empty list, where the footer
				// alone sits at position 0.
				if (view.getLastVisiblePosition() > 0 && view.getLastVisiblePosition() >= totalItemCount - 1
						&& currPage < totalPageNum) {
					loadMoreItems();
				}
			}
		});

		// The footer stays hidden and unclickable until a later page is loading or has failed.
		footerView.setVisibility(View.GONE);
		footerView.setClickable(false);
		footerView.setOnClickListener(new OnClickListener() {
			@Override

			public void onClick(View v) {
				// 设置震动反馈
				footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				// Retries the page already stored in currPage, which loadMoreItems advanced before
				// the failure.
				initLoader();
				((TextView) footerView.findViewById(R.id.loading_msg)).setText(R.string.loading_message);
			}
		});

		// Keys must equal the spinner entry texts, since setForm looks up the selected text here.
		// A label with no entry sends a null value.
		orderMap.put("默认排序", "defaultTurn");
		orderMap.put("按召开时间", "startTime");
		orderMap.put("按浏览次数", "browseNum");

		typeMap.put("全部校区", "fullSchool");
		typeMap.put("蒲河校区", "puheSchool");
		typeMap.put("崇山校区", "chongshanSchool");

		timeMap.put("今天及以后", "fromToday");
		timeMap.put("昨天及以前", "beforeToday");
		timeMap.put("今天", "today");
		timeMap.put("明天", "tomorrow");
		timeMap.put("后天", "thirthDay");
		timeMap.put("所有时间", "fullDate");

		// The maps are filled before this first load because setForm reads them.
		initLoader();

		// 添加栈监听器，更新fragment
		super.getFragmentManager().addOnBackStackChangedListener(new OnBackStackChangedListener() {
			public void onBackStackChanged() {
				((SimpleAdapter) listAdapter).notifyDataSetChanged();
			}
		});

		return v;
	}

	/**
	 * Search text from the arguments, sent only when it is not blank.
	 */
	public String searchCondition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer has no itemId child, so taps on it do nothing here.
		if (view.findViewById(R.id.itemId) != null) {
			FragmentJobInfoDetail fjid = FragmentJobInfoDetail.newInstance();

			Bundle b = new Bundle();
			String itemId = ((TextView) view.findViewById(R.id.itemId)).getText().toString();
			b.putString("itemId", itemId);
			b.putInt("position", position);
			// dataList is wrapped in a one-element list and cast to a raw ArrayList to store it
			// under "dataList". With no header view, position is the row's index in dataList.
			List<List<Map<String, Object>>> parcelableList = new ArrayList<List<Map<String, Object>>>();
			parcelableList.add(dataList);
			b.putParcelableArrayList("dataList", (ArrayList) parcelableList);
			fjid.setArguments(b);
			((BaseFragmentActivity) getActivity()).replaceFragmentToStack(android.R.id.content, fjid, true);
		}
	}

	Bundle formParam;

	/**
	 * Refills the one request bundle in place from the spinners, the search text and currPage.
	 * initLoader calls it before each start or restart.
	 */
	protected void setForm() {
		if (formParam == null)
			formParam = new Bundle();
		else
			formParam.clear();

		int userid = ((BaseFragmentActivity) getActivity()).getUserId();
		formParam.putString("userId", userid + "");
		formParam.putString("method", methodname);

		formParam.putString("teachInsTurn", orderMap.get(spinnerOrder.getSelectedItem().toString()));
		formParam.putString("teachInsScope", typeMap.get(spinnerType.getSelectedItem().toString()));
		formParam.putString("teachInsDate", timeMap.get(spinnerTime.getSelectedItem().toString()));
		if (searchCondition != null && !"".equals(searchCondition.trim()))
			formParam.putString("teachInsSearchText", searchCondition);

		// For example, after two scroll loads currPage is 3 and "3" is sent.
		formParam.putString("teachInsPage", currPage + "");
		// teachInsPage, recruitPage
		formParam.putString("recruitPage", "0");
	}

	/**
	 * Rejects a request while one is running or when past the last page. currPage advances before
	 * setForm reads it in initLoader.
	 */
	private void loadMoreItems() {
		if (!isLoading && currPage < totalPageNum) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			footerView.setClickable(false);
			currPage++;
			initLoader();
		}
	}

	protected ListAdapter listAdapter;

	protected View footerView;

	/**
	 * An existing loader is restarted so that the new formParam takes effect, because initLoader
	 * with a live id would keep the old loader and its arguments.
	 */
	public void initLoader() {
		layoutNoData.setVisibility(View.GONE);
		setForm();
		if (getLoaderManager().getLoader(Constants.careerTalkLoaderId) == null) {
			getLoaderManager().initLoader(Constants.careerTalkLoaderId, formParam, this);
		} else {
			getLoaderManager().restartLoader(Constants.careerTalkLoaderId, formParam, this);
		}
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The progress views appear only for the first page, and later pages use the footer
		// instead.
		if (currPage == 1) {
			tv_progress.setAlpha(1);
			rl_progress.setAlpha(1);
		}
		InternetJsonLoader formLoader = new InternetJsonLoader(getActivity(), args);
		return formLoader;
	}

	public ProgressBar rl_progress;

	public TextView tv_progress;

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		rl_progress.setAlpha(0);
		tv_progress.setAlpha(0);
		// A String result carries an error message, and a JSONObject is a successful response.
		if (data instanceof String) {
			// On page 1 the list is swapped for a tap-to-reload view. On later pages the footer
			// becomes a retry button, and isLoading stays true so scrolling makes no new request.
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(ocl);
			} else {
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView) footerView.findViewById(R.id.loading_msg)).setText(data.toString() + ", 点此重试");
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONArray jsonArray = ((JSONObject) data).optJSONArray("teachInsList");
			int fullTeachInsList = ((JSONObject) data).optInt("fullTeachInsList");
			// Ceiling of the count over 10 rows per page: 25 gives 3, 20 gives 2 and 0 gives 0.
			totalPageNum = fullTeachInsList % 10 == 0 ? (fullTeachInsList / 10) : (fullTeachInsList / 10) + 1;
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
				// Appends only when not every fetched row is already present, so a repeated
				// delivery of one page is not doubled. A page that only partly overlaps is
				// appended whole.
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				((SimpleAdapter) listAdapter).notifyDataSetChanged();

				layoutList.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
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

	/**
	 * Reload handler for a failed first page, using the current filters.
	 */
	public View.OnClickListener ocl = new OnClickListener() {
		@Override
		public void onClick(View v) {
			initLoader();
		}
	};

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	/**
	 * Any spinner change resets paging and loads page 1 again.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		clearList();
		initLoader();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Destroying the loader makes the next initLoader call create a new one instead of restarting
	 * it.
	 */
	public void clearList() {
		currPage = 1;
		isLoading = false;
		dataList.clear();
		((SimpleAdapter) listAdapter).notifyDataSetChanged();
		getLoaderManager().destroyLoader(Constants.careerTalkLoaderId);

		layoutList.setVisibility(View.VISIBLE);
		layoutNoData.setVisibility(View.GONE);
	}

	/**
	 * Binds the favorite icon and the date itself and returns false for other views, so
	 * SimpleAdapter sets them as text.
	 */
	SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

		@Override
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			if (view instanceof ImageView) {
				// A value of "1" marks a collected row.
				if ("1".equals(data.toString())) {
					if (isFavorite) {
						((ImageView) view).setImageResource(R.drawable.del);
					} else {
						((ImageView) view).setImageResource(R.drawable.collected);
					}
				} else {
					((ImageView) view).setImageResource(R.drawable.collect);
				}

				// Taps on the icon go to this fragment's onClick.
				view.setOnClickListener(FragmentCareerTalk.this);
				return true;
			}

			else if (view.getId() == R.id.txtDate) {
				((TextView) view).setText("(" + data.toString() + ")");
				// The date is shown inside parentheses.
				return true;
			}

			return false;
		}
	};

	/**
	 * Id of the row whose collect request is running, read back when the response arrives. A
	 * second tap before then overwrites it.
	 */
	private String currItemId = "";

	@Override
	public void onClick(View view) {
		// A user id below 1 opens the login screen instead of sending a request.
		if (((BaseFragmentActivity) getActivity()).getUserId() < 1) {
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(intentLogin);
		} else {
			// Finds the row's hidden itemId through the icon's parent, so both must share one
			// parent in the item layout.
			TextView txtItemId = (TextView) ((View) view.getParent()).findViewById(R.id.itemId);
			String itemId = txtItemId.getText().toString();
			currItemId = itemId;
			favorite(itemId);
		}
	}

	Dialog dialog;

	ProgressDialog progressDialog;

	private void favorite(String teachInsId) {
		initLoaderFavorite(teachInsId);
	}

	/**
	 * Uses its own loader id and callbacks, leaving the list loader untouched.
	 */
	private void initLoaderFavorite(String teachInsId) {
		setFormFavorite(teachInsId);
		if (getLoaderManager().getLoader(Constants.favoriteLoaderId) == null) {
			getLoaderManager().initLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
		} else {
			getLoaderManager().restartLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
		}
	}

	Bundle formParamFavorite;

	protected void setFormFavorite(String teachInsId) {
		if (formParamFavorite == null)
			formParamFavorite = new Bundle();
		else
			formParamFavorite.clear();

		String userid = ((BaseFragmentActivity) getActivity()).getUserId() + "";
		formParamFavorite.putString("method", "teachInsCollect");
		formParamFavorite.putString("userId", userid);
		formParamFavorite.putString("teachInsId", teachInsId);
	}

	public LoaderCallbacks<Object> loaderCallbackFavorite = new LoaderCallbacks<Object>() {
		@Override
		public Loader<Object> onCreateLoader(int id, Bundle args) {
			dialog = CustomToast.createLoadingDialog(getActivity(), "操作中...");
			dialog.setCancelable(true);
			dialog.show();
			InternetJsonLoader formLoader = new InternetJsonLoader(getActivity(), args);
			return formLoader;
		}

		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			// Closes the loading dialog shown in onCreateLoader before the result is handled.
			dialog.dismiss();
			if (data instanceof String) {
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
			} else {
				String status = ((JSONObject) data).optString("status");
				// Status "1" is reported as failure, status "0" updates the row, and any other
				// status is ignored.
				if ("1".equals(status)) {
					DialogUtil.showMustNoticeDialog(getActivity(), "操作失败", false);
				} else if ("0".equals(status)) {
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> row = dataList.get(i);
						// In favorite mode the matching row is removed. Otherwise
						// teachInsIsCollect flips, so "0" becomes "1" and "1" becomes "0".
						if (row.get("teachInsId").equals(currItemId)) {
							if (isFavorite) {
								dataList.remove(i);
							} else {
								row.put("teachInsIsCollect", row.get("teachInsIsCollect").toString().equals("0") ? "1" : "0");
								dataList.set(i, row);
							}

							break;
						}
					}
					((SimpleAdapter) listAdapter).notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<Object> loader) {
		}
	};
}
