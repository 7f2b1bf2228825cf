/*
 * Renders the consultation list rows and handles liking a post from its row. getView builds every
 * row from the shared mData list, loads the avatar and optional topic picture, and wires two
 * clicks. A heart click starts EduCommucationMainAdapterAsynTask with the row position. The task
 * posts a like request to Constants.ServerAddr on a background thread, then on the UI thread
 * updates the clicked row's heart and count. It also writes the new count and praise flag back
 * into mData, so the row keeps them when getView builds it again. A picture click sends the
 * picture's bytes to ZoomPicActivity.
 */
package com.ym.lnujob.adapter;

import android.content.Context;
import com.ym.lnujob.util.Constants;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.HttpUtil;
import com.melreza.lnujob.imageuse.ImageManager2;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.lnujob.view.EduCommunication;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.EduCommucationMainActivity;
import com.ym.lnujob.activity.ZoomPicActivity;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

//校园活动适配器（咨询）
public class EduCommuAdapter extends BaseAdapter {
	/**
	 * Backs every row: getCount, getView and the like task all index into it by position, and the
	 * task changes its entries in place.
	 */
	private List<EduCommunication> mData;
	private LayoutInflater mInflater;
	/**
	 * These view fields are overwritten by every getView call, so they point at the most recently
	 * built row; the click listeners therefore use the captured position and the clicked view
	 * instead of these fields.
	 */
	private ImageView iv_educomm_main_heart, iv_educommucation_main_headphoto,iv_educomm_main_show_image,
			iv_educomm_main_star; // 点赞小红心
	private LinearLayout ll_educomm_main_heartclick, ll_educomm_main_writeclick; // 点赞的点击事件
	private TextView tv_educommucation_main_name, tv_educommucation_main_date,
			tv_educommucation_main_detail; // xingming,date,detail
	private TextView tv_educomm_main_write_date, tv_educomm_main_heart_date; // heart后的数字
	private SharedPreferences userSp;
	private String userId;
	/**
	 * Set in getView to the count of the last row rendered; the like task keeps its own count so
	 * it is not affected by later renders.
	 */
	private int pointData; // heart后的数字
	private EduCommucationMainActivity context;


	private String type;

	public EduCommucationMainActivity getContext() {
		return context;
	}

	public void setContext(EduCommucationMainActivity context) {
		this.context = context;
	}

	public List<EduCommunication> getmData() {
		return mData;
	}

	public void setmData(List<EduCommunication> mData) {
		this.mData = mData;
	}



	/**
	 * The user id is read once from the activity and kept as a string for the like request, so a
	 * later change in the activity is not seen here.
	 */
	public EduCommuAdapter(Context context, List<EduCommunication> eduCommus,EduCommucationMainActivity mContext) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = eduCommus;
		this.context=mContext;
		this.userId = String.valueOf(mContext.getUserId());
		
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		
		// convertView is ignored and a fresh row is inflated on every call, so the findViewById
		// lookups below always resolve to this new row.
		View view = mInflater.inflate(
				R.layout.activity_educommucation_main_listview_item, null);

		iv_educommucation_main_headphoto = (ImageView) view
				.findViewById(R.id.iv_educommucation_main_headphoto);

		iv_educomm_main_star = (ImageView) view
				.findViewById(R.id.iv_educomm_main_star);
		iv_educomm_main_show_image = (ImageView) view
				.findViewById(R.id.iv_educomm_main_show_image);
		tv_educommucation_main_name = (TextView) view
				.findViewById(R.id.tv_educommucation_main_name);
		tv_educommucation_main_date = (TextView) view
				.findViewById(R.id.tv_educommucation_main_date);
		tv_educommucation_main_detail = (TextView) view
				.findViewById(R.id.tv_educommucation_main_detail);
		iv_educomm_main_heart = (ImageView) view
				.findViewById(R.id.iv_educomm_main_heart);

		ll_educomm_main_heartclick = (LinearLayout) view
				.findViewById(R.id.ll_educomm_main_heartclick);
		ll_educomm_main_writeclick = (LinearLayout) view
				.findViewById(R.id.ll_educomm_main_writeclick);

		tv_educomm_main_write_date = (TextView) view
				.findViewById(R.id.tv_educomm_main_write_date);
		tv_educomm_main_heart_date = (TextView) view
				.findViewById(R.id.tv_educomm_main_heart_date);

		ImageManager2.from(context)
				.displayImage(iv_educommucation_main_headphoto,
						mData.get(position).getCreateUserUrl(),
						R.drawable.default_head);
		// An empty topic URL hides the picture; any other value is handed to ImageManager2 with
		// default_head as the fallback resource.
		if("".equals(mData.get(position).getEduComTopicUrl())){
		   iv_educomm_main_show_image.setVisibility(View.GONE);
		}
		else{
			ImageManager2.from(context)
			.displayImage(iv_educomm_main_show_image,
					mData.get(position).getEduComTopicUrl(),
					R.drawable.default_head);
		}
		// Praise 1 means this user has not liked the post yet (the task flips it to 0 after a
		// successful like); only then does the heart get the educommu_xh background, and other
		// values keep the layout's default.
		if (mData.get(position).getPraise() == 1) {
			iv_educomm_main_heart.setBackgroundResource(R.drawable.educommu_xh);
		}
		// The clicked layout is given to the task so that it can find the heart icon and the count
		// inside this row, not in whichever row was built last.
		ll_educomm_main_heartclick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EduCommucationMainAdapterAsynTask eduAdapterTask = new EduCommucationMainAdapterAsynTask(
						(LinearLayout) v);

