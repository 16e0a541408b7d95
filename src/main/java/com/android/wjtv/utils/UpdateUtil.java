/*
 * Runs the update in two steps: checkUpdate shows a dialog with the release notes, and its accept
 * button starts download, which streams the apk to a fixed file on a worker thread while a
 * progress dialog shows percent done. The outcome is posted through the caller's handler, so
 * dismissing the dialog, opening the installer and calling the listener happen on that handler's
 * thread.
 */
package com.android.wjtv.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.model.BaseBean;
import com.android.wjtv.R;
import com.android.wjtv.model.ConstData;
import com.android.wjtv.model.VersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a newer version. Declining sends what 1 to the caller's handler (it exits when the update
 * is forced); accepting downloads the apk from VersionBean.addres and opens the installer, then
 * reports code 1 so the app closes, or -1 when the download failed.
 */
public class UpdateUtil {

	public void checkUpdate(final Context context, final VersionBean bean,
			final OnHttpRequestListener<BaseBean> listener, final Handler handler) {
		// Not cancelable, so the user must pick one of the two buttons; back does not close it.
		new AlertDialog.Builder(context)
				.setTitle(R.string.prompt)
				.setMessage(bean.content)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context, bean.addres, listener, handler);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is not called on this path; only the handler learns of the
						// refusal.
						handler.sendEmptyMessage(1);
					}
				}).show();
	}

	private void download(final Context context, final String address,
			final OnHttpRequestListener<BaseBean> listener, final Handler handler) {
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(context.getString(R.string.loading));
		pd.setCancelable(false);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				// Same file name every time, so each download overwrites the previous apk.
				final File apk = new File(ConstData.DEFAULT_DOWNLOAD, "wjtv.apk");
				boolean ok = false;
				try {
					// If the folder cannot be made, opening the file below throws and the result
					// is -1.
					apk.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					try {
						// This is -1 when the server sends no length; the bar then stays at 0
						// because progress is only set when total > 0.
						final int total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						try {
							OutputStream out = new FileOutputStream(apk);
							try {
								byte[] buf = new byte[8192];
								int n, done = 0;
								while ((n = in.read(buf)) != -1) {
									out.write(buf, 0, n);
									done += n;
									if (total > 0) {
										// Long math keeps done * 100 from overflowing on files
										// above about 21 MB: done 30,000,000 of total 60,000,000
										// gives 3,000,000,000 / 60,000,000 = 50.
										pd.setProgress((int) (done * 100L / total));
									}
								}
							} finally {
								// The nested finally blocks close file, stream and connection in
								// reverse order even when a read fails.
								out.close();
							}
						} finally {
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					// Reached only when every step succeeded; any exception leaves ok false.
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final variable so the Runnable can capture it.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (success) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// NEW_TASK lets the installer start from a context that is not an
							// activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						// Called last, after dismiss and any installer launch, with no text or
						// bean.
						listener.onResult(success ? 1 : -1, null, null);
					}
				});
			}
		}.start();
	}
}
