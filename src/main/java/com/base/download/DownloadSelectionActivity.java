/*
 * Hosts a download-selection fragment for one MediaBean passed in the intent, shown as a panel
 * sized to a given height at the bottom of the screen. onCreate derives a descending list of
 * quality levels from the media's URLs, then picks a fragment by the media's meta value and adds
 * it to the container. A missing media or an unsupported meta shows a toast and finishes the
 * activity. On every return path, the ActivityInfo trace calls bracket onCreate.
 */
package com.base.download;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.utils.SWToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

@Instrumented
public class DownloadSelectionActivity extends ActivityBase {

    /**
     * Intent extra keys: the serialized MediaBean and the window height in pixels. getInt yields 0
     * if HEIGHT is absent.
     */
    public static final String MEDIABEAN = "MediaBean";
    public static final String BACK_IMG_URL = "back_img_url";
    public static final String HEIGHT = "height";

    /**
     * These start as null in each new instance, so the fragment chosen in onCreate is always built
     * there.
     */
    private FragmentDownloadFilm mFragmentDownloadFilm = null;
    private FragmentDownloadFilm2 mFragmentDownloadFilm2 = null;
    private FragmentDownloadGroup mFragmentDownloadGroup = null;
    private FragmentDownloadPrograms mFragmentDownloadPrograms = null;
    private MediaBean mMediaBean = null;
    private DetailProvider mProvider = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        // The fragments are added anew from the intent below. The saved ones would come back through
        // their empty constructors without their data, so the saved state does not restore them.
        super.onCreate(null);
        Timber.i("onCreate start");
        setContentView(R.layout.activity_download_selection);
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewUtils.inject(this);

        Bundle extras = getIntent().getExtras();
        // A null media ends the activity before the window is resized or any fragment is added.
        mMediaBean = (MediaBean) extras.getSerializable(MEDIABEAN);

        if (null == mMediaBean) {
            Timber.e("onCreate null == mMediaBean");
            SWToast.getToast().toast(getString(R.string.download_selected_media_error), false);
            finish();
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }

        // The window takes the full width and the given height, pinned to the bottom with no decor
        // padding.
        int height = extras.getInt(HEIGHT);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        int[] mQualityList = null;

        List<UrlBean> urls = mMediaBean.getUrls();
        if (null != urls && urls.size() > 0) {
            ArrayList<UrlBean> beans = new ArrayList<>();
            // A current serial of 1 or more limits the URLs to that serial. If none match, urls
            // becomes empty, and the 3,2,1 default below is applied.
            if (mMediaBean.getCurSerial() >= 1) {
                for (UrlBean bean : urls) {
                    if (mMediaBean.getCurSerial() == bean.getSerial()) {
                        beans.add(bean);
                    }
                }
                urls = beans;
            }
            // A quality of 0 marks an auto URL. When one is present, a fixed list replaces the
            // URLs' own qualities: exactly four URLs give 4,3,2,1, and any other count gives
            // 3,2,1.
            boolean hasAuto = false;
            for (int i = 0; i < urls.size(); i++) {
                if (urls.get(i).getQuality() == 0) {
                    Timber.i("has auto Quality ");
                    hasAuto = true;
                    break;
                }
            }
            if (hasAuto) {
                if (urls.size() == 4) {
                    mQualityList = new int[]{4, 3, 2, 1};
                } else {
                    mQualityList = new int[]{3, 2, 1};
                }
            } else {
                // Without an auto URL, every URL's quality is listed highest first, duplicates
                // kept: qualities 2,4,1 sort to 1,2,4 and become 4,2,1.
                mQualityList = new int[urls.size()];
                int[] qua = new int[urls.size()];
                for (int i = 0; i < urls.size(); i++) {
                    qua[i] = urls.get(i).getQuality();
                }
                Arrays.sort(qua);
                Timber.i("onEventMainThread mBean getCurSerial " + mMediaBean.getCurSerial());
                Timber.i("onEventMainThread mBean qua " + Arrays.toString(qua));

                // Highest quality first
                for (int i = 0; i < qua.length; i++) {
                    mQualityList[i] = qua[qua.length - 1 - i];
                }
            }
            Timber.i("onEventMainThread mQualityList " + Arrays.toString(mQualityList));
        }

        // Reached when the media has no URLs at all, or none for the current serial.
        if (null == mQualityList || mQualityList.length == 0) {
            mQualityList = new int[]{3, 2, 1};
        }


        // The same provider instance is passed to whichever fragment is created below.
        mProvider = DetailManager.getInstance().getDetailProvider();

//        关联
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // A meta of 3 or 4 selects the group fragment, 2 the programs fragment, and 1 the film
        // fragment, which takes no quality list. Any other value ends the activity.
        if (mMediaBean.getMeta() == 4 || mMediaBean.getMeta() == 3) {
            if (null == mFragmentDownloadGroup) {
                mFragmentDownloadGroup = new FragmentDownloadGroup(mMediaBean, mProvider, this, mQualityList);
            }
            // commitAllowingStateLoss does not throw if the state has already been saved.
            transaction.add(R.id.container, mFragmentDownloadGroup).commitAllowingStateLoss();
        } else if (mMediaBean.getMeta() == 2) {
            if (null == mFragmentDownloadPrograms) {
                mFragmentDownloadPrograms = new FragmentDownloadPrograms(mMediaBean, mProvider, this, mQualityList);
            }
            transaction.add(R.id.container, mFragmentDownloadPrograms).commitAllowingStateLoss();
        } else if (mMediaBean.getMeta() == 1) {
            if (null == mFragmentDownloadFilm2) {
                mFragmentDownloadFilm2 = new FragmentDownloadFilm2(mMediaBean, mProvider, this);
            }
            transaction.add(R.id.container, mFragmentDownloadFilm2).commitAllowingStateLoss();
        } else {
            // The ids are logged so the rejected media can be identified.
            Timber.i("meta error, can not download, getMeta = " + mMediaBean.getMeta() + ",getColumnId = " + mMediaBean.getColumnId() + ",getId = " + mMediaBean.getId());
            SWToast.getToast().toast(getString(R.string.download_selected_media_error), false);
            finish();
            ActivityInfo.endTraceActivity(this.getClass().getName());
            return;
        }
        Timber.i("onCreate end");
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }


    /**
     * Only calls super; the fragments' teardown is left to the fragment manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
