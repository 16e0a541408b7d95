/*
 * Shows the downloads that are not yet finished as a list, lets the user pause or resume them one
 * at a time or all together, and lets them tick rows in an edit mode and delete them.
 * getUnFinishMedia rebuilds the shared lists mAllMediaList and mData from DownloadManager. The
 * adapter draws one row per entry in mData, and mSelects holds the urlIds of ticked rows. Download
 * listener callbacks, a network EventBus event and the public freshUI method all rebuild the lists
 * and redraw the adapter. The download listener is added in onResume and removed in onStop, and
 * the EventBus registration made in initView is undone in onDestroyView.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.UrlBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.misavel.R;
import com.misavel.base.FragmentBase;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.event.DownLoadNetworkEvent;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

@SuppressLint("ValidFragment")
@Instrumented
public class NotDownloadFragement extends FragmentBase implements View.OnClickListener {
    /**
     * State codes are compared with DlBean.getState(). getView maps each code to a label and icon,
     * and the row click handler maps it to a pause or start action.
     */
    private static final int STATE_ANALYZE = 6;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_ERROR = 4;
    private static final int STATE_PAUSING = 2;
    private static final int STATE_WAITING = 0;
    private static final String TAG = "NotDownloadFragement";
    private long lastClickTime;
    private View mVRoot = null;
    private ListView mList = null;
    @ViewInject(R.id.all_btn)
    private Button mAllBtn;
    @ViewInject(R.id.delete)
    private Button mDeleteBtn;
    private TextView mPauseAllView = null;
    private TextView mStartAllView = null;
    /**
     * Holds the urlIds of ticked rows. setEdit clears it each time edit mode is entered or left,
     * so a selection never outlives the mode it was made in.
     */
    private List<String> mSelects = new ArrayList<String>();
    private List<DlMedia> mAllMediaList = new ArrayList<DlMedia>();
    /**
     * Filled by getUnFinishMedia with each media id's unfinished beans. Entries are overwritten
     * per id, not cleared, on reload.
     */
    private Map<String, List<DlBean>> mDlBeanMaps = new HashMap<String, List<DlBean>>();
    /**
     * Flattened list of every unfinished DlBean, in media order. The adapter's count and row
     * positions index directly into this list.
     */
    private List<DlBean> mData = new ArrayList<DlBean>();
    /**
     * True means edit mode: select markers are shown, the pause/start bar is hidden, and row taps
     * only toggle selection.
     */
    public boolean mFlag = false;
    @ViewInject(R.id.edit_btn)
    private Button mEditBtn;
    private DialogProgress mDialogProgress = null;
    /**
     * Collects the urlIds sent for deletion, so that deleteFinish can drop them from mSelects.
     */
    private List<String> mAlreadyDelete = new ArrayList<String>();
    private TextView mTextView1 = null;
    private TextView mTextView2 = null;
    private View mPauseAndStartView = null;
    private TextView tvEdit;
    private CallBackListener mCallBack;
    private TextView tvAlreadyDownload;

    private ServiceConnection mServiceConnection = null;
    /**
     * -1 means no error. 2 is set by errorSdcardFull and makes getView show the out-of-space text
     * for rows that are not downloading, paused or waiting. A downloading callback resets it to
     * -1.
     */
    private int mErrorCode = -1;
    @ViewInject(R.id.edit_content)
    private View editContent = null;

    /**
     * tvEdit must be non-null because initView attaches a click listener to it. With this
     * constructor, mCallBack and tvAlreadyDownload stay null, and the delete, finish and
     * downloading paths dereference them.
     */
    public NotDownloadFragement(TextView tvEdit) {
        super();
        this.tvEdit = tvEdit;
    }

    public NotDownloadFragement(TextView tvEdit, TextView view, CallBackListener iCallBack) {
        super();
        this.tvEdit = tvEdit;
        tvAlreadyDownload = view;
        mCallBack = iCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept across onCreateView calls, so injection, listener setup and the first
        // data load run once per root. onDestroyView nulls it so that a fresh view is built next
        // time.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.already_down_fragment, null);
            // Fills the fields annotated with ViewInject. It must run before initView, which uses
            // mDeleteBtn, mAllBtn and editContent.
            ViewUtils.inject(this, mVRoot);
            initView();
            initData();
        }

        return mVRoot;
    }

    private void initView() {
        tvEdit.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        mList = (ListView) mVRoot.findViewById(R.id.down_complete_list);
        mPauseAndStartView = mVRoot.findViewById(R.id.download_pause_and_start);
        mTextView1 = (TextView) mVRoot.findViewById(R.id.text1);
        mTextView2 = (TextView) mVRoot.findViewById(R.id.text2);
        mTextView1.setText(getString(R.string.download_nodata1));
        mTextView2.setText(getString(R.string.download_nodata2));
        mList.setAdapter(adapter);
        mPauseAllView = (TextView) mVRoot.findViewById(R.id.select_all_pause);
        mStartAllView = (TextView) mVRoot.findViewById(R.id.select_all_start);
        mPauseAllView.setOnClickListener(this);
        mStartAllView.setOnClickListener(this);

        // Takes the left compound drawable and sets its bounds to its minimum size.
        // setCompoundDrawables uses the bounds exactly as given, so without this step the icon
        // could draw with empty bounds.
        Drawable drawable = mPauseAllView.getCompoundDrawables()[0];
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        mPauseAllView.setCompoundDrawables(drawable, null, null, null);

        drawable = mStartAllView.getCompoundDrawables()[0];
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        mStartAllView.setCompoundDrawables(drawable, null, null, null);
        // mFlag starts false, so this shows the pause/start bar and clears any selection.
        setEdit(mFlag);
        // Registered once per inflated root. onDestroyView unregisters, which keeps the pair
        // balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, NotDownloadFragement.class);
        switch (v.getId()) {
            case R.id.tv_edit_not_download:
                // The edit label toggles on the visibility of editContent. Both branches go
                // through setEdit, which clears mSelects. Leaving edit mode also restores the
                // select-all and delete button texts.
                if (editContent.getVisibility() == View.GONE) {
                    setEdit(true);
                    editContent.setVisibility(View.VISIBLE);
                    tvEdit.setText(getString(R.string.cancel));
                } else {
                    setEdit(false);
                    editContent.setVisibility(View.GONE);
                    mAllBtn.setText(R.string.all_select);
                    mDeleteBtn.setText(R.string.download_delete);
                    tvEdit.setText(getString(R.string.edit));
                }
                break;
            case R.id.all_btn:
                // Compares only sizes. For example, with 3 rows and 1 ticked, the else branch
                // ticks all 3 urlIds. Pressing again finds 3 == 3 and clears the selection.
                if (mSelects.size() == mData.size()) {
                    mSelects.clear();
                    adapter.notifyDataSetChanged();
                    mAllBtn.setText(getString(R.string.download_selected_all));
                } else {
                    mSelects.clear();
                    for (int i = 0; i < mData.size(); i++) {
                        mSelects.add(mData.get(i).urlId);
                    }
                    adapter.notifyDataSetChanged();
                    mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                }

                break;
            case R.id.select_all_pause:
                // Swaps the visible button to start-all, then pauses each bean separately through
                // pauseMedias.
                mStartAllView.setVisibility(View.VISIBLE);
                mPauseAllView.setVisibility(View.GONE);
                for (int i = 0; i < mData.size(); i++) {
                    pauseMedias(mData.get(i));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.select_all_start:
                // Flips the two buttons based on whether start-all is currently hidden, then
                // starts every bean separately.
                if (mStartAllView.getVisibility() == View.GONE) {
                    mStartAllView.setVisibility(View.VISIBLE);
                    mPauseAllView.setVisibility(View.GONE);
                } else {
                    mStartAllView.setVisibility(View.GONE);
                    mPauseAllView.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < mData.size(); i++) {
                    startMedias(mData.get(i));
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Deleting requires at least one ticked row. Otherwise the user gets a toast and
                // nothing is sent.
                if (mSelects.size() <= 0) {
                    SWToast.getToast().toast(getString(R.string.delete_notice), 1);
                    return;
                }
                // The progress dialog is created lazily and configured here. It is shown only when
                // deleteListener.deleting fires.
                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.drawable.highlight_spinner, null);
                }
                if (mDialogProgress != null && !mDialogProgress.isShowing()) {
                    mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    mDialogProgress.setText(getString(R.string.download_deleteing));
                    mDialogProgress.setCanceledOnTouchOutside(false);
                }

                List<DlMedia> allDlBeans = new ArrayList<>();
                List<DlBean> needDeleteList = new ArrayList<>();
                Map<String, List<DlBean>> deleteListMaps = new HashMap<>();
                // 遍历  得到要删除的DlBean的集合
                for (int j = 0; j < mData.size(); j++) {
                    for (int k = 0; k < mSelects.size(); k++) {
                        if (mData.get(j).urlId.equals(mSelects.get(k))) {
                            needDeleteList.add(mData.get(j));
                            mAlreadyDelete.add(mSelects.get(k));
                        }
                    }
                }
                //遍历   将对应的media与DlBean的集合组装成Map集合 成功传递给deleteMedia
                for (int m = 0; m < mAllMediaList.size(); m++) {
                    for(int n =0; n <needDeleteList.size();n++){
                        if(mAllMediaList.get(m).id.equals(needDeleteList.get(n).mediaId)){
                            DlMedia dlMedia = mAllMediaList.get(m);
                            if (!allDlBeans.contains(dlMedia)) {
                                allDlBeans.add(dlMedia);
                            }
                            String key = needDeleteList.get(n).mediaId;
                            if(!deleteListMaps.containsKey(key)){
                                deleteListMaps.put(key, new ArrayList<DlBean>());
                            }
                            deleteListMaps.get(key).add(needDeleteList.get(n));
                        }
                    }

                }

                // Progress and completion come back through deleteListener. The parent's space UI
                // is refreshed as soon as deleteMedia returns.
                DownloadManager.getInstance().deleteMedia(allDlBeans, deleteListMaps, deleteListener);
                mCallBack.onRefreshParentSpaceUI();
                break;
        }

    }

    /**
     * True while at least one row is ticked.
     */
    public boolean canEdit() {
        if (mSelects.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private DeleteListener deleteListener = new DeleteListener() {
        @Override
        public void deleting(DlMedia dlMedia, DlBean dlBean, long deletedSize, long totalSize) {
            mDialogProgress.show();
            // Multiplies before dividing, in long arithmetic. For example, 250 of 1000 bytes gives
            // 25%. A zero total shows 0 instead of dividing by zero.
            int percentsValue = totalSize == 0 ? 0 : (int) (deletedSize * 100 / totalSize);
            mDialogProgress.setText(percentsValue + "%");
        }

        @Override
        public void deleteFinish() {
            mDialogProgress.dismiss();
            SWToast.getToast().toast(getString(R.string.download_complete), 0);
            for (int i = 0; i < mAlreadyDelete.size(); i++) {
                for (int j = 0; j < mSelects.size(); j++) {
                    if (mAlreadyDelete.get(i).equals(mSelects.get(j))) {
                        mSelects.remove(j);
                    }
                }
            }
            // Emptied so that the next delete records only its own ids.
            mAlreadyDelete.clear();

            editContent.setVisibility(View.GONE);
            tvEdit.setText(getString(R.string.edit));
            setEdit(false);
            getUnFinishMedia();
            adapter.notifyDataSetChanged();
        }

    };
    /**
     * 下载监听
     */
    private DownLoadListener mDownLoadListener = new DownLoadListener() {

        // Only redraws. The row click handler also calls this directly after starting or pausing,
        // so the row updates without waiting for the manager.
        @Override
        public void start(DlBean bean) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void pause(DlBean bean) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void finish(DlBean bean) {
            getUnFinishMedia();
            adapter.notifyDataSetChanged();
            mCallBack.onRefreshParentSpaceUI();
        }

        @Override
        public void downloading(DlBean bean) {
            mErrorCode = -1;
            mStartAllView.setVisibility(View.GONE);
            mPauseAllView.setVisibility(View.VISIBLE);
            getUnFinishMedia();
            adapter.notifyDataSetChanged();
            if (isVisible()) {
                tvAlreadyDownload.setVisibility(View.GONE);
            }
        }

        @Override
        public void analyze(DlBean bean) {
        }

        @Override
        public void errorSdcardFull(DlBean bean) {
            // Marks the out-of-space condition that getView checks for rows in other states.
            mErrorCode = 2;
            adapter.notifyDataSetChanged();
            Timber.i("errorSdcardFull");
        }

        @Override
        public void errorNoSdcard(DlBean bean) {
            Timber.i("errorNoSdcard");
        }

        @Override
        public void errorNetWork(DlBean bean) {
            adapter.notifyDataSetChanged();
            Timber.i("errorNetWork");
        }

        @Override
        public void errorFile(DlBean bean) {
            Timber.i("errorFile");
        }

        @Override
        public void errorUrl(DlBean bean) {
            Timber.i("errorUrl");
        }

        @Override
        public void errorUnknown(DlBean bean) {
            Timber.i("errorUnknown");
        }

        @Override
        public void timeOut(DlBean dlBean) {
            Timber.i("timeOut");
            startMedias(dlBean);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void addDownloads(DlMedia dlMedia, List<UrlBean> list) {
        }

        @Override
        public void delDlBean(List<DlBean> list) {
        }
    };

    /**
     * Always clears the selection. The pause/start bar is hidden in edit mode, because there row
     * taps select instead of pausing or starting.
     */
    public void setEdit(Boolean b) {
        mFlag = b;
        mSelects.clear();
        if (mFlag) {

            mPauseAndStartView.setVisibility(View.GONE);
        } else {

            mPauseAndStartView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        getUnFinishMedia();

    }

    /**
     * The lists are cleared only when mAllMediaList already holds entries, and the reference is
     * then replaced by the manager's list. Media with no unfinished beans contribute no rows.
     * tvEdit is made visible only while the fragment is visible.
     */
    private void getUnFinishMedia() {
        if (mAllMediaList != null && mAllMediaList.size() > 0) {
            mAllMediaList.clear();
            mData.clear();
        }
        mAllMediaList = DownloadManager.getInstance().getDlMediasUnFinished();
        if (mAllMediaList != null && mAllMediaList.size() > 0) {
            if (isVisible()) {
                tvEdit.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < mAllMediaList.size(); i++) {
                DlMedia dlMedia = mAllMediaList.get(i);
                List<DlBean> dlBeans = DownloadManager.getInstance().getDlBeansUnFinished(dlMedia);
                if (dlBeans != null && dlBeans.size() > 0) {
                    mDlBeanMaps.put(dlMedia.id, dlBeans);
                    for (int j = 0; j < dlBeans.size(); j++) {
                        DlBean temp = dlBeans.get(j);
                        mData.add(temp);
                    }
                }
            }
        } else {
            // With nothing unfinished, the pause/start bar and the edit label are hidden.
            mPauseAndStartView.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloads before adding the listener and redrawing. Paired with onStop, so callbacks reach
        // this fragment only while it is started.
        initData();
        DownloadManager.getInstance().addListener(mDownLoadListener);
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onStop() {
        DownloadManager.getInstance().removeListener(mDownLoadListener);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {

            tvAlreadyDownload.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public LinearLayout backgroud;
        public TextView title, size;
        public ImageView image, ivDelete;
        public TextView stateText;
        public View state;
        public ProgressBar progress;
        public TextView speed;
        public View selelct;
        public View itemRoot;
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and wired once. backgroud and progress are forced visible only
            // at creation.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.download_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.text_title);
                holder.size = (TextView) convertView.findViewById(R.id.text_size);
                holder.image = (ImageView) convertView.findViewById(R.id.download_image);
                holder.selelct = convertView.findViewById(R.id.select);

                holder.backgroud = (LinearLayout) convertView
                        .findViewById(R.id.image_backgroud);
                holder.state = convertView.findViewById(R.id.icon_status);
                holder.stateText = (TextView) convertView.findViewById(R.id.text_status);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
                holder.speed = (TextView) convertView.findViewById(R.id.text_speed);
                holder.backgroud.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.itemRoot = convertView.findViewById(R.id.download_item);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mData != null && mData.size() > 0) {
                final DlBean dlBean = mData.get(position);
                if (mFlag) {
                    holder.selelct.setVisibility(View.VISIBLE);
                } else {
                    holder.selelct.setVisibility(View.GONE);
                }
                int status = dlBean.getState();
                // The network check comes first, so without a network every row shows the failure
                // text whatever its state. mErrorCode is checked before STATE_ANALYZE, so
                // analyzing rows show the space warning while that error is set.
                if (!DownUtil.isNetworkAvailable(getActivity())) {
                    Timber.i("isNetworkAvailable not");
                    holder.stateText.setText("下载失败");
                    holder.stateText.setTextColor(getResources().getColor(R.color.red));
                    holder.speed.setVisibility(View.GONE);
                } else if (status == STATE_DOWNLOADING) {
                    holder.stateText.setText(getString(R.string.download_downing));
                    holder.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.download_new_white));
                    holder.speed.setVisibility(View.VISIBLE);
                    holder.speed.setText(DownUtil.getShowContentBytes(dlBean.speedBytes) + "/S");
                    holder.stateText.setTextColor(getResources().getColor(R.color.white));
                } else if (status == STATE_PAUSING) {
                    holder.stateText.setText(getString(R.string.download_pauseing));
                    holder.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.weilive_pause_all));
                    holder.speed.setVisibility(View.GONE);
                    holder.stateText.setTextColor(getResources().getColor(R.color.white));
                } else if (status == STATE_WAITING) {
                    holder.stateText.setText(getString(R.string.download_waiting));
                    holder.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.weilive_icon));
                    holder.speed.setVisibility(View.GONE);
                    holder.stateText.setTextColor(getResources().getColor(R.color.white));
                } else if (mErrorCode == 2) {
                    holder.stateText.setText("空间不足");
                    holder.stateText.setTextColor(getResources().getColor(R.color.red));
                    holder.speed.setVisibility(View.GONE);
                } else if (status == STATE_ANALYZE) {

                    holder.stateText.setText(getString(R.string.download_downing));
                    holder.state.setBackgroundDrawable(getResources().getDrawable(R.drawable.download_new_white));
                    holder.stateText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    holder.stateText.setText("下载失败");
                    holder.stateText.setTextColor(getResources().getColor(R.color.red));
                    holder.speed.setVisibility(View.GONE);
                }

                // For example, 300 of 1200 bytes gives 25. A zero total, or downloaded bytes above
                // the total, gives 0.
                int progress = dlBean.totalBytes > 0 && dlBean.downBytes <= dlBean.totalBytes
                        ? (int) (dlBean.downBytes * 100 / dlBean.totalBytes) : 0;
                holder.progress.setProgress(progress);
                // The marker's selected state follows mSelects, so the tick survives view
                // recycling.
                holder.selelct.setSelected(mSelects.contains(dlBean.urlId));
                for (int i = 0; i < mAllMediaList.size(); i++) {
                    if (dlBean.mediaId.equals(mAllMediaList.get(i).id)) {
                        String mediaTitle = mAllMediaList.get(i).title;
                    }
                }
                ImageLoaderUtils.getInstance().display(holder.image, dlBean.image);
                holder.title.setText(dlBean.title);
                // The size text is written only when the total is known. Otherwise the view keeps
                // its previous text.
                if (dlBean.totalBytes != 0 && dlBean.downBytes <= dlBean.totalBytes) {
                    holder.size.setText(DownUtil.getShowContentBytes(dlBean.downBytes) + "/" + DownUtil.getShowContentBytes(dlBean.totalBytes));
                }
                // Outside edit mode, a tap pauses a downloading or waiting bean and starts a
                // paused or failed one. Afterwards it checks whether any bean is downloading to
                // choose between showing pause-all and start-all. The selection toggle below runs
                // in both modes.
                holder.itemRoot.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, NotDownloadFragement.class);
                        if (position >= 0 && position < mData.size()) {
                            DlBean dlBean = mData.get(position);
                            if (!mFlag) {
                                Timber.i("systemTime : " + System.currentTimeMillis() + " lastClickTime " + lastClickTime);
                                if (dlBean.getState() == STATE_DOWNLOADING) {
                                    pauseMedias(dlBean);
                                    mDownLoadListener.pause(dlBean);
                                } else if (dlBean.getState() == STATE_PAUSING) {
                                    startMedias(dlBean);
                                    mDownLoadListener.start(dlBean);
                                } else if (dlBean.getState() == STATE_ERROR) {
                                    startMedias(dlBean);
                                    mDownLoadListener.start(dlBean);
                                } else if (dlBean.getState() == STATE_WAITING) {
                                    pauseMedias(dlBean);
                                    mDownLoadListener.pause(dlBean);
                                }

                                // Stops at the first downloading bean. If none is found, isStart
                                // stays false and start-all is shown.
                                boolean isStart = false;
                                for (DlBean bean : mData) {
                                    if (bean.getState() == STATE_DOWNLOADING) {
                                        isStart = true;
                                        break;
                                    } else {
                                        isStart = false;
                                    }
                                }

                                mPauseAllView.setVisibility(isStart ? View.VISIBLE : View.GONE);
                                mStartAllView.setVisibility(isStart ? View.GONE : View.VISIBLE);

                            }
                            // Toggles this row's urlId. The select-all label reads as cancel only
                            // when every row is ticked, for example 3 of 3.
                            if (mSelects.contains(dlBean.urlId)) {
                                mSelects.remove(dlBean.urlId);
                            } else {
                                mSelects.add(dlBean.urlId);
                            }

                            if (mSelects.size() == mData.size()) {
                                mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                            } else {
                                mAllBtn.setText(getString(R.string.download_selected_all));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                final View itemView = convertView;
                // Makes this row the only selection and reuses the delete button's handler through
                // performClick. It then closes the swipe menu, which needs the row root to be a
                // SwipeMenuLayout.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, NotDownloadFragement.class);
                        if (position >= 0 && position < mData.size()) {
                            mSelects.clear();
                            DlBean dlBean = mData.get(position);
                            mSelects.add(dlBean.urlId);
                            mDeleteBtn.performClick();
                            ((SwipeMenuLayout) itemView).quickClose();
                        }
                    }
                });
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever mData is rebuilt.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    };

    /**
     * Wraps one bean into the shape DownloadManager takes: a map from its mediaId to a one-element
     * list, plus every matching DlMedia from mAllMediaList.
     */
    private void pauseMedias(DlBean dlBean) { // 暂定单个
        List<DlMedia> allDlBeans = new ArrayList<>();
        Map<String, List<DlBean>> dlBeans = new HashMap<>();
        List<DlBean> selectBean = new ArrayList<>();
        selectBean.add(dlBean);
        dlBeans.put(dlBean.mediaId, selectBean);
        for (int m = 0; m < mAllMediaList.size(); m++) {
            if (mAllMediaList.get(m).id.equals(dlBean.mediaId)) {
                allDlBeans.add(mAllMediaList.get(m));
            }
        }

        DownloadManager.getInstance().pauseMedia(allDlBeans, dlBeans);
    }

    /**
     * Same shape as pauseMedias, passed to startMedia instead.
     */
    private void startMedias(DlBean dlBean) { // 开始单个
        List<DlMedia> allDlBeans = new ArrayList<>();
        Map<String, List<DlBean>> dlBeans = new HashMap<>();
        List<DlBean> selectBean = new ArrayList<>();
        selectBean.add(dlBean);
        dlBeans.put(dlBean.mediaId, selectBean);
        for (int m = 0; m < mAllMediaList.size(); m++) {
            if (mAllMediaList.get(m).id.equals(dlBean.mediaId)) {
                allDlBeans.add(mAllMediaList.get(m));
            }
        }

        DownloadManager.getInstance().startMedia(allDlBeans, dlBeans);
    }

    /**
     * Delivered on the main thread, so the view updates here are made on the UI thread. It
     * rebuilds the data and redraws after a network change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadNetworkEvent(DownLoadNetworkEvent event) {
        Timber.i("onDownLoadNetworkEvent");
        initData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Nulling the root makes the next onCreateView inflate, inject and register again,
        // matching the unregister below.
        mVRoot = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Lets the host reload the unfinished list and redraw without waiting for a callback.
     */
    public void freshUI() {
        getUnFinishMedia();
        adapter.notifyDataSetChanged();
    }
}