				eduAdapterTask.execute(position);

			}

			
		});
		

		pointData = mData.get(position).getPointNum();
		tv_educomm_main_write_date
				.setText(String.valueOf(mData.get(position).getReplies()));
		tv_educomm_main_heart_date.setText(String.valueOf(pointData));
		tv_educommucation_main_name.setText(String.valueOf(mData.get(
				position).getCreateUsername()));
		tv_educommucation_main_date.setText(String.valueOf(mData.get(
				position).getCreateDate()));
		tv_educommucation_main_detail.setText(String.valueOf(mData.get(
				position).getContent()));
		
		iv_educomm_main_show_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the image holds no BitmapDrawable, the cast throws; the exception is printed
				// and no zoom screen opens.
				try{
				Bitmap bitmap = ((BitmapDrawable) ((ImageView) v).getDrawable())
						.getBitmap();
				Intent intentPic = new Intent(context,
						ZoomPicActivity.class);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compressed at JPEG quality 100 into a byte array, which ZoomPicActivity receives
				// under the "zoomBit" extra.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				intentPic.putExtra("zoomBit", bitmapByte);
				context.startActivity(intentPic);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		
		return view;

	}

	/**
	 * Sends one like request for the position passed to execute and applies the result to the row
	 * layout given in the constructor; doInBackground returns the server's resultType, or "1" on
	 * any failure.
	 */
	public class EduCommucationMainAdapterAsynTask extends
			AsyncTask<Integer, Integer, String> {

		private int starPosition;
		private int pointData;// 本条点赞的数字，不与getView共用
		private LinearLayout ll_educomm_main_heart_press;// 点赞的线性布局
		private ImageView iv_educomm_main_heart_press;// 点赞的图标
		private TextView tv_educomm_main_heart_data;// 点赞的数字

		public EduCommucationMainAdapterAsynTask(LinearLayout heartLayout) {
			ll_educomm_main_heart_press = heartLayout;
		}

		@Override
		protected String doInBackground(Integer... params) {
			String resultType;
			// With userId "12" and eduId 34, the two replacements produce
			// {"method":"point_and","userId":"12","eduId":"34"}.
			String postData = "{\"method\":\"point_and\",\"userId\":\"{0}\",\"eduId\":\"{1}\"}";
			String result = null;
			try {
				starPosition = params[0];

				// The count is read from the list before the request, so the increment in
				// onPostExecute starts from the stored value.
				pointData = mData.get(starPosition).getPointNum();// 得到点赞的数字

				// A post id that is not numeric makes parseInt throw, and the catch below turns
				// that into a failed like.
				int eduId = Integer.parseInt(String.valueOf(mData.get(
						starPosition).getEctId()));// 得到小红心的id

				postData = postData.replace("{0}", userId);

				postData = postData.replace("{1}", eduId + "");

				result = HttpUtil.postMethod(
						Constants.ServerAddr, postData);

				// A null or non-JSON reply, or one without resultType, throws here and also ends
				// in "1".
				JSONObject jsonObject = new JSONObject(result);

				resultType = jsonObject.getString("resultType");

			} catch (Exception e) {
				e.printStackTrace();
				resultType = "1";
			}
			return resultType;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only "0" counts as success; the praise flag then decides whether anything changes.
			if (result.equals("0")) {
				
				// Praise 0 means the post was already liked, so only a notice is shown and the
				// list and views stay as they are.
				if(mData.get(starPosition).getPraise()==0){//已经点赞过
					CustomToast.CustomActivityToast(context, "已赞过", -80);//不做任何操作
				}else if(mData.get(starPosition).getPraise()==1){
					
					iv_educomm_main_heart_press = (ImageView) ll_educomm_main_heart_press
							.findViewById(R.id.iv_educomm_main_heart);// 找到小心形的位置，对小心形进行操作

					tv_educomm_main_heart_data = (TextView) ll_educomm_main_heart_press
							.findViewById(R.id.tv_educomm_main_heart_date);// 找到心形后面点赞的数字，并实现+1操作
					CustomToast.CustomActivityToast(context, "点赞成功", -80);
					// A count of 5 becomes 6; it is stored in mData together with praise 0, so the
					// next getView of this row shows the new count and no longer uses the
					// not-yet-liked heart.
					pointData++;
					mData.get(starPosition).setPointNum(pointData);
					mData.get(starPosition).setPraise(0);
					iv_educomm_main_heart_press
							.setBackgroundResource(R.drawable.educommu_xh_1);

					tv_educomm_main_heart_data.setText(String.valueOf(pointData));
				}
			} else {
				// Reached for every other resultType, including the "1" produced by any exception
				// in doInBackground.
				CustomToast.CustomActivityToast(context, "点赞失败", -80);
			}
			super.onPostExecute(result);
		}

	}

}
