/*
 * Shows the serial numbers of a media item in a one-column grid so the user can pick which to
 * download and at what quality. onCreateView inflates and wires the views once, loads the serials
 * that already have download tasks, and fetches the item's detail on a worker thread when the
 * provider has no serials yet. Tapping a row toggles its serial in the pending list unless that
 * serial is already downloading. The footer can select or clear everything, or send the pending
 * serials to DownloadManager and close the activity. checkBtn must run after either list changes
 * so the footer labels and colors match.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

@SuppressLint({ "UseSparseArrays", "InflateParams", "ValidFragment" })
@Instrumented
public class FragmentDownloadGroup extends FragmentBase implements
		View.OnClickListener {
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	@ViewInject(R.id.dl_header_text)
	private TextView mTvChcheManager = null;
	@ViewInject(R.id.dl_header_arrow)
	private ImageView mImageArrow = null;
	@ViewInject(R.id.dl_header_definition)
	private TextView mTvDefinition = null;
	@ViewInject(R.id.dl_header_delete)
	private ImageView mImageDelete = null;
	@ViewInject(R.id.dl_header)
	private RelativeLayout mVTop = null;
	@ViewInject(R.id.dl_grid)
	private GridView mGridView = null;

	@ViewInject(R.id.dl_footer_all)
	private TextView mTvAll = null;
	@ViewInject(R.id.dl_footer_ok)
	private TextView mTvOk = null;

	private GroupAdapter mAdapter = null;
	// Serials picked but not yet submitted; the click handlers skip downloading serials, so none
	// of them land here.
	private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();
	// Serials that already have a download task, rebuilt from DownloadManager by
	// getListDownloading.
	private List<Integer> mListDownloading = new ArrayList<Integer>();

	// Starts at 3, then is replaced by Parameter.getQuality() in onCreateView and by the popup's
	// choice whenever it closes.
	private int mQuality = 3;
	private QualityPopup mQualityPopup = null;

	private DetailProvider mProvider = new DetailProvider();
	private int mQualityList[] = null;

	// Set while a detail fetch is running so a second call to getDetail does not start another
	// thread.
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;

	public FragmentDownloadGroup() {
	}

	// A null provider keeps the empty default provider, and null qualities fall back to {3, 2, 1}.
	public FragmentDownloadGroup(MediaBean bean, DetailProvider provider,
			Context context, int qualities[]) {
		mBean = bean;
		if (provider != null) {
			mProvider = provider;
		}
		mContext = context;
		if (qualities == null) {
			int list[] = { 3, 2, 1 };
			mQualityList = list;
		} else {
			mQualityList = qualities;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and listener wiring happen only on the first call; later calls return the
		// cached root with its selection intact.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.download_programs_grid, null);
			ViewUtils.inject(FragmentDownloadGroup.this, mVRoot);

			mTvChcheManager.setOnClickListener(this);
			mImageArrow.setOnClickListener(this);
			mTvDefinition.setOnClickListener(this);
			mImageDelete.setOnClickListener(this);

			mTvAll.setOnClickListener(this);
			mTvOk.setOnClickListener(this);

			mQuality = Parameter.getQuality();
			mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
			final int topHeight = (int) mVRoot
					.getResources()
					.getDimension(R.dimen.download_header_height);
			// The shorter screen side is used, so the popup and column width stay the same in
			// portrait and landscape.
			int width = Math.min(
					mVRoot.getResources().getDisplayMetrics().widthPixels,
					mVRoot.getResources().getDisplayMetrics().heightPixels);
			mQualityPopup = new QualityPopup(mVTop, Gravity.TOP
					| Gravity.RIGHT, 0, topHeight, width);
			// Reads the chosen quality back when the popup closes, however it was closed, so
			// mQuality and its label stay in sync.
			mQualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mQuality = mQualityPopup.getQuality();
					mTvDefinition.setText(QualityPopup
							.getStringByQuality(mQuality));
					mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				}
			});
			mQualityPopup.setQualitys(mQualityList, mQuality);

			mAdapter = new GroupAdapter(mContext, mBean);
			mGridView.setAdapter(mAdapter);

			// The downloading list is filled before checkBtn, because the footer state depends on
			// its size.
			getListDownloading();
			checkBtn();

			float density = mContext.getResources().getDisplayMetrics().density;
			// Each row is spaced to fill about a fifth of the width, e.g. density 2.0 gives a 100
			// px item, and width 1080 gives 216 − 100 = 116 px spacing.
			int itemHeight = (int) (density * 50 + 0.5f);
			int spacing = width / 5 - itemHeight;
			mGridView.setColumnWidth(width);
			mGridView.setNumColumns(1);
			mGridView.setVerticalSpacing(spacing);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					CrashTrail.getInstance().onItemClickEnter(v, position,
							FragmentDownloadGroup.class);
					// The grid position indexes mProvider.serialList directly.
					int serial = mProvider.serialList.get(position);
					if (!mListDownloading.contains(serial)) {
						if (mListSerialsToAdd.contains(serial)) {
							// The cast makes this remove(Object), which removes the serial value
							// rather than the element at that index.
							mListSerialsToAdd.remove((Integer) serial);
						} else {
							mListSerialsToAdd.add(serial);
						}
						mAdapter.setSelected(mListSerialsToAdd);
						checkBtn();
					} else {
						SWToast.getToast().toast(
								mContext.getResources().getString(
										R.string.download_selected_downloaded),
								false);
					}
				}
			});

			mAdapter.setDownloading(mListDownloading);
			mAdapter.setProvider(mProvider);
			// An empty provider means no serials are known yet, so they are fetched.
			if (mProvider.serialList.size() == 0) {
				getDetail();
			}
		}
		return mVRoot;
	}

	// The dialog is built the first time it is needed and reused afterwards.
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress
						.create(getActivity(), "", true, true,
								R.drawable.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText("");
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null)
				mDialogProgress.dismiss();
		}
	}

	// The loading dialog is shown before the guard, so a repeat call during a fetch still shows
	// it.
	private void getDetail() {
		showLoading(true);
		if (mIsDetailed) {
			return;
		}
		mIsDetailed = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				MediaBean bean = MediaManager.detail(mBean.getColumnId(),
						mBean.getId(), 0, 200, null, Parameter.getLanguage());
				// If the view was never created, the thread stops before touching any UI.
				if (mVRoot == null) {
					return;
				}
				if (bean != null) {
					mBean = bean;
					// Parsing into the provider and refreshing the adapter are posted through
					// SWToast's handler, not run on the worker thread.
					SWToast.getToast().getHandler().post(new Runnable() {
						@Override
						public void run() {
							DetailUtil.parseProvider(mProvider,
									mBean.getUrls(), 0, mBean.getPagecount());
							mAdapter.setProvider(mProvider);
							checkBtn();
						}
					});
				} else {
					SWToast.getToast().toast(R.string.weilive_detail_fail,
							true);
				}
				showLoading(false);
				mIsDetailed = false;
			}
		}).start();
	}

	// Example: with 10 serials, 3 downloading and 7 picked, the button shows the count 7, and the
	// all button switches to its cancel text.
	private void checkBtn() {
		if (mVRoot == null) {
			return;
		}
		if (mListSerialsToAdd.size() == 0) {
			mTvOk.setClickable(false);
			mTvOk.setText(mContext.getResources().getString(
					R.string.download_confirm_download));
			mTvOk.setTextColor(mContext.getResources().getColor(
					R.color.download_title_unfocuse));
		} else {
			mTvOk.setClickable(true);
			mTvOk.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			mTvOk.setText(mContext.getResources().getString(
					R.string.download_confirm_download_before)
					+ mListSerialsToAdd.size()
					+ mContext.getResources().getString(
							R.string.download_confirm_download_after));
		}
		// True only when every serial that is not downloading is picked.
		if (mListSerialsToAdd.size() > 0
				&& mProvider.serialList.size() == mListSerialsToAdd.size()
						+ mListDownloading.size()) {
			mTvAll.setText(getResources().getString(
					R.string.download_selected_all_cancal));
			mTvAll.setTextColor(mContext.getResources()
					.getColor(R.color.text_color));
		} else {
			mTvAll.setText(getResources().getString(
					R.string.download_selected_all));
			// When every serial is already downloading, there is nothing left to select, so the
			// all button is greyed.
			if (mProvider.serialList.size() == mListDownloading.size()) {
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.download_title_unfocuse));
			} else {
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
			}
		}
	}

	@Override
	public void onResume() {
		if (isDetached()) {
			return;
		}
		getListDownloading();
		checkBtn();
		// The adapter is null until onCreateView has run once.
		if (mAdapter != null) {
			mAdapter.setProvider(mProvider);
			mAdapter.setDownloading(mListDownloading);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance().onClickEventEnter(v, FragmentDownloadGroup.class);
		switch (v.getId()) {
		case R.id.dl_header_delete:
			getActivity().finish();
			break;
		case R.id.dl_header_arrow:
		case R.id.dl_header_definition:
			if (mQualityPopup.isShowing()) {
				mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				mQualityPopup.dismiss();
			} else {
				mQualityPopup.show();
				mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
			}
			break;
		case R.id.dl_header_text:
			Intent intent = new Intent(getActivity(), DownloadActivity.class);
			startActivity(intent);
			break;
		case R.id.dl_footer_all:
			// Uses the same test as checkBtn, so the button clears the picks when everything is
			// selected and otherwise fills them.
			if (mListSerialsToAdd.size() > 0
					&& mProvider.serialList.size() == mListSerialsToAdd.size()
							+ mListDownloading.size()) {
				mListSerialsToAdd.clear();
			} else {
				// Adds only serials that are neither downloading nor already picked, so the list
				// gains no duplicates.
				for (Integer serial : mProvider.serialList) {
					if (!mListDownloading.contains(serial)
							&& !mListSerialsToAdd.contains(serial)) {
						mListSerialsToAdd.add(serial);
					}
				}
			}
			mAdapter.setSelected(mListSerialsToAdd);
			checkBtn();
			break;
		case R.id.dl_footer_ok:
			if (mListSerialsToAdd.size() > 0) {
				final List<UrlBean> ubs = new ArrayList<UrlBean>();
				for (int j = 0; j < mListSerialsToAdd.size(); j++) {
					// Serials that give no UrlBean at the current quality are dropped; if none are
					// left, nothing is submitted and the activity stays open.
					final UrlBean urlBean = DetailUtil.getUrlBean(mProvider,
							mListSerialsToAdd.get(j), mQuality);
					if (urlBean != null) {
						ubs.add(urlBean);
					}
				}
				if (ubs != null && ubs.size() > 0) {
					DownloadManager.getInstance().downloadMedia(mBean, ubs);
					// The lists and adapter are refreshed before finishing, so this fragment's
					// state reflects the new tasks.
					getListDownloading();
					mListSerialsToAdd.clear();
					mAdapter.setSelected(mListSerialsToAdd);
					mAdapter.setDownloading(mListDownloading);
					checkBtn();
					getActivity().finish();
				}
			}
			break;
		default:
			break;
		}
	}

	// Several tasks for the same serial collapse into one entry.
	private void getListDownloading() {
		mListDownloading.clear();
		DlMedia dlMedia = new DlMedia(mBean);
		List<DlBean> tasks = DownloadManager.getInstance().getDlBeans(dlMedia);
		if (tasks != null && !tasks.isEmpty()) {
			for (DlBean task : tasks) {
				if (!mListDownloading.contains(task.serial)) {
					mListDownloading.add(task.serial);
				}
			}
		}
	}
}
