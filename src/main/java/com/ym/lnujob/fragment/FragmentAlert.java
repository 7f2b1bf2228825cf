/*
 * Shows the signed-in user's talk reminders in a list, keeps a local alarm for each one, and sends
 * edits and deletions to the server. Every server call goes through one loader. The shared
 * `methodname` field chooses which request `setForm` builds and how `processReturnData` reads the
 * reply. A first non-empty list re-arms the alarms on a background thread. An edit takes the row's
 * id and start time, opens a date-time picker, and the `isetAlarm` callback checks the picked
 * time, reschedules the alarm and uploads it. A delete cancels the alarm and then uploads the
 * deletion, and a successful reply patches `dataList` in place.
 */
package com.ym.lnujob.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.MainActivity;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.BaseFragmentActivity;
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

/**
 * Consumes touches on the right-hand panel through `onTouch`, handles clicks from rows and bars
 * through `onClick`, and receives server results through the loader callbacks.
 */
@SuppressLint("NewApi")
public class FragmentAlert extends Fragment
        implements View.OnClickListener, View.OnTouchListener,
        LoaderManager.LoaderCallbacks<Object> {


    View layoutList, layoutNoData;
    ListView listViewAlert;
    TextView txtNoData;
    ListAdapter listAdapter;
    ProgressDialog progressDialog;
    DateTimePickerDialogUtil dialog;

    /**
     * Backing list shared by the adapter, the alarm re-arm thread and the update and delete
     * handlers; each map is one reminder row keyed by the server's field names.
     */
    List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

    View footerView;

    /**
     * Reused for every request; `setForm` clears and refills it before each loader start.
     */
    Bundle formParam;
    int currPage = 1;
    int totalPageNum = 1;
    boolean isLoading = false;

    AlarmManager alarmManager;

    public static FragmentAlert newInstance() {
        FragmentAlert fh = new FragmentAlert();
        return fh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed before any row is bound, since the alarm helpers and the re-arm thread all use
        // this manager.
        alarmManager = (AlarmManager) getActivity().getSystemService(FragmentActivity.ALARM_SERVICE);

        Bundle arguments = getArguments();

        View v = inflater.inflate(R.layout.fragment_alert, container, false);
        View viewLeft = v.findViewById(R.id.leftBar);
        View viewRight = v.findViewById(R.id.layoutRight);

        rl_progress = (ProgressBar) v.findViewById(R.id.rl_progress);
        tv_progress = (TextView) v.findViewById(R.id.tv_progress);
        rl_alert_back = (RelativeLayout) v.findViewById(R.id.rl_alert_back);

        viewLeft.setOnClickListener(this);
        viewRight.setOnTouchListener(this);

        // Without arguments the layout's default visibility stays; only an explicit
        // non-full-screen flag shows the left bar and hides the back button.
        if (arguments != null) {
            boolean isFullScreen = arguments.getBoolean("isFullScreen");

            if (!isFullScreen) {
                viewLeft.setVisibility(View.VISIBLE);
                rl_alert_back.setVisibility(View.GONE);
            }
        }

        listViewAlert = (ListView) v.findViewById(R.id.listAlert);
        layoutList = v.findViewById(R.id.layoutList);
        txtNoData = (TextView) v.findViewById(R.id.txtNoData);
        layoutNoData = v.findViewById(R.id.layoutNoData);

        // The first request is always the list, whatever method a previous view of this fragment
        // used last.
        methodname = "myRemindList";
        // Drops rows kept from a previous view so the new adapter does not start with stale
        // entries.
        dataList.clear();
        // The six keys map in order onto the six view ids; `imgEditAlert` receives `isReminded`,
        // but the binder below intercepts that view.
        listAdapter = new SimpleAdapter(getActivity(), dataList, R.layout.listitem_alert,
                new String[]{"myRemindId", "myRemindTitle", "myRemindStartTime", "myRemindStartPlace", "remindTime", "isReminded"},
                new int[]{R.id.itemId, R.id.txtTitle, R.id.txtTime, R.id.txtAddr, R.id.txtAlertTime, R.id.imgEditAlert});
        ((SimpleAdapter) listAdapter).setViewBinder(viewBinder);
        listViewAlert.setAdapter(listAdapter);

        rl_alert_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initLoader();

        return v;
    }

    SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {

        @Override
        public boolean setViewValue(View view, Object data,
                                    String textRepresentation) {
            // Returning true stops the adapter from binding the `isReminded` value to the edit
            // icon. The binder only wires this fragment as the click handler, both for the icon
            // and for the close button found four parents up.
            if (view.getId() == R.id.imgEditAlert) {
                view.setOnClickListener(FragmentAlert.this);

                ((View) view.getParent().getParent().getParent().getParent()).findViewById(R.id.btnRightTop).setOnClickListener(FragmentAlert.this);
                return true;
            }

            // Compares the start time with now to pick the row's colours. Each branch sets every
            // colour it touches, because list rows are recycled and would otherwise keep the
            // previous row's look.
            if (view.getId() == R.id.txtTime) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date date = sdf.parse(data.toString());
                    Date now = new Date();

                    // A talk starting exactly now still counts as upcoming. A recycled row greyed
                    // for a started talk gets the layout's colours back and hides its label.
                    if (now.getTime() <= date.getTime()) {
                        View ly = (View) view.getParent().getParent();
                        for (int id : new int[]{R.id.txtLabel1, R.id.txtLabel2, R.id.txtLabel3}) {
                            ((TextView) ly.findViewById(id)).setTextColor(getResources().getColor(R.color.Grey));
                        }
                        for (int id : new int[]{R.id.txtTitle, R.id.txtTime, R.id.txtAddr}) {
                            ((TextView) ly.findViewById(id)).setTextColor(Color.parseColor("#333333"));
                        }
                        ((TextView) ly.findViewById(R.id.txtAlertTime)).setTextColor(getResources().getColor(R.color.titleOrange));
                        ly.findViewById(R.id.txtType).setVisibility(View.GONE);
                        // Returning false lets the adapter set the time text itself.
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 将已召开的宣讲会置灰
                View ly = (View) view.getParent().getParent();
                TextView tv1 = (TextView) ly.findViewById(R.id.txtLabel1);
                TextView tv2 = (TextView) ly.findViewById(R.id.txtLabel2);
                TextView tv3 = (TextView) ly.findViewById(R.id.txtLabel3);

                tv1.setTextColor(Color.parseColor("#b5b5b5"));
                tv2.setTextColor(Color.parseColor("#b5b5b5"));
                tv3.setTextColor(Color.parseColor("#b5b5b5"));

                TextView txtTitle = (TextView) ly.findViewById(R.id.txtTitle);
                TextView txtTime = (TextView) ly.findViewById(R.id.txtTime);
                TextView txtAddr = (TextView) ly.findViewById(R.id.txtAddr);
                TextView txtAlertTime = (TextView) ly.findViewById(R.id.txtAlertTime);
                txtTitle.setTextColor(Color.parseColor("#b5b5b5"));
                txtTime.setTextColor(Color.parseColor("#b5b5b5"));
                txtAddr.setTextColor(Color.parseColor("#b5b5b5"));
                txtAlertTime.setTextColor(Color.parseColor("#b5b5b5"));

                ly.findViewById(R.id.txtType).setVisibility(View.VISIBLE);
                ((TextView) view).setText(textRepresentation);
                return true;
            }

            return false;
        }
    };

    @Override
    public void onClick(View view) {
        // Every click is logged before the view id selects the action.
        System.out.println("clicked----------------------");
        switch (view.getId()) {
            case R.id.layoutNoData:
                // Only reachable after a failed load, when the no-data area is made clickable; it
                // repeats the current `methodname` request.
                initLoader();
                break;
            case R.id.leftBar:
                ((MainActivity) getActivity()).toggleAlert();
                break;
            case R.id.imgEditAlert:
                setAlertTimeAndUpload(view);
                break;
            case R.id.btnRightTop:
                closeAlertAndUpload(view);
                break;
            default:
                break;
        }
    }

    /**
     * cancel the alarm and delete the alert on the server
     *
     * @param closeBtn close button
     */
    private void closeAlertAndUpload(View closeBtn) {
        // The item id text sits beside the close button in the same parent, so the row needs no
        // position lookup.
        TextView txtItemId = (TextView) ((View) closeBtn.getParent()).findViewById(R.id.itemId);
        currAlertId = Integer.valueOf(txtItemId.getText().toString());
        // The local alarm is cancelled before the server delete runs, so it stays cancelled even
        // if the upload fails.
        cancelAlarm(currAlertId, alarmManager);

        methodname = "deleteRemind";
        initLoader();
    }

    private void setAlertTimeAndUpload(View timeView) {
        // The edit icon sits three levels below the view that holds the row's id and time fields.
        View parentView = (View) timeView.getParent().getParent()
                .getParent();
        TextView txtItemId = (TextView) parentView
                .findViewById(R.id.itemId);
        currAlertId = Integer.valueOf(txtItemId.getText().toString());

        String startTime = ((TextView) parentView.findViewById(R.id.txtTime)).getText().toString();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = sdf.parse(startTime);
            Date now = new Date();

            // A start time equal to now is still accepted. The picker only opens for talks not yet
            // started, and only after `currAlertId` and `currentStartTime` hold this row's values
            // for the picker callback.
            if (date.getTime() < now.getTime()) {
                CustomToast.CustomFragmentToast(getActivity(), "宣讲会已经过期", -80);
                return;
            }
            currentStartTime = date.getTime();

        } catch (Exception e) {
            e.printStackTrace();

            CustomToast.CustomFragmentToast(getActivity(), "宣讲会时间格式错误", -80);
            return;
        }

        popCalendar();
    }

    /**
     * set a new alarm
     *
     * @param row          alert item
     * @param alarmManager instance
     * @throws ParseException if data format is illegal
     */
    private void setAlarm(Map<String, Object> row, AlarmManager alarmManager) throws ParseException {
        String alertTime = row.get("remindTime").toString();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = sdf.parse(alertTime);
        Date now = new Date();
        if (now.getTime() <= date.getTime()) {
            PendingIntent pendingIntent = setPendingIntent(row);
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        }
    }

    /**
     * Works because `setPendingIntent` rebuilds an equal PendingIntent from the same request code
     * and receiver class, which is what `AlarmManager.cancel` matches on.
     */
    private void cancelAlarm(int alertId, AlarmManager alarmManager) {
        PendingIntent pendingIntent = setPendingIntent(alertId);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * cancel the alarm
     *
     * @param row          alert item
     * @param alarmManager instance
     */
    private void cancelAlarm(Map<String, Object> row, AlarmManager alarmManager) {
        int alertId = Integer.valueOf(row.get("myRemindId").toString());
        cancelAlarm(alertId, alarmManager);
    }

    /**
     * set pending intent
     *
     * @param row item for return the alert id
     * @return result
     */
    private PendingIntent setPendingIntent(Map<String, Object> row) {
        int alertId = Integer.valueOf(row.get("myRemindId").toString());
        return setPendingIntent(alertId);
    }

    /**
     * The alert id is both the request code and an extra. Each reminder therefore gets its own
     * PendingIntent, and setting one alarm does not replace another reminder's alarm.
     */
    private PendingIntent setPendingIntent(int alertId) {
        Bundle bundle = new Bundle();
        bundle.putInt("alertid", alertId);
        Intent intent = new Intent(getActivity(), AlertReceiver.class);
        intent.putExtras(bundle);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getActivity().getApplicationContext(), alertId, intent, 0);

        return pendingIntent;
    }

    /**
     * Resets paging and loading state and empties the list. Destroying the loader means the next
     * `initLoader` call creates a new one instead of restarting.
     */
    public void clearList() {
        currPage = 1;
        isLoading = false;
        dataList.clear();
        ((SimpleAdapter) listAdapter).notifyDataSetChanged();
        getLoaderManager().destroyLoader(Constants.alertLoaderId);
    }

    /**
     * The picker reports the chosen time through `isetAlarm`, which reads it back from `dialog`,
     * so this field must stay set until the callback runs.
     */
    private void popCalendar() {
        dialog = new DateTimePickerDialogUtil(getActivity(), null);
        dialog.setISetAlarm(isetAlarm);
        dialog.dateTimePicKDialog(null);
    }



    /**
     * `initLoader` on an existing id would reuse the old loader and ignore the new bundle. Once a
     * loader exists, `restartLoader` is what sends the freshly built form.
     */
    private void initLoader() {
        setForm();
        if (getLoaderManager().getLoader(Constants.alertLoaderId) == null) {
            getLoaderManager().initLoader(Constants.alertLoaderId, formParam, this);
        } else {
            getLoaderManager().restartLoader(Constants.alertLoaderId, formParam, this);
        }
    }

    /**
     * Clearing the reused bundle keeps keys from an earlier request out of the next one, for
     * example a delete's `myRemindId` in a later list request.
     */
    protected void setForm() {
        if (formParam == null)
            formParam = new Bundle();
        else
            formParam.clear();

        // Concatenating with an empty string turns the id into text, since every form value is
        // sent as a string.
        String userid = "" + ((BaseFragmentActivity) getActivity()).getUserId();
        formParam.putString("method", methodname);
        formParam.putString("userId", userid);

        if (!"myRemindList".equals(methodname)) {
            if ("updateRemind".equals(methodname)) {
                formParam.putString("myRemindId", currAlertId + "");
                // The picked time is kept in milliseconds and sent in whole seconds: 90500 ms
                // becomes "90".
                formParam.putString("remindTime", (currAlertTime / 1000) + "");
            } else if ("deleteRemind".equals(methodname)) {
                formParam.putString("myRemindId", currAlertId + "");
            }
        }
    }

    private ProgressBar rl_progress;
    private TextView tv_progress;
    private RelativeLayout rl_alert_back;

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The progress bar and text are hidden and shown through alpha, not visibility, so they
        // keep their place in the layout.
        tv_progress.setAlpha(1.0f);
        rl_progress.setAlpha(1.0f);
        InternetJsonLoader formLoader = new InternetJsonLoader(getActivity(), args);
        return formLoader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        tv_progress.setAlpha(0.0f);
        rl_progress.setAlpha(0.0f);
        // A String result carries an error message; any other result is treated as the parsed JSON
        // reply.
        if (data instanceof String) {
            DialogUtil.showMustNoticeDialog(getActivity(), data.toString(), false);

            // Only a failed list load swaps in the tap-to-retry area. A failed update or delete
            // just shows the dialog and leaves the list as it is.
            if (methodname.equals("myRemindList")) {
                layoutList.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
                txtNoData.setText("点击屏幕，重新加载");
                layoutNoData.setOnClickListener(this);
            }
        } else {
            processReturnData(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }


    /**
     * Start time in milliseconds of the row being edited; `setAlertTimeAndUpload` sets it and the
     * picker callback checks against it.
     */
    private long currentStartTime = 0;

    /**
     * Re-arms the alarm of each loaded row from its server `remindTime`. Exceptions are caught per
     * row, so one bad time does not stop the other rows.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (dataList == null || dataList.size() <= 0) return;
            for (Map<String, Object> row : dataList) {
                try {
                    // 先取消记录，然后再按原来的设置
                    cancelAlarm(row, alarmManager);
                    // A reminder whose time is already past is cancelled here and then not set
                    // again.
                    setAlarm(row, alarmManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Id of the row being edited or deleted; later requests and the list patch methods look the
     * row up by it.
     */
    private int currAlertId = 0;
    private long currAlertTime = 0;
    /**
     * Checks the picked time in order: after the start time, talk already started, then earlier
     * than now. With a start of 10:00, a pick of 10:05 fails the first check. A pick of 09:30
     * passes if now is 09:00 but fails the third check if now is 09:45. Only a time that passes
     * all three replaces the alarm and starts the update upload.
     */
    ISetAlarm isetAlarm = new ISetAlarm() {

        @Override
        public void setAlarm() {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = sdf.parse(dialog.getDatetime());
                if (date.getTime() > currentStartTime) {
                    DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间不能超出召开时间", false);
                } else {
                    Date now = new Date();
                    if (now.getTime() > currentStartTime) {
                        DialogUtil.showMustNoticeDialog(getActivity(), "已经过期", false);
                    } else if (date.getTime() < now.getTime()) {
                        DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间必须超出当前时间", false);
                    } else {
                        PendingIntent pendingIntent = setPendingIntent(currAlertId);
                        // 更新闹钟
                        alarmManager.cancel(pendingIntent);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);

                        // Saved before the upload so both `setForm` and `changeListAfterUpdate`
                        // use the time that was scheduled.
                        currAlertTime = date.getTime();
                        methodname = "updateRemind";
                        initLoader();

                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps the last request's name after it finishes, so a retry tap or a later reply is handled
     * as that same request type.
     */
    public String methodname = "myRemindList";
    private Thread mThread;

    /**
     * handle the returned data
     *
     * @param data return data
     */
    private void processReturnData(Object data) {
        // The cast relies on `onLoadFinished` having already routed String results elsewhere. A
        // status of "0" means success for update and delete.
        JSONObject jo = (JSONObject) data;
        String status = jo.optString("status");
        System.out.println("return status================" + status);
        if ("myRemindList".equals(methodname)) {
            showAlertList(jo);
        } else if ("updateRemind".equals(methodname)) {
            if ("0".equals(status)) {
                DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间修改提交成功", false);
                changeListAfterUpdate();
            } else {
                DialogUtil.showMustNoticeDialog(getActivity(), "提醒时间修改提交失败", false);
            }
        } else if ("deleteRemind".equals(methodname)) {
            if ("0".equals(status)) {
                DialogUtil.showMustNoticeDialog(getActivity(), "提醒删除提交成功", false);
                changeListAfterDelete();
            } else {
                DialogUtil.showMustNoticeDialog(getActivity(), "提醒删除提交失败", false);
            }
        }
    }

    /**
     * Rewrites only the first row whose id matches, formatting the saved milliseconds back into
     * the same pattern the list uses, then asks the adapter to rebind.
     */
    private void changeListAfterUpdate() {
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> row = dataList.get(i);
            if (Integer.valueOf(row.get("myRemindId").toString()) == currAlertId) {
                Date date = new Date(currAlertTime);
                row.put("remindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
                dataList.set(i, row);
                ((SimpleAdapter) listAdapter).notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The loop stops right after the removal, so the list is never walked past an index it has
     * just shifted.
     */
    private void changeListAfterDelete() {
        for (int i = 0; i < dataList.size(); i++) {
            Map<String, Object> row = dataList.get(i);
            if (Integer.valueOf(row.get("myRemindId").toString()) == currAlertId) {
                dataList.remove(row);
                ((SimpleAdapter) listAdapter).notifyDataSetChanged();
                break;
            }
        }
    }

    private void showAlertList(JSONObject jo) {
        String status = jo.optString("status");
        // Only status "1" counts as a failure here; any other status is read as a list reply, and
        // a missing or empty array shows the no-data message.
        if ("1".equals(status)) {
            DialogUtil.showMustNoticeDialog(getActivity(), "提醒列表获取失败", false);
            layoutList.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
            txtNoData.setText("点击屏幕，重新加载");
            layoutNoData.setOnClickListener(this);
        } else {
            JSONArray jsonArray = jo.optJSONArray("myRemindList");

            if (jsonArray != null && jsonArray.length() > 0) {
                List<Map<String, Object>> tempList = JsonUtil.jsonAryToList(jsonArray);

                // The rows are appended only when some of them are not already present, so
                // reloading the same reply does not double the list.
                if (!dataList.containsAll(tempList)) {
                    dataList.addAll(tempList);
                }
                ((SimpleAdapter) listAdapter).notifyDataSetChanged();
                layoutList.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);

                // The re-arm thread runs at most once per fragment instance, on the first
                // non-empty list. Later reloads or pages do not re-arm alarms.
                if (mThread == null) {
                    mThread = new Thread(runnable);
                    mThread.start();
                }

            } else {
                txtNoData.setText("暂无数据");
                // No retry listener here, because an empty list is a valid result and not a
                // failure.
                layoutNoData.setOnClickListener(null);
                layoutNoData.setVisibility(View.VISIBLE);
                layoutList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }


}
