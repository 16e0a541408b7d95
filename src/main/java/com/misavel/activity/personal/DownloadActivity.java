/*
 * Offline-download screen that switches between a fragment for finished downloads and one for
 * unfinished downloads, chosen by flag. initData swaps the chosen fragment into the container.
 * initDownloadView fills a banner (rlDownload) summarizing unfinished items; clicking it opens the
 * unfinished view. initTvEditDownload decides whether the finished list's edit button appears. A
 * DownLoadListener added in onCreate and removed in onDestroy refreshes the banner while items
 * download and when one finishes. Close and back return from the unfinished view to the finished
 * one, and otherwise end the finished fragment's play state before leaving.
 */
package com.misavel.activity.personal;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.download.AlreadyDownloadFragment;
import com.base.download.CallBackListener;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownLoadListener;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.download.NotDownloadFragement;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class DownloadActivity extends ActivityBase implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * Banner summarizing unfinished downloads; a click sets flag to true and shows the unfinished
     * fragment.
     */
    private View rlDownload;
    private TextView tvEditDownload;
    private TextView tvEditNotDownload;
    private TextView tvCacheNumber;
    private TextView tvCacheTitle;
    private TextView tvCacheSize;
    private ImageView ivClose;
    private TextView tvCacheState;
    private TextView mStorageTextView;
    private ProgressBar mProgressBarView;
    private FragmentManager fragmentManager;
    /**
     * Fragment currently in the container; initData hides it when another one is shown.
     */
    private Fragment mFragment;
    /**
     * false selects the finished-downloads fragment, true the unfinished one.
     */
    private boolean flag = false;
    /**
     * Both fragments are created lazily in getFragmentByFlag and then reused, so switching back
     * shows the same instance.
     */
    private AlreadyDownloadFragment alreadyDownloadFragment;
    private NotDownloadFragement notDownloadFragement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
        initData();
        initDownloadView();
        // Registered after the views exist because its callbacks call initDownloadView, which
        // writes to them.
        DownloadManager.getInstance().addListener(mDownloadListener);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the manager from calling into this activity after it is
        // destroyed.
        DownloadManager.getInstance().removeListener(mDownloadListener);
    }

    private void initView() {
        fragmentManager = getSupportFragmentManager();
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvEditDownload = (TextView) findViewById(R.id.tv_edit_download);
        tvEditNotDownload = (TextView) findViewById(R.id.tv_edit_not_download);
        ivClose.setOnClickListener(this);
        tvEditDownload.setOnClickListener(this);
        tvEditNotDownload.setOnClickListener(this);

        rlDownload = findViewById(R.id.rl_download);
        rlDownload.setOnClickListener(this);
        tvCacheState = (TextView) findViewById(R.id.tv_cache_state);
        tvCacheNumber = (TextView) findViewById(R.id.tv_cache_number);
        tvCacheTitle = (TextView) findViewById(R.id.tv_cache_title);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);

    }

    private void initData() {
        // getFragmentByFlag also sets the title, banner and edit buttons for the selected mode.
        Fragment fragment = getFragmentByFlag();
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mFragment == null) {
            // The first call replaces whatever the container holds; commitAllowingStateLoss still
            // commits after state has been saved, and that change can be lost on restore.
            transaction.replace(R.id.container, fragment).commitAllowingStateLoss();
        } else {
            if (!fragment.isAdded()) {
                // Later switches hide the current fragment and add or show the target, so both
                // stay in the manager. Example: banner click adds the unfinished fragment; close
                // then finds the finished one added and only shows it.
                transaction.hide(mFragment).add(R.id.container, fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(mFragment).show(fragment).commitAllowingStateLoss();
            }
        }
        mFragment = fragment;
    }

    private void initDownloadView() {
        List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasUnFinished();
        if (dlMedias != null && dlMedias.size() > 0) {
            // The banner is made visible only when the unfinished fragment is missing or hidden;
            // otherwise its visibility is left as it is.
            if (notDownloadFragement == null || !notDownloadFragement.isVisible()) {
                rlDownload.setVisibility(View.VISIBLE);
            }
            // Each unfinished bean goes into one bucket, checked as pausing, then downloading,
            // then error; contains() skips beans already collected from another media. Beans in
            // none of these states are not counted.
            List<DlBean> mPausingBeans = new ArrayList<>();
            List<DlBean> mDownloadingBeans = new ArrayList<>();
            List<DlBean> mErrorBeans = new ArrayList<>();
            for (DlMedia dlMedia : dlMedias) {
                List<DlBean> dlBeans = DownloadManager.getInstance().getDlBeansUnFinished(dlMedia);
                for (DlBean dlBean : dlBeans) {
                    if (dlBean.isPausing()) {
                        if (!mPausingBeans.contains(dlBean)) {
                            mPausingBeans.add(dlBean);
                        }
                    } else if (dlBean.isDownloading()) {
                        if (!mDownloadingBeans.contains(dlBean)) {
                            mDownloadingBeans.add(dlBean);
                        }
                    } else if (dlBean.isError()) {
                        if (!mErrorBeans.contains(dlBean)) {
                            mErrorBeans.add(dlBean);
                        }
                    }
                }
            }
            // Downloading wins over pausing, which wins over error. Example: 2 downloading and 3
            // paused shows the downloading state, "(2)", the first downloading title and its
            // downBytes/totalBytes. When every bucket is empty, the texts keep their earlier
            // values.
            if (mDownloadingBeans.size() > 0) {
                DlBean download = mDownloadingBeans.get(0);
                tvCacheState.setText(getString(R.string.download_state_ing));
                tvCacheNumber.setText("(" + mDownloadingBeans.size() + ")");
                tvCacheTitle.setText(download.title);
                tvCacheSize.setText(DownUtil.getShowContentBytes(download.downBytes) + "/" + DownUtil.getShowContentBytes(download.totalBytes));
            } else if (mPausingBeans.size() > 0) {
                DlBean download = mPausingBeans.get(0);
                tvCacheState.setText(getString(R.string.download_state_pause));
                tvCacheNumber.setText("(" + mPausingBeans.size() + ")");
                tvCacheTitle.setText(download.title);
                tvCacheSize.setText(DownUtil.getShowContentBytes(download.downBytes) + "/" + DownUtil.getShowContentBytes(download.totalBytes));
            } else if (mErrorBeans.size() > 0) {
                // Error items show no size text.
                DlBean download = mErrorBeans.get(0);
                tvCacheState.setText(getString(R.string.download_state_error));
                tvCacheNumber.setText("(" + mErrorBeans.size() + ")");
                tvCacheTitle.setText(download.title);
                tvCacheSize.setText("");
            }

        } else {
            rlDownload.setVisibility(View.GONE);
        }

        // The edit button is recomputed on every banner refresh.
        initTvEditDownload();
    }

    private void initTvEditDownload() {
        List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasFinished();
        // Hidden first, then shown and enabled only when finished items exist and the finished
        // fragment is visible. With finished items but that fragment not visible, it stays hidden
        // and its enabled state is left unchanged.
        tvEditDownload.setVisibility(View.GONE);
        if (dlMedias != null && dlMedias.size() > 0) {
            if (alreadyDownloadFragment != null && alreadyDownloadFragment.isVisible()) {
                tvEditDownload.setEnabled(true);
                tvEditDownload.setVisibility(View.VISIBLE);
            }
        } else {
            tvEditDownload.setEnabled(false);
            tvEditDownload.setVisibility(View.GONE);
        }
    }

    private DownLoadListener mDownloadListener = new DownLoadListener() {
        @Override
        public void analyze(DlBean dlBean) {
        }

        @Override
        public void start(DlBean dlBean) {
        }

        @Override
        public void downloading(DlBean dlBean) {

            // Refreshes the banner, then sets its visibility from whether the unfinished fragment
            // is visible. Before that fragment exists, the visibility set by initDownloadView
            // stays.
            initDownloadView();

            if (notDownloadFragement == null) return;
            if (notDownloadFragement.isVisible()) {
                rlDownload.setVisibility(View.GONE);
            } else {
                rlDownload.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void pause(DlBean dlBean) {
        }

        @Override
        public void finish(DlBean dlBean) {
            // After an item finishes: refresh the banner, hide the unfinished list's edit button
            // when nothing is left, and reload the finished list if it is on screen.
            initDownloadView();
            List<DlMedia> dlMedias = DownloadManager.getInstance().getDlMediasUnFinished();
            if (dlMedias == null || dlMedias.size() <= 0) {
                tvEditNotDownload.setVisibility(View.GONE);
            }
            if (alreadyDownloadFragment != null && alreadyDownloadFragment.isVisible()) {
                alreadyDownloadFragment.initData();
            }
        }

        @Override
        public void addDownloads(DlMedia dlMedia, List<UrlBean> list) {

        }

        @Override
        public void delDlBean(List<DlBean> dlBean) {

        }

        @Override
        public void timeOut(DlBean dlBean) {
        }

        @Override
        public void errorNetWork(DlBean dlBean) {
        }

        @Override
        public void errorUrl(DlBean dlBean) {
        }

        @Override
        public void errorNoSdcard(DlBean dlBean) {
        }

        @Override
        public void errorSdcardFull(DlBean dlBean) {
        }

        @Override
        public void errorFile(DlBean dlBean) {
        }

        @Override
        public void errorUnknown(DlBean dlBean) {
        }
    };

    /**
     * 根据子fragment的标志，跳转到对应的子fragment
     */
    private Fragment getFragmentByFlag() {
        // Sets the title, banner and edit buttons for the current flag and returns that mode's
        // fragment. Each fragment receives the edit TextViews it controls, and its parent
        // callbacks are empty.
        Fragment fragment;
        if (!flag) {
            // Forced visible here; initDownloadView, called after initData in onCreate and when
            // returning, hides it again when nothing is unfinished.
            rlDownload.setVisibility(View.VISIBLE);
            tvEditNotDownload.setVisibility(View.GONE);
            initTvEditDownload();
            tvTitle.setText(R.string.me_offline_cache);
            if (alreadyDownloadFragment == null)
                alreadyDownloadFragment = new AlreadyDownloadFragment(tvEditDownload, new CallBackListener() {

                    @Override
                    public void onRefreshParentSpaceUI() {
                    }

                    @Override
                    public void onRefreshParentUI(String tmsId, boolean delete) {
                    }
                });
            fragment = alreadyDownloadFragment;
        } else {
            tvTitle.setText(R.string.cache_ing_title);
            rlDownload.setVisibility(View.GONE);
            initTvEditDownload();
            tvEditNotDownload.setVisibility(View.VISIBLE);
            if (notDownloadFragement == null)
                notDownloadFragement = new NotDownloadFragement(tvEditNotDownload, tvEditDownload, new CallBackListener() {

                    @Override
                    public void onRefreshParentUI(String tmsId, boolean delete) {
                    }

                    @Override
                    public void onRefreshParentSpaceUI() {
                    }

                });
            fragment = notDownloadFragement;
        }
        return fragment;
    }

    /**
     * 获取剩余空间
     */
    public long getAvailableSize() {
        // Free bytes on external storage, as available blocks times block size in long arithmetic,
        // e.g. 1000 blocks of 4096 bytes gives 4,096,000.
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Total capacity of the same volume, as block count times block size.
     */
    public long getAllSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long allBlocks = stat.getBlockCount();

        return allBlocks * blockSize;
    }

    @Override
    public void onClick(View view) {
        CrashTrail.getInstance().onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.iv_close:
                // In the unfinished view, close returns to the finished view and refreshes the
                // banner. In the finished view it ends the play state if one is active, and
                // otherwise finishes the activity.
                if (flag) {
                    flag = false;
                    initData();
                    initDownloadView();
                } else {
                    if (alreadyDownloadFragment.getTvPlayState()) {
                        alreadyDownloadFragment.TvPlayFinish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.rl_download:
                // Switches to the unfinished view; getFragmentByFlag hides the banner there.
                flag = true;
                initData();
                break;
        }
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onBackPressed() {
        // Back follows the same three-way choice as the close button; only the last case differs,
        // calling super instead of finish().
        if (flag) {
            flag = false;
            initData();
            initDownloadView();
        } else {
            if (alreadyDownloadFragment.getTvPlayState()) {
                alreadyDownloadFragment.TvPlayFinish();
            } else {
                super.onBackPressed();
            }
        }

    }

}
