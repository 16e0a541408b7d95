/*
 * Shows a grid of episode serials for one media item and lets the user pick which ones to queue
 * for download at a chosen quality. onCreateView builds the view once and loads the serials that
 * DownloadManager already holds into mListDownloading. If the provider has no serials yet, it
 * fetches details on a background thread and parses them into the provider on the toast handler.
 * Tapping a grid cell toggles its serial in mListSerialsToAdd, which the adapter holds by
 * reference; checkBtn then restyles the confirm and select-all footers from the two lists.
 * Confirming turns each chosen serial into a UrlBean for mQuality, hands them to DownloadManager
 * and finishes the activity.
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

import timber.log.Timber;

@SuppressLint({ "UseSparseArrays", "InflateParams", "ValidFragment" })
@Instrumented
public class FragmentDownloadPrograms extends FragmentBase implements
		View.OnClickListener {
	@ViewInject(R.id.dl_grid)
	private GridView mGridView = null;
	@ViewInject(R.id.dl_header_text)
	private TextView mTvChcheManager = null;
	@ViewInject(R.id.dl_header_arrow)
	private ImageView mImageArrow = null;
	@ViewInject(R.id.dl_header_definition)
	private TextView mTvDefinition = null;
	@ViewInject(R.id.dl_header_delete)
	private ImageView mImageDelete = null;
	@ViewInject(R.id.dl_footer_all)
	private TextView mTvAll = null;
	@ViewInject(R.id.dl_footer_ok)
	private TextView mTvOk = null;
	@ViewInject(R.id.dl_header)
	private RelativeLayout mVTop = null;
	// Root view, inflated once; while it is null, checkBtn does nothing and the detail thread
	// drops its result.
	private View mVRoot = null;
	private MediaBean mBean = null;
	private Context mContext = null;
	private ProgramsAdapter mAdapter = null;
	// 已经加入到下载,但是还没有下载的集数
	private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();
	// 正在下载的集数
	private List<Integer> mListDownloading = new ArrayList<Integer>();
	// Quality used for new downloads; replaced by Parameter.getQuality() in onCreateView and by
	// the popup's choice when it is dismissed.
	private int mQuality = 3;
	private QualityPopup mQualityPopup = null;
	private DetailProvider mProvider = new DetailProvider();
	// Set while a detail request runs, so getDetail starts at most one thread at a time.
	private boolean mIsDetailed = false;
	private DialogProgress mDialogProgress = null;
	private int[] mQualityList = null;

	// Leaves mBean, mContext and mQualityList null, while onCreateView reads mContext and mBean,
	// so the fragment needs the four-argument constructor before it can show.
	public FragmentDownloadPrograms() {
	}

	public FragmentDownloadPrograms(MediaBean bean, DetailProvider provider,
			Context context, int[] qualitys) {
		super();
		this.mBean = bean;
		// A null provider keeps the empty DetailProvider created at the field, so mProvider is
		// never null after construction.
		if (provider != null) {
			this.mProvider = provider;
		}
		mContext = context;
		// Without an explicit list, the popup offers the default quality list.
		if (qualitys == null) {
			mQualityList = new int[] { 3, 2, 1 };
		} else {
			mQualityList = qualitys;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Timber.i("onCreateView, start");
		// The view is built and wired only on the first call; later calls return the cached root
		// with its selection intact.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.download_programs_grid, null);
			ViewUtils.inject(this, mVRoot);
			mTvChcheManager.setOnClickListener(this);
			mImageArrow.setOnClickListener(this);
			mTvDefinition.setOnClickListener(this);
			mImageDelete.setOnClickListener(this);
			mTvAll.setOnClickListener(this);
			mTvOk.setOnClickListener(this);

			mQuality = Parameter.getQuality();
			mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
			int height = (int) mVRoot.getResources().getDimension(
					R.dimen.download_header_height);
			// Uses the shorter screen side, so the popup width and the five columns stay the same
			// in either orientation.
			int mWidth = Math.min(
					mVRoot.getResources().getDisplayMetrics().widthPixels,
					mVRoot.getResources().getDisplayMetrics().heightPixels);
			mQualityPopup = new QualityPopup(mVTop, Gravity.TOP | Gravity.RIGHT,
					0, height, mWidth);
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
			mAdapter = new ProgramsAdapter(mContext, mBean);
			mGridView.setAdapter(mAdapter);

			// Downloaded serials are loaded before checkBtn so that the footers reflect them from
			// the start.
			getListDownloading();
			checkBtn();

			// mGridView的参数设置
			float density = mContext.getResources().getDisplayMetrics().density;
			int gridImageWidth = (int) (50 * density + 0.5f);

			// Each of the five columns gets a fifth of the short side; for example, a width of
			// 1080 px gives 216 px columns, and at density 3 the 50 dp image is 150 px, so rows
			// are spaced 66 px apart, matching the leftover room in a column.
			int colnum = mWidth / 5;
			mGridView.setColumnWidth(colnum);
			mGridView.setNumColumns(5);
			int verticalSpacing = colnum - gridImageWidth;
			mGridView.setVerticalSpacing(verticalSpacing);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CrashTrail.getInstance().onItemClickEnter(view, position,
							FragmentDownloadPrograms.class);
					// The position indexes mProvider.serialList, the same provider the adapter was
					// given.
					int serial = mProvider.serialList.get(position);
					// Serials that are already downloading can't be selected; any other serial
					// toggles in and out of mListSerialsToAdd.
					if (mListDownloading.contains(serial)) {
						SWToast.getToast().toast(
								mContext.getResources().getString(
										R.string.download_selected_downloaded),
								false);
					} else {
						if (mListSerialsToAdd.contains(serial)) {
							// Boxed so that remove deletes the serial by value rather than the
							// element at that index.
							mListSerialsToAdd.remove(Integer.valueOf(serial));
						} else {
							mListSerialsToAdd.add(serial);
						}
						mAdapter.setSelected(mListSerialsToAdd);
						checkBtn();
					}
				}

			});

			mAdapter.setDownloading(mListDownloading);
			mAdapter.setProvider(mProvider);
			// Details are fetched only when the provider's serial list is empty, as when no
			// provider was passed in.
			if (mProvider != null && mProvider.serialList != null
					&& mProvider.serialList.size() == 0) {
				getDetail();
			}
		}
		Timber.i("onCreateView, end");
		return mVRoot;
	}

	// The dialog is created once and reused for later shows.
	private void showLoading(boolean isLoading) {
		if (isLoading) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "",
						true, true, R.drawable.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText("");
			}
			mDialogProgress.show();
		} else if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}
	}

	// The loading dialog is shown even when a request is already running, in which case no new
	// thread starts.
	private void getDetail() {
		showLoading(true);
		if (mIsDetailed) {
			return;
		}
		mIsDetailed = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Calls MediaManager.detail off the main thread with the column and item ids, 0,
				// 200 and the current language.
				MediaBean bean = MediaManager.detail(
						mBean.getColumnId(),
						mBean.getId(),
						0,
						200,
						null,
						Parameter.getLanguage()
						);
				if (mVRoot == null) {
					return;
				}
				if (bean != null) {
					mBean = bean;
					// Provider parsing, the adapter refresh and checkBtn are posted to the toast
					// handler, so they run on that handler's thread rather than on this worker
					// thread.
					SWToast.getToast().getHandler().post(new Runnable() {
						@Override
						public void run() {
							DetailUtil.parseProvider(mProvider,
									mBean.getUrls(), 0, 1);
							mAdapter.setProvider(mProvider);
							checkBtn();
						}
					});
				} else {
					SWToast.getToast().toast(R.string.weilive_detail_fail, true);
				}
				showLoading(false);
				// Cleared after every attempt, success or failure, so that a later getDetail can
				// try again.
				mIsDetailed = false;
			}
		}).start();
	}

	// Syncs both footer buttons with the selection; it is called after every change to either
	// list.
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
			// The label is the count wrapped in two strings; for example, three picks yield before
			// + 3 + after.
			mTvOk.setText(mContext.getResources().getString(
					R.string.download_confirm_download_before)
					+ mListSerialsToAdd.size()
					+ mContext.getResources().getString(
							R.string.download_confirm_download_after));
		}

		// Everything counts as selected when the picked and downloading serials together cover the
		// provider list; for example, 10 serials with 3 downloading and 7 picked gives 10 == 7 +
		// 3, so the button offers to cancel all.
		if (mListSerialsToAdd.size() > 0
				&& mProvider.serialList.size() == mListSerialsToAdd.size()
						+ mListDownloading.size()) {
			mTvAll.setText(getResources().getString(
					R.string.download_selected_all_cancal));
			mTvAll.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
		} else {
			mTvAll.setText(getResources().getString(
					R.string.download_selected_all));
			// Select-all shows in the unfocused colour only when every serial is already
			// downloading and nothing is left to pick.
			if (mProvider == null || mListDownloading == null) {
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
			} else if (mProvider.serialList == null
					|| mProvider.serialList.size() != mListDownloading.size()) {
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.text_color));
			} else {
				mTvAll.setTextColor(mContext.getResources().getColor(
						R.color.download_title_unfocuse));
			}
		}
	}

	@Override
	public void onResume() {
		// On each resume that isn't detached, re-reads the downloading serials from
		// DownloadManager and pushes them and the provider to the adapter, which is null only if
		// the view was never built.
		if (isDetached()) {
			return;
		}
		getListDownloading();
		checkBtn();
		if (mAdapter != null) {
			mAdapter.setProvider(mProvider);
			mAdapter.setDownloading(mListDownloading);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		CrashTrail.getInstance()
				.onClickEventEnter(v, FragmentDownloadPrograms.class);
		int id = v.getId();
		switch (id) {
		case R.id.dl_header_text:
			startActivity(new Intent(getActivity(), DownloadActivity.class));
			break;
		case R.id.dl_header_definition:
		case R.id.dl_header_arrow:
			// The arrow image follows the popup: up while it is open, down when it closes; a
			// dismiss from inside the popup is handled by its own listener.
			if (mQualityPopup.isShowing()) {
				mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
				mQualityPopup.dismiss();
			} else {
				mQualityPopup.show();
				mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
			}
			break;
		case R.id.dl_header_delete:
			getActivity().finish();
			break;
		case R.id.dl_footer_all:
			// Uses the same all-selected test as checkBtn: if it holds, clearing deselects
			// everything; otherwise every serial that is neither downloading nor already picked is
			// added, so no serial is added twice.
			if (mListSerialsToAdd.size() > 0
					&& mProvider.serialList.size() == mListSerialsToAdd.size()
							+ mListDownloading.size()) {
				mListSerialsToAdd.clear();
			} else {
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
				List<UrlBean> urlBeans = new ArrayList<UrlBean>();
				for (int i = 0; i < mListSerialsToAdd.size(); i++) {
					// Serials with no UrlBean at mQuality are skipped; if none remain, nothing is
					// queued and the screen stays open.
					UrlBean bean = DetailUtil.getUrlBean(mProvider,
							mListSerialsToAdd.get(i), mQuality);
					if (bean != null) {
						urlBeans.add(bean);
					}
				}

				if (urlBeans != null && urlBeans.size() > 0) {
					DownloadManager.getInstance().downloadMedia(mBean, urlBeans);
					// The downloading list is refreshed from DownloadManager and the selection is
					// cleared before the activity finishes.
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

	// Rebuilds mListDownloading in place, so the adapter keeps the same list object, and records
	// each serial once even when several DlBean entries share it.
	private void getListDownloading() {
		mListDownloading.clear();
		List<DlBean> list = DownloadManager.getInstance().getDlBeans(
				new DlMedia(mBean));
		if (list != null && !list.isEmpty()) {
			for (DlBean bean : list) {
				if (!mListDownloading.contains(bean.serial)) {
					mListDownloading.add(bean.serial);
				}
			}
		}
	}
}
