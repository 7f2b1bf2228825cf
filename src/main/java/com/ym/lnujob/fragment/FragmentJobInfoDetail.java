/*
 * Shows a swipeable pager of career-talk rows (maps of string keys) and lets the user page through
 * them, open the detail page, share, favorite, and set a reminder alarm. Rows come either from the
 * arguments' dataList and position, or, when opened from a reminder, from a teachInsDetail request
 * that fills the empty list. The reminder path runs popCalendar, then the picker dialog, then
 * isetAlarm.setAlarm, then initLoader and setForm, then onLoadFinished, and ends in
 * setAlarmAfterAdd. Favoriting uses its own loader id, bundle and callbacks, but both request
 * paths share mDialog and the row list held by the pager adapter.
 */
package com.ym.lnujob.fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.activity.BrowserActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.adapter.MyPagerAdapterCareerTalk;
import com.ym.lnujob.receiver.AlertReceiver;
import com.ym.lnujob.receiver.ISetAlarm;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DateTimePickerDialogUtil;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentJobInfoDetail extends Fragment implements LoaderManager.LoaderCallbacks<Object>, ViewPager.OnPageChangeListener, View.OnClickListener
{
	WebView webViewDetail;
	LinearLayout btnAppointment;
	LinearLayout btnFavorite;
	Bundle formParam;
	ViewPager pagerDetail;
	PagerAdapter pagerAdapter;
	List<Map<String, Object>> list;
	Dialog mDialog;
	ProgressDialog progressDialog;
	DateTimePickerDialogUtil dialog;

	TextView tv_before_webview;
	TextView tv_before_webview_button;
	TextView txtTitle;
	int currTeachinsId = 0;
	long currTime = 0;
	/**
	 * Called back by the picker dialog registered in popCalendar. It stores the picked id and time
	 * in currTeachinsId and currTime before validating, so those fields change even when a check
	 * rejects the choice.
	 */
	ISetAlarm isetAlarm = new ISetAlarm() 
	{
		@Override
		public void setAlarm() 
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date=null;
			  try
			  {
				date = sdf.parse(dialog.getDatetime());
				currTeachinsId=Integer.valueOf(list.get(pagerDetail.getCurrentItem()).get("teachInsId").toString());
				currTime=date.getTime();
				//判断提醒时间是否超过开始时间
				String teachInsStartTime=list.get(pagerDetail.getCurrentItem()).get("teachInsStartTime").toString();
				long currentStartTime=sdf.parse(teachInsStartTime).getTime();
				// Checks run in this order: a reminder after the start is rejected, then a start
				// already past is reported as expired, then a reminder before now is rejected.
				// Example: start 10:00, now 08:00, reminder 09:00 passes all three and reaches the
				// request.
				if(date.getTime()>currentStartTime)
				{
					DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间不能超出召开时间", false);
				}
				else 
				{
					Date now=new Date();
					if(now.getTime()>currentStartTime)
					{
						DialogUtil.showMustNoticeDialog(getActivity(), "已经过期", false);
					}
					else if(date.getTime()<now.getTime())
					{
						DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间必须超出当前时间", false);
					}
					else 
					{
						//isReminded为1则为编辑，否则为添加
						if("1".equals(list.get(pagerDetail.getCurrentItem()).get("isReminded").toString()))
						{
							methodname="editRemind";
						}
						else 
						{
							methodname="addRemind";
						}
						
						// setForm reads methodname, currTeachinsId and currTime, so all three must
						// be assigned before this call.
						initLoader();
					}
				}
			  }
			  catch (ParseException e)
			  {
				e.printStackTrace();
			  }
		}
	};
	/**
	 * Selects the server method sent by setForm and also how onLoadFinished handles the reply.
	 */
	public String methodname = "addRemind";

	/**
	 * The row last shown by changePager; the detail button takes its URL from it.
	 */
	private Map<String, Object> turnRow;
	
	private ImageView iv_jobinfo_collect;
	private ImageView iv_jobinfo_alert;
	
	/**
	 * Sets no arguments, yet onCreateView reads getArguments(), so the caller must supply either
	 * alertid or dataList and position.
	 */
	public static FragmentJobInfoDetail newInstance() 
	{
		FragmentJobInfoDetail fragment = new FragmentJobInfoDetail();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_jobinfo_detail, container, false);
		
		webViewDetail = (WebView) view.findViewById(R.id.webViewDetail);
		
		tv_before_webview = (TextView) view.findViewById(R.id.tv_before_webview);
		tv_before_webview_button = (TextView) view.findViewById(R.id.tv_before_webview_button);
		
		Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
		Button btnRight = (Button) view.findViewById(R.id.btnRight);
		LinearLayout btnShare = (LinearLayout) view.findViewById(R.id.btnShare);
		btnAppointment = (LinearLayout) view.findViewById(R.id.btnAppointment);
		btnFavorite = (LinearLayout) view.findViewById(R.id.btnFavorite);
		RelativeLayout btnBack = (RelativeLayout) view.findViewById(R.id.btnBack);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnAppointment.setOnClickListener(this);
		btnFavorite.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		txtTitle=(TextView)view.findViewById(R.id.txtTitle);
		iv_jobinfo_collect = (ImageView) view.findViewById(R.id.iv_jobinfo_collect);
		iv_jobinfo_alert = (ImageView) view.findViewById(R.id.iv_jobinfo_alert);
		
		pagerDetail = (ViewPager) view.findViewById(R.id.pagerJobInfoDetail);
		
		Bundle arguments = getArguments(); 
		
		// A positive alertid means the fragment was opened from a reminder. The list starts empty
		// and processDetail fills it. The page-change listener and touch blocker are only attached
		// in the other branch.
		if(arguments.getInt("alertid", 0)>0)//来自通知提醒
		{
			list=new ArrayList<Map<String,Object>>();
			
			pagerAdapter=new MyPagerAdapterCareerTalk(list, inflater, R.layout.pageritem_careertalk);					
			pagerDetail.setAdapter(pagerAdapter);
			
			methodname="teachInsDetail";
			
			initLoader();
		}
		else//来自列表
		{
			
			// The first element of dataList is the row list itself. The adapter holds that same
			// list, so changes to rows made later show in the pager.
			List<?> dataList = arguments.getParcelableArrayList("dataList");
			list=(List<Map<String, Object>>) dataList.get(0);				
			
			int position = arguments.getInt("position");

			pagerAdapter=new MyPagerAdapterCareerTalk(list, inflater, R.layout.pageritem_careertalk);
			pagerDetail.setAdapter(pagerAdapter);
			pagerDetail.setOnPageChangeListener(this);
			// changePager is called directly so the header matches the shown row even when no
			// selection event fires, as when position is already 0.
			pagerDetail.setCurrentItem(position);
			changePager(position);

			LinearLayout ll_full_back_click = (LinearLayout) view.findViewById(R.id.ll_full_back_click);
			// Returning true consumes every touch on this layout, so the touches do not reach
			// views behind it.
			ll_full_back_click.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		
		
		return view;
	}

	/**
	 * A null position means the current pager item. Fills the header text, title and turnRow, and
	 * picks the alert and collect icons: "0" shows the plain icon, any other value the marked one.
	 */
	private void changePager(Integer position)
	{
		if (position == null) 
		{
			position = pagerDetail.getCurrentItem();
		}
		
		Map<String, Object> row = list.get(position);
		
		
		tv_before_webview.setText(row.get("teachInsTextDetail").toString());
		turnRow = row;
		tv_before_webview_button.setOnClickListener(this);
		
		iv_jobinfo_alert.setBackgroundResource("0".equals(row.get("isReminded").toString()) ? R.drawable.detail_alert : R.drawable.detail_alerted);
		iv_jobinfo_collect.setBackgroundResource("0".equals(row.get("teachInsIsCollect").toString()) ? R.drawable.detail_collect : R.drawable.detail_collected);
		txtTitle.setText(row.get("teachInsTitle").toString());
	}
	
	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}
	
	@Override
	public void onPageSelected(int position) 
	{
		// Keeps the header, icons and turnRow in step with whichever page is now shown.
		changePager(position);
		
	}
	
	@Override
	public void onClick(View v) 
	{
		int currPosition;
		switch (v.getId()) 
		{
		case R.id.btnBack:
			// With no fragment back stack entries, going back closes the whole activity.
			if (getFragmentManager().getBackStackEntryCount() == 0) 
			{
				getActivity().finish();
			} 
			else 
			{
				getFragmentManager().popBackStack(); // 回退fragment
			}
			break;
		case R.id.tv_before_webview_button:
			Intent i=new Intent(getActivity(),BrowserActivity.class);
			// The URL comes from turnRow and the title from the current item; changePager keeps
			// both on the same row.
			i.putExtra("loadUrl", turnRow.get("teachInsDetailUrl").toString());			
			i.putExtra("title", list.get(pagerDetail.getCurrentItem()).get("teachInsTitle").toString());
			startActivity(i);
			break;
		case R.id.btnFavorite://收藏
			
			// A userId below 1 counts as not logged in. The login screen opens and no request is
			// sent.
			if(((BaseFragmentActivity)getActivity()).getUserId()<1)
			{					
				Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
				startActivity(intentLogin);
				return;
			}
			
			favorite();
			
			break;
		case R.id.btnLeft:
			// Clamped at 0, so pressing left on the first page stays there.
			currPosition=pagerDetail.getCurrentItem()<=0?0:pagerDetail.getCurrentItem()-1;
			pagerDetail.setCurrentItem(currPosition);
			break;
		case R.id.btnRight:
			// Clamped at the last index; with 5 rows, pressing right on item 4 stays on 4.
			currPosition=pagerDetail.getCurrentItem()>=list.size()-1?list.size()-1:pagerDetail.getCurrentItem()+1;
			pagerDetail.setCurrentItem(currPosition);
			break;
		case R.id.btnShare:
			shareContent();			
			break;
		case R.id.btnAppointment:
			
			if(((BaseFragmentActivity)getActivity()).getUserId()<1)
			{					
				Intent intentLogin=new Intent(getActivity(),LoginActivity.class);
				startActivity(intentLogin);
				return;
			}
			
			//判断是否已过期
			popCalendar();
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Refuses with a toast when the start time is earlier than now or cannot be parsed as
	 * "yyyy-MM-dd HH:mm". Otherwise it opens the date-time picker wired to isetAlarm.
	 */
	private void popCalendar()
	{
	    try
	    {
	        String startTime = list.get(pagerDetail.getCurrentItem()).get("teachInsStartTime").toString();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        Date date = sdf.parse(startTime);
	
	        Date now=new Date();
	
	        if(date.getTime()<now.getTime())
	        {
	            CustomToast.CustomFragmentToast(getActivity(),"宣讲会已经过期",-80);
	            return;
	        }
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        CustomToast.CustomFragmentToast(getActivity(),"宣讲会时间格式错误",-80);
	        return;
	    }
	
	    // Creates a new picker each time and replaces the dialog field, which isetAlarm reads when
	    // the user confirms.
	    dialog = new DateTimePickerDialogUtil(getActivity(), null);
	    dialog.setISetAlarm(isetAlarm);
	    dialog.dateTimePicKDialog(null);
	}
    
	private void shareContent() 
	{		
		showShare();		
	}

	/**
	 * Builds a one-key share of the current row: the title with a prefix, the description with a
	 * link suffix, and the detail URL as title, site and content link.
	 */
	private void showShare()
	{
		int currPosition = pagerDetail.getCurrentItem();
		Map<String, Object> row = list.get(currPosition);
		String currUrl = row.get("teachInsDetailUrl").toString();
		String currTitle = row.get("teachInsTitle").toString();
		String currDesc = row.get("teachInsTextDetail").toString();

		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle("[宣讲会]"+currTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(currUrl);
		// text是分享文本

		// 分享文本最多140个字
		String suffix = "... 详情点击" + currUrl;
		// Keeps the text under 140 characters. With a 40-character suffix and a 120-character
		// description, the description is cut to 140-40-1 = 99 characters, giving 139 in total.
		if (currDesc.length() + suffix.length() > 140)
			currDesc = currDesc.substring(0, 140 - suffix.length() - 1);

		oks.setText(currDesc + suffix);
		oks.setImageUrl("http://jobportal.example/img/app_logo.png");
		oks.setUrl(currUrl);
		// comment是对这条分享的评论
		oks.setComment(currTitle);
		// site是分享此内容的网站名称
		oks.setSite(currTitle);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(currUrl);

		// 启动分享GUI
		oks.show(getActivity());
	}

	/**
	 * The first call creates the loader; later calls restart it so it runs again with the newly
	 * built formParam.
	 */
	private void initLoader()
	{
		setForm();
		
		if (getLoaderManager().getLoader(Constants.alertLoaderId) == null) 
		{
			getLoaderManager().initLoader(Constants.alertLoaderId, formParam, this);
		} 
		else 
		{
			getLoaderManager().restartLoader(Constants.alertLoaderId, formParam, this);
		}
	}
	
	/**
	 * Reuses one bundle, cleared each time, so no key from an earlier request is left over.
	 * addRemind sends the key "teachinsId" and editRemind sends "teachInsId". remindTime is in
	 * seconds: 1700000000000 ms becomes "1700000000".
	 */
	protected void setForm()
	{
		if (formParam == null) 
		{
			formParam = new Bundle();
		} 
		else 
		{
			formParam.clear();
		}

		formParam.putString("method", methodname);

		if (methodname.equals("teachInsDetail")) 
		{
			// The notification's alertid is sent as myRemindId to fetch that reminder's row.
			formParam.putString("myRemindId", getArguments().getInt("alertid",0)+"");
		} 
		else 
		{
			String userid = ((BaseFragmentActivity)getActivity()).getUserId() + "";
			
			if(methodname.equals("addRemind"))
			{
				formParam.putString("teachinsId", currTeachinsId + "");
				formParam.putString("userId", userid);
			}
			else
			{
				formParam.putString("teachInsId", currTeachinsId + "");
				formParam.putString("userId", userid);
			}
			formParam.putString("remindTime", currTime/1000 + "");
			
			
		}
	}
	
	/**
	 * Shows a cancellable loading dialog in mDialog, which onLoadFinished dismisses. The favorite
	 * callbacks assign the same field.
	 */
	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) 
	{
		mDialog = CustomToast.createLoadingDialog(getActivity(), "请求提交中...");
		mDialog.setCancelable(true);
		mDialog.show();

		InternetJsonLoader formLoader = new InternetJsonLoader(getActivity(), args);
		return formLoader;
	}
	
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) 
	{
		mDialog.dismiss();
		
		// A String result is an error message and is shown as it is; otherwise the result is a
		// JSONObject. Status "1" means failure, and any other status goes on.
		if (data instanceof String) 
		{
			DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
		} 
		else 
		{
			JSONObject jo = (JSONObject) data;
			String status = jo.optString("status");
			if ("1".equals(status)) 
			{
				DialogUtil.showMustNoticeDialog(getActivity(), "请求提交失败", false);
			} 
			else 
			{
				if(methodname.equals("teachInsDetail"))
				{
					processDetail(jo);
				}
				else
				{					
					// For add or edit, the reply's myRemindId becomes the alarm's id and request
					// code.
					String myRemindId = jo.optString("myRemindId");
					setAlarmAfterAdd(Integer.valueOf(myRemindId));
				}
			}
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader) 
	{
	}

	/**
	 * Turns the myRemindDetail array into rows and appends them unless all are already in the
	 * list. It then shows and describes the first page.
	 */
	private void processDetail(JSONObject jo)
	{
		JSONArray jsonArray=jo.optJSONArray("myRemindDetail");
		List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
		
		if(!list.containsAll(tempList))
		{				
			list.addAll(tempList);
		}
		
		pagerAdapter.notifyDataSetChanged();
		pagerDetail.setCurrentItem(0);				
		changePager(0);
	}

	/**
	 * 设置闹钟
	 */
	private void setAlarmAfterAdd(int alertId)
	{
		// 创建一个PendingIntent对象，使广播延迟发送
		Intent intent = new Intent(getActivity(),AlertReceiver.class);

		Bundle bundle = new Bundle();
		bundle.putInt("alertid", alertId);
		intent.putExtras(bundle);

		// Using alertId as the request code keeps a separate PendingIntent per reminder. cancel
		// clears any alarm already set for it before the new RTC_WAKEUP time, currTime in
		// wall-clock milliseconds, is set.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity().getApplicationContext(), alertId, intent, 0);
		// 通过AlarmManager设置广播延迟发送的时间
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, currTime, pendingIntent);
		
		
		int currPosition = pagerDetail.getCurrentItem();
		Map<String, Object> row = list.get(currPosition);
		// Marks the row reminded so the icon and the next setAlarm choice (editRemind) reflect the
		// saved reminder.
		row.put("isReminded", "1");
		list.set(currPosition, row);
		
		iv_jobinfo_alert.setBackgroundResource(R.drawable.detail_alerted);
	}
	
	/**
	 * Captured at click time so the reply toggles the row that was favorited even if the user has
	 * paged away since.
	 */
	private int currPositionFavorite=0;
	private void favorite()
	{
		currPositionFavorite = pagerDetail.getCurrentItem();
		
		initLoaderFavorite();
	}
	
	private void initLoaderFavorite()
	{
		setFormFavorite();
		
		if (getLoaderManager().getLoader(Constants.favoriteLoaderId) == null) 
		{
			getLoaderManager().initLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
		} 
		else 
		{
			getLoaderManager().restartLoader(Constants.favoriteLoaderId, formParamFavorite, loaderCallbackFavorite);
		}
	}
	
	protected void setFormFavorite()
	{
		if (formParamFavorite == null) 
		{
			formParamFavorite = new Bundle();
		} 
		else 
		{
			formParamFavorite.clear();
		}
		
		String userid = ((BaseFragmentActivity)getActivity()).getUserId() + "";

		// The server is told which row to favorite only by user and row id; the reply handler
		// decides the new flag by toggling.
		formParamFavorite.putString("method", "teachInsCollect");
		formParamFavorite.putString("userId", userid);
		formParamFavorite.putString("teachInsId", list.get(currPositionFavorite).get("teachInsId").toString());
	}
	
	/**
	 * A separate bundle from formParam, so a favorite request does not clear the reminder's
	 * parameters.
	 */
	Bundle formParamFavorite;
	
	/**
	 * Separate callbacks on their own loader id, so favorite replies never go through the reminder
	 * handling in onLoadFinished.
	 */
	private LoaderManager.LoaderCallbacks<Object> loaderCallbackFavorite = new LoaderManager.LoaderCallbacks<Object>() 
	{
		@Override
		public Loader<Object> onCreateLoader(int id, Bundle args) 
		{
			mDialog = CustomToast.createLoadingDialog(getActivity(), "请求提交中...");
			mDialog.setCancelable(true);
			mDialog.show();

			InternetJsonLoader formLoader = new InternetJsonLoader(getActivity(), args);
			return formLoader;
		}
		
		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) 
		{
			mDialog.dismiss();
			
			if (data instanceof String) 
			{
				DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);
			} 
			else 
			{
				JSONObject jo = (JSONObject) data;
				String status = jo.optString("status");
				// Status "1" reports failure. "0" flips teachInsIsCollect between "0" and "1" and
				// updates the icon to match. Any other status changes nothing.
				if ("1".equals(status)) 
				{
					DialogUtil.showMustNoticeDialog(getActivity(), "请求提交失败", false);
				} 
				else if ("0".equals(status)) 
				{
					DialogUtil.showMustNoticeDialog(getActivity(), "请求提交成功", false);
					Map<String, Object> row = list.get(currPositionFavorite);
					row.put("teachInsIsCollect", row.get("teachInsIsCollect").toString().equals("0") ? "1": "0");
					list.set(currPositionFavorite, row);

					iv_jobinfo_collect.setBackgroundResource(row.get("teachInsIsCollect").toString().equals("0") ? R.drawable.detail_collect : R.drawable.detail_collected);
						
				}
			}
		}
		
		@Override
		public void onLoaderReset(Loader<Object> loader) 
		{
		}
	};

}
