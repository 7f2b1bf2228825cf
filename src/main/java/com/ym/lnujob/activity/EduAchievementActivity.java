/*
 * Shows the campus scenery list in pages. initLoader sends method "campusScene" and a page number
 * through a restarted loader. onLoadFinished replaces the list for page 1 or appends for later
 * pages, and turns load-more on only while fewer rows are shown than the server's total. Refresh
 * asks for page 1, and load-more asks for the page after the last one received.
 */
package com.ym.lnujob.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.melreza.school_scence.ImageFetcher;
import com.melreza.school_scence.XListView;
import com.ym.lnujob.R;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园风光：campusScene 分页列表，下拉刷新、上拉加载更多
 */
public class EduAchievementActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Object>, XListView.IXListViewListener {
	private XListView list;
	private SimpleAdapter listAdapter;
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ImageFetcher mImageFetcher;
	/**
	 * The last page actually shown, while loadPage is the one requested. currPage moves only when
	 * a reply arrives, so after a failed request the next load-more asks for the same page again.
	 */
	private int currPage = 0;
	private int loadPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chivement_main);
		mImageFetcher = new ImageFetcher(this, 360);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);

		findViewById(R.id.rl_achievement_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list = (XListView) findViewById(R.id.list);
		listAdapter = new SimpleAdapter(this, dataList, R.layout.activity_chievement_show, new String[] { "pic",
				"title" }, new int[] { R.id.news_pic, R.id.news_title });
		listAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view.getId() == R.id.news_pic) {
					// The pic value is treated as an image URL and fetched into the view;
					// returning true stops SimpleAdapter from binding it itself.
					mImageFetcher.loadImage(textRepresentation, (ImageView) view);
					return true;
				}
				return false;
			}
		});
		list.setAdapter(listAdapter);
		list.setPullRefreshEnable(true);
		// Load-more stays off until the first reply gives the total.
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		initLoader(1);
	}

	private void initLoader(int page) {
		loadPage = page;
		Bundle formParam = new Bundle();
		formParam.putString("method", "campusScene");
		formParam.putString("page", page + "");
		// Restarting loader id 0 drops any request still in flight, so only the latest page's
		// reply reaches onLoadFinished.
		getSupportLoaderManager().restartLoader(0, formParam, this);
	}

	@Override
	public void onRefresh() {
		initLoader(1);
	}

	@Override
	public void onLoadMore() {
		initLoader(currPage + 1);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new InternetJsonLoader(this, args);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Both busy states are cleared first, so the list is usable again even after an error.
		list.stopRefresh();
		list.stopLoadMore();
		// A String reply is an error message shown to the user, and the page state stays
		// unchanged.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(this, data.toString(), false);
			return;
		}
		JSONObject jo = (JSONObject) data;
		currPage = loadPage;
		if (currPage == 1) {
			dataList.clear();
		}
		JSONArray jsonArray = jo.optJSONArray("campusSceneList");
		if (jsonArray != null && jsonArray.length() > 0) {
			dataList.addAll(JsonUtil.jsonAryToList(jsonArray));
		}
		listAdapter.notifyDataSetChanged();
		// 20 rows shown with a total of 45 keeps load-more on; at 45 rows it turns off.
		list.setPullLoadEnable(dataList.size() < jo.optInt("fullCampusSceneList"));
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}
}
