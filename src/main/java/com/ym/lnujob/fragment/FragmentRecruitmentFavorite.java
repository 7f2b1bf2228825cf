/*
 * Shows the signed-in user's favorited recruitment entries by reusing FragmentRecruitment's list,
 * paging and loader machinery. It changes only the request method, the favorite flag and the
 * request form, and hides the spinner container. The loader delivers either a String, treated as
 * an error message, or a JSONObject whose "recruitCollectList" rows are appended to the shared
 * dataList behind the SimpleAdapter.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentRecruitmentFavorite extends FragmentRecruitment {

	/**
	 * Typed as the base class for callers that expect FragmentRecruitment; it delegates to
	 * newInstance_2, which sets no arguments.
	 */
	public static FragmentRecruitment newInstance() {
		return newInstance_2();
	}

	public static FragmentRecruitmentFavorite newInstance_2() {
		FragmentRecruitmentFavorite mcf = new FragmentRecruitmentFavorite();
		return mcf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreateView runs, so anything the parent does
		// with them during view creation already sees the favorite settings.
		methodname = "myCollect";
		isFavorite = true;
		View v= super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.spinnerContainer).setVisibility(View.GONE);
		return v;
	}
	protected void setForm() {

		// The existing Bundle is reused but cleared, so only "method" and "userId" are sent and no
		// keys from an earlier request remain.
		if (formParam == null)
			formParam = new Bundle();
		else
			formParam.clear();

		formParam.putString("method", methodname);
		// The host activity must be a BaseFragmentActivity or this cast throws; appending "" turns
		// whatever getUserId returns into a String.
		formParam.putString("userId",
				(((BaseFragmentActivity) getActivity()).getUserId()) + "");

	}
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		tv_progress.setAlpha(0.0F);
		rl_progress.setAlpha(0.0F);
		// On the first page an error replaces the list with a tap-to-reload panel; on later pages
		// it shows a dialog and turns the footer into a retry control.
		if (data instanceof String) {
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(ocl);
			} else {
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(),
						false);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(true);
				((TextView) footerView.findViewById(R.id.loading_msg))
						.setText(data.toString() + ", 点此重试");
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONObject jo = (JSONObject) data;
			JSONArray jsonArray = jo.optJSONArray("recruitCollectList");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil
						.jsonAryToList(jsonArray);
				// If every fetched row is already present, for example when the same page arrives
				// twice, nothing is added; otherwise the whole batch is appended.
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				((SimpleAdapter)listAdapter).notifyDataSetChanged();
				layoutList.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);

			} else if (currPage == 1) {
				layoutNoData.setOnClickListener(null);
				layoutNoData.setVisibility(View.VISIBLE);
				layoutList.setVisibility(View.GONE);
			}

			// Example: with currPage 3 and totalPageNum 3, the footer is hidden and made
			// unclickable, so no further page can be requested from it.
			if (currPage >= totalPageNum) {
				footerView.setVisibility(View.GONE);
				footerView.setClickable(false);
			}

		}
	}
}
