/*
 * Pages through recruitment items, filling the shared id, title, date and count views from the
 * recruit* keys of each row.
 */
package com.ym.lnujob.adapter;

import android.view.LayoutInflater;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//招聘信息滑动
public class MyPagerAdapterRecruitment extends MyPagerAdapterBase {

	public MyPagerAdapterRecruitment(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		super(list, lf, layoutId,
				new String[] { "recruitId", "recruitTitle", "recruitReleaseDate", "recruitBrowseNum" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtCnt });
	}
}
