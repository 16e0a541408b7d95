/*
 * Shows a channel's program guide for fourteen days, with a list of dates beside the chosen day's
 * programs. onCreate reads the newInstance arguments. onCreateView builds both lists, registers
 * with EventBus and LiveUtils, then selects today and loads its guide. Picking a date or receiving
 * a RefreshFragmentLiveEvent calls getEpg. getEpg fetches that day's entries on an IO thread,
 * hands them to LivePlayContentAdapter on the main thread and cancels any fetch still running.
 */
package com.misavel.fragment.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.adapter.live.LivePlayContentAdapter;
import com.misavel.adapter.live.LivePlayTimeAdapter;
import com.misavel.base.FragmentBase;
import com.misavel.base.Model.DateBean;
import com.misavel.event.RefreshFragmentLiveEvent;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.player.live.LiveListener;
import com.misavel.player.live.LiveUtils;
import com.misavel.utils.DateUtils;
import com.misavel.utils.RecyclerviewAttribute;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
@SuppressLint("ValidFragment")
public class FragmentLive extends FragmentBase implements View.OnClickListener{

    private static final int WEEK_DAY = 7;
    private View mVRoot = null;
    private ColumnBean mColumnBean;
    private MediaBean mMediaBean;
    private RecyclerView rv_time;
    private RecyclerView rv_content;
    private List<MediaBean> mMediaBeans = new ArrayList<>();
    private LivePlayTimeAdapter mLivePlayTimeAdapter;
    private LivePlayContentAdapter mLivePlayContentAdapter;
    private ArrayList<EPGBean> epgs = new ArrayList<>();
    private List<DateBean> dateBeanList= new ArrayList<>();
    /**
     * Equals 13, the position of today: getEpg loads position p as p - 13 days from now, so
     * position 0 is 13 days back.
     */
    private static final int SUM_DAY = WEEK_DAY * 2 - 1;
    private String[] dates;
    /**
     * Position of the date whose guide is shown; the date click handler compares against it so the
     * same day is not reloaded.
     */
    private int current = 0;
    private boolean mIsSendDetail;
    /**
     * Kept so getEpg can cancel the previous fetch; otherwise a slower earlier request could
     * replace the list for a newer day.
     */
    private Subscription mEpgSubscription;

