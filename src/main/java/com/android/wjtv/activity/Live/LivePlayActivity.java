/*
 * Plays one TV channel's live stream and its catch-up recordings, with a date list and a program
 * guide beside the player. initData takes the channel from the intent, either as a full bean or as
 * a bare id, and calls loadInfoWithData once a bean exists. loadInfoWithData then starts two
 * requests: playEpg fills the live and catch-up stream lists and starts live playback, and
 * refreshLiveEpg loads the guide. Date picks, stream-quality picks and guide picks come back
 * through the three listener interfaces. They share the isLive1 mode flag, the chosen URLs and the
 * selected catch-up program, which later stream switches reuse.
 */
package com.android.wjtv.activity.Live;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.adapter.LiveEpgAdapter;
import com.android.wjtv.activity.Live.adapter.LiveTimeAdapter;
import com.android.wjtv.activity.Live.model.EpgBean;
import com.android.wjtv.activity.Live.model.EpgTimeBean;
import com.android.wjtv.activity.Live.model.LiveBiz;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.Live.model.LiveEpgBean1;
import com.android.wjtv.activity.Live.model.LiveUtils;
import com.android.wjtv.activity.Live.view.LiveEpgDialog;
import com.android.wjtv.activity.home.model.EpgDetailBean;
import com.android.wjtv.activity.home.model.PLayEpgBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.base.BasePlayerActivity;
import com.android.wjtv.model.CommBiz;
import com.android.wjtv.utils.db.AppointmentDBDao;
import com.android.wjtv.view.player.VideoFlowDialog;
import com.android.wjtv.view.player.VideoPlayerController;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the date list listener, the stream dialog listener and the guide listener (both
 * the adapter and the "more programs" dialog), so every selection lands in one of the three
 * callbacks below.
 */
