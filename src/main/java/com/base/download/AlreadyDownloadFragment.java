/*
 * Shows media whose downloads have finished, in two levels: a list of media, and for a media with
 * several finished episodes, a list of those episodes. getFinishMedia reloads finished media from
 * DownloadManager and builds mDlBeanMaps (media id to finished beans), which both adapters read.
 * mIsTvPlayState picks which list is shown, and whether edit, select-all and delete act on
 * mSelects or mTvPlaySelects. Tapping a media row runs getDetail on an IO thread to check the
 * media online, then opens the episode list or starts PlayerActivity directly. Deletes go through
 * DownloadManager.deleteMedia with deleteListener, which shows progress and, when done, reloads
 * data and leaves edit mode.
 */
package com.base.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.misavel.R;
import com.misavel.activity.vod.PlayerActivity;
import com.misavel.base.FragmentBase;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 记录已下完的fragment
 */

@SuppressLint("ValidFragment")
@Instrumented
public class AlreadyDownloadFragment extends FragmentBase implements OnClickListener {

    private final static String TAG = "AlreadyDownloadFragment";

    /**
     * Root view cached across onCreateView calls, so inflation, injection and listener setup
     * happen once per view lifetime; onDestroyView clears it so the next onCreateView builds a
     * fresh view.
     */
    private View mVRoot = null;

    @ViewInject(R.id.down_complete_list)
    private ListView mMediaList = null;

    @ViewInject(R.id.download_nodata)
    private LinearLayout mFinishNodataView = null;

    /**
     * Ids of media rows selected in the media list; select-all compares its size with
     * mAllMediaList to decide whether to clear or fill it, and the delete branch matches media
     * against it.
     */
    private List<String> mSelects = new ArrayList<String>();

    /**
     * Replaced, not cleared, on each getFinishMedia, so it holds whatever DownloadManager returns;
     * mediaAdapter rows index into it by position.
     */
    private List<DlMedia> mAllMediaList = new ArrayList<DlMedia>();

    /**
     * Edit mode flag; when true both adapters show the selection marker and row taps select
     * instead of playing.
     */
    private boolean mEditing = false;

    /**
     * Media id to that media's finished beans (episodes); a media whose finished list is null or
     * empty gets no entry; rebuilt by getFinishMedia.
     */
    private Map<String, List<DlBean>> mDlBeanMaps = new HashMap<String, List<DlBean>>();

    /**
     * Created lazily on the first delete and reused afterwards; deleteListener shows and dismisses
     * it.
     */
    private DialogProgress mDialogProgress = null;

    @ViewInject(R.id.delete)
    private Button mDeleteBtn;

    @ViewInject(R.id.all_btn)
    private Button mAllBtn;

    /**
     * Ids (media ids or episode urlIds) sent to the current delete; deleteFinish removes them from
     * mSelects and then clears this list.
     */
    private List<String> mAlreadyDelete = new ArrayList<String>();

    @ViewInject(R.id.text1)
    private TextView mTextView1 = null;

    @ViewInject(R.id.text2)
    private TextView mTextView2 = null;

    /**
     * Finished episodes of mBean shown by mediaDetailAdapter; set in getDetail and refreshed in
     * deleteFinish.
     */
    private List<DlBean> mTvPlayListData = null;

    private String mTitle = null;

    /**
     * Edit/cancel toggle owned by the host screen; this fragment sets its listener, text,
     * visibility and enabled state.
     */
    private TextView tvEdit;

    /**
     * Without a callback mCallBack stays null, so every parent refresh call in this class is
     * skipped.
     */
    public AlreadyDownloadFragment(TextView tvEdit) {
        this.tvEdit = tvEdit;
    }

