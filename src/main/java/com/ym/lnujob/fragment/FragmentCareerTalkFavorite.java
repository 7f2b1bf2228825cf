/*
 * Reuses the career-talk list to show the user's collected entries. It sets the request method and
 * favorite mode before the parent builds the view, hides the filter spinners, sends only the
 * method and user id, and reads rows from teachInsCollectList. totalPageNum is never recomputed
 * and stays at 1, so scroll paging does not fire and only the first page loads.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.ym.lnujob.R;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.JsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentCareerTalkFavorite extends FragmentCareerTalk {
	
	/**
	 * Shadows the parent's factory so that calls through it return this subclass, typed as the
	 * parent.
	 */
	public static FragmentCareerTalk newInstance() {
		return newInstance_2();
	}

	public static FragmentCareerTalkFavorite newInstance_2() {
		FragmentCareerTalkFavorite f = new FragmentCareerTalkFavorite();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both fields must be set before super, because the parent's onCreateView already starts
		// the first load.
		methodname = "myCollect";
		isFavorite = true;

		View v = super.onCreateView(inflater, container, savedInstanceState);
		v.findViewById(R.id.spinnerContainer).setVisibility(View.GONE);
		return v;
	}

	@Override
	protected void setForm() {
		if (formParam == null)
			formParam = new Bundle();
		else
			formParam.clear();

		formParam.putString("method", methodname);
		formParam.putString("userId", ((BaseFragmentActivity) getActivity()).getUserId() + "");
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		rl_progress.setAlpha(0);
		tv_progress.setAlpha(0);
		if (data instanceof String) {
			if (currPage == 1) {
				layoutList.setVisibility(View.GONE);
				layoutNoData.setVisibility(View.VISIBLE);
				txtNoData.setText("点击屏幕，重新加载");
				layoutNoData.setOnClickListener(ocl);
			} else {
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
			}
		} else {
			isLoading = false;
			footerView.setVisibility(View.GONE);
			JSONArray jsonArray = ((JSONObject) data).optJSONArray("teachInsCollectList");
			if (jsonArray != null && jsonArray.length() > 0) {
				List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
				if (!dataList.containsAll(tempList)) {
					dataList.addAll(tempList);
				}
				((SimpleAdapter) listAdapter).notifyDataSetChanged();

				layoutList.setVisibility(View.VISIBLE);
				layoutNoData.setVisibility(View.GONE);
			} else if (currPage == 1) {
				// An empty collection shows the no-data view without a reload handler and leaves
				// txtNoData's text unchanged.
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
}
