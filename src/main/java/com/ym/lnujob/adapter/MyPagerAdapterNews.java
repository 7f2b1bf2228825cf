/*
 * Pages through campus news items, filling the shared id, title, time and count views from the
 * news* keys of each row.
 */
package com.ym.lnujob.adapter;

import android.view.LayoutInflater;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//校园资讯滑动
public class MyPagerAdapterNews extends MyPagerAdapterBase {

	public MyPagerAdapterNews(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		super(list, lf, layoutId,
				new String[] { "newsId", "newsTitle", "newsReleaseTime", "newsBrowseNum" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtCnt });
	}
}
