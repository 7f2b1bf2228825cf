/*
 * Lists youth messages page by page from a network JSON loader, appending each page's rows to
 * dataList, which the SimpleAdapter renders with help from viewBinder. Scrolling to the last row
 * advances currPage and restarts the list loader with a rebuilt form, while the footer serves as a
 * loading indicator and, after a failed load, as a tap-to-retry button. Tapping an unpraised heart
 * sends a praise request through a second loader id, and on success the matching row is marked
 * praised and its count raised. Both request paths share formParam, methodname and dialog, so each
 * builds its form just before starting its loader.
 */
package com.ym.lnujob.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melreza.lnujob.imageuse.BitmapUtil;
import com.melreza.lnujob.view.CustomToast;
import com.melreza.lnujob.view.HomeLeftRoundedImageView;
import com.ym.lnujob.R;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a paged list of youth messages loaded through the youth list loader, with a praise button
 * on each row that is served by the praise loader and its own callbacks.
 */
public class ActivityYouthList extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener
{
    private RelativeLayout rlBack;
    private ListView listViewJob;
    private TextView txtNoData;

    /**
     * Rows backing the adapter; each loaded page is appended, so row order follows load order.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * One-based page number for the next list request; it is incremented before each further load
     * and reset to 1 by clearList.
     */
    private int currPage = 1;
    /**
     * Overwritten from totalPage in each JSON response; starting at 1 keeps paging off until the
     * first page arrives.
     */
    private int totalPageNum = 1;
    private ListAdapter listAdapter;
    private View footerView;
    /**
     * Set while a next-page request is pending so that repeated onScroll calls advance currPage
     * only once; it is cleared only when a load returns JSON.
     */
    private boolean isLoading = false;
    private String methodname = "youthList";
    /**
     * One request form reused by both the list and the praise requests; each form builder clears
     * it before filling it.
     */
    Bundle formParam;
    /**
     * Reassigned in each onCreateLoader, so every onLoadFinished dismisses the most recently
     * created loading dialog.
     */
    Dialog dialog;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_joblist);

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        rlBack.setOnClickListener(this);
        View rlAdd = findViewById(R.id.rlAdd);
        rlAdd.setOnClickListener(this);
        listViewJob = (ListView) findViewById(R.id.listJob);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("青春寄语");

        // Keys and view ids pair by index; headPhoto and imgCnt are set by viewBinder, and the
        // other four use SimpleAdapter's default text binding.
        listAdapter = new SimpleAdapter(this, dataList, R.layout.listitem_job,
                new String[] { "itemId", "userName", "content", "userPhoto", "cnt", "isPraised" },
                new int[] { R.id.itemId, R.id.username, R.id.contentDetail, R.id.headPhoto, R.id.txtCnt, R.id.imgCnt });
        ((SimpleAdapter)listAdapter).setViewBinder(viewBinder);

        // The footer is added before setAdapter, an order that older Android versions require.
        footerView = getLayoutInflater().inflate(R.layout.loading, null);
        listViewJob.addFooterView(footerView);
        listViewJob.setAdapter(listAdapter);
        listViewJob.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override public void onScrollStateChanged(AbsListView view, int scrollState){
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount){
                // Checking for a position above 0 keeps the early callbacks on an empty or not yet
                // laid out list from paging. For example, with 10 rows plus the footer,
                // totalItemCount is 11, and reaching position 10 calls loadMoreItems.
                if(view.getLastVisiblePosition() > 0)
                {
                    if (view.getLastVisiblePosition() >= (totalItemCount - 1)){
                        if(currPage < totalPageNum){
                            //reload content
                            loadMoreItems();
                        }
                    }
                }
            }
        });
        // Hidden until a next page is requested; it is not clickable until a failed load turns it
        // into a retry button.
        footerView.setVisibility(View.GONE);
        footerView.setClickable(false);

        footerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                // Resends the request for the current currPage, which was already advanced when
                // the failed load started.
                initLoader();
                TextView loadmessage = (TextView)footerView.findViewById(R.id.loading_msg);
                loadmessage.setText(R.string.loading_message);
            }
        });
        // Requests page 1 when the screen is created.
        initLoader();
    }

    //加载表单
    private void setForm()
    {
        // The existing Bundle is cleared and refilled, so any praise fields left in it are
        // removed.
        if(formParam == null)
        {
            formParam = new Bundle();
        }else{
            formParam.clear();
        }
        // Reset here because addPraise sets methodname to the praise method.
        methodname = "youthList";
        formParam.putString("method", methodname);
        formParam.putString("currentPage", currPage + "");
        formParam.putString("pageSize", "10");
        formParam.putString("userId", getUserId() + "");
    }

    /**
     * Requests the next page only when none is pending and more pages exist. For example, with
     * currPage 2 and totalPageNum 3, it sets isLoading, shows the footer and requests page 3.
     */
    private void loadMoreItems()
    {
        if (!isLoading && currPage < totalPageNum)
        {
            isLoading = true;

            footerView.setVisibility(View.VISIBLE);
            footerView.setClickable(false);

            currPage++;
            initLoader();
        }
    }

    //初始化异步加载器
    public void initLoader()
    {
        //初始化提交表单
        setForm();
        // Once the youth list loader exists, restartLoader is required, because initLoader would
        // reuse the existing loader and its last result instead of sending the new form.
        Loader<Object> loader = super.getSupportLoaderManager().getLoader(Constants.youthListLoaderId);
        if (loader == null)
        {
            super.getSupportLoaderManager().initLoader(Constants.youthListLoaderId, formParam, this);
        }
        else
        {
            super.getSupportLoaderManager().restartLoader(Constants.youthListLoaderId, formParam, this);
        }
    }
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Each new list loader shows a loading dialog, which is stored in the shared field for
        // onLoadFinished to dismiss.
        dialog = CustomToast.createLoadingDialog(this, "数据加载中...");
        dialog.setCancelable(true);
        dialog.show();
        InternetJsonLoader formLoader = new InternetJsonLoader(this, args);
        return formLoader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        dialog.dismiss();
        // A String result is an error message; isLoading stays true and currPage stays advanced,
        // so only the footer's retry click resends that page.
        if(data instanceof String){
            DialogUtil.showMustNoticeDialog(this, data.toString(), false);

            footerView.setVisibility(View.VISIBLE);
            footerView.setClickable(true);
            TextView loadmessage = (TextView)footerView.findViewById(R.id.loading_msg);
            loadmessage.setText(data.toString() + ", 点此重试");
            return;
        }
        isLoading = false;
        footerView.setVisibility(View.GONE);
        JSONObject jo = (JSONObject) data;
        String status = jo.optString("status");
        // Status "1" marks a failed response, so nothing is appended and the footer stays hidden.
        if("1".equals(status)){
            DialogUtil.showMustNoticeDialog(ActivityYouthList.this, "数据加载失败", false);
            return;
        }
        JSONArray jsonArray = jo.optJSONArray("youthList");
        // optInt yields 0 when totalPage is missing, which makes currPage >= totalPageNum and
        // stops further paging.
        totalPageNum = jo.optInt("totalPage");
        if(jsonArray == null || jsonArray.length() <= 0){
            // The no-data view replaces the list only for an empty first page; an empty later page
            // leaves the shown rows in place.
            if(currPage == 1) {
                txtNoData.setVisibility(View.VISIBLE);
                listViewJob.setVisibility(View.GONE);
            }
        }else {
            List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
            // A page is skipped when every one of its rows already equals a row in dataList, for
            // example when a restarted loader delivers the same page again.
            if(!dataList.containsAll(tempList)) {
                dataList.addAll(tempList);
            }

            ((SimpleAdapter)listAdapter).notifyDataSetChanged();
            txtNoData.setVisibility(View.GONE);
            listViewJob.setVisibility(View.VISIBLE);
        }
        // On the last page the footer stays hidden, so the scroll listener's page check ends the
        // paging.
        if (currPage >= totalPageNum) {
            footerView.setVisibility(View.GONE);
            footerView.setClickable(false);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.rlBack:
                this.finish();
                break;
            case R.id.rlAdd:
                // A user who is not logged in is not taken to the edit screen.
                if(!super.isLogin())
                {
                    return;
                }
                Intent i = new Intent(this, EduCommucationEditActivity.class);
                i.putExtra("comeFrom", "");
                startActivity(i);
                break;
            case R.id.imgCnt:
                if(!super.isLogin())
                {
                    this.finish();
                    return;
                }
                // The item id is read from the itemId view that shares a parent with the clicked
                // heart, so the row layout must keep them as siblings and the text must be
                // numeric.
                String itemId = ((TextView)((View)view.getParent()).findViewById(R.id.itemId)).getText().toString();
                currItemId = Integer.parseInt(itemId);
                // Remembered so that praiseCallback can update this row once the response arrives.
                currCntView = (ImageView) view;
                //点赞
                addPraise();
                break;
        }
    }

    /**
     * Returns paging to page 1 and empties the rows, so the next load starts the list from the
     * beginning.
     */
    public void clearList(){
        //将加载中状态改为false
        currPage = 1;
        isLoading = false;
        dataList.clear();
        ((SimpleAdapter)listAdapter).notifyDataSetChanged();
        super.getSupportLoaderManager().destroyLoader(Constants.jobListLoaderId);
    }

    /**
     * Returning true tells SimpleAdapter that this binder has set the view; false leaves the view
     * to the default binding.
     */
    SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder(){
        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation)
        {
            // The photo data is a string decoded into a bitmap. When it is null, the default head
            // is shown. contentImage is always hidden in this list.
            if (view.getId() == R.id.headPhoto)
            {
                if(data != null) {
                    HomeLeftRoundedImageView imgView = (HomeLeftRoundedImageView) view;
                    imgView.setImageBitmap(BitmapUtil.stringtoBitmap(data.toString()));
                } else {
                    ((ImageView) view).setImageResource(R.drawable.headlogo);
                }
                View contentImage = ((View)view.getParent()).findViewById(R.id.contentImage);
                contentImage.setVisibility(View.GONE);
                return true;
            }
            if (view.getId() == R.id.imgCnt)
            {
                // An isPraised value of "1" shows the praised icon and removes the click listener
                // so the row cannot be praised again; other values restore the listener, which
                // matters because list rows are recycled.
                if("1".equals(data.toString())){
                    ((ImageView)view).setImageResource(R.drawable.praised);
                    view.setOnClickListener(null);
                }else{
                    ((ImageView)view).setImageResource(R.drawable.praise);
                    view.setOnClickListener(ActivityYouthList.this);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Only one pending praise is tracked: a second tap before the response arrives overwrites both
     * fields.
     */
    private int currItemId = 0;
    private ImageView currCntView;
    /**
     * The praise method name is placed in methodname, which setFormPraise then copies into the
     * form.
     */
    private void addPraise(){
        methodname = "addPraiseYouth";
        initLoaderPraise();
    }

    /**
     * Fills the shared form with the praise method, the tapped item id and the user id, replacing
     * the list fields.
     */
    private void setFormPraise()
    {
        if(formParam == null)
        {
            formParam = new Bundle();
        }else{
            formParam.clear();
        }
        formParam.putString("method", methodname);
        formParam.putString("itemId", currItemId + "");
        formParam.putString("userId", getUserId() + "");
    }
    public void initLoaderPraise()
    {
        //初始化提交表单
        setFormPraise();
        // The praise request uses a separate id and callback so that it does not replace
        // the youth list loader or its result.
        Loader<Object> loader = super.getSupportLoaderManager().getLoader(Constants.praiseLoaderId);
        if (loader == null)
        {
            super.getSupportLoaderManager().initLoader(Constants.praiseLoaderId, formParam, praiseCallback);
        }
        else
        {
            super.getSupportLoaderManager().restartLoader(Constants.praiseLoaderId, formParam, praiseCallback);
        }
    }
    private LoaderManager.LoaderCallbacks<Object> praiseCallback = new LoaderManager.LoaderCallbacks<Object>()
    {
        @Override
        public Loader<Object> onCreateLoader(int id, Bundle args)
        {
            dialog = CustomToast.createLoadingDialog(ActivityYouthList.this, "");
            dialog.setCancelable(true);
            dialog.show();
            InternetJsonLoader formLoader = new InternetJsonLoader(ActivityYouthList.this, args);
            return formLoader;
        }
        @Override
        public void onLoadFinished(Loader<Object> loader, Object data)
        {
            dialog.dismiss();
            if(data instanceof String){
                DialogUtil.showMustNoticeDialog(ActivityYouthList.this, data.toString(), false);
                return;
            }
            // As in the list response, any status other than "1" counts as success.
            String status = ((JSONObject)data).optString("status");
            if(!"1".equals(status)){
                //已点赞，不再响应点击
                currCntView.setOnClickListener(null);
                TextView txtCnt = (TextView)((View)currCntView.getParent()).findViewById(R.id.txtCnt);
                // The new count comes from the row's displayed text. For example, "4" becomes 5
                // and is stored in the row map with isPraised "1", so the rebind shows the praised
                // icon and the new count.
                int oldCnt = Integer.parseInt(txtCnt.getText().toString());
                int newCnt = oldCnt + 1;
                for (int i = 0; i < dataList.size(); i++)
                {
                    Map<String, Object> row = dataList.get(i);
                    // Rows are matched by itemId, and the loop returns at the first match after
                    // refreshing the adapter.
                    if(currItemId == Integer.parseInt(row.get("itemId").toString()))
                    {
                        row.put("isPraised", "1");
                        row.put("cnt", newCnt);
                        dataList.set(i, row);
                        ((SimpleAdapter)listAdapter).notifyDataSetChanged();
                        return;
                    }
                }
            }else{
                DialogUtil.showMustNoticeDialog(ActivityYouthList.this, "请求提交失败", false);
            }
        }

        @Override
        public void onLoaderReset(Loader<Object> loader)
        {
        }
    };
}
