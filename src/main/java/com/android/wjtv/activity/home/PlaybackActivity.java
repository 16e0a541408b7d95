/*
 * Screen for replaying recorded broadcasts: it loads one item's details by id, fills a header
 * above a pull-to-refresh list of related items, and starts the item's first recorded segment.
 * Playing a segment takes two steps: its yf_id is resolved to a list of streams, and the entry of
 * type "hlsreview" whose description matches the chaoqing string goes to the player controller. A
 * popup lists selectable segments page by page. Picking a popup row, a related item or a list
 * selection, or dragging the player's progress, replays with new times kept in stime and etime.
 */
package com.android.wjtv.activity.home;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.LiveBiz;
import com.android.wjtv.activity.Live.model.LiveEpgBean1;
import com.android.wjtv.activity.home.adapter.PlaybackActivityAdapter;
import com.android.wjtv.activity.home.adapter.PopZongyiSelectAdapter;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.PlayBackBean;
import com.android.wjtv.activity.home.model.PlayBackUrlBean;
import com.android.wjtv.activity.home.model.SelectionBean;
import com.android.wjtv.base.BasePlayerActivity;
import com.android.wjtv.model.PullToRefreshListener;
import com.android.wjtv.view.player.VideoPlayerController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看
 */
@SuppressLint("ClickableViewAccessibility")
public class PlaybackActivity extends BasePlayerActivity implements PlaybackActivityAdapter.onShowPlayBackPopListener, PlaybackActivityAdapter.onPlayReleteListener, PlaybackActivityAdapter.onPlayBackSelectListener, VideoPlayerController.OnDragScreenChangeProgressListener {

    private PullToRefreshListView movie_detail_listview;
    private PullToRefreshListView pop_listview;
    private TextView tv_play_count;
    private ImageView image_up_or_dowm;
    private TextView tv_movie_name;
    private TextView tv_summary;
    private LinearLayout ll_popup;
    private VideoPlayerController videoplayer_controller;
    private PlaybackActivityAdapter adapter;
    private PopZongyiSelectAdapter zongyiSelectAdapter;
    private ImageView image_close;
    private RelativeLayout rl_logo;
    /**
     * True while the summary is collapsed to one line; the arrow click flips it.
     */
    private boolean is_down = true;
    private List<SelectionBean> popList;
    /**
     * Created once in initViews and reused for every showing of the segment list.
     */
    private PopupWindow pop = null;
    /**
     * Page of segment rows last requested; a refresh resets it to 1 and loading more raises it.
     */
    private int pageNo = 1;
    /**
     * Set once the first non-empty page of segments arrives; until then any pull gesture in the
     * popup only ends the refresh indicator.
     */
    private boolean isComplate = false;
    /**
     * Segment list from the latest detail response; a popup row click reads it at the same index
     * as the highlighted row.
     */
    public List<PlayBackUrlBean> url;
    /**
     * Content id sent with both the detail and the segment-list requests; playRelete replaces it.
     */
    private String id;
    /**
     * Start and end times of the segment now playing; the drag handler keeps seeks between them.
     */
    private String stime;
    private String etime;

    @Override
    public int getContentView() {
        return R.layout.play_back_activity;
    }

    @Override
    protected void initViews() {
        rl_logo = (RelativeLayout) getView(R.id.rl_logo);
        videoplayer_controller = (VideoPlayerController) getView(R.id.videoplayer_controller);
        // Marks the player as replay mode and routes its drag-to-seek events to
        // onDragScreenChangeProgress.
        videoplayer_controller.isLiveBack = true;
        videoplayer_controller.dragScreenChangeProgressListener = this;
        tv_play_count = (TextView)getView(R.id.tv_play_count);
        movie_detail_listview = (PullToRefreshListView) getView(R.id.movie_detail_listview);
        adapter = new PlaybackActivityAdapter(getApplicationContext());
        // The adapter calls back into this activity to open the popup, switch to a related item,
        // or play a chosen segment.
        adapter.showPlayBackPopListener = this;
        adapter.playReleteListener = this;
        adapter.playBackSelectListener = this;

        // The header is inflated without a parent and added before setAdapter, which ListView
        // requires on older Android releases.
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.play_back_detail_header, null);
        image_up_or_dowm = (ImageView) view
                .findViewById(R.id.image_up_or_dowm);

        tv_movie_name = (TextView) view.findViewById(R.id.tv_movie_name);

        tv_summary = (TextView) view.findViewById(R.id.tv_summary);

