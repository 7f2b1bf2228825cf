/*
 * Shows a paged list of job-hunting experience posts, fetched as JSON through the support
 * LoaderManager and an InternetJsonLoader. Results are filtered by an order spinner, a category
 * spinner, an attachment checkbox and an optional search text set from outside through
 * setSearchCondition. Every filter change calls clearList and then initLoader, which refills the
 * shared formParam bundle from the current widgets and page number and then starts or restarts the
 * single loader. Scrolling to the bottom advances currPage through loadMoreItems, and
 * onLoadFinished appends each page to dataList, which the SimpleAdapter reads directly. Tapping a
 * row opens a detail fragment that gets the row id, its position and the whole list.
 */
package com.ym.lnujob.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ym.lnujob.R;
import com.ym.lnujob.fragment.FragmentJobexpDetail;
import com.ym.lnujob.popup.PopupWindowSearchJobexp;
import com.ym.lnujob.util.Constants;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;
import com.ym.lnujob.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 求职经验
 */
@SuppressLint("NewApi")
public class ActivityJobExp extends BaseFragmentActivity implements
    LoaderManager.LoaderCallbacks<Object>, View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
  private PopupWindowSearchJobexp popupWindowSearchJobexp;

  private RelativeLayout btnBack, btnSearch, titleBar;
  // 排序方式
  private Spinner spinnerOrder;
  // 类型
  private Spinner spinnerType;
  // 是否有附件
  private CheckBox checkboxAttachment;
  private ListView listViewJobexp;

  ProgressDialog progressDialog;

  /**
   * Backs the adapter directly: pages are appended here and removed only by clearList.
   */
  private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

  private ListAdapter listAdapter;

  private View footerView;

  // 当前页码（下滚加载用）
  private int currPage = 1;
  // 总页数
  private int totalPageNum = 1;

  /**
   * Set when a further page is requested and cleared only on a successful result, so it blocks new
   * page requests while one is pending or after one has failed.
   */
  private boolean isLoading = false;

  /**
   * One Bundle is reused for every request and refilled by setForm before each load.
   */
  Bundle formParam;

  private View layoutList, layoutNoData;
  private ImageView imgNoData;
  private TextView txtNoData;

  private ProgressBar rl_progress;
  private TextView tv_progress;

  /**
   * Sent as experienceText; the setter does not reload, so new text takes effect on the next load.
   */
  private String searchCondition;

  public void setSearchCondition(String searchCondition) {
    this.searchCondition = searchCondition;
  }

  /**
   * Map the spinner display text to request values; setForm looks up the selected item's text, so
   * an item whose text is not a key sends null.
   */
  Map<String, String> orderMap = new HashMap<String, String>();
  Map<String, String> typeMap = new HashMap<String, String>();
  Map<String, String> timeMap = new HashMap<String, String>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_jobexp);

    btnBack = (RelativeLayout) findViewById(R.id.btnBack);
    btnSearch = (RelativeLayout) findViewById(R.id.btnSearch);
    titleBar = (RelativeLayout) findViewById(R.id.titleBar);

    btnBack.setOnClickListener(this);
    btnSearch.setOnClickListener(this);

    listViewJobexp = (ListView) findViewById(R.id.listJobexp);

    layoutList = findViewById(R.id.layoutList);
    layoutNoData = findViewById(R.id.layoutNoData);
    txtNoData = (TextView) findViewById(R.id.txtNoData);
    imgNoData = (ImageView) findViewById(R.id.imgNoData);

    spinnerOrder = (Spinner) findViewById(R.id.spinnerOrder);
    spinnerType = (Spinner) findViewById(R.id.spinnerType);
    checkboxAttachment = (CheckBox) findViewById(R.id.checkboxAttachment);

    rl_progress = (ProgressBar) findViewById(R.id.rl_progress);
    tv_progress = (TextView) findViewById(R.id.tv_progress);

    spinnerOrder.setSelection(0, false);
    spinnerType.setSelection(0, false);
    spinnerOrder.setOnItemSelectedListener(this);
    spinnerType.setOnItemSelectedListener(this);

    checkboxAttachment
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

          @Override
          public void onCheckedChanged(CompoundButton buttonView,
              boolean isChecked) {
            // Toggling the attachment filter drops all loaded pages and requests page 1 again with
            // the new flag.
            clearList();
            initLoader();
          }
        });

    listViewJobexp.setOnItemClickListener(this);

    // Binds each row map's keys to the views in the same order; the adapter holds dataList itself,
    // so later addAll and clear calls only need notifyDataSetChanged.
    listAdapter = new SimpleAdapter(ActivityJobExp.this, dataList,
        R.layout.listitem_news, new String[] { "experienceId",
            "experienceTitle", "experienceBrowseNum", "experienceReleaseDate",
            "experienceClassification"
            }, new int[] {
            R.id.itemId, R.id.txtTitle, R.id.txtCnt, R.id.txtTime, R.id.imgType
            });

    ((SimpleAdapter) listAdapter).setViewBinder(viewBinder);

    // The footer is both the loading indicator for later pages and a retry button after a later
    // page fails.
    footerView = this.getLayoutInflater().inflate(R.layout.loading, null);

    // The footer is added before setAdapter, which older Android versions require for footers to
    // show.
    listViewJobexp.addFooterView(footerView);

    listViewJobexp.setAdapter(listAdapter);
    listViewJobexp.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem,
          int visibleItemCount, int totalItemCount) {
        // Triggers when the last visible position reaches the footer, since totalItemCount counts
        // it, and more pages exist; with 10 rows plus the footer, totalItemCount is 11 and
        // position 10 triggers. onScroll fires repeatedly, so loadMoreItems guards against
        // duplicate requests.
        if (view.getLastVisiblePosition() > 0
            && view.getLastVisiblePosition() >= totalItemCount - 1
            && currPage < totalPageNum) {
          loadMoreItems();
        }
      }
    });

    // Hidden and not clickable until a later page is loading or has failed.
    footerView.setVisibility(View.GONE);
    footerView.setClickable(false);
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        footerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        // currPage was advanced before the failed attempt, so this requests the same page again.
        initLoader();
        ((TextView) footerView.findViewById(R.id.loading_msg))
            .setText(R.string.loading_message);
      }
    });

    // 排序方式
    orderMap.put("默认排序", "defaultTurn");
    orderMap.put("按发布时间", "releaseTime");
    orderMap.put("按浏览次数", "browseNum");

    // 类型
    typeMap.put("全部分类", "fullClassification");
    typeMap.put("笔试面试", "interViewClassification");
    typeMap.put("简历模板", "resumeClassification");
    typeMap.put("有关网申", "applyClassification");
    typeMap.put("有关签约", "signClassification");

    initLoader();
  }

  public String methodname = "experience";

  // 设置查询条件
  private void setForm() {
    // Clearing the reused bundle drops experienceText from an earlier search when the current text
    // is blank.
    if (formParam == null) {
      formParam = new Bundle();
    } else {
      formParam.clear();
    }

    formParam.putString("method", methodname);
    formParam
        .putString("experienceTurn", orderMap.get(spinnerOrder
            .getSelectedItem().toString()));
    formParam.putString("experienceClassification", typeMap.get(spinnerType
        .getSelectedItem().toString()));
    formParam
        .putString("experienceAttachment",
            checkboxAttachment.isChecked() ? "1" : "0");
    // Blank or whitespace-only text is left out of the request; non-blank text is sent untrimmed.
    if(searchCondition!=null && !"".equals(searchCondition.trim())) {
      formParam.putString("experienceText", searchCondition);
    }
    formParam.putString("experiencePage", currPage + "");
  }

  private void loadMoreItems() {
    // Does nothing while a page is pending or after a failed page, because isLoading stays set
    // until a success.
    if (!isLoading && currPage < totalPageNum) {
      isLoading = true;
      footerView.setVisibility(View.VISIBLE);
      footerView.setClickable(false);
      // The page is advanced before initLoader so that setForm puts the new page number into the
      // request.
      currPage = currPage + 1;
      initLoader();
    }
  }

  /**
   * The experience loader is shared by every query. restartLoader is needed once it exists, so the
   * new formParam is used instead of the cached result being delivered again.
   */
  public void initLoader() {
    layoutNoData.setVisibility(View.GONE);
    // setForm must run first so the loader gets parameters for the current widgets and page.
    setForm();

    // After clearList destroys the loader, this branch creates a fresh one.
    if (this.getSupportLoaderManager().getLoader(Constants.jobexpLoaderId) == null) {
      this.getSupportLoaderManager().initLoader(Constants.jobexpLoaderId, formParam, this);
    } else {
      this.getSupportLoaderManager().restartLoader(Constants.jobexpLoaderId, formParam, this);
    }
  }

  @Override
  public android.support.v4.content.Loader<Object> onCreateLoader(int arg0,
      Bundle arg1) {

    // The full-screen progress views appear only for page 1; later pages use the footer instead.
    if (currPage == 1) {
      tv_progress.setAlpha(1);
      rl_progress.setAlpha(1);
    }

    InternetJsonLoader formLoader = new InternetJsonLoader(ActivityJobExp.this,
        arg1);
    return formLoader;
  }

  @Override
  public void onLoadFinished(
      android.support.v4.content.Loader<Object> arg0, Object arg1) {
    tv_progress.setAlpha(0);
    rl_progress.setAlpha(0);
    // A String result is an error message; a JSONObject is a page of data.
    if (arg1 instanceof String) {
      // A failed first page replaces the list with a tap-to-retry view, whose click reaches
      // onClick and reloads page 1.
      if (currPage == 1) {
        layoutList.setVisibility(View.GONE);
        layoutNoData.setVisibility(View.VISIBLE);
        txtNoData.setText("点击屏幕，重新加载");
        layoutNoData.setOnClickListener(this);
      } else {
        // A failed later page keeps the loaded rows, shows the message and turns the footer into a
        // retry button. isLoading stays true, so scrolling cannot skip ahead to the following
        // page.
        DialogUtil.showMustNoticeDialog(this, arg1.toString(), false);

        footerView.setVisibility(View.VISIBLE);
        footerView.setClickable(true);
        ((TextView) footerView.findViewById(R.id.loading_msg)).setText(arg1
            .toString() + ", 点此重试");
      }
    } else {
      isLoading = false;
      footerView.setVisibility(View.GONE);
      JSONArray jsonArray = ((JSONObject) arg1).optJSONArray("experienceList");
      int fullExperienceList = ((JSONObject) arg1)
          .optInt("fullExperienceList");
      // 每页10条
      totalPageNum = (fullExperienceList % 10 == 0) ? fullExperienceList / 10
          : fullExperienceList / 10 + 1;
      if (jsonArray != null && jsonArray.length() > 0) {
        List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);
        // A page is appended only if some of its rows are not already in the list, so a page
        // delivered again in full is not duplicated; map equality compares contents.
        if (dataList.containsAll(tempList))
          ;
        else
          dataList.addAll(tempList);
        ((SimpleAdapter) listAdapter).notifyDataSetChanged();
        layoutNoData.setVisibility(View.GONE);
        layoutList.setVisibility(View.VISIBLE);
      } else if (currPage == 1) {
        txtNoData.setText("暂无数据");
        layoutNoData.setOnClickListener(null);
        layoutNoData.setVisibility(View.VISIBLE);
        layoutList.setVisibility(View.GONE);
      }
      // On the last page, or when totalPageNum is 0, the footer stays hidden and offers no further
      // load or retry.
      if (currPage >= totalPageNum) {
        footerView.setVisibility(View.GONE);
        footerView.setClickable(false);
      }
    }
  }

  @Override
  public void onLoaderReset(android.support.v4.content.Loader<Object> arg0) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnBack:
        ActivityJobExp.this.finish();
        break;
      case R.id.btnSearch:
        // Built on first use, anchored to titleBar, and reused after that.
        if (popupWindowSearchJobexp == null)
          popupWindowSearchJobexp = new PopupWindowSearchJobexp(
              ActivityJobExp.this, titleBar);
        popupWindowSearchJobexp.togglePopupWindow();
        break;
      case R.id.layoutNoData:
        // Retries with the current page number, which is 1 whenever this view is shown after a
        // failure.
        initLoader();
        break;
    }
  }

  // 点击列表跳转至详情
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    // Rows without an itemId view are ignored.
    if (view.findViewById(R.id.itemId) != null) {
      FragmentJobexpDetail fjid = FragmentJobexpDetail.newInstance();

      Bundle b = new Bundle();

      String itemId = ((TextView) view.findViewById(R.id.itemId)).getText()
          .toString();
      b.putString("itemId", itemId);
      b.putInt("position", position);

      // dataList becomes the single element of an outer list so it can go into the bundle; the
      // detail fragment gets the whole list together with this row's position and id.
      List parcelableList = new ArrayList<List<Map<String, Object>>>();
      parcelableList.add(dataList);
      b.putParcelableArrayList("dataList",
          (ArrayList<? extends Parcelable>) parcelableList);
      fjid.setArguments(b);
      this.replaceFragmentToStack(android.R.id.content, fjid, true);
    }
  }

  // 清空列表并重置分页
  public void clearList() {

    // totalPageNum is kept as it is, and the next successful page overwrites it.
    currPage = 1;
    isLoading = false;
    dataList.clear();
    ((SimpleAdapter) listAdapter).notifyDataSetChanged();
    // Destroying the loader makes the next initLoader create a new loader rather than restart the
    // old one.
    getSupportLoaderManager().destroyLoader(Constants.jobexpLoaderId);
  }

  @Override
  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // Any change of order or category clears the list and reloads page 1.
    clearList();
    initLoader();
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {

  }

  SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

    @Override
    public boolean setViewValue(View view, Object data,
        String textRepresentation) {

      // Only the category image is bound here: the sibling txtType view is hidden and a drawable
      // is chosen by classification value. Returning true stops SimpleAdapter's own binding for
      // this view, while false lets it bind the text views normally.
      if (view.getId() == R.id.imgType) {
        ((View) view.getParent()).findViewById(R.id.txtType).setVisibility(
            View.GONE);
        // fullClassification and any value not listed here set no image.
        if (data.toString().equals("interViewClassification"))
          ((ImageView) view).setImageResource(R.drawable.interviewclassification);
        else if (data.toString().equals("resumeClassification"))
          ((ImageView) view).setImageResource(R.drawable.resumeclassification);
        else if (data.toString().equals("applyClassification"))
          ((ImageView) view).setImageResource(R.drawable.applyclassification);
        else if (data.toString().equals("signClassification"))
          ((ImageView) view).setImageResource(R.drawable.signclassification);

        return true;
      }

      return false;

    }
  };
}