    /**
     * The callback receives the title and flag shown by the parent (onRefreshParentUI) and a space
     * refresh after each finished delete.
     */
    public AlreadyDownloadFragment(TextView tvEdit, CallBackListener mCallBack) {
        this.tvEdit = tvEdit;
        this.mCallBack = mCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection has to run before initView, which uses the injected views; initData then fills
        // the list and sets the empty view and edit button.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.already_down_fragment, null);
            ViewUtils.inject(this, mVRoot);
            initView();
            initData();
        }
        return mVRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both branches reload data; when hidden, the edit button is hidden after initData because
        // getFinishMedia may have just shown it.
        if (hidden) {
            initData();
            tvEdit.setVisibility(View.GONE);
            tvEdit.setEnabled(false);
        } else {
            initData();
            // Queries the manager again instead of reading mAllMediaList, and enables the edit
            // button only when at least one finished media exists.
            List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasFinished();
            if (dlMedias != null && dlMedias.size() > 0) {
                tvEdit.setVisibility(View.VISIBLE);
                tvEdit.setEnabled(true);
            }
        }
    }

    /**
     * Wires the three click targets to onClick, sets the empty-state texts and attaches the media
     * list adapter as the starting view.
     */
    private void initView() {
        tvEdit.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        mTextView1.setText(getString(R.string.download_nodata1));
        mTextView2.setText(getString(R.string.download_nodata2));
        mMediaList.setAdapter(mediaAdapter);
    }

    @Override
    public void onClick(View clickedView) {
        // Records the click with the crash-trail hook before dispatching on the view id.
        CrashTrail.getInstance().onClickEventEnter(clickedView, AlreadyDownloadFragment.class);
        switch (clickedView.getId()) {

            // The visibility of editContent is used as the edit state: entering edit shows the
            // select/delete bar and labels the button cancel, leaving resets all labels; setEdit
            // clears mSelects in both cases, while episode selections are cleared only in episode
            // view.
            case R.id.tv_edit_download:
                if (editContent.getVisibility() == View.GONE) { // 显示编辑界面
                    setEdit(true);
                    editContent.setVisibility(View.VISIBLE);
                    tvEdit.setText(getString(R.string.cancel));
                } else { // 正常界面
                    setEdit(false);
                    editContent.setVisibility(View.GONE);
                    tvEdit.setText(getString(R.string.edit));
                    mAllBtn.setText(R.string.all_select);
                    mDeleteBtn.setText(R.string.download_delete);
                }
                if (mIsTvPlayState) {
                    mTvPlaySelects.clear();
                }
                break;

            case R.id.all_btn:
                if (mIsTvPlayState) { // 剧集详情界面
                    // Toggle by count: if every episode is selected, clear; otherwise replace the
                    // selection with all urlIds. Example: 3 episodes with 1 selected gives all 3
                    // selected and the cancel-all label.
                    if (mTvPlaySelects.size() == mTvPlayListData.size()) {
                        mTvPlaySelects.clear();
                        mediaDetailAdapter.notifyDataSetChanged();
                        mAllBtn.setText(getString(R.string.download_selected_all));
                    } else {
                        mTvPlaySelects.clear();
                        for (int i = 0; i < mTvPlayListData.size(); i++) {
                            mTvPlaySelects.add(mTvPlayListData.get(i).urlId);
                        }
                        mediaDetailAdapter.notifyDataSetChanged();
                        mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                    }
                } else { // 列表界面
                    // Same toggle for the media list, using media ids; with 2 media and both
                    // selected, a tap clears the selection.
                    if (mSelects.size() == mAllMediaList.size()) {
                        mSelects.clear();
                        mediaAdapter.notifyDataSetChanged();
                        mAllBtn.setText(getString(R.string.download_selected_all));
                    } else {
                        mSelects.clear();
                        for (int i = 0; i < mAllMediaList.size(); i++) {
                            mSelects.add(mAllMediaList.get(i).id);
                        }
                        mediaAdapter.notifyDataSetChanged();
                        mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                    }
                }
                break;
            case R.id.delete:
                // The dialog is only configured here; it becomes visible when
                // deleteListener.deleting reports progress.
                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(getActivity(), "", true, true,
                            R.drawable.highlight_spinner, null);
                }

                if (mDialogProgress != null && !mDialogProgress.isShowing()) {
                    mDialogProgress.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    mDialogProgress.setText(getString(R.string.download_deleteing));
                    mDialogProgress.setCanceledOnTouchOutside(false);  //dialog 点击到 dialog外面不消失
                }
                if (mIsTvPlayState) {
                    // Episode delete: a one-media list holding mBean and a map from mBean.id to
                    // the selected episodes, collected in list order; for episodes a, b, c with
                    // selections c, a this gives [a, c], and both urlIds go into mAlreadyDelete.
                    if (mTvPlaySelects.size() > 0) {
                        List<DlMedia> dMedais = new ArrayList<DlMedia>();
                        List<DlBean> dBeanTemp = new ArrayList<DlBean>();
                        dMedais.add(mBean);
                        for (int i = 0; i < mTvPlayListData.size(); i++) {
                            for (int j = 0; j < mTvPlaySelects.size(); j++) {
                                if (mTvPlayListData.get(i).urlId.equals(mTvPlaySelects.get(j))) {
                                    mAlreadyDelete.add(mTvPlaySelects.get(j));
                                    dBeanTemp.add(mTvPlayListData.get(i));
                                }
                            }
                        }
                        Map<String, List<DlBean>> mDlBeanMapsTemp = new HashMap<String, List<DlBean>>();
                        mDlBeanMapsTemp.put(mBean.id, dBeanTemp);
                        DownloadManager.getInstance().deleteMedia(dMedais, mDlBeanMapsTemp,
                                deleteListener);
                    } else {
                        // Nothing selected: a notice toast, and the dialog is dismissed before it
                        // was ever shown.
                        SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
                        mDialogProgress.dismiss();
                    }
                } else {
                    // Media delete: each media whose id is selected is added with its bean list
                    // from mDlBeanMaps under the same id, in mAllMediaList order, and its id is
                    // recorded in mAlreadyDelete.
                    if (mSelects.size() > 0) {
                        List<DlMedia> dMedais = new ArrayList<DlMedia>();
                        Map<String, List<DlBean>> mDlBeanMapsTemp = new HashMap<String, List<DlBean>>();
                        for (int i = 0; i < mAllMediaList.size(); i++) {
                            for (int j = 0; j < mSelects.size(); j++) {
                                if (mAllMediaList.get(i).id.equals(mSelects.get(j))) {
                                    mAlreadyDelete.add(mSelects.get(j));
                                    dMedais.add(mAllMediaList.get(i));
                                    mDlBeanMapsTemp.put(mSelects.get(j), mDlBeanMaps.get(mSelects.get(j)));
                                }
                            }
                        }

                        DownloadManager.getInstance().deleteMedia(dMedais, mDlBeanMapsTemp,
                                deleteListener);

                    } else {
                        SWToast.getToast().toast(getString(R.string.delete_notice), Toast.LENGTH_LONG);
                        mDialogProgress.dismiss();
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sets the flag, clears media selections, reloads finished data and redraws whichever list is
     * active; mTvPlaySelects is left as it is.
     */
    public void setEdit(boolean mEditing) {
        this.mEditing = mEditing;
        mSelects.clear();
        getFinishMedia();
        if (mIsTvPlayState) {
            mediaDetailAdapter.notifyDataSetChanged();
        } else {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    public boolean getTvPlayState() {
        return mIsTvPlayState;
    }

    /**
     * Reloads data and switches back to the media list; unlike TvPlayFinish it leaves
     * mIsTvPlayState, edit mode and labels unchanged.
     */
    public void freshUI() {
        getFinishMedia();
        mMediaList.setVisibility(View.VISIBLE);
        mTvPlayList.setVisibility(View.GONE);
        mMediaList.setAdapter(mediaAdapter);
    }

    /**
     * Returns from the episode list to the media list: leaves edit mode, restores labels, clears
     * the episode flag and selections, reloads and reattaches the media adapter.
     */
    public void TvPlayFinish() {
        setEdit(false);
        editContent.setVisibility(View.GONE);
        tvEdit.setText(getString(R.string.edit));
        mAllBtn.setText(R.string.all_select);
        mDeleteBtn.setText(R.string.download_delete);
        mIsTvPlayState = false;
        mSelects.clear();
        getFinishMedia();
        mMediaList.setVisibility(View.VISIBLE);
        mTvPlayList.setVisibility(View.GONE);
        mMediaList.setAdapter(mediaAdapter);
    }

    public void initData() {
        getFinishMedia();
    }

    /**
     * The map is cleared first so media that are no longer finished drop out. With data, the empty
     * view is hidden, the edit button enabled and each media's finished beans stored; with a null
     * or empty list, the empty view shows, the edit bar and button are hidden and the parent gets
     * the mycash title with false.
     */
    private void getFinishMedia() {
        mDlBeanMaps.clear();
        mAllMediaList = DownloadManager.getInstance().getDlMediasFinished();
        if (mAllMediaList != null && mAllMediaList.size() > 0) {
            mFinishNodataView.setVisibility(View.GONE);
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setEnabled(true);
            // 剧集数据
            for (int i = 0; i < mAllMediaList.size(); i++) {
                List<DlBean> dlBeans = DownloadManager.getInstance().getDlBeansFinished(
                        mAllMediaList.get(i));
                if (dlBeans != null && dlBeans.size() > 0) {
                    mDlBeanMaps.put(mAllMediaList.get(i).id, dlBeans);
                }
            }

            mMediaList.setVisibility(View.VISIBLE);
        } else {
            mFinishNodataView.setVisibility(View.VISIBLE);
            mMediaList.setVisibility(View.GONE);
            editContent.setVisibility(View.GONE);
            tvEdit.setVisibility(View.GONE);
            tvEdit.setEnabled(false);
            if (mCallBack != null) {
                mCallBack.onRefreshParentUI(getString(R.string.mycash), false);
            }
        }
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's child views so rebinding skips findViewById; total is only looked up and
     * filled by the media adapter.
     */
    public final class ViewHolder {
        public LinearLayout root;
        public View selelct;
        public ImageView image;
        public TextView title;
        public TextView total;
        public TextView size;
        public ImageView ivDelete;
    }

    /**
     * One row per finished media in mAllMediaList, showing selection, title, episode count and
     * summed size.
     */
    private BaseAdapter mediaAdapter = new BaseAdapter() {

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View resusetView = convertView;
            if (resusetView == null) {
                holder = new ViewHolder();
                resusetView = LayoutInflater.from(getActivity()).inflate(R.layout.download_item, null);
                holder.selelct = resusetView.findViewById(R.id.select);
                holder.image = (ImageView) resusetView.findViewById(R.id.download_image);
                holder.title = (TextView) resusetView.findViewById(R.id.text_title);
                holder.size = (TextView) resusetView.findViewById(R.id.text_size);
                holder.total = (TextView) resusetView.findViewById(R.id.text_speed);
                holder.root = (LinearLayout) resusetView.findViewById(R.id.download_item);
                holder.ivDelete = (ImageView) resusetView.findViewById(R.id.iv_delete);
                resusetView.setTag(holder);
            } else {
                holder = (ViewHolder) resusetView.getTag();
            }

            final View itemView = resusetView;
            if (mAllMediaList != null && mAllMediaList.size() > 0) {
                DlMedia dlMedia = mAllMediaList.get(position);

                if (mEditing) {
                    holder.selelct.setVisibility(View.VISIBLE);
                } else {
                    holder.selelct.setVisibility(View.GONE);
                }
                holder.selelct.setSelected(mSelects.contains(dlMedia.id));
                holder.title.setText(dlMedia.title);
                // A count label such as 含有3个视频 appears only with more than one bean; sizes are
                // summed, so beans of 100 and 250 bytes pass 350 to DownUtil.getShowContentBytes.
                List<DlBean> dlbeans = mDlBeanMaps.get(dlMedia.id);
                if (dlbeans.size() > 1) {
                    holder.total.setVisibility(View.VISIBLE);
                    holder.total.setText("含有" + dlbeans.size() + "个视频");
                } else {
                    holder.total.setVisibility(View.GONE);
                }

                long textSize = 0;
                for (int i = 0; i < dlbeans.size(); i++) {
                    textSize = textSize + dlbeans.get(i).totalBytes;
                }
                ImageLoaderUtils.getInstance().display(holder.image, dlMedia.image);

                holder.size.setText(DownUtil.getShowContentBytes(textSize));
            }

            // Listeners are attached on every bind and capture this position; the bounds check
            // covers the list changing between bind and click. A tap is accepted only with a
            // network connection, sets mBean and runs getDetail; offline it shows a dialog
            // instead.
            holder.root.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AlreadyDownloadFragment.class);
                    if(NetWorkUtil.isNetWorkConnected(getActivity())) {
                        if (position >= 0 && position < mAllMediaList.size()) {

                            mBean = mAllMediaList.get(position);

                            getDetail();
                        }
                    } else {
                        showConfirmDialog(R.string.cached_media_net_disconnected);
                    }
                }
            });

            // Swipe delete replaces the selection with this one media, reuses the delete button
            // handler through performClick and then closes the swipe menu; the cast needs the row
            // root to be a SwipeMenuLayout.
            holder.ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AlreadyDownloadFragment.class);
                    if (position >= 0 && position < mAllMediaList.size()) {
                        // 删除
                        mSelects.clear();
                        mBean = mAllMediaList.get(position);
                        mSelects.add(mBean.id);
                        mDeleteBtn.performClick();
                        ((SwipeMenuLayout) itemView).quickClose();
                    }
                }
            });
            return resusetView;

        }

        @Override
        public Object getItem(int index) {
            return mAllMediaList.get(index);
        }

        @Override
        public int getCount() {
            // Reads mAllMediaList directly, so the row count follows the last getFinishMedia.
            return mAllMediaList.size();
        }

        @Override
        public long getItemId(int index) {
            // Positions double as item ids.
            return index;
        }
    };

    /**
     * Media last tapped or swiped; getDetail, episode playback and episode deletes all use it.
     */
    private DlMedia mBean = null;

    private CallBackListener mCallBack = null;

    /**
     * Kept so onDestroyView can unsubscribe a request still in flight.
     */
    private Subscription mDetailSubscription = null;

    private void getDetail() {
        // The detail lookup runs on the IO scheduler with the media's column id, id and current
        // language, and its result is handled on the main thread; a null mBean maps to null, which
        // counts as not available.
        mDetailSubscription = Observable.just(mBean)
                .subscribeOn(Schedulers.io())
                .map(dlMedia -> {
                    if (Utils.isNotNull(dlMedia)) {
                        return MediaDataUtil.detail(dlMedia.columnId, dlMedia.id, 0, 0, null,
                                Parameter.getLanguage());
                    }
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // A result counts as valid only when it is non-null with a non-empty id;
                    // otherwise a not-available-online dialog is shown. Errors are only logged.
                    if (bean != null && !TextUtils.isEmpty(bean.getId())) {
                        mTvPlaySelects.clear();
                        // More than one finished episode and not editing opens the episode list
                        // and passes the media title to the parent; exactly one plays it directly,
                        // copying the media fields plus that episode's serial into the MediaBean
                        // extra.
                        mTvPlayListData = mDlBeanMaps.get(mBean.id);
                        mTitle = mBean.title;
                        if (mTvPlayListData.size() > 1 && !mEditing) {
                            mIsTvPlayState = true;
                            mTvPlayList.setVisibility(View.VISIBLE);
                            mMediaList.setVisibility(View.GONE);
                            mTvPlayList.setAdapter(mediaDetailAdapter);
                            if (mCallBack != null) {
                                mCallBack.onRefreshParentUI(mTitle, true);
                            }
                        } else if (mTvPlayListData.size() == 1 && !mEditing) {
                            DlBean bean1 = mTvPlayListData.get(0);
                            MediaBean bean2 = new MediaBean();

                            bean2.setId(mBean.id);
                            bean2.setImage(mBean.image);
                            bean2.setTitle(mBean.title);
                            bean2.setColumnId(mBean.columnId);
                            bean2.setMeta(mBean.meta);
                            bean2.setCurLocalSerial(bean1.serial);
                            Timber.d("bean.serial2 : " + bean1.serial);
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MediaBean", bean2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        // In edit mode a valid detail toggles this media's selection instead of
                        // opening anything; the select-all label then compares counts, e.g. 2 of 2
                        // selected shows cancel-all.
                        if (mEditing) {
                            if (mSelects.contains(mBean.id)) {
                                mSelects.remove(mBean.id);
                            } else {
                                mSelects.add(mBean.id);
                            }
                        }
                        if (mSelects.size() == mAllMediaList.size()) {
                            mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                        } else {
                            mAllBtn.setText(getString(R.string.download_selected_all));
                        }
                        mediaAdapter.notifyDataSetChanged();
                    } else {
                        showConfirmDialog(R.string.cached_media_not_available_online);
                    }
                }, throwable -> Timber.tag("NET").i("throwable " + throwable.fillInStackTrace().getMessage()));
    }

    // 提示对话框
    private void showConfirmDialog(int message) {
        // Plain notice dialog whose single button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("温馨提示:");
        builder.setMessage(message);
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Receives DownloadManager.deleteMedia progress and completion for both delete paths.
     */
    private DeleteListener deleteListener = new DeleteListener() {

        @Override
        public void deleting(DlMedia media, DlBean bean, long current, long total) {
            // Shows the dialog on progress and writes a whole percentage; current 30 of total 120
            // gives 25%, and integer division turns 1 of 3 into 33%.
            mDialogProgress.show();
            int progress = (int) (current * 100 / total);
            mDialogProgress.setText(progress + "%");
        }

        @Override
        public void deleteFinish() {
            // Removes the ids just deleted from mSelects, clears mAlreadyDelete, reloads data and
            // leaves edit mode.
            mDialogProgress.dismiss();
            SWToast.getToast().toast(getString(R.string.download_complete), Toast.LENGTH_SHORT);
            for (int i = 0; i < mAlreadyDelete.size(); i++) {
                for (int j = 0; j < mSelects.size(); j++) {
                    if (mAlreadyDelete.get(i).equals(mSelects.get(j))) {
                        mSelects.remove(j);
                    }
                }
            }
            mAlreadyDelete.clear();
            getFinishMedia();

            tvEdit.setText(getString(R.string.edit));
            editContent.setVisibility(View.GONE);
            setEdit(false);

            if (mIsTvPlayState) {
                getFinishMedia();
                // In episode view the episode list is re-read from the rebuilt map; if the media
                // has no finished beans left, an empty list keeps the episode adapter's getCount
                // valid.
                List<DlBean> dlBeans = mDlBeanMaps.get(mBean.id);
                mTvPlayListData = dlBeans != null ? dlBeans : new ArrayList<DlBean>();
                mediaDetailAdapter.notifyDataSetChanged();
            } else {
                getFinishMedia();
                mediaAdapter.notifyDataSetChanged();
            }

            if (mCallBack != null) {
                // Lets the parent refresh its storage display after files were removed.
                mCallBack.onRefreshParentSpaceUI();
            }
        }

    };

    /**
     * One row per episode in mTvPlayListData, using the same row layout; the image is loaded with
     * displayLand and the size is that episode's totalBytes.
     */
    private BaseAdapter mediaDetailAdapter = new BaseAdapter() {

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.download_item, null);
                holder = new ViewHolder();
                holder.selelct = convertView.findViewById(R.id.select);
                holder.image = (ImageView) convertView.findViewById(R.id.download_image);
                holder.title = (TextView) convertView.findViewById(R.id.text_title);
                holder.size = (TextView) convertView.findViewById(R.id.text_size);
                holder.root = (LinearLayout) convertView.findViewById(R.id.download_item);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mTvPlayListData != null && mTvPlayListData.size() > 0) {
                DlBean bean = mTvPlayListData.get(position);

                if (mEditing) {
                    holder.selelct.setVisibility(View.VISIBLE);
                } else {
                    holder.selelct.setVisibility(View.GONE);
                }
                holder.selelct.setSelected(mTvPlaySelects.contains(bean.urlId));
                holder.title.setText(bean.title);
                holder.size.setText(DownUtil.getShowContentBytes(bean.totalBytes));
                ImageLoaderUtils.getInstance().displayLand(holder.image, bean.image);
            }

            // In edit mode a tap toggles this episode's urlId; otherwise it plays the episode with
            // mBean's fields and the episode serial. The select-all label is then updated by
            // comparing counts.
            holder.root.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AlreadyDownloadFragment.class);
                    if (position >= 0 && position < mTvPlayListData.size()) {

                        DlBean bean = mTvPlayListData.get(position);

                        if (mEditing) {
                            if (mTvPlaySelects.contains(bean.urlId)) {
                                mTvPlaySelects.remove(bean.urlId);
                            } else {
                                mTvPlaySelects.add(bean.urlId);
                            }
                        } else {
                            MediaBean bean2 = new MediaBean();

                            bean2.setId(mBean.id);
                            bean2.setImage(mBean.image);
                            bean2.setTitle(mBean.title);
                            bean2.setColumnId(mBean.columnId);
                            bean2.setMeta(mBean.meta);
                            bean2.setCurLocalSerial(bean.serial);
                            Timber.d("bean.serial : " + bean.serial);
                            Intent intent = new Intent(getActivity(), PlayerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MediaBean", bean2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        if (mTvPlaySelects.size() == mTvPlayListData.size()) {
                            mAllBtn.setText(getString(R.string.download_selected_all_cancal));
                        } else {
                            mAllBtn.setText(getString(R.string.download_selected_all));
                        }
                        mediaDetailAdapter.notifyDataSetChanged();
                    }
                }
            });

            // Swipe delete for one episode: the selection becomes just this urlId and the delete
            // handler runs through performClick; this adapter does not close the swipe menu.
            holder.ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, AlreadyDownloadFragment.class);
                    if (position >= 0 && position < mTvPlayListData.size()) {
                        // 删除
                        mTvPlaySelects.clear();
                        DlBean bean = mTvPlayListData.get(position);
                        mTvPlaySelects.add(bean.urlId);
                        mDeleteBtn.performClick();
                    }
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int index) {
            return mTvPlayListData.get(index);
        }

        @Override
        public int getCount() {
            return mTvPlayListData.size();
        }

        @Override
        public long getItemId(int index) {
            return index;
        }
    };

    /**
     * Bar holding the select-all and delete buttons; its visibility is what the edit toggle reads
     * as the edit state.
     */
    @ViewInject(R.id.edit_content)
    private View editContent = null;

    @ViewInject(R.id.down_complete_tvplay_list)
    private ListView mTvPlayList = null;

    /**
     * True while the episode list is shown; decides which selection list, data and adapter edit,
     * select-all and delete use.
     */
    private boolean mIsTvPlayState = false;

    /**
     * UrlIds of selected episodes, matched against mTvPlayListData by select-all and delete.
     */
    private List<String> mTvPlaySelects = new ArrayList<String>();

    @Override
    public void onDestroyView() {
        // Dropping the cached root makes the next onCreateView inflate again, and unsubscribing
        // stops a pending detail result from touching views that are gone.
        mVRoot = null;
        if (mDetailSubscription != null) {
            mDetailSubscription.unsubscribe();
            mDetailSubscription = null;
        }
        super.onDestroyView();
    }

}
