/*
 * Pages through job-hunting experience items, filling the id, title, release date and browse count
 * views from the experience* keys.
 */
package com.ym.lnujob.adapter;

import android.view.LayoutInflater;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//求职经验滑动
public class MyPagerAdapterJobexp extends MyPagerAdapterBase {

	public MyPagerAdapterJobexp(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		super(list, lf, layoutId,
				new String[] { "experienceId", "experienceTitle", "experienceReleaseDate", "experienceBrowseNum" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtCnt });
	}
}