        // The header sits at list position 0, so adapter rows start one position later.
        movie_detail_listview.getRefreshableView().addHeaderView(view);

        movie_detail_listview.setAdapter(adapter);

        pop = new PopupWindow(this);

        View pop_view = getLayoutInflater().inflate(R.layout.item_popupwindows,
                null);

        ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is needed for outside touches and the back key to dismiss the
        // popup on older Android releases.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(pop_view);
        image_close = (ImageView) pop_view.findViewById(R.id.image_close);
        pop_listview = (PullToRefreshListView) pop_view
                .findViewById(R.id.pop_listview);

        final View mView = getView(pop_view, R.id.parent);

        // Tapping the translucent area above the content closes the popup; returning true consumes
        // every touch on the root.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in the root's coordinates: the content panel's top edge and the
                // touch's vertical position.
                int height = mView.findViewById(R.id.ll_popup).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {
                        pop.dismiss();
                    }

                }
                return true;
            }

        });
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initListener() {
        image_up_or_dowm.setOnClickListener(this);
        image_close.setOnClickListener(this);
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Positions from the pull-to-refresh list run one ahead of the adapter, so the
                // code subtracts one: position 1 selects row 0. The same index is used into url;
                // a row past the end of url only moves the highlight.
                zongyiSelectAdapter.setSeclection(position - 1);
                zongyiSelectAdapter.notifyDataSetChanged();
                if (url!=null && position - 1 < url.size()) {
                    PlayBackUrlBean  urlBean = url.get(position - 1);
                    stime = urlBean.stime;
                    etime = urlBean.etime;
                    playBack(urlBean.name,urlBean.yf_id,stime,etime);
                }
            }
        });
        // BOTH allows pulling down to reload page 1 and pulling up to fetch the next page; the
        // mode's name is compared with PULL_TO_LOADMORE.
        pop_listview.setMode(PullToRefreshBase.Mode.BOTH);
        pop_listview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (isComplate) {
                            getSelectData(refreshView.getCurrentMode()
                                    .toString());
                        } else
                            pop_listview.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void initData() {
        // Loads the item's details; dismissLoading closes the dialog that playRelete opens before
        // calling this.
        HomeBiz.getInstance().obtianPlayBackContent(PlaybackActivity.this, id, new OnHttpRequestListener<PlayBackBean>() {
            @Override
            public void onResult(int statusCode, String errorDesc, PlayBackBean bean) {
                dismissLoading();
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.number)) {
                        tv_play_count.setText(getString(R.string.playnum) + bean.number);
                    }
                    if (!TextUtils.isEmpty(bean.name)){
                        tv_movie_name.setText(bean.name);
                    }
                    if (!TextUtils.isEmpty(bean.summary)){
                        tv_summary.setText(getString(R.string.desc)+bean.summary);
                    }
                    // The adapter receives the selection flag, the segment list and the related
                    // items even when some fields are null.
                    adapter.setHasSelection(bean.has_selection);
                    adapter.setSelectionCount(bean.url);
                    adapter.setData(bean.relation);
                    // Auto-play happens only when segments exist; otherwise the previous url list
                    // and times remain.
                    if (bean.url != null && !bean.url.isEmpty()){
                        url = bean.url;
                        PlayBackUrlBean backUrlBean = bean.url.get(0);
                        // Keeps the first ten characters of stime, so a "yyyy-MM-dd HH:mm:ss"
                        // value gives its date part; stime needs at least ten characters.
                        videoplayer_controller.currentDate = backUrlBean.stime.substring(0, 10);
                        stime = backUrlBean.stime;
                        etime = backUrlBean.etime;
                        playBack(bean.name,backUrlBean.yf_id,stime,etime);
                    }
                }
            }
        });
    }

    /**
     * Resolves yf_id to its streams; a null response or null Data plays nothing. The loop has no
     * break, so each matching entry starts playback and the last one wins.
     */
    private void playBack(final String name,String yf_id,final String stime,final String etime){
        LiveBiz.getInstance().obtainEpg1(this, yf_id, new OnHttpRequestListener<LiveEpgBean1>() {
            @Override
            public void onResult(int statusCode, String errorDesc, LiveEpgBean1 bean) {
                if (bean == null || bean.Data == null) {
                    return;
                }
                for (int i = 0; i < bean.Data.size(); i++) {
                    // A match needs both Type "hlsreview" and a Description equal to the localized
                    // chaoqing string.
                    if (bean.Data.get(i).Type.equals("hlsreview") && bean.Data.get(i).Description.equals(getString(R.string.chaoqing))){
                        String url = bean.Data.get(i).Url;
                        playUrl(name,url,stime,etime);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_up_or_dowm:// 展开 - 收缩
                if (is_down) {
                    is_down = false;
                    image_up_or_dowm.setImageResource(R.drawable.arrow_up);
                    // 100 lines serves as effectively unlimited when the summary is expanded.
                    tv_summary.setMaxLines(100);
                } else {
                    is_down = true;
                    image_up_or_dowm.setImageResource(R.drawable.arrow_down);
                    tv_summary.setMaxLines(1);
                }
                break;
            case R.id.image_close:// 关闭PopupWindow
                pop.dismiss();

                break;

            default:
                break;
        }
    }

    @Override
    public void showPlayBack() {
        // Each opening reloads page 1, since a null mode counts as a refresh, and then drops the
        // popup below the logo bar.
        getSelectData(null);
        pop.setAnimationStyle(R.style.mypopwindow_anim_style);    //设置加载动画
        pop.showAsDropDown(rl_logo);
    }

    /**
     * 获取选段选段数据
     *
     * @param refreshMode 刷新模式，加载更多时翻页，否则从第一页开始
     */
    private void getSelectData(final String refreshMode) {

        // The popup adapter is created on first use, with its highlight on row 0.
        if (zongyiSelectAdapter==null){
            zongyiSelectAdapter = new PopZongyiSelectAdapter(
                    this);
            zongyiSelectAdapter.setSeclection(0);
            pop_listview.setAdapter(zongyiSelectAdapter);
        }
        // The page number changes before the request; an empty load-more response reverts it, so
        // pageNo 3 becomes 4 and then goes back to 3 for a retry.
        if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        HomeBiz.getInstance().obtianVideoSelectionContent(getApplicationContext(), id, pageNo,getResources().getString(R.string.play_back), new OnHttpRequestListListener<SelectionBean>() {
            @Override
            public void onResult(int statusCode, String errorDesc, ArrayList<SelectionBean> vo) {
                pop_listview.onRefreshComplete();
                // An empty response to a refresh leaves popList and the adapter unchanged.
                if (vo != null && vo.size() > 0) {
                    if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
                        if (vo != null && !vo.isEmpty()) {
                            if (popList == null)
                                popList = new ArrayList<SelectionBean>();
                            popList.addAll(vo);
                        }
                    } else
                        popList = vo;
                    // The adapter always receives the full accumulated list, not only the new
                    // page.
                    zongyiSelectAdapter.setSelectionCount(popList);
                    isComplate = true;
                } else if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    public void playRelete(String id) {
        // Switching to a related item reuses initData, which refills the header and auto-plays
        // that item's first segment.
        this.id = id;
        showLoading(PlaybackActivity.this, R.string.loading);
        initData();
    }

    @Override
    public void playBackSelect(String name, String yf_id, String stime, String etime) {
        // Stores the chosen segment's bounds so that later drags clamp to it; stime needs at least
        // ten characters for the date.
        this.stime = stime;
        this.etime = etime;
        videoplayer_controller.currentDate = stime.substring(0, 10);
        playBack(name,yf_id,stime,etime);
    }

    @Override
    protected void OrientationChanged(int newOrientation) {
        // Skipped until the controller has been looked up.
        if (videoplayer_controller!=null){
            videoplayer_controller.changeScreen(newOrientation);
        }
    }

    @Override
    public void onDragScreenChangeProgress(String delay) {
        //拖动播放
        long st = Utils.calcTimeDiff(stime);
        long et = Utils.calcTimeDiff(etime);
        long delayTime = Utils.calcTimeDiff(delay);
        if (delayTime<et){
            if (delayTime<st){
                delayTime = st;
            }
            // Replays the same title and stream from the clamped time, converted back to
            // "yyyy-MM-dd HH:mm:ss", through the segment's end.
            playUrl(videoplayer_controller.title,videoplayer_controller.videoUrl, Utils.changeTimestamp2Date(String.valueOf(delayTime),"yyyy-MM-dd HH:mm:ss"),etime);
        }
    }

    /**
     * 播放地址
     */
    private void playUrl(String title,String url,String stime,String etime){
        // Each replay goes through here with the fixed final argument 2.
        videoplayer_controller.playUrl(title,url, stime, etime,2);
    }


}
