/*
 * Shows one single-choice list, picked by the "select" extra of the launching intent, of degree
 * levels, graduation years or college-and-major labels, and returns the tapped label to the caller
 * through setResult before closing. onCreate reads "select" once to attach one of three
 * position-driven adapters. onItemClick reads the same extra again, so the click branch always
 * pairs with the adapter that was attached. Each adapter draws row text from a fixed switch on
 * position, and onItemClick maps the same position to the same text under one result key: "date"
 * for levels, "year" for years, "profession" for majors. Leaving through the back row or the back
 * key instead returns the caller's "passValue" extra under all three keys, and the adapters
 * overwrite the activity's two shared row-view fields every time they build a row.
 */
package com.ym.lnujob.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ym.lnujob.R;

/**
 * 描述 ： 教育经历的三个具体选择
 */
public class EducationSelectActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Single list reused by all three modes; which rows it shows depends only on the adapter
	 * chosen in onCreate, and the click handler decides what a row means from the position plus
	 * the "select" extra, never by reading the row's view.
	 */
	private ListView lv_education_select_list; //学历，毕业年份和所学专业选择列表
	/**
	 * Back row at the top of the screen; its click handler returns the unchanged "passValue"
	 * instead of a new choice, the same outcome as the system back key handled in onBackPressed.
	 */
	private RelativeLayout rl_education_select_back; //返回
	/**
	 * Scratch reference, not per-row state: every getView call in all three adapters overwrites it
	 * with the row layout it just inflated, so after scrolling it points to whichever row was
	 * built last and holds a meaningful value only inside a getView call.
	 */
	private RelativeLayout rl_education_select_item_layout; //选择学历，毕业年份和所学专业父布局layout
	/**
	 * Level adapter; created only when "select" equals "education", otherwise null for the whole
	 * life of the activity.
	 */
	private MyEduAdapter educationAdapter;//学历
	/**
	 * Graduation-year adapter; created only in the "educationYear" branch of onCreate and null in
	 * the other two modes.
	 */
	private MyEduYearAdapter educationYearAdapter;//年份
	/**
	 * Major adapter; despite the word Year in its type name it lists college-and-major labels, and
	 * it exists only when "select" equals "profession".
	 */
	private MyProfessionYearAdapter professionYearAdapter;//专业
	/**
	 * Shared like the row layout field: each getView assigns the text view of the row it is
	 * building and then writes that row's label through it, so its value is valid only during that
	 * call.
	 */
	private TextView tv_education_select_item_text; //教育经历选择列表具体文本
	/**
	 * Holds the launching intent so onItemClick can re-read "select"; it is assigned in onCreate
	 * before the click listener is registered, so it is set by the time any click arrives.
	 */
	private Intent selectIntent;//毕业年份或所学专业
	/**
	 * Looked up only in the year branch of onCreate; in level and major modes it stays null and
	 * the title keeps whatever text the layout defines.
	 */
	private TextView tv_education_select_title;//教育经历选择标题
	
	/**
	 * Builds the screen in a fixed order: inflate the layout, wire the back row, zero the list
	 * divider, pick one adapter from the "select" extra, then register this activity as the click
	 * listener. setContentView has to come first so that every findViewById call after it can find
	 * its view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The superclass onCreate runs before any setup here; savedInstanceState is passed through
		// but nothing below restores from it, so a recreated instance rebuilds its list from the
		// intent extras alone.
		super.onCreate(savedInstanceState);
		// All the findViewById lookups below search this inflated layout; done before it they
		// would return null, and the first method call on the result would throw.
		setContentView(R.layout.activity_education_select);
		//返回
		rl_education_select_back = (RelativeLayout)findViewById(R.id.rl_education_select_back);
		// Anonymous listener so the back row can finish with a result; its body matches
		// onBackPressed, so both exits hand the caller the same data.
		rl_education_select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击返回，把传入的"passValue"原样带回
				Intent intent = new Intent();
				// Reads the intent that started this activity, the same object later cached in
				// selectIntent, to copy back the value the caller sent in.
				Intent passIntent = getIntent();
				// The same "passValue" string goes under "date", "year" and "profession", so the
				// caller finds its old value whichever key it reads for the field being edited.
				// Example: launched in year mode with passValue holding the previously chosen
				// year, the result's "year" extra is that same string and the field shows no
				// change. If the caller sent no "passValue", all three extras carry null.
				intent.putExtra("date", passIntent.getStringExtra("passValue"));
				intent.putExtra("year", passIntent.getStringExtra("passValue"));
				intent.putExtra("profession", passIntent.getStringExtra("passValue"));
				// RESULT_OK is sent on this exit as well, so a caller that checks only the result
				// code cannot tell it from a real selection; it has to compare the returned string
				// with the one it passed in.
				setResult(RESULT_OK, intent);
				// setResult has already run, so the result is attached before the activity closes
				// and reaches the caller's result callback.
				finish();
			}	
		});
		//选择学历，毕业年份和所学专业列表
		lv_education_select_list = (ListView)findViewById(R.id.lv_education_select_list);
		// A zero divider height removes the gap between rows, leaving each row's own layout and
		// selector background as the only visual separation.
		lv_education_select_list.setDividerHeight(0);
		//区分选择类型的标识
		selectIntent = getIntent();
		// Three independent if statements rather than else-if; because the three literals differ,
		// at most one branch can match. Calling equals on the literal keeps a missing "select"
		// extra from throwing: with null or an unknown value no branch runs, the list gets no
		// adapter and shows no rows, so no click can reach onItemClick.
		if ("education".equals(selectIntent.getStringExtra("select"))) {
			//设置学历的适配器
			educationAdapter = new MyEduAdapter(EducationSelectActivity.this);
			// From here on the list asks this adapter for its 3 rows and builds each one through
			// its getView.
			lv_education_select_list.setAdapter(educationAdapter);
		}
		// Year mode: the only branch that also rewrites the screen title.
		if ("educationYear".equals(selectIntent.getStringExtra("select"))) {
			//设置毕业年份的适配器
			educationYearAdapter = new MyEduYearAdapter(EducationSelectActivity.this);
			// Resolved only here, so the title field remains null in every other mode; any later
			// use of it outside this branch needs a null check.
			tv_education_select_title = (TextView)findViewById(R.id.tv_education_select_title);
			// Replaces the layout's title with the graduation-year caption; the level and major
			// modes leave the title as the layout defines it.
			tv_education_select_title.setText("毕业年份");
			lv_education_select_list.setAdapter(educationYearAdapter);
		}
		// Major mode: attaches the 177-row adapter and keeps the layout's title text unchanged.
		if ("profession".equals(selectIntent.getStringExtra("select"))) {
			//设置专业设置的适配器
			professionYearAdapter = new MyProfessionYearAdapter(EducationSelectActivity.this);
			// The click listener is registered right after this on every path, including the one
			// where no branch matched and the list stays empty.
			lv_education_select_list.setAdapter(professionYearAdapter);
		}
		//选择学历，毕业年份和所学专业列表项的点击事件
		lv_education_select_list.setOnItemClickListener(this);
	}
	//重写返回键
	@Override
	public void onBackPressed() {
		//点击返回，把传入的"passValue"原样带回
		Intent intent = new Intent();
		// Same result as the back row: the caller's "passValue" returned under "date", "year" and
		// "profession" with RESULT_OK, so pressing the hardware back key never clears the field
		// being edited.
		Intent passIntent = getIntent();
		// Example: if the caller passed a level string as passValue, the result carries that
		// string three times, once per key, and a caller reading "date" gets its original level
		// back.
		intent.putExtra("date", passIntent.getStringExtra("passValue"));
		intent.putExtra("year", passIntent.getStringExtra("passValue"));
		// Filled for the major key too, so every mode's caller gets its own original value back
		// whichever of the three keys it reads.
		intent.putExtra("profession", passIntent.getStringExtra("passValue"));
		setResult(RESULT_OK, intent);
		// setResult precedes finish so the result is already attached when the activity starts
		// closing.
		finish();
		// The superclass back handling also finishes the activity by default; since the result was
		// set above, the caller still receives the copied "passValue" values.
		super.onBackPressed();
	}

	/**
	 * 年份适配器
	 */
	private class MyEduYearAdapter extends BaseAdapter{
		/**
		 * Not assigned by the constructor, so getContext returns null unless setContext was called
		 * first; getView inflates rows through mInflater and never reads this field.
		 */
		private SettingActivity context;
		private LayoutInflater mInflater;
		/**
		 * Returns whatever setContext stored, typed as SettingActivity rather than as this
		 * activity.
		 */
		public SettingActivity getContext() {
			return context;
		}
		public void setContext(SettingActivity context) {
			this.context = context;
		}
		/**
		 * The activity argument serves only to obtain a LayoutInflater bound to its context, which
		 * is kept in mInflater for getView.
		 */
		public MyEduYearAdapter(EducationSelectActivity educationSelectActivity) {
			this.mInflater = LayoutInflater.from(educationSelectActivity);
		}
		@Override
		public int getCount() {
			// Five rows, matching cases 0 to 4 in getView and in the year branch of onItemClick;
			// all three have to change together, or a row would show the layout's default text or
			// a tap on it would do nothing.
			return 5;
		}
		@Override
		public Object getItem(int position) {
			// No data object backs the rows, so getItemAtPosition yields null; onItemClick works
			// from the tapped position alone.
			return null;
		}
		@Override
		public long getItemId(int position) {
			// The row id equals its position, so the id argument onItemClick receives is the same
			// number as position, for example 3 for the fourth row.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so scrolled-off rows
			// are not reused; with five rows the cost is small. Passing null as the parent means
			// the item layout's root layout parameters are not applied, and the list gives the row
			// default ones.
			View view = mInflater.inflate(R.layout.activity_education_select_listview_item, null);
			// 设置文本
			tv_education_select_item_text = (TextView)view.findViewById(R.id.tv_education_select_item_text);
			//设置点击效果
			rl_education_select_item_layout = (RelativeLayout)view.findViewById(R.id.rl_education_select_item_layout);
			// Only positions 0 to 4 have a case; any other position skips the switch and the row
			// keeps the text from the item layout. The shared fields were just pointed at this
			// row, so the writes below land on the view being returned.
			switch (position) {
			// Position 0 shows the first year text; case 0 in the year branch of onItemClick
			// returns the identical string under "year", and that equality has to hold for every
			// position.
			case 0:	
				tv_education_select_item_text.setText("2014");
				// Every case sets the same selector drawable, so each row reacts to presses in the
				// same way regardless of position.
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 1:
				tv_education_select_item_text.setText("2015");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 2:
				// Example: the third row, position 2, shows this text, and tapping it makes the
				// year branch of onItemClick return this same string and then close the screen.
				tv_education_select_item_text.setText("2016");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 3:
				tv_education_select_item_text.setText("2017");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 4:
				tv_education_select_item_text.setText("2018");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			}
			// Returns the freshly inflated row; the list places it at the requested position.
			return view;
		}
	}
	
	/**
	 * 学历适配器
	 */
	private class MyEduAdapter extends BaseAdapter{
		/**
		 * Same pattern as the year adapter: never set by the constructor and never read by
		 * getView, so getContext returns null unless setContext ran.
		 */
		private SettingActivity context;
		private LayoutInflater mInflater;
		public SettingActivity getContext() {
			return context;
		}
		public void setContext(SettingActivity context) {
			this.context = context;
		}
		/**
		 * Only the inflater is taken from the activity; nothing else about it is stored.
		 */
		public MyEduAdapter(EducationSelectActivity educationSelectActivity) {
			this.mInflater = LayoutInflater.from(educationSelectActivity);
		}
		@Override
		public int getCount() {
			// Three levels, matching cases 0 to 2 here and in the "education" branch of
			// onItemClick, which returns the chosen level under the "date" key.
			return 3;
		}
		@Override
		public Object getItem(int position) {
			// Null item: selection relies on position, not on data fetched back from the adapter.
			return null;
		}
		@Override
		public long getItemId(int position) {
			// Id mirrors position, so the three rows carry ids 0, 1 and 2.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row each time without recycling convertView, from the same item
			// layout the other two adapters use, so all three lists look alike.
			View view = mInflater.inflate(R.layout.activity_education_select_listview_item, null);
			// 设置文本
			tv_education_select_item_text = (TextView)view.findViewById(R.id.tv_education_select_item_text);
			//设置点击效果
			rl_education_select_item_layout = (RelativeLayout)view.findViewById(R.id.rl_education_select_item_layout);
			// Positions outside 0 to 2 cannot occur while getCount returns 3; if the count grew
			// without a new case, the extra row would show the layout's default text.
			switch (position) {
			case 0:
				// Row 0's label; tapping it returns this same text as the "date" extra through
				// case 0 of the education branch of onItemClick.
				tv_education_select_item_text.setText("专升本");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 1:
				tv_education_select_item_text.setText("本科");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 2:
				// Last level row, position 2; case 2 of the education branch returns this string
				// under "date".
				tv_education_select_item_text.setText("硕士");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			}
			// The returned view is the one the shared fields now point to, until the next getView
			// call replaces them.
			return view;
		}
	}
	
	/**
	 * 专业适配器
	 */
	private class MyProfessionYearAdapter extends BaseAdapter{
		/**
		 * As in the other adapters, this context is filled only through setContext; getView works
		 * through mInflater alone.
		 */
		private SettingActivity context;
		private LayoutInflater mInflater;
		public SettingActivity getContext() {
			return context;
		}
		public void setContext(SettingActivity context) {
			this.context = context;
		}
		/**
		 * The constructor keeps nothing but the inflater obtained from the activity.
		 */
		public MyProfessionYearAdapter(EducationSelectActivity educationSelectActivity) {
			this.mInflater = LayoutInflater.from(educationSelectActivity);
		}
		@Override
		public int getCount() {
			// 177 rows, one per case 0 to 176 in getView and in the "profession" branch of
			// onItemClick; adding, removing or reordering a major means changing this count and
			// both switches at the same position, or a row's shown label and the returned label
			// would drift apart.
			return 177;
		}
		@Override
		public Object getItem(int position) {
			// Null item again; onItemClick rebuilds the label from the position instead of reading
			// it back from the row.
			return null;
		}
		@Override
		public long getItemId(int position) {
			// Position doubles as id; with 177 rows the ids run from 0 to 176.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflating anew on each call means that scrolling back through this long list creates
			// new row views every time instead of reusing offscreen ones through convertView.
			View view = mInflater.inflate(R.layout.activity_education_select_listview_item, null);
			// 设置文本
			tv_education_select_item_text = (TextView)view.findViewById(R.id.tv_education_select_item_text);
			//设置点击效果
			rl_education_select_item_layout = (RelativeLayout)view.findViewById(R.id.rl_education_select_item_layout);
			// Each label reads college, a full-width colon, then the major; onItemClick sends
			// exactly this combined string back, so the caller receives both parts in one extra.
			switch (position) {
			// Position 0, the top row; the profession branch of onItemClick puts this exact text
			// under "profession" for position 0.
			case 0:
				tv_education_select_item_text.setText("文学院：汉语言文学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 1:
				tv_education_select_item_text.setText("文学院：广告学(艺术类)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 2:
				tv_education_select_item_text.setText("文学院：汉语言文学(专升本)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 3:
				tv_education_select_item_text.setText("文学院：广告学(视觉传播)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 4:
				tv_education_select_item_text.setText("文学院：广告学(广告设计)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 5:
				tv_education_select_item_text.setText("文学院：艺术设计学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 6:
				tv_education_select_item_text.setText("历史学院：历史学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 7:
				tv_education_select_item_text.setText("历史学院：历史学(满族历史与文化方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 8:
				tv_education_select_item_text.setText("历史学院：历史学(考古与博物馆文化方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 9:
				tv_education_select_item_text.setText("历史学院：档案学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 10:
				tv_education_select_item_text.setText("历史学院：档案学(文秘与信息管理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 11:
				tv_education_select_item_text.setText("历史学院：考古学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 12:
				tv_education_select_item_text.setText("哲管院：哲学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 13:
				tv_education_select_item_text.setText("哲管院：行政管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 14:
				tv_education_select_item_text.setText("哲管院：工商行政管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 15:
				tv_education_select_item_text.setText("哲管院：政治学与行政学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 16:
				tv_education_select_item_text.setText("哲管院：公共事业管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 17:
				tv_education_select_item_text.setText("哲管院：劳动与社会保障");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 18:
				tv_education_select_item_text.setText("哲管院：社会工作");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 19:
				tv_education_select_item_text.setText("法学院：法学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 20:
				tv_education_select_item_text.setText("法学院：经济法");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 21:
				tv_education_select_item_text.setText("法学院：法学(第二学士学位)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 22:
				tv_education_select_item_text.setText("法学院：法学(第二学士学位—政法干警)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 23:
				tv_education_select_item_text.setText("商学院：企业管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 24:
				tv_education_select_item_text.setText("商学院：工商管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 25:
				tv_education_select_item_text.setText("商学院：市场营销");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 26:
				tv_education_select_item_text.setText("商学院：会计学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 27:
				tv_education_select_item_text.setText("商学院：会计学(注册会计师专门化)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 28:
				tv_education_select_item_text.setText("商学院：国际企业管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 29:
				tv_education_select_item_text.setText("商学院：旅游管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 30:
				tv_education_select_item_text.setText("商学院：人力资源管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 31:
				tv_education_select_item_text.setText("商学院：项目管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 32:
				tv_education_select_item_text.setText("商学院：工商管理(第二学士学位)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 33:
				tv_education_select_item_text.setText("商学院：工程管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 34:
				tv_education_select_item_text.setText("经济学院：国际金融");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 35:
				tv_education_select_item_text.setText("经济学院：国际贸易");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 36:
				tv_education_select_item_text.setText("经济学院：保险");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 37:
				tv_education_select_item_text.setText("经济学院：保险学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 38:
				tv_education_select_item_text.setText("经济学院：金融学(国际金融方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 39:
				tv_education_select_item_text.setText("经济学院：金融学(证券管理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 40:
				tv_education_select_item_text.setText("经济学院：金融学(保险方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 41:
				tv_education_select_item_text.setText("经济学院：国际经济与贸易(国际经济)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 42:
				tv_education_select_item_text.setText("经济学院：国际经济与贸易(国际贸易)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 43:
				tv_education_select_item_text.setText("经济学院：国际经济与贸易");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 44:
				tv_education_select_item_text.setText("经济学院：国际经济与贸易(国际商务)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 45:
				tv_education_select_item_text.setText("经济学院：国际经济与贸易(高职专升本)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 46:
				tv_education_select_item_text.setText("经济学院：经济学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 47:
				tv_education_select_item_text.setText("经济学院：经济学(基地班)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 48:
				tv_education_select_item_text.setText("经济学院：房地产经营管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 49:
				tv_education_select_item_text.setText("经济学院：国民经济管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 50:
				tv_education_select_item_text.setText("经济学院：统计学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 51:
				tv_education_select_item_text.setText("经济学院：经济统计学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 52:
				tv_education_select_item_text.setText("经济学院：投资经济");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 53:
				tv_education_select_item_text.setText("经济学院：财政学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 54:
				tv_education_select_item_text.setText("经济学院：工程管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			// Positions 55 to 60 share one college prefix; a major inserted inside such a block
			// shifts every later position, so the same insertion has to be made at the same index
			// in onItemClick.
			case 55:
				tv_education_select_item_text.setText("外语院：英语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 56:
				tv_education_select_item_text.setText("外语院：日语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 57:
				tv_education_select_item_text.setText("外语院：俄语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 58:
				tv_education_select_item_text.setText("外语院：英语(国际商务方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 59:
				tv_education_select_item_text.setText("外语院：法语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 60:
				tv_education_select_item_text.setText("外语院：德语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 61:
				tv_education_select_item_text.setText("数学院：数学与应用数学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 62:
				tv_education_select_item_text.setText("数学院：信息与计算科学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 63:
				tv_education_select_item_text.setText("物理学院：物理学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 64:
				tv_education_select_item_text.setText("物理学院：理科实验班");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 65:
				tv_education_select_item_text.setText("物理学院：电子科学与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 66:
				tv_education_select_item_text.setText("物理学院：测控技术与仪器");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 67:
				tv_education_select_item_text.setText("物理学院：物理学(环境物理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 68:
				tv_education_select_item_text.setText("物理学院：物理学(应用物理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 69:
				tv_education_select_item_text.setText("物理学院：应用物理学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 70:
				tv_education_select_item_text.setText("环境学院：环境科学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 71:
				tv_education_select_item_text.setText("环境学院：生态学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 72:
				tv_education_select_item_text.setText("环境学院：环境工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 73:
				tv_education_select_item_text.setText("环境学院：环境生态工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 74:
				tv_education_select_item_text.setText("化学院：化学类");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 75:
				tv_education_select_item_text.setText("化学院：化学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 76:
				tv_education_select_item_text.setText("化学院：应用化学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 77:
				tv_education_select_item_text.setText("化学院：应用化学(产品质量检验方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 78:
				tv_education_select_item_text.setText("化学院：材料化学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			// Example of the pairing: position 79 displays this label, and case 79 in the
			// profession branch of onItemClick returns the same text, so the caller shows what the
			// user tapped.
			case 79:
				tv_education_select_item_text.setText("生命科学院：微生物学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 80:
				tv_education_select_item_text.setText("生命科学院：生物技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 81:
				tv_education_select_item_text.setText("生命科学院：生物科学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 82:
				tv_education_select_item_text.setText("生命科学院：生物化学与分子生物学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 83:
				tv_education_select_item_text.setText("信息学院：计算机科学与技术(软件方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 84:
				tv_education_select_item_text.setText("信息学院：计算机及应用");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 85:
				tv_education_select_item_text.setText("信息学院：计算机科学与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 86:
				tv_education_select_item_text.setText("信息学院：信息管理与信息系统");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 87:
				tv_education_select_item_text.setText("信息学院：电子信息科学与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 88:
				tv_education_select_item_text.setText("信息学院：电子信息科学与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 89:
				tv_education_select_item_text.setText("信息学院：通信工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 90:
				tv_education_select_item_text.setText("信息学院：软件工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 91:
				tv_education_select_item_text.setText("广播影视学院：广播电视编导");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 92:
				tv_education_select_item_text.setText("广播影视学院：广播电视编导(播音与节目主持方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 93:
				tv_education_select_item_text.setText("广播影视学院：播音与主持艺术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 94:
				tv_education_select_item_text.setText("广播影视学院：电子科学与技术(广播电视工程方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 95:
				tv_education_select_item_text.setText("广播影视学院：摄影");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 96:
				tv_education_select_item_text.setText("广播影视学院：广播电视编导(高职本)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 97:
				tv_education_select_item_text.setText("广播影视学院：广播电视编导(数码影视制作方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 98:
				tv_education_select_item_text.setText("研究生院：研究生");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 99:
				tv_education_select_item_text.setText("研究生院：在职研究生");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 100:
				tv_education_select_item_text.setText("成教院：中文");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 101:
				tv_education_select_item_text.setText("成教院：法律");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 102:
				tv_education_select_item_text.setText("成教院：国经");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 103:
				tv_education_select_item_text.setText("成教院：工商");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 104:
				tv_education_select_item_text.setText("成教院：经院");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 105:
				tv_education_select_item_text.setText("成教院：外院英语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 106:
				tv_education_select_item_text.setText("成教院：数学计算机");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 107:
				tv_education_select_item_text.setText("成教院：物理科技信息");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 108:
				tv_education_select_item_text.setText("成教院：环境科学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 109:
				tv_education_select_item_text.setText("成教院：生物技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 110:
				tv_education_select_item_text.setText("成教院：信息计算机");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 111:
				tv_education_select_item_text.setText("成教院：广告设计");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 112:
				tv_education_select_item_text.setText("成教院：电脑艺术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 113:
				tv_education_select_item_text.setText("成教院：公外英语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 114:
				tv_education_select_item_text.setText("成教院：直属班");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 115:
				tv_education_select_item_text.setText("成教院：进化");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 116:
				tv_education_select_item_text.setText("成教院：轻产成教");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 117:
				tv_education_select_item_text.setText("成教院：辽宁电大");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 118:
				tv_education_select_item_text.setText("轻型产业学院：工艺品材料与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 119:
				tv_education_select_item_text.setText("轻型产业学院：公关与公共事务管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 120:
				tv_education_select_item_text.setText("轻型产业学院：机电工程技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 121:
				tv_education_select_item_text.setText("轻型产业学院：计算机测控技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 122:
				tv_education_select_item_text.setText("轻型产业学院：计算机图形图像应用技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 123:
				tv_education_select_item_text.setText("轻型产业学院：人力资源管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 124:
				tv_education_select_item_text.setText("轻型产业学院：生物发酵技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 125:
				tv_education_select_item_text.setText("轻型产业学院：食品检测与技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 126:
				tv_education_select_item_text.setText("轻型产业学院：数控加工技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 127:
				tv_education_select_item_text.setText("轻型产业学院：食品科学与工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 128:
				tv_education_select_item_text.setText("轻型产业学院：无机非金属材料工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 129:
				tv_education_select_item_text.setText("轻型产业学院：电气工程及其自动化");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 130:
				tv_education_select_item_text.setText("亚澳院：国际经济与贸易(国际商务)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 131:
				tv_education_select_item_text.setText("亚澳院：会计学(国际会计方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 132:
				tv_education_select_item_text.setText("亚澳院：金融学(金融与风险管理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 133:
				tv_education_select_item_text.setText("亚澳院：金融学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 134:
				tv_education_select_item_text.setText("亚澳院：工商管理(国际物流方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 135:
				tv_education_select_item_text.setText("亚澳院：国际商务");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 136:
				tv_education_select_item_text.setText("国际教育学院：汉语言");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 137:
				tv_education_select_item_text.setText("国际教育学院：对外汉语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 138:
				tv_education_select_item_text.setText("国际教育学院：汉语国际教育");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 139:
				tv_education_select_item_text.setText("广院（南院）：主持与播音");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 140:
				tv_education_select_item_text.setText("广院（南院）：广播电视技术");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 141:
				tv_education_select_item_text.setText("广院（南院）：电视节目制作");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 142:
				tv_education_select_item_text.setText("广院（南院）：电视节目制作");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 143:
				tv_education_select_item_text.setText("广院（南院）：电视节目制作(摄像方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 144:
				tv_education_select_item_text.setText("辽外院：英语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 145:
				tv_education_select_item_text.setText("辽外院：日语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 146:
				tv_education_select_item_text.setText("辽外院：俄语");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 147:
				tv_education_select_item_text.setText("辽外院：俄语(国际贸易方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 148:
				tv_education_select_item_text.setText("辽外院：英语(国际贸易方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 149:
				tv_education_select_item_text.setText("辽外院：英语(师范教育方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 150:
				tv_education_select_item_text.setText("辽外院：英语(国际法方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 151:
				tv_education_select_item_text.setText("辽外院：日语(国际贸易方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 152:
				tv_education_select_item_text.setText("辽外院：英语(翻译方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 153:
				tv_education_select_item_text.setText("辽外院：英语(商务英语方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 154:
				tv_education_select_item_text.setText("MBA：工商管理硕士");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 155:
				tv_education_select_item_text.setText("国际关系学院：朝鲜语(中韩经贸关系方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 156:
				tv_education_select_item_text.setText("国际关系学院：国际政治");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 157:
				tv_education_select_item_text.setText("国际关系学院：国际政治(国际政治经济方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 158:
				tv_education_select_item_text.setText("药学院：制药工程");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 159:
				tv_education_select_item_text.setText("本山艺术学院：表演(影视表演方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 160:
				tv_education_select_item_text.setText("本山艺术学院：表演");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 161:
				tv_education_select_item_text.setText("本山艺术学院：表演(民间艺术表演方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 162:
				tv_education_select_item_text.setText("本山艺术学院：表演(导演方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 163:
				tv_education_select_item_text.setText("本山艺术学院：戏剧影视导演");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 164:
				tv_education_select_item_text.setText("本山艺术学院：戏剧影视文学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 165:
				tv_education_select_item_text.setText("本山艺术学院：表演(民间器乐方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 166:
				tv_education_select_item_text.setText("新华国际商学院：会计学(国际会计方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 167:
				tv_education_select_item_text.setText("新华国际商学院：会计学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 168:
				tv_education_select_item_text.setText("新华国际商学院：工商管理(国际工商管理方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 169:
				tv_education_select_item_text.setText("新华国际商学院：工商管理");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 170:
				tv_education_select_item_text.setText("新华国际商学院：市场营销(国际营销与商务方向)");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 171:
				tv_education_select_item_text.setText("新华国际商学院：市场营销");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 172:
				tv_education_select_item_text.setText("新闻与传播学院：广告学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 173:
				tv_education_select_item_text.setText("新闻与传播学院：新闻学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 174:
				tv_education_select_item_text.setText("新闻与传播学院：编辑出版学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			case 175:
				tv_education_select_item_text.setText("新闻与传播学院：广播电视新闻学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			// Final case, the highest index allowed by getCount returning 177; a row added after
			// it needs case 177 here, case 177 in onItemClick and a count of 178.
			case 176:
				tv_education_select_item_text.setText("新闻与传播学院：广播电视学");
				rl_education_select_item_layout.setBackgroundResource(R.drawable.personal_center_item_selector);
				break;
			}
			// Returns the row built above, styled with the shared selector background.
			return view;
		}
	}
	/**
	 * Reads "select" from selectIntent again and branches on it as onCreate did, then switches on
	 * the tapped position to pick the label. Each matched case builds a fresh result intent
	 * holding one key, sets RESULT_OK and finishes, so the first valid tap decides the result. A
	 * position with no case does nothing and leaves the screen open.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Level mode; the chosen level travels under the "date" key, the same key the back paths
		// use for the unchanged value.
		if ("education".equals(selectIntent.getStringExtra("select"))) {//选择的是学历
			// Positions 0 to 2 match the three rows of the level adapter; the text put here must
			// equal what that adapter shows at the same position.
			switch (position) {
			case 0:
				// New intent per case, so the result carries only "date"; the "year" and
				// "profession" keys that the back paths fill are absent, and a caller reading them
				// gets null.
				Intent eduIntent = new Intent();
				eduIntent.putExtra("date", "专升本");	
				// Result set before finish so the caller's result callback receives the chosen
				// level.
				setResult(RESULT_OK, eduIntent);
				// Closing after the first valid tap ends the selection; break leaves the switch,
				// and the remaining if checks fail because "select" equals only "education" here.
				finish();
				break;
			case 1:
				Intent eduIntent1 = new Intent();
				eduIntent1.putExtra("date", "本科");
				setResult(RESULT_OK, eduIntent1);
				finish();
				break;	
			case 2:
				Intent eduIntent2 = new Intent();
				eduIntent2.putExtra("date", "硕士");
				setResult(RESULT_OK, eduIntent2);
				finish();
				break;
			}
		}
		// Year mode; the result key is "year" and the five cases match the five rows of the year
		// adapter.
		if ("educationYear".equals(selectIntent.getStringExtra("select"))) {//选择的是毕业年份
			switch (position) {
			case 0:
				Intent eduYearIntent = new Intent();
				// Example: tapping the first row, position 0, returns the same first year text the
				// adapter shows, under "year".
				eduYearIntent.putExtra("year", "2014");
				setResult(RESULT_OK, eduYearIntent);
				finish();
				break;
			case 1:
				Intent eduYearIntent1 = new Intent();
				eduYearIntent1.putExtra("year", "2015");
				setResult(RESULT_OK, eduYearIntent1);
				finish();
				break;
			case 2:
				Intent eduYearIntent2 = new Intent();
				eduYearIntent2.putExtra("year", "2016");
				setResult(RESULT_OK, eduYearIntent2);
				finish();
				break;
			case 3:
				Intent eduYearIntent3 = new Intent();
				eduYearIntent3.putExtra("year", "2017");
				setResult(RESULT_OK, eduYearIntent3);
				finish();
				break;
			case 4:
				Intent eduYearIntent4 = new Intent();
				// Position 4, the last year row; a sixth year would need a case 5 here, a case 5
				// in the year adapter and a count of 6.
				eduYearIntent4.putExtra("year", "2018");
				setResult(RESULT_OK, eduYearIntent4);
				finish();
				break;
			}
		}
		// Major mode; the result key is "profession" and positions 0 to 176 match the major
		// adapter row for row.
		if ("profession".equals(selectIntent.getStringExtra("select"))) {//选择的是所学专业
			// One case per row; the local names carry a suffix of position plus one, so case 0
			// uses professionIntent1, and that offset is only naming, not part of the mapping.
			switch (position) {
			// Position 0 pairs with the top row of the major adapter; the put below sends that
			// row's label back.
			case 0:
				// Each case builds its own intent so the result holds only "profession"; nothing
				// from the launching intent, such as "passValue", is copied in.
				Intent professionIntent1 = new Intent();
				professionIntent1.putExtra("profession", "文学院：汉语言文学");
				setResult(RESULT_OK, professionIntent1);
				finish();
				break;
			case 1:
				Intent professionIntent2 = new Intent();
				professionIntent2.putExtra("profession", "文学院：广告学(艺术类)");
				setResult(RESULT_OK, professionIntent2);
				finish();
				break;
			case 2:
				Intent professionIntent3 = new Intent();
				professionIntent3.putExtra("profession", "文学院：汉语言文学(专升本)");
				setResult(RESULT_OK, professionIntent3);
				finish();
				break;
			case 3:
				Intent professionIntent4 = new Intent();
				professionIntent4.putExtra("profession", "文学院：广告学(视觉传播)");
				setResult(RESULT_OK, professionIntent4);
				finish();
				break;
			case 4:
				Intent professionIntent5 = new Intent();
				professionIntent5.putExtra("profession", "文学院：广告学(广告设计)");
				setResult(RESULT_OK, professionIntent5);
				finish();
				break;
			case 5:
				Intent professionIntent6= new Intent();
				professionIntent6.putExtra("profession", "文学院：艺术设计学");
				setResult(RESULT_OK, professionIntent6);
				finish();
				break;
			case 6:
				Intent professionIntent7= new Intent();
				professionIntent7.putExtra("profession", "历史学院：历史学");
				setResult(RESULT_OK, professionIntent7);
				finish();
				break;
			case 7:
				Intent professionIntent8= new Intent();
				professionIntent8.putExtra("profession", "历史学院：历史学(满族历史与文化方向)");
				setResult(RESULT_OK, professionIntent8);
				finish();
				break;
			case 8:
				Intent professionIntent9= new Intent();
				professionIntent9.putExtra("profession", "历史学院：历史学(考古与博物馆文化方向)");
				setResult(RESULT_OK, professionIntent9);
				finish();
				break;
			case 9:
				Intent professionIntent10= new Intent();
				professionIntent10.putExtra("profession", "历史学院：档案学");
				setResult(RESULT_OK, professionIntent10);
				finish();
				break;
			case 10:
				Intent professionIntent11= new Intent();
				professionIntent11.putExtra("profession", "历史学院：档案学(文秘与信息管理方向)");
				setResult(RESULT_OK, professionIntent11);
				finish();
				break;
			case 11:
				Intent professionIntent12= new Intent();
				professionIntent12.putExtra("profession", "历史学院：考古学");
				setResult(RESULT_OK, professionIntent12);
				finish();
				break;
			case 12:
				Intent professionIntent13= new Intent();
				professionIntent13.putExtra("profession", "哲管院：哲学");
				setResult(RESULT_OK, professionIntent13);
				finish();
				break;
			case 13:
				Intent professionIntent14= new Intent();
				professionIntent14.putExtra("profession", "哲管院：行政管理");
				setResult(RESULT_OK, professionIntent14);
				finish();
				break;
			case 14:
				Intent professionIntent15= new Intent();
				professionIntent15.putExtra("profession", "哲管院：工商行政管理");
				setResult(RESULT_OK, professionIntent15);
				finish();
				break;
			case 15:
				Intent professionIntent16= new Intent();
				professionIntent16.putExtra("profession", "哲管院：政治学与行政学");
				setResult(RESULT_OK, professionIntent16);
				finish();
				break;
			case 16:
				Intent professionIntent17= new Intent();
				professionIntent17.putExtra("profession", "哲管院：公共事业管理");
				setResult(RESULT_OK, professionIntent17);
				finish();
				break;
			case 17:
				Intent professionIntent18= new Intent();
				professionIntent18.putExtra("profession", "哲管院：劳动与社会保障");
				setResult(RESULT_OK, professionIntent18);
				finish();
				break;
			case 18:
				Intent professionIntent19= new Intent();
				professionIntent19.putExtra("profession", "哲管院：社会工作");
				setResult(RESULT_OK, professionIntent19);
				finish();
				break;
			case 19:
				Intent professionIntent20= new Intent();
				professionIntent20.putExtra("profession", "法学院：法学");
				setResult(RESULT_OK, professionIntent20);
				finish();
				break;
			case 20:
				Intent professionIntent21= new Intent();
				professionIntent21.putExtra("profession", "法学院：经济法");
				setResult(RESULT_OK, professionIntent21);
				finish();
				break;
			case 21:
				Intent professionIntent22= new Intent();
				professionIntent22.putExtra("profession", "法学院：法学(第二学士学位)");
				setResult(RESULT_OK, professionIntent22);
				finish();
				break;
			case 22:
				Intent professionIntent23= new Intent();
				professionIntent23.putExtra("profession", "法学院：法学(第二学士学位—政法干警)");
				setResult(RESULT_OK, professionIntent23);
				finish();
				break;
			case 23:
				Intent professionIntent24= new Intent();
				professionIntent24.putExtra("profession", "商学院：企业管理");
				setResult(RESULT_OK, professionIntent24);
				finish();
				break;
			case 24:
				Intent professionIntent25= new Intent();
				professionIntent25.putExtra("profession", "商学院：工商管理");
				setResult(RESULT_OK, professionIntent25);
				finish();
				break;
			case 25:
				Intent professionIntent26= new Intent();
				professionIntent26.putExtra("profession", "商学院：市场营销");
				setResult(RESULT_OK, professionIntent26);
				finish();
				break;
			case 26:
				Intent professionIntent27= new Intent();
				professionIntent27.putExtra("profession", "商学院：会计学");
				setResult(RESULT_OK, professionIntent27);
				finish();
				break;
			case 27:
				Intent professionIntent28= new Intent();
				professionIntent28.putExtra("profession", "商学院：会计学(注册会计师专门化)");
				setResult(RESULT_OK, professionIntent28);
				finish();
				break;
			case 28:
				Intent professionIntent29= new Intent();
				professionIntent29.putExtra("profession", "商学院：国际企业管理");
				setResult(RESULT_OK, professionIntent29);
				finish();
				break;
			case 29:
				Intent professionIntent30= new Intent();
				professionIntent30.putExtra("profession", "商学院：旅游管理");
				setResult(RESULT_OK, professionIntent30);
				finish();
				break;
			case 30:
				Intent professionIntent31= new Intent();
				professionIntent31.putExtra("profession", "商学院：人力资源管理");
				setResult(RESULT_OK, professionIntent31);
				finish();
				break;
			case 31:
				Intent professionIntent32= new Intent();
				professionIntent32.putExtra("profession", "商学院：项目管理");
				setResult(RESULT_OK, professionIntent32);
				finish();
				break;
			case 32:
				Intent professionIntent33= new Intent();
				professionIntent33.putExtra("profession", "商学院：工商管理(第二学士学位)");
				setResult(RESULT_OK, professionIntent33);
				finish();
				break;
			case 33:
				Intent professionIntent34= new Intent();
				professionIntent34.putExtra("profession", "商学院：工程管理");
				setResult(RESULT_OK, professionIntent34);
				finish();
				break;
			case 34:
				Intent professionIntent35= new Intent();
				professionIntent35.putExtra("profession", "经济学院：国际金融");
				setResult(RESULT_OK, professionIntent35);
				finish();
				break;
			case 35:
				Intent professionIntent36= new Intent();
				professionIntent36.putExtra("profession", "经济学院：国际贸易");
				setResult(RESULT_OK, professionIntent36);
				finish();
				break;
			case 36:
				Intent professionIntent37= new Intent();
				professionIntent37.putExtra("profession", "经济学院：保险");
				setResult(RESULT_OK, professionIntent37);
				finish();
				break;
			case 37:
				Intent professionIntent38= new Intent();
				professionIntent38.putExtra("profession", "经济学院：保险学");
				setResult(RESULT_OK, professionIntent38);
				finish();
				break;
			case 38:
				Intent professionIntent39= new Intent();
				professionIntent39.putExtra("profession", "经济学院：金融学(国际金融方向)");
				setResult(RESULT_OK, professionIntent39);
				finish();
				break;
			case 39:
				Intent professionIntent40= new Intent();
				professionIntent40.putExtra("profession", "经济学院：金融学(证券管理方向)");
				setResult(RESULT_OK, professionIntent40);
				finish();
				break;
			case 40:
				Intent professionIntent41= new Intent();
				professionIntent41.putExtra("profession", "经济学院：金融学(保险方向)");
				setResult(RESULT_OK, professionIntent41);
				finish();
				break;
			case 41:
				Intent professionIntent42= new Intent();
				professionIntent42.putExtra("profession", "经济学院：国际经济与贸易(国际经济)");
				setResult(RESULT_OK, professionIntent42);
				finish();
				break;
			case 42:
				Intent professionIntent43= new Intent();
				professionIntent43.putExtra("profession", "经济学院：国际经济与贸易(国际贸易)");
				setResult(RESULT_OK, professionIntent43);
				finish();
				break;
			case 43:
				Intent professionIntent44= new Intent();
				professionIntent44.putExtra("profession", "经济学院：国际经济与贸易");
				setResult(RESULT_OK, professionIntent44);
				finish();
				break;
			case 44:
				Intent professionIntent45= new Intent();
				professionIntent45.putExtra("profession", "经济学院：国际经济与贸易(国际商务)");
				setResult(RESULT_OK, professionIntent45);
				finish();
				break;
			case 45:
				Intent professionIntent46= new Intent();
				professionIntent46.putExtra("profession", "经济学院：国际经济与贸易(高职专升本)");
				setResult(RESULT_OK, professionIntent46);
				finish();
				break;
			case 46:
				Intent professionIntent47= new Intent();
				professionIntent47.putExtra("profession", "经济学院：经济学");
				setResult(RESULT_OK, professionIntent47);
				finish();
				break;
			case 47:
				Intent professionIntent48= new Intent();
				professionIntent48.putExtra("profession", "经济学院：经济学(基地班)");
				setResult(RESULT_OK, professionIntent48);
				finish();
				break;
			case 48:
				Intent professionIntent49= new Intent();
				professionIntent49.putExtra("profession", "经济学院：房地产经营管理");
				setResult(RESULT_OK, professionIntent49);
				finish();
				break;
			case 49:
				Intent professionIntent50= new Intent();
				professionIntent50.putExtra("profession", "经济学院：国民经济管理");
				setResult(RESULT_OK, professionIntent50);
				finish();
				break;
			case 50:
				Intent professionIntent51= new Intent();
				professionIntent51.putExtra("profession", "经济学院：统计学");
				setResult(RESULT_OK, professionIntent51);
				finish();
				break;
			case 51:
				Intent professionIntent52= new Intent();
				professionIntent52.putExtra("profession", "经济学院：经济统计学");
				setResult(RESULT_OK, professionIntent52);
				finish();
				break;
			case 52:
				Intent professionIntent53= new Intent();
				professionIntent53.putExtra("profession", "经济学院：投资经济");
				setResult(RESULT_OK, professionIntent53);
				finish();
				break;
			case 53:
				Intent professionIntent54= new Intent();
				professionIntent54.putExtra("profession", "经济学院：财政学");
				setResult(RESULT_OK, professionIntent54);
				finish();
				break;
			case 54:
				Intent professionIntent55= new Intent();
				professionIntent55.putExtra("profession", "经济学院：工程管理");
				setResult(RESULT_OK, professionIntent55);
				finish();
				break;
			case 55:
				Intent professionIntent56= new Intent();
				professionIntent56.putExtra("profession", "外语院：英语");
				setResult(RESULT_OK, professionIntent56);
				finish();
				break;
			case 56:
				Intent professionIntent57= new Intent();
				professionIntent57.putExtra("profession", "外语院：日语");
				setResult(RESULT_OK, professionIntent57);
				finish();
				break;
			case 57:
				Intent professionIntent58= new Intent();
				professionIntent58.putExtra("profession", "外语院：俄语");
				setResult(RESULT_OK, professionIntent58);
				finish();
				break;
			case 58:
				Intent professionIntent59= new Intent();
				professionIntent59.putExtra("profession", "外语院：英语(国际商务方向)");
				setResult(RESULT_OK, professionIntent59);
				finish();
				break;
			case 59:
				Intent professionIntent60= new Intent();
				professionIntent60.putExtra("profession", "外语院：法语");
				setResult(RESULT_OK, professionIntent60);
				finish();
				break;
			case 60:
				Intent professionIntent61= new Intent();
				professionIntent61.putExtra("profession", "外语院：德语");
				setResult(RESULT_OK, professionIntent61);
				finish();
				break;
			case 61:
				Intent professionIntent62= new Intent();
				professionIntent62.putExtra("profession", "数学院：数学与应用数学");
				setResult(RESULT_OK, professionIntent62);
				finish();
				break;
			case 62:
				Intent professionIntent63= new Intent();
				professionIntent63.putExtra("profession", "数学院：信息与计算科学");
				setResult(RESULT_OK, professionIntent63);
				finish();
				break;
			case 63:
				Intent professionIntent64= new Intent();
				professionIntent64.putExtra("profession", "物理学院：物理学");
				setResult(RESULT_OK, professionIntent64);
				finish();
				break;
			case 64:
				Intent professionIntent65= new Intent();
				professionIntent65.putExtra("profession", "物理学院：理科实验班");
				setResult(RESULT_OK, professionIntent65);
				finish();
				break;
			case 65:
				Intent professionIntent66= new Intent();
				professionIntent66.putExtra("profession", "物理学院：电子科学与技术");
				setResult(RESULT_OK, professionIntent66);
				finish();
				break;
			case 66:
				Intent professionIntent67= new Intent();
				professionIntent67.putExtra("profession", "物理学院：测控技术与仪器");
				setResult(RESULT_OK, professionIntent67);
				finish();
				break;
			case 67:
				Intent professionIntent68= new Intent();
				professionIntent68.putExtra("profession", "物理学院：物理学(环境物理方向)");
				setResult(RESULT_OK, professionIntent68);
				finish();
				break;
			case 68:
				Intent professionIntent69= new Intent();
				professionIntent69.putExtra("profession", "物理学院：物理学(应用物理方向)");
				setResult(RESULT_OK, professionIntent69);
				finish();
				break;
			case 69:
				Intent professionIntent70= new Intent();
				professionIntent70.putExtra("profession", "物理学院：应用物理学");
				setResult(RESULT_OK, professionIntent70);
				finish();
				break;
			case 70:
				Intent professionIntent71= new Intent();
				professionIntent71.putExtra("profession", "环境学院：环境科学");
				setResult(RESULT_OK, professionIntent71);
				finish();
				break;
			case 71:
				Intent professionIntent72= new Intent();
				professionIntent72.putExtra("profession", "环境学院：生态学");
				setResult(RESULT_OK, professionIntent72);
				finish();
				break;
			case 72:
				Intent professionIntent73= new Intent();
				professionIntent73.putExtra("profession", "环境学院：环境工程");
				setResult(RESULT_OK, professionIntent73);
				finish();
				break;
			case 73:
				Intent professionIntent74= new Intent();
				professionIntent74.putExtra("profession", "环境学院：环境生态工程");
				setResult(RESULT_OK, professionIntent74);
				finish();
				break;
			case 74:
				Intent professionIntent75= new Intent();
				professionIntent75.putExtra("profession", "化学院：化学类");
				setResult(RESULT_OK, professionIntent75);
				finish();
				break;
			case 75:
				Intent professionIntent76= new Intent();
				professionIntent76.putExtra("profession", "化学院：化学");
				setResult(RESULT_OK, professionIntent76);
				finish();
				break;
			case 76:
				Intent professionIntent77= new Intent();
				professionIntent77.putExtra("profession", "化学院：应用化学");
				setResult(RESULT_OK, professionIntent77);
				finish();
				break;
			case 77:
				Intent professionIntent78= new Intent();
				professionIntent78.putExtra("profession", "化学院：应用化学(产品质量检验方向)");
				setResult(RESULT_OK, professionIntent78);
				finish();
				break;
			case 78:
				Intent professionIntent79= new Intent();
				professionIntent79.putExtra("profession", "化学院：材料化学");
				setResult(RESULT_OK, professionIntent79);
				finish();
				break;
			// Returns the same label the major adapter shows at position 79; the two switches must
			// stay aligned case by case for the caller to receive what was tapped.
			case 79:
				Intent professionIntent80= new Intent();
				professionIntent80.putExtra("profession", "生命科学院：微生物学");
				setResult(RESULT_OK, professionIntent80);
				finish();
				break;
			case 80:
				Intent professionIntent81= new Intent();
				professionIntent81.putExtra("profession", "生命科学院：生物技术");
				setResult(RESULT_OK, professionIntent81);
				finish();
				break;
			case 81:
				Intent professionIntent82= new Intent();
				professionIntent82.putExtra("profession", "生命科学院：生物科学");
				setResult(RESULT_OK, professionIntent82);
				finish();
				break;
			case 82:
				Intent professionIntent83= new Intent();
				professionIntent83.putExtra("profession", "生命科学院：生物化学与分子生物学");
				setResult(RESULT_OK, professionIntent83);
				finish();
				break;
			case 83:
				Intent professionIntent84= new Intent();
				professionIntent84.putExtra("profession", "信息学院：计算机科学与技术(软件方向)");
				setResult(RESULT_OK, professionIntent84);
				finish();
				break;
			case 84:
				Intent professionIntent85= new Intent();
				professionIntent85.putExtra("profession", "信息学院：计算机及应用");
				setResult(RESULT_OK, professionIntent85);
				finish();
				break;
			case 85:
				Intent professionIntent86= new Intent();
				professionIntent86.putExtra("profession", "信息学院：计算机科学与技术");
				setResult(RESULT_OK, professionIntent86);
				finish();
				break;
			case 86:
				Intent professionIntent87= new Intent();
				professionIntent87.putExtra("profession", "信息学院：信息管理与信息系统");
				setResult(RESULT_OK, professionIntent87);
				finish();
				break;
			case 87:
				Intent professionIntent88= new Intent();
				professionIntent88.putExtra("profession", "信息学院：电子信息科学与技术");
				setResult(RESULT_OK, professionIntent88);
				finish();
				break;
			case 88:
				Intent professionIntent89= new Intent();
				professionIntent89.putExtra("profession", "信息学院：电子信息科学与技术");
				setResult(RESULT_OK, professionIntent89);
				finish();
				break;
			case 89:
				Intent professionIntent90= new Intent();
				professionIntent90.putExtra("profession", "信息学院：通信工程");
				setResult(RESULT_OK, professionIntent90);
				finish();
				break;
			case 90:
				Intent professionIntent91= new Intent();
				professionIntent91.putExtra("profession", "信息学院：软件工程");
				setResult(RESULT_OK, professionIntent91);
				finish();
				break;
			case 91:
				Intent professionIntent92= new Intent();
				professionIntent92.putExtra("profession", "广播影视学院：广播电视编导");
				setResult(RESULT_OK, professionIntent92);
				finish();
				break;
			case 92:
				Intent professionIntent93= new Intent();
				professionIntent93.putExtra("profession", "广播影视学院：广播电视编导(播音与节目主持方向)");
				setResult(RESULT_OK, professionIntent93);
				finish();
				break;
			case 93:
				Intent professionIntent94= new Intent();
				professionIntent94.putExtra("profession", "广播影视学院：播音与主持艺术");
				setResult(RESULT_OK, professionIntent94);
				finish();
				break;	
			case 94:
				Intent professionIntent95= new Intent();
				professionIntent95.putExtra("profession", "广播影视学院：电子科学与技术(广播电视工程方向)");
				setResult(RESULT_OK, professionIntent95);
				finish();
				break;
			case 95:
				Intent professionIntent96= new Intent();
				professionIntent96.putExtra("profession", "广播影视学院：摄影");
				setResult(RESULT_OK, professionIntent96);
				finish();
				break;
			case 96:
				Intent professionIntent97= new Intent();
				professionIntent97.putExtra("profession", "广播影视学院：广播电视编导(高职本)");
				setResult(RESULT_OK, professionIntent97);
				finish();
				break;
			case 97:
				Intent professionIntent98= new Intent();
				professionIntent98.putExtra("profession", "广播影视学院：广播电视编导(数码影视制作方向)");
				setResult(RESULT_OK, professionIntent98);
				finish();
				break;
			case 98:
				Intent professionIntent99= new Intent();
				professionIntent99.putExtra("profession", "研究生院：研究生");
				setResult(RESULT_OK, professionIntent99);
				finish();
				break;	
			case 99:
				Intent professionIntent100= new Intent();
				professionIntent100.putExtra("profession", "研究生院：在职研究生");
				setResult(RESULT_OK, professionIntent100);
				finish();
				break;
			case 100:
				Intent professionIntent101= new Intent();
				professionIntent101.putExtra("profession", "成教院：中文");
				setResult(RESULT_OK, professionIntent101);
				finish();
				break;
			case 101:
				Intent professionIntent102= new Intent();
				professionIntent102.putExtra("profession", "成教院：法律");
				setResult(RESULT_OK, professionIntent102);
				finish();
				break;
			case 102:
				Intent professionIntent103= new Intent();
				professionIntent103.putExtra("profession", "成教院：国经");
				setResult(RESULT_OK, professionIntent103);
				finish();
				break;
			case 103:
				Intent professionIntent104= new Intent();
				professionIntent104.putExtra("profession", "成教院：工商");
				setResult(RESULT_OK, professionIntent104);
				finish();
				break;
			case 104:
				Intent professionIntent105= new Intent();
				professionIntent105.putExtra("profession", "成教院：经院");
				setResult(RESULT_OK, professionIntent105);
				finish();
				break;
			case 105:
				Intent professionIntent106= new Intent();
				professionIntent106.putExtra("profession", "成教院：外院英语");
				setResult(RESULT_OK, professionIntent106);
				finish();
				break;
			case 106:
				Intent professionIntent107= new Intent();
				professionIntent107.putExtra("profession", "成教院：数学计算机");
				setResult(RESULT_OK, professionIntent107);
				finish();
				break;
			case 107:
				Intent professionIntent108= new Intent();
				professionIntent108.putExtra("profession", "成教院：物理科技信息");
				setResult(RESULT_OK, professionIntent108);
				finish();
				break;
			case 108:
				Intent professionIntent109= new Intent();
				professionIntent109.putExtra("profession", "成教院：环境科学");
				setResult(RESULT_OK, professionIntent109);
				finish();
				break;
			case 109:
				Intent professionIntent110= new Intent();
				professionIntent110.putExtra("profession", "成教院：生物技术");
				setResult(RESULT_OK, professionIntent110);
				finish();
				break;
			case 110:
				Intent professionIntent111= new Intent();
				professionIntent111.putExtra("profession", "成教院：信息计算机");
				setResult(RESULT_OK, professionIntent111);
				finish();
				break;
			case 111:
				Intent professionIntent112= new Intent();
				professionIntent112.putExtra("profession", "成教院：广告设计");
				setResult(RESULT_OK, professionIntent112);
				finish();
				break;	
			case 112:
				Intent professionIntent113= new Intent();
				professionIntent113.putExtra("profession", "成教院：电脑艺术");
				setResult(RESULT_OK, professionIntent113);
				finish();
				break;
			case 113:
				Intent professionIntent114= new Intent();
				professionIntent114.putExtra("profession", "成教院：公外英语");
				setResult(RESULT_OK, professionIntent114);
				finish();
				break;
			case 114:
				Intent professionIntent115= new Intent();
				professionIntent115.putExtra("profession", "成教院：直属班");
				setResult(RESULT_OK, professionIntent115);
				finish();
				break;
			case 115:
				Intent professionIntent116= new Intent();
				professionIntent116.putExtra("profession", "成教院：进化");
				setResult(RESULT_OK, professionIntent116);
				finish();
				break;
			case 116:
				Intent professionIntent117= new Intent();
				professionIntent117.putExtra("profession", "成教院：轻产成教");
				setResult(RESULT_OK, professionIntent117);
				finish();
				break;
			case 117:
				Intent professionIntent118= new Intent();
				professionIntent118.putExtra("profession", "成教院：辽宁电大");
				setResult(RESULT_OK, professionIntent118);
				finish();
				break;
			// Positions 118 to 129 carry one shared college prefix here and in the adapter; both
			// switches use identical numbering, so the block must stay at the same indices in
			// each.
			case 118:
				Intent professionIntent119= new Intent();
				professionIntent119.putExtra("profession", "轻型产业学院：工艺品材料与技术");
				setResult(RESULT_OK, professionIntent119);
				finish();
				break;
			case 119:
				Intent professionIntent120= new Intent();
				professionIntent120.putExtra("profession", "轻型产业学院：公关与公共事务管理");
				setResult(RESULT_OK, professionIntent120);
				finish();
				break;
			case 120:
				Intent professionIntent121= new Intent();
				professionIntent121.putExtra("profession", "轻型产业学院：机电工程技术");
				setResult(RESULT_OK, professionIntent121);
				finish();
				break;
			case 121:
				Intent professionIntent122= new Intent();
				professionIntent122.putExtra("profession", "轻型产业学院：计算机测控技术");
				setResult(RESULT_OK, professionIntent122);
				finish();
				break;	
			case 122:
				Intent professionIntent123= new Intent();
				professionIntent123.putExtra("profession", "轻型产业学院：计算机图形图像应用技术");
				setResult(RESULT_OK, professionIntent123);
				finish();
				break;
			case 123:
				Intent professionIntent124= new Intent();
				professionIntent124.putExtra("profession", "轻型产业学院：人力资源管理");
				setResult(RESULT_OK, professionIntent124);
				finish();
				break;
			case 124:
				Intent professionIntent125= new Intent();
				professionIntent125.putExtra("profession", "轻型产业学院：生物发酵技术");
				setResult(RESULT_OK, professionIntent125);
				finish();
				break;
			case 125:
				Intent professionIntent126= new Intent();
				professionIntent126.putExtra("profession", "轻型产业学院：食品检测与技术");
				setResult(RESULT_OK, professionIntent126);
				finish();
				break;
			case 126:
				Intent professionIntent127= new Intent();
				professionIntent127.putExtra("profession", "轻型产业学院：数控加工技术");
				setResult(RESULT_OK, professionIntent127);
				finish();
				break;
			case 127:
				Intent professionIntent128= new Intent();
				professionIntent128.putExtra("profession", "轻型产业学院：食品科学与工程");
				setResult(RESULT_OK, professionIntent128);
				finish();
				break;
			case 128:
				Intent professionIntent129= new Intent();
				professionIntent129.putExtra("profession", "轻型产业学院：无机非金属材料工程");
				setResult(RESULT_OK, professionIntent129);
				finish();
				break;
			case 129:
				Intent professionIntent130= new Intent();
				professionIntent130.putExtra("profession", "轻型产业学院：电气工程及其自动化");
				setResult(RESULT_OK, professionIntent130);
				finish();
				break;
			// Positions 130 to 135 form the next prefix block; inserting a major inside it shifts
			// every later position, so both switches and the count must be renumbered together.
			case 130:
				Intent professionIntent131= new Intent();
				professionIntent131.putExtra("profession", "亚澳院：国际经济与贸易(国际商务)");
				setResult(RESULT_OK, professionIntent131);
				finish();
				break;
			case 131:
				Intent professionIntent132= new Intent();
				professionIntent132.putExtra("profession", "亚澳院：会计学(国际会计方向)");
				setResult(RESULT_OK, professionIntent132);
				finish();
				break;
			case 132:
				Intent professionIntent133= new Intent();
				professionIntent133.putExtra("profession", "亚澳院：金融学(金融与风险管理方向)");
				setResult(RESULT_OK, professionIntent133);
				finish();
				break;
			case 133:
				Intent professionIntent134= new Intent();
				professionIntent134.putExtra("profession", "亚澳院：金融学");
				setResult(RESULT_OK, professionIntent134);
				finish();
				break;
			case 134:
				Intent professionIntent135= new Intent();
				professionIntent135.putExtra("profession", "亚澳院：工商管理(国际物流方向)");
				setResult(RESULT_OK, professionIntent135);
				finish();
				break;	
			case 135:
				Intent professionIntent136= new Intent();
				professionIntent136.putExtra("profession", "亚澳院：国际商务");
				setResult(RESULT_OK, professionIntent136);
				finish();
				break;
			case 136:
				Intent professionIntent137= new Intent();
				professionIntent137.putExtra("profession", "国际教育学院：汉语言");
				setResult(RESULT_OK, professionIntent137);
				finish();
				break;
			case 137:
				Intent professionIntent138= new Intent();
				professionIntent138.putExtra("profession", "国际教育学院：对外汉语");
				setResult(RESULT_OK, professionIntent138);
				finish();
				break;
			case 138:
				Intent professionIntent139= new Intent();
				professionIntent139.putExtra("profession", "国际教育学院：汉语国际教育");
				setResult(RESULT_OK, professionIntent139);
				finish();
				break;
			case 139:
				Intent professionIntent140= new Intent();
				professionIntent140.putExtra("profession", "广院（南院）：主持与播音");
				setResult(RESULT_OK, professionIntent140);
				finish();
				break;
			case 140:
				Intent professionIntent141= new Intent();
				professionIntent141.putExtra("profession", "广院（南院）：广播电视技术");
				setResult(RESULT_OK, professionIntent141);
				finish();
				break;
			case 141:
				Intent professionIntent142= new Intent();
				professionIntent142.putExtra("profession", "广院（南院）：电视节目制作");
				setResult(RESULT_OK, professionIntent142);
				finish();
				break;
			case 142:
				Intent professionIntent143= new Intent();
				professionIntent143.putExtra("profession", "广院（南院）：电视节目制作");
				setResult(RESULT_OK, professionIntent143);
				finish();
				break;
			case 143:
				Intent professionIntent144= new Intent();
				professionIntent144.putExtra("profession", "广院（南院）：电视节目制作(摄像方向)");
				setResult(RESULT_OK, professionIntent144);
				finish();
				break;
			case 144:
				Intent professionIntent145= new Intent();
				professionIntent145.putExtra("profession", "辽外院：英语");
				setResult(RESULT_OK, professionIntent145);
				finish();
				break;
			case 145:
				Intent professionIntent146= new Intent();
				professionIntent146.putExtra("profession", "辽外院：日语");
				setResult(RESULT_OK, professionIntent146);
				finish();
				break;
			case 146:
				Intent professionIntent147= new Intent();
				professionIntent147.putExtra("profession", "辽外院：俄语");
				setResult(RESULT_OK, professionIntent147);
				finish();
				break;
			case 147:
				Intent professionIntent148= new Intent();
				professionIntent148.putExtra("profession", "辽外院：俄语(国际贸易方向)");
				setResult(RESULT_OK, professionIntent148);
				finish();
				break;
			case 148:
				Intent professionIntent149= new Intent();
				professionIntent149.putExtra("profession", "辽外院：英语(国际贸易方向)");
				setResult(RESULT_OK, professionIntent149);
				finish();
				break;
			case 149:
				Intent professionIntent150= new Intent();
				professionIntent150.putExtra("profession", "辽外院：英语(师范教育方向)");
				setResult(RESULT_OK, professionIntent150);
				finish();
				break;
			case 150:
				Intent professionIntent151= new Intent();
				professionIntent151.putExtra("profession", "辽外院：英语(国际法方向)");
				setResult(RESULT_OK, professionIntent151);
				finish();
				break;
			case 151:
				Intent professionIntent152= new Intent();
				professionIntent152.putExtra("profession", "辽外院：日语(国际贸易方向)");
				setResult(RESULT_OK, professionIntent152);
				finish();
				break;
			case 152:
				Intent professionIntent153= new Intent();
				professionIntent153.putExtra("profession", "辽外院：英语(翻译方向)");
				setResult(RESULT_OK, professionIntent153);
				finish();
				break;
			case 153:
				Intent professionIntent154= new Intent();
				professionIntent154.putExtra("profession", "辽外院：英语(商务英语方向)");
				setResult(RESULT_OK, professionIntent154);
				finish();
				break;
			case 154:
				Intent professionIntent155= new Intent();
				professionIntent155.putExtra("profession", "MBA：工商管理硕士");
				setResult(RESULT_OK, professionIntent155);
				finish();
				break;
			case 155:
				Intent professionIntent156= new Intent();
				professionIntent156.putExtra("profession", "国际关系学院：朝鲜语(中韩经贸关系方向)");
				setResult(RESULT_OK, professionIntent156);
				finish();
				break;
			case 156:
				Intent professionIntent157= new Intent();
				professionIntent157.putExtra("profession", "国际关系学院：国际政治");
				setResult(RESULT_OK, professionIntent157);
				finish();
				break;
			case 157:
				Intent professionIntent158= new Intent();
				professionIntent158.putExtra("profession", "国际关系学院：国际政治(国际政治经济方向)");
				setResult(RESULT_OK, professionIntent158);
				finish();
				break;
			case 158:
				Intent professionIntent159= new Intent();
				professionIntent159.putExtra("profession", "药学院：制药工程");
				setResult(RESULT_OK, professionIntent159);
				finish();
				break;
			case 159:
				Intent professionIntent160= new Intent();
				professionIntent160.putExtra("profession", "本山艺术学院：表演(影视表演方向)");
				setResult(RESULT_OK, professionIntent160);
				finish();
				break;
			case 160:
				Intent professionIntent161= new Intent();
				professionIntent161.putExtra("profession", "本山艺术学院：表演");
				setResult(RESULT_OK, professionIntent161);
				finish();
				break;
			case 161:
				Intent professionIntent162= new Intent();
				professionIntent162.putExtra("profession", "本山艺术学院：表演(民间艺术表演方向)");
				setResult(RESULT_OK, professionIntent162);
				finish();
				break;
			case 162:
				Intent professionIntent163= new Intent();
				professionIntent163.putExtra("profession", "本山艺术学院：表演(导演方向)");
				setResult(RESULT_OK, professionIntent163);
				finish();
				break;
			case 163:
				Intent professionIntent164= new Intent();
				professionIntent164.putExtra("profession", "本山艺术学院：戏剧影视导演");
				setResult(RESULT_OK, professionIntent164);
				finish();
				break;
			case 164:
				Intent professionIntent165= new Intent();
				professionIntent165.putExtra("profession", "本山艺术学院：戏剧影视文学");
				setResult(RESULT_OK, professionIntent165);
				finish();
				break;
			case 165:
				Intent professionIntent166= new Intent();
				professionIntent166.putExtra("profession", "本山艺术学院：表演(民间器乐方向)");
				setResult(RESULT_OK, professionIntent166);
				finish();
				break;
			case 166:
				Intent professionIntent167= new Intent();
				professionIntent167.putExtra("profession", "新华国际商学院：会计学(国际会计方向)");
				setResult(RESULT_OK, professionIntent167);
				finish();
				break;
			case 167:
				Intent professionIntent168= new Intent();
				professionIntent168.putExtra("profession", "新华国际商学院：会计学");
				setResult(RESULT_OK, professionIntent168);
				finish();
				break;
			case 168:
				Intent professionIntent169= new Intent();
				professionIntent169.putExtra("profession", "新华国际商学院：工商管理(国际工商管理方向)");
				setResult(RESULT_OK, professionIntent169);
				finish();
				break;
			case 169:
				Intent professionIntent170= new Intent();
				professionIntent170.putExtra("profession", "新华国际商学院：工商管理");
				setResult(RESULT_OK, professionIntent170);
				finish();
				break;
			case 170:
				Intent professionIntent171= new Intent();
				professionIntent171.putExtra("profession", "新华国际商学院：市场营销(国际营销与商务方向)");
				setResult(RESULT_OK, professionIntent171);
				finish();
				break;
			case 171:
				Intent professionIntent172= new Intent();
				professionIntent172.putExtra("profession", "新华国际商学院：市场营销");
				setResult(RESULT_OK, professionIntent172);
				finish();
				break;
			case 172:
				Intent professionIntent173= new Intent();
				professionIntent173.putExtra("profession", "新闻与传播学院：广告学");
				setResult(RESULT_OK, professionIntent173);
				finish();
				break;
			case 173:
				Intent professionIntent174= new Intent();
				professionIntent174.putExtra("profession", "新闻与传播学院：新闻学");
				setResult(RESULT_OK, professionIntent174);
				finish();
				break;
			case 174:
				Intent professionIntent175= new Intent();
				professionIntent175.putExtra("profession", "新闻与传播学院：编辑出版学");
				setResult(RESULT_OK, professionIntent175);
				finish();
				break;
			case 175:
				Intent professionIntent176= new Intent();
				professionIntent176.putExtra("profession", "新闻与传播学院：广播电视新闻学");
				setResult(RESULT_OK, professionIntent176);
				finish();
				break;
			// Last case, position 176, the final row of the 177-row list; tapping it returns the
			// last label, then finish closes the screen.
			case 176:
				Intent professionIntent177= new Intent();
				professionIntent177.putExtra("profession", "新闻与传播学院：广播电视学");
				setResult(RESULT_OK, professionIntent177);
				finish();
				// After break, control leaves the profession if and onItemClick returns; finish
				// has been requested, so the activity closes once the current event completes.
				break;
			}
		}
	}
}
