/*
 * Runs an app update through two dialogs. checkUpdate asks the user; confirming opens a progress
 * dialog and starts DownloadAsynTask on the URL from the AppVersion. A finished download is handed
 * to the system installer. The task shares mProgress and downloadDialog with the outer class, so
 * showDownloadDialog must set them before the task reports progress or finishes.
 */
package com.melreza.lnujob.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ym.lnujob.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：询问后下载新版本安装包，下载完成后打开安装界面
 */
public class UpdateManager {
	private Context mContext;
	private AppVersion appVersion;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private DownloadAsynTask downloadTask;

	public UpdateManager(Context context, AppVersion appVersion) {
		this.mContext = context;
		this.appVersion = appVersion;
	}

	public void checkUpdate() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.activity_common_dialog, null);
		final Dialog noticeDialog = new AlertDialog.Builder(mContext).create();
		// The user must press one of the two buttons; touching outside does not close the dialog.
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
		noticeDialog.getWindow().setContentView(view);
		view.findViewById(R.id.ll_setting_update_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
					}
				});
		view.findViewById(R.id.ll_setting_update_dialog_ensure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
						showDownloadDialog();
					}
				});
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_setting_softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.pb_setting_update);
		downloadDialog = new AlertDialog.Builder(mContext).create();
		// Back cannot close this dialog, so it ends only through the cancel button or the end of
		// the download.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		downloadDialog.getWindow().setContentView(view);
		view.findViewById(R.id.btn_setting_update_dialog_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling with interruption stops the read loop at its next isCancelled
						// check. AsyncTask then skips onPostExecute, which is why the dialog is
						// dismissed here.
						downloadTask.cancel(true);
						downloadDialog.dismiss();
					}
				});
		downloadTask = new DownloadAsynTask();
		downloadTask.execute(appVersion.getAppURL());
	}

	private void installApk(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an activity requires this flag, and
		// mContext may be such a context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	class DownloadAsynTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				// Falls back to the internal cache when external storage is unavailable.
				File dir = mContext.getExternalCacheDir();
				if (dir == null) {
					dir = mContext.getCacheDir();
				}
				// The name is the version's app name plus ".apk", so a later download with the
				// same name overwrites the file.
				File apkFile = new File(dir, appVersion.getAppName() + ".apk");
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// Is -1 when the server sends no length; progress is then never published.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				int numread;
				while (!isCancelled() && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// The product is computed as a long because 30,000,000 bytes times 100
						// exceeds the int range. Example: 500,000 of 2,000,000 bytes gives 25.
						publishProgress((int) (count * 100L / length));
					}
				}
				fos.close();
				is.close();
				// A partial file from a cancelled download is removed rather than returned.
				if (isCancelled()) {
					apkFile.delete();
					return null;
				}
				return apkFile;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(File apkFile) {
			// Runs for both outcomes; a null file means an exception occurred.
			downloadDialog.dismiss();
			if (apkFile == null) {
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			installApk(apkFile);
		}
	}
}
