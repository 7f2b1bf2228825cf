/*
 * A generic ViewPager adapter that inflates one page per list row. For each page it copies the
 * row's values for the keys in from into the TextViews whose ids are at the same index in to.
 * Subclasses only supply the key and id arrays.
 */
package com.ym.lnujob.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//详情滑动：按from中的键把每行数据写入to中的TextView
public class MyPagerAdapterBase extends PagerAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater lf;
	private int layoutId;
	/**
	 * from and to are parallel arrays, so from[i] fills the view with id to[i]; both must have the
	 * same length.
	 */
	private String[] from;
	private int[] to;

	public MyPagerAdapterBase(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId, String[] from, int[] to) {
		this.list = list;
		this.lf = lf;
		this.layoutId = layoutId;
		this.from = from;
		this.to = to;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The page is inflated with no parent, and instantiateItem attaches it to the pager
		// itself.
		View v = lf.inflate(layoutId, null);

		Map<String, Object> row = list.get(position);
		for (int i = 0; i < from.length; i++) {
			TextView txt = (TextView) v.findViewById(to[i]);
			// Every key in from must be present in the row with a non-null value, because the
			// value is turned into text with toString.
			txt.setText(row.get(from[i]).toString());
		}

		((ViewPager) container).addView(v, 0);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so a plain identity
		// check matches a page to its key.
		return arg0 == arg1;
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so pages are rebuilt from the list after a restore.
		return null;
	}
}