    /**
     * Each overload stores only its own bean key, so a fragment gets a ColumnBean or a MediaBean.
     * Made from a ColumnBean, it shows dates but no programs until a RefreshFragmentLiveEvent
     * supplies a media, since getEpg needs mMediaBean.
     */
    public static FragmentLive newInstance(ColumnBean bean,int TagPlay) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("ColumnBean", bean);
        }
        bundle.putInt("TagPlay",TagPlay);
        FragmentLive fragmentLive = new FragmentLive();
        fragmentLive.setArguments(bundle);
        return fragmentLive;
    }

    private int mTagPlay;

    public static FragmentLive newInstance(MediaBean bean, int TagPlay) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("MediaBean", bean);
        }
        bundle.putInt("TagPlay",TagPlay);
        FragmentLive fragmentLive = new FragmentLive();
        fragmentLive.setArguments(bundle);
        return fragmentLive;
    }
    /**
     * When arguments exist they replace the saved state entirely. A key never put reads back as
     * null, and TagPlay falls back to 0.
     */
    private void getParameters(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            savedInstanceState = bundle;
        }
        if (savedInstanceState != null) {
            mColumnBean = (ColumnBean) savedInstanceState.getSerializable("ColumnBean");
            mMediaBean  = (MediaBean) savedInstanceState.getSerializable("MediaBean");
            mTagPlay = savedInstanceState.getInt("TagPlay",0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParameters(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onDestroyView clears mVRoot, so each new view is built and hooked to LiveUtils again.
        // The EventBus registration and iniData run on every call; the registration is balanced by
        // the unregister in onDestroyView.
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(getActivity())
                    .inflate(R.layout.fragment_live, null);
            initView();
            LiveUtils.init();
            Timber.i("LiveUtils.init()...");
            LiveUtils.setListener(mLiveListener);

        }
        EventBus.getDefault().register(this);
        iniData();
        return mVRoot;
    }

    private void initView( ) {
        rv_time = (RecyclerView) mVRoot.findViewById(R.id.rv_time);
        rv_content = (RecyclerView) mVRoot.findViewById(R.id.rv_content);
        RecyclerviewAttribute.setAttribute(rv_time, mContext, LinearLayoutManager.VERTICAL, 0, 0);
        RecyclerviewAttribute.setAttribute(rv_content, mContext, LinearLayoutManager.VERTICAL, 0, 0);
        mLivePlayTimeAdapter = new LivePlayTimeAdapter(mContext);
        mLivePlayTimeAdapter.setmRecyclerViewItemPosClickListener(new RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener() {
            @Override
            public void onItemClick(View view, int postion, int tag) {

                if (current != postion) {
                    getEpg(postion);
                    current = postion;
                }

            }
        });
        mLivePlayContentAdapter = new LivePlayContentAdapter(mMediaBean,mContext);
        mLivePlayContentAdapter.setmRecyclerView(rv_content);
        rv_time.setAdapter(mLivePlayTimeAdapter);
        rv_content.setAdapter(mLivePlayContentAdapter);
    }

    private void iniData() {

        // SUM_DAY + 1 dates ending today, so date p is the day getEpg(p) loads and its label's weekday (today is SUM_DAY).
        dates = DateUtils.getBeforeOrAfterThreeDay(true, SUM_DAY + 1);
        Calendar calendar = Calendar.getInstance();
        int Weekday = calendar.get(Calendar.DAY_OF_WEEK);
        String[] days = getResources().getStringArray(R.array.day);
        // index starts at Weekday, since 14 - SUM_DAY is 1 and DAY_OF_WEEK runs from 1 (Sunday) to
        // 7. On a Wednesday (4), date 0 gets days[4] and date 13, today, gets days[(4 + 13) % 7] =
        // days[3]. Today therefore always maps to days[Weekday - 1].
        int index = Weekday - 1 + 14 - SUM_DAY;
        dateBeanList.clear();
        for (int i = 0; i < dates.length; i++) {
            dateBeanList.add(new DateBean(days[(index) % 7], dates[i]));
            index++;
        }

        mLivePlayTimeAdapter.setData(dateBeanList);
        // The last row is today, so the list opens scrolled to it and current matches it before
        // its guide loads.
        rv_time.scrollToPosition(dateBeanList.size()-1);
        current = SUM_DAY;
        getEpg(current);
    }

    private LiveListener mLiveListener = new LiveListener() {
        @Override
        public void columnDone(List<ColumnBean> columnList) {

        }

        @Override
        public void allEpgDone() {

        }

        @Override
        public void columnMediaDone(int columnId, List<MediaBean> mediaBeanList) {
        }

        // The only callback acted on here; it caches LiveUtils' full media list.
        @Override
        public void allMediaDone(List<MediaBean> mediaBeanList) {
            getLivesAll();
        }

        @Override
        public void mediaEpgDone(String mediaId, List<EPGBean> epgBeanList) {

        }
    };

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FragmentLive.class);
    }

    /**
     * Returns null until the view, and with it the content adapter, has been built.
     */
    public String getLivingTitle(){
        if (mLivePlayContentAdapter!=null){
            return mLivePlayContentAdapter.getmLivingTitle();
        }
        return null;
    }

    public void setDetailMediaBean(MediaBean mediaBean) {
        if (mediaBean!=null&&mLivePlayContentAdapter!=null){
            mLivePlayContentAdapter.setDetailMediaBean(mediaBean);
        }
    }

    public void setmIsSendDetail(boolean isSendDetail) {
        mIsSendDetail = isSendDetail;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVRoot = null;
        EventBus.getDefault().unregister(this);
    }


    private void getLivesAll() {
        mMediaBeans = LiveUtils.getMedias();
    }


    /**
     * 获取节目单
     */
    private void getEpg(final int day) {
        // Without a channel there is nothing to query, and the program list keeps what it showed.
        if (mMediaBean == null){
            return;
        }
        if (mEpgSubscription != null) {
            mEpgSubscription.unsubscribe();
        }
        mEpgSubscription = Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<EPGBean>>() {
                    @Override
                    public ArrayList<EPGBean> call(Integer integer) {
                        long currentTime = System.currentTimeMillis();
                        // day - SUM_DAY is 0 for today and -13 for the first date. For example,
                        // day 10 moves back 3 days, -259,200,000 ms. The smallest product,
                        // -1,123,200,000, still fits in an int.
                        currentTime = currentTime + (day - SUM_DAY) * 24 * 60 * 60 * 1000;
                        String sdate = DateUtils.MSToDate(currentTime, "yyyy-MM-dd");
                        String edate = DateUtils.MSToDate(currentTime, "yyyy-MM-dd");
                        // Both bounds come from the same date string, so the query spans one
                        // calendar day from 00:00:00 to 23:59:59.
                        long startUtc = DateUtils.dateToMS(sdate + " 00:00:00");
                        long endUtc = DateUtils.dateToMS(edate + " 23:59:59");
                        System.out.println(mMediaBean.getId());
                        // epgs is written on the IO thread; the main-thread callback uses the
                        // returned value.
                        epgs = EPGManager.get(mMediaBean.getId(), startUtc, endUtc, Parameter.getLanguage());
                        return epgs;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<EPGBean>>() {
                    @Override
                    public void call(ArrayList<EPGBean> epgBeans) {
                        // A null result (the guide could not be fetched) empties the list.
                        mLivePlayContentAdapter.setData(epgBeans != null ? epgBeans : new ArrayList<EPGBean>());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures are logged and the list is emptied.
                        Timber.tag("NET").e(throwable, "throwable");
                        mLivePlayContentAdapter.setData(new ArrayList<EPGBean>());
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Removing the listener and stopping LiveUtils' thread pair with the setup done when the
        // view was built. The content list's adapter is detached as well.
        super.onDestroy();
        LiveUtils.removeListener(mLiveListener);
        LiveUtils.stopThread();
        rv_content.setAdapter(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFragmentLiveEvent(RefreshFragmentLiveEvent refreshFragmentLiveEvent){
        // A new channel restarts at today: the date list scrolls to its last row and today's guide
        // loads for the new media.
        mMediaBean = refreshFragmentLiveEvent.mediaBean;
        mLivePlayContentAdapter.setMediaBean(mMediaBean);
        rv_time.smoothScrollToPosition(dateBeanList.size()-1);
        current = SUM_DAY;
        getEpg(current);
    }
}
