/*
 * Pages through entrepreneurship items, filling the id, title, release time and browse count views
 * from the enterpriser* keys of each row.
 */
package com.ym.lnujob.adapter;

import android.view.LayoutInflater;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//创业信息滑动
public class MyPagerAdapterBusiness extends MyPagerAdapterBase {

	public MyPagerAdapterBusiness(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		super(list, lf, layoutId,
				new String[] { "enterpriserId", "enterpriserTitle", "enterpriserReleaseTime", "enterpriserBrowseNum" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtCnt });
	}
}
