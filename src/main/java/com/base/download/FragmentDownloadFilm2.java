/*
 * Offers a single download entry for one media item, with no quality choice. Tapping it queues a
 * download of the first URL in the shared DetailProvider. The view is inflated once and cached
 * until onDestroyView clears it. mUrlBean comes either from URLs the caller already parsed or from
 * the handler callback that parses the detail fetched by getDetail on a background thread. Until
 * then, a tap only shows a notice and retries the fetch. mDownloadAdded is recomputed from
 * DownloadManager on creation and on each resume, and it blocks a second download.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.personal.DownloadActivity;
import com.misavel.base.FragmentBase;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;

import java.util.List;

@SuppressLint("ValidFragment")
@Instrumented
public class FragmentDownloadFilm2 extends FragmentBase implements View.OnClickListener {
	
	@ViewInject(R.id.dl_popup_list)
	private ListView mListView;
	@ViewInject(R.id.dl_header_text_popup)
	private TextView mTvChcheManager;
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	private boolean mDownloadAdded = false;
	private FileAdapter2 mAdapter = null;
	private DetailProvider mProvider = new DetailProvider();
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;
	/**
	 * First URL of the provider, or null until one is available; a tap acts only when it is
	 * non-null.
	 */
	private UrlBean mUrlBean = null;
	public FragmentDownloadFilm2(MediaBean bean, DetailProvider provider,Context context) {
		mBean = bean;
		if(provider!=null){
			mProvider = provider;
		}
		mContext = context;
		
	}
	/**
	 * Leaves mBean unset, and getDetail reads mBean, so this instance needs a bean from the other
	 * constructor before any fetch.
	 */
	public FragmentDownloadFilm2() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (null == mVRoot) {
			mVRoot = inflater.inflate(R.layout.download_popup_list, null);
			ViewUtils.inject(this, mVRoot);
			mTvChcheManager.setOnClickListener(this);

			
			List<DlBean> list = DownloadManager.getInstance().getDlBeans(new DlMedia(mBean));
			if (list != null && !list.isEmpty()) {
				mDownloadAdded = true;
			}

			mAdapter = new FileAdapter2(mContext, mDownloadAdded,mBean);
			// Use the caller's URLs if there are any, otherwise fetch them; the fetch shows the
			// loading dialog straight away.
			if(mProvider.urlBeanList.size() >0){
				
				mUrlBean = mProvider.urlBeanList.get(0);
				mAdapter.setUrlBean(mUrlBean);
			}else{
				
				getDetail();
			}
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
					CrashTrail.getInstance().onItemClickEnter(view, position, FragmentDownloadFilm2.class);
					// Without a URL, no download is queued and the screen stays open; a fetch
					// starts only if none is already running.
					if (mUrlBean == null) {
						
						SWToast.getToast().toast(getString(R.string.download_getting_detail), false);
						if (!mIsDetailed) {

							getDetail();
						}
					}else{
						
						if (mDownloadAdded) {
							
							SWToast.getToast().toast(getString(R.string.download_selected_downloaded), false);
							
						}else{
							
							mDownloadAdded = true;
							DownloadManager.getInstance().downloadMedia( mBean, mUrlBean);
						}
						
						// Finish after either branch once a URL exists, so the popup never stays
						// open past a tap at that point.
						getActivity().finish();
					}
					
				}
			});
		}
		return mVRoot;

	}
	
	/**
	 * The dialog is created on first use and reused afterwards; hiding before it exists does
	 * nothing.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.drawable.highlight_spinner,
						null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText("");
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {

				mDialogProgress.dismiss();
			}
		}
	}
	@Override
	public void onResume() {
		// Refresh the download flag on every resume so a download added or removed elsewhere
		// changes what a tap does. mAdapter is set in onCreateView, which must have run first.
		if (isDetached()) {

			return;
		}
		List<DlBean> list = DownloadManager.getInstance().getDlBeans(new DlMedia(mBean));
		if (list != null && !list.isEmpty()) {
			mDownloadAdded = true;
		}else{
			
			mDownloadAdded = false;
		}
		mAdapter.setmIsDownload( mDownloadAdded);
		super.onResume();
	}
	private void getDetail() {
		// Shows the dialog before checking the flag, so a call during a running fetch still
		// displays it.
		showLoading(true);
		if (mIsDetailed) {

			return;
		}
		mIsDetailed = true;

		new Thread(new Runnable() {
			public void run() {
				final MediaBean bean = MediaManager.detail(mBean.getColumnId(), mBean.getId(), 0, 200, null, Parameter.getLanguage());
				// The view was destroyed while the request ran, so skip updating the provider and
				// adapter.
				if (mVRoot == null) {
					showLoading(false);
					mIsDetailed = false;
					return;
				}
				if (bean != null) {

					mBean = bean;
					// Parsing and picking the first URL run on the toast handler, so mUrlBean
					// stays null until that posted task has run.
					SWToast.getToast().getHandler().post(new Runnable() {

						@Override
						public void run() {

							DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
							if(mProvider.urlBeanList.size() >0){
								
								mUrlBean = mProvider.urlBeanList.get(0);
								mAdapter.setUrlBean(mUrlBean);
							}
						}
					});
				} else {

					SWToast.getToast().toast(R.string.weilive_detail_fail, true);
				}

				showLoading(false);
				// Cleared after success or failure so a later tap can start another fetch.
				mIsDetailed = false;
			};
		}).start();
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, FragmentDownloadFilm2.class);
		// The header text opens DownloadActivity.
		if (v.getId() == R.id.dl_header_text_popup) {

			startActivity(new Intent(getActivity(), DownloadActivity.class));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the root makes the next onCreateView inflate afresh and tells a running
		// getDetail thread to skip its update.
		mVRoot = null;
	}
}