public class LivePlayActivity extends BasePlayerActivity 
    implements LiveTimeAdapter.OnLiveTimeListener ,VideoPlayerController.OnFlowSelectListener,LiveEpgAdapter.OnEpgSelectListener {
    
    /**
     * Intent key for a bare channel id, used when no serialized channel bean is passed under
     * "data".
     */
    public static final String CHANNELID="channelid";

    private LiveEpgDialog epgDialog;
    private String channelid;
    private VideoFlowDialog flowDialog;

    private TextView title_tv;
    private TextView livepeoplenum_tv;
    private VideoPlayerController playercontrol;
    private View top;
    private ImageButton fav_btn;
    private boolean isFav;
    private LiveChannelBean channelBean;
    private ListView time_listview;
    private ListView epg_listview;
    private LiveTimeAdapter timeAdapter;
    private LiveEpgAdapter epgAdapter;
    /**
     * Last chosen stream index; loadInfoWithData copies it into the controller before playEpg
     * replaces it with the preferred stream's index.
     */
    private int mFlowType=0;
    /** 在线直播/回看  数据集合*/
    public List<EpgBean> listData=new ArrayList<EpgBean>();
    /**
     * Catch-up streams, those of type "hlsreview" with a non-empty URL; listData holds the live
     * "hls" streams, and isLive1 decides which of the two the stream dialog and onFlowSelect index
     * into.
     */
    public List<EpgBean> listData1=new ArrayList<EpgBean>();
    
    /**
     * URL of the live stream whose description matches R.string.chaoqing; it stays null when none
     * matches, and playUrl then plays nothing.
     */
    private String liveUrl;
    /**
     * Catch-up URL picked the same way from listData1; the drag handler and the catch-up guide
     * pick play it with a start time.
     */
    private String playBackUrl;
    /**
     * Whole guide response, kept so onLiveTime can switch days without a new request.
     */
    private PLayEpgBean playEpgBean;//直播返回Bean
    /**
     * Guide of the last day in the response, set only by refreshLiveEpg and handed to the "more
     * programs" dialog.
     */
    private ArrayList<EpgDetailBean> epgList;
    /**
     * True while live is playing and false after a catch-up program is chosen, so stream switches
     * use the matching list.
     */
    private boolean isLive1=true;
    private AppointmentDBDao appointmentDBDao;

    @Override
    public int getContentView() {
        return R.layout.liveplay_layout;
    }

    @Override
    protected void initViews() {
        top = getView(R.id.top);
        title_tv = (TextView) getView(R.id.title_tv);
        
        playercontrol = (VideoPlayerController) getView(R.id.playercontrol);
        playercontrol.isLive=true;
        playercontrol.setBackImageShow(false);
        playercontrol.setHasMoreFlows(true);
        playercontrol.setMoreProgramsFlag(true,getString(R.string.moreprograms_1));
        livepeoplenum_tv = (TextView) getView(R.id.livepeoplenum_tv);
        fav_btn = (ImageButton) getView(R.id.fav_btn);
        
        time_listview = (ListView) getView(R.id.time_listview);
        epg_listview = (ListView) getView(R.id.epg_listview);
    }

    @Override
    protected void initListener() {
        appointmentDBDao = new AppointmentDBDao();
        // Switching screen mode closes both dialogs, since they were sized for the old mode; the
        // top bar shows only when mScreenStatus is true.
        playercontrol.screenChangeListener=new VideoPlayerController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean mScreenStatus) {
                closeDialog(epgDialog);
                closeDialog(flowDialog);
                top.setVisibility(mScreenStatus?View.VISIBLE:View.GONE);
            }
        };
        playercontrol.flowSelectListener=new VideoPlayerController.OnFlowSelectListener() {
            public void onFlowSelect(int flowtype) {
                closeDialog(flowDialog);
                // The dialog is skipped when the list being played has at most one stream.
                List<EpgBean> flows = isLive1 ? listData : listData1;
                if(flows!=null&&flows.size()>1){//只有一个码流 不显示 码流选择
                    if(isLive1){
                        // The dialog indexes the list that matches the current mode, and its
                        // choice comes back to this activity's onFlowSelect.
                        flowDialog = new VideoFlowDialog(LivePlayActivity.this,listData,playercontrol.flowType);
                    }else{
                        flowDialog = new VideoFlowDialog(LivePlayActivity.this,listData1,playercontrol.flowType);
                    }
                    flowDialog.flowSelectListener = LivePlayActivity.this;
                    flowDialog.show();
                }
            }
        };
        playercontrol.moreProgramListener=new VideoPlayerController.OnMoreProgramListener(){
            @Override
            public void onMoreProgram() {
                closeDialog(epgDialog);
                // epgList is always the last day's guide, but the dialog takes timeBean and
                // currentIndex from the adapter, which follow the day last picked in the date
                // list.
                if(epgList!=null&&!epgList.isEmpty()){
                    epgDialog = new LiveEpgDialog(LivePlayActivity.this);
                    epgDialog.epgList=epgList;
                    epgDialog.timeBean=epgAdapter.timeBean;
                    epgDialog.currentIndex=epgAdapter.currentIndex;
                    epgDialog.epgSelectListener=LivePlayActivity.this;
                    epgDialog.show();
                }else{
                    ToastUtils.showToast(LivePlayActivity.this,R.string.nomore_program);
                }
            }
        };
        playercontrol.dragScreenChangeProgressListener=new VideoPlayerController.OnDragScreenChangeProgressListener() {
            @Override
            public void onDragScreenChangeProgress(String beginTime) {
                // When checkStringIsNull accepts the begin time, playback jumps to that time on
                // the catch-up URL; otherwise it goes back to the live URL, with the day's end
                // time as the limit in both cases.
                if(JsonUtils.checkStringIsNull(beginTime)){//回看
                    playUrl(playBackUrl, playercontrol.title, beginTime, playercontrol.getDayEndtime(null));
                }else{//直播
                    playUrl(liveUrl, playercontrol.title, beginTime, playercontrol.getDayEndtime(null));
                }
            }
        };
    }
    
    
    @Override
    protected void initData() {
        // A bean passed under "data" lets the screen build at once; refreshDetail still runs so
        // the viewer count is filled in either way.
        channelBean = (LiveChannelBean) getIntent().getSerializableExtra("data");
        if(channelBean!=null){
            channelid = channelBean.channelid;
            loadInfoWithData();
        }else {
            channelid = getIntent().getStringExtra(CHANNELID);
        }
        refreshDetail(channelid);
    }

    private void refreshDetail(String channelid) {
        showLoading(this, R.string.loading);
        // A successful result always updates the viewer count, but it builds the screen only when
        // no bean came from the intent, so loadInfoWithData runs once.
        LiveBiz.getInstance().obtainLiveDetail(this, channelid, new OnHttpRequestListener<LiveChannelBean>() {
            @Override
            public void onResult(int errorCode, String errorMsg, LiveChannelBean result) {
                dismissLoading();
                if(null!=result){
                    livepeoplenum_tv.setText(result.number+""+getString(R.string.live_look_num));
                    if(channelBean==null){
                        channelBean = result;
                        loadInfoWithData();
                    }
                }else{
                    ToastUtils.showToast(LivePlayActivity.this, errorMsg);
                }
            }
        });
    }

    private void loadInfoWithData() {
        title_tv.setText(channelBean.channelname);
        playercontrol.flowType = mFlowType;
        // Clears the stream label until playEpg has picked a stream.
        playercontrol.setVideoFlow("");
        playEpg();
        timeAdapter = new LiveTimeAdapter(this);
        timeAdapter.timeListener = this;
        List<EpgTimeBean> times = LiveUtils.getDateWeekMapList();
        timeAdapter.times = times;
        // The last entry of the date list starts selected; refreshLiveEpg pairs it with the last
        // day of the guide response.
        EpgTimeBean timeBean = times.get(times.size()-1);
        String currentDate = timeBean.getDate();
        playercontrol.currentDate = currentDate;
        timeAdapter.currentDate = currentDate;
        time_listview.setAdapter(timeAdapter);
        
        epgAdapter=new LiveEpgAdapter(this);
        epgAdapter.epgSelectListener=this;
        epgAdapter.timeBean=timeBean;
        epg_listview.setAdapter(epgAdapter);

        refreshLiveEpg(currentDate,5);
    }

    /**
     * Sorts the response by Type: "hls" entries go to listData and "hlsreview" entries to
     * listData1, skipping empty URLs. It then picks the entry whose Description equals
     * R.string.chaoqing in each list; the loop does not break, so the last match wins, and for
     * live the controller's flowType becomes that index. Live playback starts right away, from the
     * current time to the day's end.
     */
    private void playEpg() {
        LiveBiz.getInstance().obtainEpg1(LivePlayActivity.this, channelBean.yf_id, new OnHttpRequestListener<LiveEpgBean1>() {
            @Override
            public void onResult(int errorCode, String errorMsg, LiveEpgBean1 result) {
                if(result!=null&&result.Data!=null){
                    int size = result.Data.size();
                    for (int i = 0; i < size; i++) {
                        EpgBean data = result.Data.get(i);
                        if("hls".equals(data.Type)){
                            if(!TextUtils.isEmpty(data.Url)){
                                listData.add(data);
                            }
                            isLive1=true;
                        }
                        if("hlsreview".equals(data.Type)){
                            if(!TextUtils.isEmpty(data.Url)){
                                listData1.add(data);
                            }
                        }
                    }
                    if(listData!=null&&listData.size()>0){
                        for (int i = 0; i < listData.size(); i++) {
                            if(listData.get(i).Description.equals(getString(R.string.chaoqing))){
                                liveUrl = listData.get(i).Url;
                                playercontrol.flowType = i;
                            }
                        }
                        playercontrol.listData=listData;
                        // nowName is added, with a leading space, only when checkStringIsNull passes for it.
                        playUrl(liveUrl, channelBean.channelname+(JsonUtils.checkStringIsNull(nowName) ? " "+nowName : ""),
                                playercontrol.getCurrentAllTime(null), playercontrol.getDayEndtime(null));
                    }
                    
                    if(listData1!=null&&listData1.size()>0){
                        for (int i = 0; i < listData1.size(); i++) {
                            if(listData1.get(i).Description.equals(getString(R.string.chaoqing))){
                                playBackUrl = listData1.get(i).Url;
                            }
                        }
                    }
                }
            }
        });
    }

    private void playUrl(String url,String title,String startTime,String endTime) {
        if(JsonUtils.checkStringIsNull(url)){
            playercontrol.playUrl(title, url, startTime, endTime, playercontrol.mobileNetStatus);
        }
    }

    /**
     * Shows the guide of the picked date from the cached playEpgBean, with no new request. If
     * several days share the date the last one wins; if none matches, or the guide hasn't arrived,
     * the list is cleared.
     */
    @Override
    public void onLiveTime(EpgTimeBean timeBean, int position) {
        // date
        String currentDate = timeBean.getDate();
        playercontrol.currentDate = currentDate;
        epgAdapter.timeBean=timeBean;
        boolean flag=true;
        if (playEpgBean!=null) {
            for (int i = 0; i < playEpgBean.EPG.size(); i++) {
                if (currentDate.equals(playEpgBean.EPG.get(i).Date)) {
                    flag=false;
                    epgAdapter.list=(ArrayList<EpgDetailBean>) playEpgBean.EPG.get(i).Data;
                    // The highlight is reset before selectNowPlay, so a day with no running
                    // program shows no selection.
                    epgAdapter.currentIndex = -1;
                    epgAdapter.notifyDataSetChanged();
                    selectNowPlay((ArrayList<EpgDetailBean>) playEpgBean.EPG.get(i).Data);
                }
            }
        }
        if (flag) {
            epgAdapter.list=null;
            epgAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Loads the full guide in one request and shows its last day. The date and day arguments are
     * not sent. A null result leaves the list as it was, and the loading dialog is dismissed in
     * both cases.
     */
    private void refreshLiveEpg(String date,final int day){
        LiveBiz.getInstance().playEpg1(LivePlayActivity.this, channelBean.yf_id,
                new OnHttpRequestListener<PLayEpgBean>()
                {
                    @Override
                    public void onResult(int errorCode, String errorMsg, PLayEpgBean result) {
                        dismissLoading();
                        if(result!=null){
                            playEpgBean=result;
                            epgList=(ArrayList<EpgDetailBean>) result.EPG.get(result.EPG.size()-1).Data;
                            dismissLoading();
                            epgAdapter.list=(ArrayList<EpgDetailBean>) result.EPG.get(result.EPG.size()-1).Data;
                            epgAdapter.currentIndex = -1;
                            epgAdapter.notifyDataSetChanged();
                            selectNowPlay((ArrayList<EpgDetailBean>) result.EPG.get(result.EPG.size()-1).Data);
                        }
                    }
                });
    }

    /**
     * Name of the program found running by selectNowPlay; playEpg adds it to the title only if it
     * was already set when the streams arrived.
     */
    private String nowName;
    /**
     * 找到当前播放 并选中
     */
    private void selectNowPlay(final ArrayList<EpgDetailBean> list) {
        if(list==null||list.isEmpty()){
            return;
        }
        new AsyncTask<String, Integer, String>() {
            private int nowLiveIndex=-1;
            @Override
            protected String doInBackground(String... params) {
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    EpgDetailBean epgBean = list.get(i);
                    String end = null;
                    if(i<count-1){
                        // Both cuts use the current program's StartTime length, so consecutive
                        // start strings must share one format. For a value ending "19:30:00", the
                        // cut from length-8 to length-3 gives "19:30".
                        end = list.get(i+1).StartTime.substring(epgBean.StartTime.length()-8,epgBean.StartTime.length()-3);
                    }
                    String start = epgBean.StartTime.substring(epgBean.StartTime.length()-8,epgBean.StartTime.length()-3);
                    int isLiving = LiveUtils.checkIsLiving(epgAdapter.timeBean, start, end);
                    if(isLiving==0){
                        nowName=epgBean.ProgramName;
                        nowLiveIndex = i;
                        break;
                    }
                    
                }
                return null;
            }
            @Override
            protected void onPostExecute(String result) {
                // Only a found program changes the selection, the title and the scroll; otherwise
                // the adapter keeps the -1 set by the caller.
                if(-1!=nowLiveIndex){
                    epgAdapter.currentIndex = nowLiveIndex;
                    if(JsonUtils.checkStringIsNull(nowName)&&null!=playercontrol){
                        playercontrol.setVideoTitle(channelBean.channelname+" "+nowName);
                    }
                    // Posted so the scroll runs after the list has laid out the new adapter data.
                    epg_listview.post(new Runnable() {
                        @Override
                        public void run() {
                            epg_listview.setSelectionFromTop(nowLiveIndex, Utils.getSize(epg_listview, 1));
                        }
                    });
                }
                super.onPostExecute(result);
            }
        }.execute("");
    }

    /**
     * The index refers to the list the dialog was built from: listData while live, listData1 in
     * catch-up. Live restarts from the current time, while catch-up replays the saved program
     * window at the new stream. The chosen URL is not stored back into liveUrl or playBackUrl.
     */
    @Override
    public void onFlowSelect(int flowtype) {
        if(null==channelBean){
            return;
        }
        mFlowType =flowtype;
        playercontrol.flowType = flowtype;
        String url;
        if(isLive1){
            url = listData.get(flowtype).Url;
            playUrl(url, playercontrol.title, playercontrol.getCurrentAllTime(null), playercontrol.getDayEndtime(null));
            playercontrol.listData=listData;
            playercontrol.setVideoFlow(listData.get(flowtype).Description);
        }else{
            url = listData1.get(flowtype).Url;
            playercontrol.playUrl(ProgramName+" "+StartTime, url, StartTime, EndTime, playercontrol.mobileNetStatus);
            playercontrol.listData=listData1;
            playercontrol.setVideoFlow(listData1.get(flowtype).Description);
        }
    }
    
    /**
     * The catch-up program last chosen in onEpgSelect, kept so onFlowSelect can replay the same
     * window at another stream.
     */
    private String ProgramName="";
    private String StartTime="";
    private String EndTime="";
    @Override
    public void onEpgSelect(EpgDetailBean epgDetailBean,int type, int index) {
        if(null==channelBean){
            return;
        }
        boolean flag=false;
        switch (type) {
        case 0://直播
            flag=true;
            isLive1=true;
            playercontrol.playUrl(epgDetailBean.ProgramName+" "+epgDetailBean.SubTitle, 
                    liveUrl,
                    playercontrol.getCurrentAllTime(null), playercontrol.getDayEndtime(null), playercontrol.mobileNetStatus);
            break;
        case -1://回看 
            flag=true;
            isLive1=false;
            playercontrol.playUrl(channelBean.channelname+" "+epgDetailBean.ProgramName, playBackUrl, epgDetailBean.StartTime, epgDetailBean.getEndTime(), playercontrol.mobileNetStatus);
            
            ProgramName=epgDetailBean.ProgramName;
            StartTime=epgDetailBean.StartTime;
            EndTime=epgDetailBean.getEndTime();
            break;
        case 1://预约
            addAppointment(epgDetailBean, index);
            break;
        case 2://取消预约
            // The notification id has to be read before the row is deleted, because the row is the
            // only place it is kept.
            String nid = appointmentDBDao.queryNidByEpgId(epgDetailBean.ID);
            appointmentDBDao.deleteAppointment(epgDetailBean.ID,null);
            if(JsonUtils.checkStringIsNull(nid)){
                MyApplication.cancelLocalPush(this, Long.parseLong(nid));
            }
            epgAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
        if(type!=1&&type!=2){
            if(flag){
                epgAdapter.currentIndex = index;
                epgAdapter.notifyDataSetChanged();
                if(epgDialog!=null&&epgDialog.isShowing()){
                    epgDialog.refreshListUI(index);
                }
            }
        }
    }

    /**
     * The current time in milliseconds serves as both the stored key and the local notification
     * id, so cancelling can find and remove the notification later. The channel bean, with the
     * program and the selected date attached, is stored as JSON and sent as the notification
     * payload. The alert fires at playercontrol.currentDate plus the program's "HH:mm" start, with
     * ":00" added, so it depends on the date picked in the list.
     */
    private void addAppointment(EpgDetailBean epgDetailBean, int index) {
        if(null==channelBean){
            return;
        }
        long nid = System.currentTimeMillis();
        if(!appointmentDBDao.hasAppointment(epgDetailBean.ID, String.valueOf(nid))){
            channelBean.epginfo=epgDetailBean;
            channelBean.epgtime=epgAdapter.timeBean;
            channelBean.nid = String.valueOf(nid);
            String liveValue = CommBiz.getInstance().getGson().toJson(channelBean);
            appointmentDBDao.addAppointment(epgDetailBean.ID, String.valueOf(nid), liveValue);
            
            MyApplication.setLocalPush(getApplicationContext(),
                    getString(R.string.app_name),
                    epgDetailBean.ProgramName+getString(R.string.live_appoint_push_title_1)+epgDetailBean.ProgramName+getString(R.string.live_appoint_push_title_2)+getString(R.string.live_appoint_push_title_suffix),
                    liveValue, nid,Utils.changeTimeToDate(playercontrol.currentDate+" "+epgDetailBean.StartTime.substring(epgDetailBean.StartTime.length()-8, epgDetailBean.StartTime.length()-3)+":00"));
            epgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the player to portrait, and only a Back in portrait
        // leaves the screen.
        if (null!=playercontrol&&!playercontrol.isProtrait()) {
            playercontrol.changeScreen();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null!=playercontrol){
            playercontrol.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(null!=playercontrol){
            playercontrol.onPause();
        }
    }
    @Override
    protected void onDestroy() {
        if(null!=playercontrol){
            // The player is released before the activity's own teardown.
            playercontrol.onDestory();
        }
        super.onDestroy();
    }
    @Override
    protected void OrientationChanged(int orientation) {
        if(null!=playercontrol){
            playercontrol.changeScreen(orientation);
        }
    }
    
}
