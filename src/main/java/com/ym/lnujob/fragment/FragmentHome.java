/*
 * Home screen that inflates the home layout, makes itself the click listener for each tile and, in
 * onClick, maps the clicked view id to an activity launch. The favorites tile first goes through
 * validateLogin, which reads the user id from the host BaseFragmentActivity and opens the login
 * screen when no user is logged in. A separate loader path runs in order: initLoader fills
 * formParam through setForm and starts or restarts loader 3, onCreateLoader shows a loading dialog
 * and builds an InternetJsonLoader, and onLoadFinished reports the result in a notice dialog.
 */
package com.ym.lnujob.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melreza.lnujob.view.CustomToast;
import com.ym.lnujob.R;
import com.ym.lnujob.activity.ActivityJobExp;
import com.ym.lnujob.activity.ActivityJobInfo;
import com.ym.lnujob.activity.ActivityMyFavorites;
import com.ym.lnujob.activity.ActivityNews;
import com.ym.lnujob.activity.ActivityNotify;
import com.ym.lnujob.activity.ActivityStartBusiness;
import com.ym.lnujob.activity.BaseFragmentActivity;
import com.ym.lnujob.activity.LoginActivity;
import com.ym.lnujob.activity.MySchoolActivity;
import com.ym.lnujob.activity.SchoolIntroduceActivity;
import com.ym.lnujob.util.DialogUtil;
import com.ym.lnujob.util.InternetJsonLoader;

import org.json.JSONObject;

public class FragmentHome extends Fragment implements View.OnClickListener,
		LoaderManager.LoaderCallbacks<Object> {
	Dialog dialog;
	/**
	 * One Bundle kept for the fragment's life; setForm clears and refills it, so every load passes
	 * this same object.
	 */
	Bundle formParam;
	ProgressDialog progressDialog;
	private ImageView btnCareerTalk;
	private LinearLayout btnSchool;

	public static FragmentHome newInstance() {
		FragmentHome fh = new FragmentHome();
		return fh;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; an already-attached view would fail with a "child already has a
		// parent" error.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		btnCareerTalk = (ImageView) view.findViewById(R.id.btnCareerTalk);
		btnCareerTalk.setOnClickListener(this);
		// Stored as btnSchool but bound to the txtSchool id, which is the case onClick matches for
		// it.
		btnSchool = (LinearLayout) view.findViewById(R.id.txtSchool);
		btnSchool.setOnClickListener(this);
		ImageView btnNotification = (ImageView) view
				.findViewById(R.id.btnNotification);
		btnNotification.setOnClickListener(this);
		ImageView btnJobExp = (ImageView) view.findViewById(R.id.btnJobExp);
		btnJobExp.setOnClickListener(this);
		ImageView btnYoung = (ImageView) view.findViewById(R.id.btnYoung);
		btnYoung.setOnClickListener(this);
		ImageView btnMyFavorite = (ImageView) view
				.findViewById(R.id.btnFavorite);
		btnMyFavorite.setOnClickListener(this);
		LinearLayout txtNews = (LinearLayout) view.findViewById(R.id.txtNews);
		txtNews.setOnClickListener(this);
		LinearLayout txtJobInfo = (LinearLayout) view
				.findViewById(R.id.txtJobInfo);
		txtJobInfo.setOnClickListener(this);
		LinearLayout layoutCreateJob = (LinearLayout) view
				.findViewById(R.id.createJob);
		layoutCreateJob.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Ids with no case fall to default and the click does nothing.
		switch (view.getId()) {
		case R.id.btnCareerTalk:
			// The intent declared in this first case is in scope for the whole switch, which is
			// why later cases only reassign it.
			Intent intent = new Intent(getActivity(), ActivityJobInfo.class);
			this.startActivity(intent);
			break;
		case R.id.btnNotification:
			intent = new Intent(getActivity(), ActivityNotify.class);
			this.startActivity(intent);
			break;
		case R.id.btnJobExp:
			intent = new Intent(getActivity(), ActivityJobExp.class);
			this.startActivity(intent);
			break;
		case R.id.btnYoung:
			intent = new Intent(getActivity(), SchoolIntroduceActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btnFavorite:
			// When no user is logged in, validateLogin has already opened the login screen, so
			// this tap leads there and favorites does not open.
			if (this.validateLogin()) {
				intent = new Intent(getActivity(), ActivityMyFavorites.class);
				this.startActivity(intent);
			}
			break;
		case R.id.txtNews:
			intent = new Intent(getActivity(), ActivityNews.class);
			this.startActivity(intent);
			break;
		case R.id.txtJobInfo:
			intent = new Intent(getActivity(), ActivityJobInfo.class);
			// The same activity is opened by btnCareerTalk without this extra, so the two entries
			// differ only in timeIndex.
			intent.putExtra("timeIndex", 5);
			this.startActivity(intent);
			break;
		case R.id.createJob:
			intent = new Intent(getActivity(), ActivityStartBusiness.class);
			this.startActivity(intent);
			break;
		case R.id.txtSchool:
			intent=new Intent(getActivity(),MySchoolActivity.class);
			this.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * check whether a user is logged in; opens the login screen if not
	 * 
	 * @return true if a user is logged in
	 */
	private boolean validateLogin() {
		boolean result = true;
		// The cast requires the host to be a BaseFragmentActivity, or it throws
		// ClassCastException; an id below 1, such as 0, counts as not logged in.
		if (((BaseFragmentActivity) getActivity()).getUserId() < 1) {
			Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(intentLogin);
			result = false;
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * initialize loader
	 */
	private void initLoader() {
		setForm();

		// initLoader on an id that already has a loader keeps the old loader and its old args, so
		// restartLoader is used to hand over the new formParam.
		Loader<Object> formLoader = getLoaderManager().getLoader(3);

		if (formLoader == null) {
			getLoaderManager().initLoader(3, formParam, this);
		} else {
			getLoaderManager().restartLoader(3, formParam, this);
		}
	}

	/**
	 * assemble the form data
	 */
	private void setForm() {
		if (formParam == null)
			formParam = new Bundle();
		else
			formParam.clear();

		formParam.putString("a", "uuuuuuuuuuu");
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {

		// Runs only when a loader is actually created, on the first init or on each restart, so
		// the dialog shows once per new load.
		dialog = CustomToast.createLoadingDialog(getActivity(), "数据加载中...");
		dialog.setCancelable(true);
		dialog.show();
		InternetJsonLoader formLoader = new InternetJsonLoader(
				getActivity(), args);
		return formLoader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {

		// A String result is shown as is; any other result is cast to JSONObject and its status
		// int is shown as text.
		if (data instanceof String) {
			DialogUtil.showMustNoticeDialog(getActivity(), data.toString(),
					false);
		} else {
			try {
				DialogUtil.showMustNoticeDialog(getActivity(),
						((JSONObject) data).getInt("status") + "", false);
			} catch (Exception e) {
				// A failed cast or a missing status key ends here, and no dialog is shown.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Nothing from the loader's data is kept in fields, so there is nothing to release on reset.
	 */
	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}
}
