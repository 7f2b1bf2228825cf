/*
 * Pages through notices, filling the shared id, title, time and count views from the notice* keys
 * of each row.
 */
package com.ym.lnujob.adapter;

import android.view.LayoutInflater;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//通知公告滑动
public class MyPagerAdapterNotify extends MyPagerAdapterBase {

	public MyPagerAdapterNotify(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		super(list, lf, layoutId,
				new String[] { "noticeId", "noticeTitle", "noticeReleaseTime", "noticeBrowseNum" },
				new int[] { R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtCnt });
	}
}
