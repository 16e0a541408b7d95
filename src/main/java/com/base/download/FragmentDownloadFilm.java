/*
 * Shows a list of download quality choices for one media item and queues a download of the
 * matching URL when a row is tapped. The view is inflated once and cached until onDestroyView
 * clears it. The URL list lives in the shared DetailProvider. The caller may fill it, or getDetail
 * fetches the media detail on a background thread and parses it through the toast handler.
 * mDownloadAdded is recomputed from DownloadManager on creation and on each resume, and once it is
 * true a tap only shows a notice. Any tap made while URLs are available finishes the host
 * activity.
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
import com.misavel.widget.QualityPopup;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressLint("ValidFragment")
@Instrumented
public class FragmentDownloadFilm extends FragmentBase implements View.OnClickListener {
	
	@ViewInject(R.id.dl_popup_list)
	private ListView mListView;
	@ViewInject(R.id.dl_header_text_popup)
	private TextView mTvChcheManager;
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	/**
	 * Display labels, one per entry of mQualityList and in the same order, so a list position maps
	 * straight back to a quality value.
	 */
	private List<String> mList = new ArrayList<String>();
	private boolean mDownloadAdded = false;
	private FilmAdapter mAdapter = null;
	private DetailProvider mProvider = new DetailProvider();
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;
	private int[] mQualityList;
	public FragmentDownloadFilm(MediaBean bean, DetailProvider provider,Context context,int[] qualityList) {
		mBean = bean;
		// A null provider keeps the empty one created at declaration, so onCreateView will fetch
		// the detail itself.
		if(provider!=null){
			mProvider = provider;
		}
		mContext = context;
		
		// Quality values are offered in display order, defaulting to {3, 2, 1} when none are
		// given.
		if(qualityList == null){
			mQualityList = new int[]{3, 2, 1};
		}else{
			mQualityList = qualityList;
		}
	}
	/**
	 * Leaves mQualityList and mContext unset, and onCreateView reads mQualityList.length, so an
	 * instance built this way must not reach that point.
	 */
	public FragmentDownloadFilm() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate and wire only once; the cached root is returned on later calls until
		// onDestroyView clears it.
		if (null == mVRoot) {
			mVRoot = inflater.inflate(R.layout.download_popup_list, null);
			ViewUtils.inject(this, mVRoot);
			mTvChcheManager.setOnClickListener(this);

			
			List<DlBean> list = DownloadManager.getInstance().getDlBeans(new DlMedia(mBean));
			if (list != null && !list.isEmpty()) {
				mDownloadAdded = true;
			}

			// Preselect the row whose quality equals the current Parameter quality, defaulting to
			// row 0. With {3, 2, 1} and a current quality of 2, qualityPos ends as 1. If a value
			// repeats, the last match wins.
			int qualityPos = 0;
			mList.clear();
			for(int i=0;i<mQualityList.length;i++){
				mList.add(mContext.getResources().getString(QualityPopup.getStringByQuality(mQualityList[i])));
				if(Parameter.getQuality() == mQualityList[i]){
					qualityPos = i;
				}
			}
			Timber.i("qualityPos : "+qualityPos);
			mAdapter = new FilmAdapter(mList, mContext, mDownloadAdded,qualityPos);
			mListView.setAdapter(mAdapter);

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
					CrashTrail.getInstance().onItemClickEnter(view, position, FragmentDownloadFilm.class);
					// No URLs have been parsed yet, so tell the user the detail is loading, start
					// a fetch only if none is running, and keep the screen open.
					if (mProvider.urlBeanList.size() == 0) {
						SWToast.getToast().toast(getString(R.string.download_getting_detail), false);
						if (!mIsDetailed) {

							getDetail();
						}
						return;
					}

					if (!mDownloadAdded) {

						mDownloadAdded = true;
						int selected = 0;
						// A position beyond the quality list leaves selected at 0, which then
						// matches a URL only if one has quality 0.
						if(position < mQualityList.length){
							selected = mQualityList[position];
						}
						Timber.i("selected : "+selected +" position : "+position);
						mAdapter.setQualityPos(position);
						mAdapter.setSelected(mDownloadAdded);
						List<UrlBean> list = new ArrayList<UrlBean>();
						// Take only the first URL whose quality equals the chosen one.
						for(int i=0;i<mProvider.urlBeanList.size();i++){
							
							if (selected == mProvider.urlBeanList.get(i).getQuality()) {
								list.add( mProvider.urlBeanList.get(i));
								break;
							}
						}
						
						// no url with the chosen quality: fall back to the first one
						if(list.size() == 0){
							list.add(mProvider.urlBeanList.get(0));
						}
						DownloadManager.getInstance().downloadMedia( mBean, list);
					} else {
						SWToast.getToast().toast(getString(R.string.download_selected_downloaded), false);
					}
					// Reached from both branches, so any tap with URLs available closes the host
					// activity.
					getActivity().finish();
				}
			});
			// With no URLs from the caller, fetch them now so they are ready before the first tap.
			if (mProvider.urlBeanList.size() == 0) {
				getDetail();
			}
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
		mAdapter.setSelected(mDownloadAdded);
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
					// Parsing into the provider and refreshing the adapter are posted to the toast
					// handler rather than done on this worker thread.
					SWToast.getToast().getHandler().post(new Runnable() {

						@Override
						public void run() {

							DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
							mAdapter.notifyDataSetChanged();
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
		CrashTrail.getInstance().onClickEventEnter(v, FragmentDownloadFilm.class);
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
