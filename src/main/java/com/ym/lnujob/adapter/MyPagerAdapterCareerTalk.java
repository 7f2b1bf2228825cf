/*
 * Supplies ViewPager pages for career talks, one page per map in the list. instantiateItem
 * inflates the given layout, fills five text views from fixed map keys and adds the page to the
 * container. The page view itself is the key object, which isViewFromObject compares by identity
 * and destroyItem removes.
 */
package com.ym.lnujob.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ym.lnujob.R;

import java.util.List;
import java.util.Map;

//就业讲座滑动
public class MyPagerAdapterCareerTalk extends PagerAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater lf;
	private int layoutId;

	public MyPagerAdapterCareerTalk(List<Map<String, Object>> list,
			LayoutInflater lf, int layoutId) {
		this.list = list;
		this.lf = lf;
		this.layoutId = layoutId;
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
		// A new page is inflated every time; the pager keeps only the views it has added.
		View v = lf.inflate(layoutId, null);

		TextView txtItemId = (TextView) v.findViewById(R.id.itemId);
		TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
		TextView txtSchool = (TextView) v.findViewById(R.id.txtSchool);
		TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
		TextView txtPubTime = (TextView) v.findViewById(R.id.txtPubTime);

		// Each map must have all five keys, because calling toString on a missing value throws a
		// NullPointerException.
		Map<String, Object> row = list.get(position);
		txtItemId.setText(row.get("teachInsId").toString());
		txtTitle.setText(row.get("teachInsTitle").toString());
		txtSchool.setText(row.get("teachInsStartPlace").toString());
		txtTime.setText(row.get("teachInsStartTime").toString());
		txtPubTime.setText(row.get("pubTime").toString());

		((ViewPager) container).addView(v, 0);
		// The view doubles as the page key, which is why isViewFromObject can compare by identity.
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager saves no adapter state.
		return null;
	}
}
