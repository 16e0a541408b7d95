/*
 * Checks whether the signed-in user's subscriptions have newer episodes than the serial each one
 * records, through a chain of presenter calls. onResume starts the chain with getMeSubscribeData.
 * The first two result callbacks store their list and pass on to the next presenter call:
 * subscriptions, then media details, then playback records. The last callback matches the three
 * lists, scans them for new items and clears isGetting. The outcome goes into the static hasNew
 * flag, and a SubHasNewEvent is posted on EventBus when something new is found.
 */
package com.misavel.utils;

import android.content.Context;

import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.event.SubHasNewEvent;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.presenter.MeSubscribePresenterImpl;
import com.misavel.views.iview.MeSubscribeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class SubscribeManager implements MeSubscribeView{
    private Context mContext;
    private MeSubscribePresenterImpl mMeSubscribePresenterImpl;
    /**
     * Subscriptions from the last fetch. After correctData removes the entries with no matching
     * media or record, index i here lines up with index i of objectList.
     */
    private List<SubscribeBeanInfo.SubscribeBean> subscribeBeanList = new ArrayList<>();
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    private List<RecordBean> recordBeanList = new ArrayList<>();
    /**
     * One matched MediaBean or RecordBean per surviving subscription, in the same order, filled by
     * correctData and read by position in the two has-new checks.
     */
    private List<Object> objectList = new ArrayList<>();
    /**
     * Set while a fetch chain runs, so that repeated onResume calls don't start a second one;
     * cleared at the end of getDetailRecordBeanResult or on the guest early return.
     */
    private boolean isGetting = false;
    /**
     * Result of a single scan: reset in onResult, set by either per-item check, then copied into
     * hasNew.
     */
    private boolean hasGetNew = false;
    /**
     * Static, so every SubscribeManager instance reports the same last scan result.
     */
    private static boolean hasNew;

    /**
     * Only the first context is kept, and the presenter is built once with the context from that
     * first call.
     */
    public void onResume(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        if (isGetting) {
            return;
        }
        isGetting = true;
        if (mMeSubscribePresenterImpl == null) {
            mMeSubscribePresenterImpl = new MeSubscribePresenterImpl(context, this, false);
        }

        if (DefaultParam.user.equals(Parameter.getUser())) {
            // Nothing is pending for a guest, so the check runs again once a user logs in.
            isGetting = false;
            return;
        }
        mMeSubscribePresenterImpl.getMeSubscribeData();
    }

    @Override
    public void getMeSubscribeDataResult(List<SubscribeBeanInfo.SubscribeBean> result) {
        // On an empty or null list no detail request is made; null goes to the presenter's
        // getDetailMediaBeanResult and the stored subscriptions are cleared, so a later match has
        // nothing to work on.
        if (result != null && result.size() > 0) {
            subscribeBeanList.clear();
            subscribeBeanList.addAll(result);
            mMeSubscribePresenterImpl.getDetailMediaBeanData(subscribeBeanList);
        } else {
            mMeSubscribePresenterImpl.getDetailMediaBeanResult(null);
            subscribeBeanList.clear();
        }
    }

    @Override
    public void getDetailMediaBeanResult(List<MediaBean> result) {
        if (result != null && result.size() > 0) {
            mediaBeanList.clear();
            mediaBeanList.addAll(result);
        } else {
            mediaBeanList.clear();
        }
        // Records are requested with the same subscription list even when no media came back,
        // because type 9999 entries are matched against records, not media.
        mMeSubscribePresenterImpl.getDetailRecordBeanData(subscribeBeanList);
    }

    @Override
    public void getDetailRecordBeanResult(List<RecordBean> result) {
        if (result != null && result.size() > 0) {
            recordBeanList.clear();
            recordBeanList.addAll(result);
        } else {
            recordBeanList.clear();
        }
        // Matching and scanning share one catch, so a failure in either is only logged and
        // isGetting is still cleared below.
        try {
            correctData();
            onResult();
        } catch (Exception e) {
            Timber.e("E " + e.toString());
        }
        isGetting = false;
    }

    /**
     * For each subscription, a type 9999 entry is looked up in recordBeanList by record code and
     * any other type in mediaBeanList by media id. The first match is appended to objectList, and
     * a subscription with no match is removed through the iterator. Example: subscriptions [A, B,
     * C] with no media for B leave [A, C] and objectList [mediaA, mediaC], so positions stay
     * aligned.
     */
    private void correctData() {
        //去除 id不匹配的异常数据
        objectList.clear();
        Iterator<SubscribeBeanInfo.SubscribeBean> iterator = subscribeBeanList.iterator();
        while (iterator.hasNext()) {
            SubscribeBeanInfo.SubscribeBean subscribeBean = iterator.next();
            boolean isContains = false;
            for (MediaBean mediaBean : mediaBeanList) {
                if (subscribeBean.getType() != 9999) {
                    if (mediaBean.getId().equals(subscribeBean.getMediaId())) {
                        objectList.add(mediaBean);
                        isContains = true;
                        break;
                    }
                }
            }
            if (!isContains) {
                for (RecordBean recordBean : recordBeanList) {
                    if (subscribeBean.getType() == 9999) {
                        if (recordBean.getCode().equals(subscribeBean.getMediaId())) {
                            objectList.add(recordBean);
                            isContains = true;
                            break;
                        }
                    }
                }
            }

            if (!isContains) {
                iterator.remove();
            }
        }

        Timber.i("correct---subscribeBeanList.size()=" + subscribeBeanList.size() + ";mediaBeanList.size()=" + mediaBeanList.size()
                + ";recordBeanList.size()=" + recordBeanList.size()+";objectList.size()="+objectList.size());
    }

    private void onResult() {
        hasGetNew = false;
        ArrayList<Object> items = new ArrayList<>();
        // After correctData both lists have the same length, which the position-based casts in the
        // two checks depend on.
        if (subscribeBeanList != null && subscribeBeanList.size() > 0
                && objectList != null && objectList.size() > 0) {
            SubscribeBeanInfo.SubscribeBean subscribeBean;

            for (int i = 0; i < subscribeBeanList.size(); i++) {
                subscribeBean = subscribeBeanList.get(i);
                if (subscribeBean == null) {
                    continue;
                }

                if (subscribeBeanList.get(i).getType() == 9999) {
                    //item回放
                    equalsRecordBeanHasNew(subscribeBean, i);

                } else {
                    equalsMediaHasNew(subscribeBean, i);
                }
            }
        }
        Timber.i("hasGetNew "+hasGetNew);
        // The flag is overwritten on every scan, so a scan that finds nothing clears an earlier
        // true; the event is posted only when it is true.
        hasNew = hasGetNew;
        if(hasNew){
            EventBus.getDefault().post(new SubHasNewEvent());
        }
    }

    /**
     * For meta 2, the media's urls are parsed into a DetailProvider, and any UrlBean whose serial
     * exceeds the subscribed serial counts as new. Otherwise only the total of the first category
     * is compared. Example: subscribed serial 10 with a total of 12 sets hasGetNew; a total of 10
     * does not.
     */
    private void equalsMediaHasNew(SubscribeBeanInfo.SubscribeBean bean, int i) {
        DetailProvider dp = new DetailProvider();
        MediaBean mediaBean = (MediaBean) objectList.get(i);
        if (mediaBean.getMeta() == 2) {
            DetailUtil.parseProvider(dp, mediaBean.getUrls(), 0, mediaBean.getPagecount());
            List<UrlBean> list = DetailUtil.getUrlBean(dp, -1);
            if (list != null) {
                Timber.i("1 mediaBean id "+mediaBean.getId());
                Timber.i("1 urlBeanList.size() "+list.size());
                Timber.i("1 subBean.getSerial() "+bean.getSerial());
                for (UrlBean urlBean : list) {
                    if (urlBean.getSerial() > bean.getSerial()) {
                        Timber.i("1 bean.getSerial() "+urlBean.getSerial());
                        hasGetNew = true;
                        break;
                    }
                }
            }
        } else {
            ArrayList<MCategoryBean> mCategoryBeanList = mediaBean.getCategoryList();
            if (mCategoryBeanList == null || mCategoryBeanList.isEmpty()) {
                return;
            }
            MCategoryBean categoryBean = mCategoryBeanList.get(0);
            if (categoryBean != null) {
                Timber.i("TOTAL1 " + categoryBean.getTotal());
                Timber.i("sub serial " + bean.getSerial());
                if (categoryBean.getTotal() > bean.getSerial()) {
                    hasGetNew = true;
                }
            }
        }
    }

    /**
     * Each DetailBean's series text is parsed as an integer and compared with the subscribed
     * serial; the first larger one sets hasGetNew. A series that fails to parse stays -1, so it
     * never beats a serial of -1 or more. Example: series "15" against serial 12 counts as new.
     */
    private void equalsRecordBeanHasNew(SubscribeBeanInfo.SubscribeBean bean, int i) {
        RecordBean recordBean = (RecordBean) objectList.get(i);
        PlaybackDetailProvider dp = new PlaybackDetailProvider();
        if (recordBean != null) {
            PlaybackDetailUtil.parseProvider(dp, recordBean.getDetailBeanList(), 0, 1);
            List<DetailBean> list = PlaybackDetailUtil.getUrlBean(dp);
            if (list != null && list.size() > 0) {
                String series;
                int num;
                for (DetailBean detailBean : list) {
                    series = detailBean.getSeries();
                    num = -1;
                    try {
                        num = Integer.valueOf(series);
                    } catch (Exception e) {
                    }
                    Timber.i("2 recordBean "+recordBean.getId());
                    Timber.i("2 max "+num);
                    Timber.i("2 subBean.getSerial() "+bean.getSerial());
                    if (num > bean.getSerial()) {
                        hasGetNew = true;
                        break;
                    }
                }

            }
        }
    }

    /**
     * A guest always gets false, whatever the shared flag still holds from an earlier scan.
     */
    public boolean isHasNew() {
        Timber.i("hasNew "+hasNew);
        Timber.i("Parameter.getUser() "+Parameter.getUser());
        if (DefaultParam.user.equals(Parameter.getUser())) {
            return false;
        }
        return hasNew;
    }

    /**
     * Writes the shared static flag, so this changes what every instance reports until the next
     * scan overwrites it.
     */
    public void setHasNew(boolean hasNew) {
        SubscribeManager.hasNew = hasNew;
    }
}
