/*
 * Shows one video's detail screen and plays it, for the id and type codes passed in the launching
 * intent. initData first reads the saved watch position, then either fetches the detail directly
 * (getVideoContent) or, for types 1000004 and 1000009, fetches a paged selection list (zongYiData)
 * that starts playback and then calls getVideoContent. Every playback path ends in playVideo,
 * which updates nowPlayPosition and resumes from watch history on the first play. Two popups page
 * through the same shared popList and pageNo, one for playing and one for downloading.
 * onBackPressed writes the watch history that initData and playVideo read back.
 */
package com.android.wjtv.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.ToastUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.adapter.MovieDetailActivityAdapter;
import com.android.wjtv.activity.home.adapter.PopZongyiSelectAdapter;
import com.android.wjtv.activity.home.adapter.PopZongyiSelectAdapter1;
import com.android.wjtv.activity.home.model.CollectBean;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.MovieDataBean;
import com.android.wjtv.activity.home.model.SelectionBean;
import com.android.wjtv.activity.home.view.DownloadSelectDialog;
import com.android.wjtv.activity.home.view.TvPlayMoreDialog;
import com.android.wjtv.activity.home.view.ZongyiDialog;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.base.BasePlayerActivity;
import com.android.wjtv.model.CommBiz;
import com.android.wjtv.model.LocalVideoBean;
import com.android.wjtv.model.PullToRefreshListener;
import com.android.wjtv.model.WatchHistory;
import com.android.wjtv.utils.DownloadUtils;
import com.android.wjtv.utils.VideoUtil;
import com.android.wjtv.utils.db.WatchHistoryDao;
import com.android.wjtv.view.Evalucation;
import com.android.wjtv.view.player.VideoPlayerController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for the adapter, player controller and dialog callbacks, and
 * most of those callbacks end in playVideo with an index and a stream string.
 */
public class MovieDetailActivity extends BasePlayerActivity implements
		MovieDetailActivityAdapter.OnTVSelectListener, MovieDetailActivityAdapter.onShowPopListener,
		MovieDetailActivityAdapter.OnPlaySelectListener,
		VideoPlayerController.OnMoreProgramListener, ZongyiDialog.OnChangeSelectListener,
		MovieDetailActivityAdapter.OnPlayMovieListener,
		VideoPlayerController.onPlayFinishListener, VideoPlayerController.OnPlayErrorListener {

	private PullToRefreshListView movie_detail_listview;
	private View rl_logo;
	private MovieDetailActivityAdapter adapter;
	/**
	 * True while the summary is collapsed to one line; onClick flips it together with the arrow
	 * icon.
	 */
	private boolean is_down = true;
	/**
	 * Set from the intent, normalized to "" when missing, and replaced by onPlayMovie when another
	 * item is chosen from the detail list.
	 */
	private String id = ""; // 影片id
	/**
	 * Never null after initViews, so the many type.equals checks below can run without a null
	 * test.
	 */
	private String type = ""; // 影片类型
	private PopupWindow pop = null; // 多集
	private PopupWindow pop1 = null; // 综艺多集
	/**
	 * Page number sent to obtianVideoSelectionContent; getSelectData, getSelectData1 and
	 * zongYiData all read and change this one counter.
	 */
	private int pageNo = 1; // 综艺的分页
	/**
	 * Stays false until some selection page comes back non-empty; until then a pull on either
	 * popup list just ends its refresh without a request.
	 */
	private boolean isComplate = false; // 综艺是否请求完成
	private ImageView image_close, image_close1, image_up_or_dowm, image_connect;
	private RelativeLayout rl_jianjie;
	private TextView tv_movie_name, tv_score, tv_actor, tv_summary, tv_play_count, tv_year, tv_area, tv_type;
	private TextView history_time_tv;// 历史时间
	private PullToRefreshListView pop_listview, pop_listview1;
	/**
	 * Selection entries shown in both popups and in ZongyiDialog; a refresh replaces it, a
	 * load-more appends to it, and item clicks index it by list position minus one.
	 */
	private List<SelectionBean> popList;
	/**
	 * When non-null, playVideo looks up history by this entry's id instead of the activity id, and
	 * onBackPressed and OnPlayError read its fields.
	 */
	private SelectionBean selectionBean;

	private TvPlayMoreDialog playMoreDialog;

	private String videoName = ""; // 影片名称
	private String is_select = "0"; // 是否喜欢
	private String picture;
	private MovieDataBean movieDataBean;

	// 多集的url
	private String[] tvplayUrls;

	/**
	 * Stream ids copied from bean.yf_id; an index into this array is the same number as
	 * nowPlayPosition, which onPlayFinish, OnPlayError and onMoreProgram rely on.
	 */
	private String[] listYfId;

	/**
	 * Starting index, first from the intent, then replaced by the saved watch position in
	 * initData, and reset to 0 by onPlayMovie.
	 */
	private int position = 0; // 传过来的position
	/**
	 * Written by every playVideo call, so it always names the index most recently sent to the
	 * player.
	 */
	private int nowPlayPosition;
	/**
	 * Chooses whether an item click in the first popup downloads the entry or plays it; onShowPop
	 * clears it and the download button sets it.
	 */
	private boolean isDownLoad = false;

	/**
	 * True until playVideo has resumed once from a saved time; OnPlayError sets it back so a retry
	 * resumes from history again.
	 */
	private boolean isInit = true;

	private int select_position = 0;// 当前选集

	private LinearLayout ll_popup = null;
	private LinearLayout ll_popup1 = null;
	
	/**
	 * Both popup adapters are created on first use by getSelectData or getSelectData1, not in
	 * initViews.
	 */
	private PopZongyiSelectAdapter zongyiSelectAdapter;
	private PopZongyiSelectAdapter1 zongyiSelectAdapter1;
	private VideoPlayerController videoplayer_controller;
	
	@Override
	public int getContentView() {
		return R.layout.movie_detail_activity;
	}

	/**
	 * Reads the intent, configures the player controller by type, builds the list header and both
	 * popups; it runs before initData, which depends on id and type set here.
	 */
	@SuppressLint({"InflateParams", "CutPasteId"})
	@Override
	protected void initViews() {
		history_time_tv = (TextView) getView(R.id.history_time_tv);

		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		position = getIntent().getIntExtra("position", 0);

		videoplayer_controller = (VideoPlayerController) getView(R.id.videoplayer_controller);
		// Marks the content as on-demand rather than live before anything is played.
		videoplayer_controller.isLive = false;
		videoplayer_controller.setHasMoreFlows(true);
		if (TextUtils.isEmpty(type)) {
			type = "";
		}
		if (TextUtils.isEmpty(id)) {
			id = "";
		}

		// Types in this first group get no more-programs button; 1000002, 1000003 and 1000004 get
		// the button and also receive onPlayFinish to advance to the next stream; any other type
		// is left untouched here and is set again in initData.
		if (type.equals("1000001") || type.equals("1000005")
				|| type.equals("1000006") || type.equals("1000007")
				|| type.equals("1000008") || type.equals("1000010")
				|| type.equals("1000011") || type.equals("1000012")
				|| type.equals("1000014")) {
			videoplayer_controller.setMoreProgramsFlag(false, null);
		} else if (type.equals("1000002") || type.equals("1000003")) {
			videoplayer_controller.setMoreProgramsFlag(true, getString(R.string.moreprograms_2));
			videoplayer_controller.playFinishListener = this;
		} else if (type.equals("1000004")) {
			videoplayer_controller.setMoreProgramsFlag(true, getString(R.string.moreprograms_2));
			videoplayer_controller.playFinishListener = this;
		}

		// Every type is registered for OnPlayError, which retries the current index.
		videoplayer_controller.playErrorListener = this;

		rl_logo = getView(R.id.rl_logo);
		movie_detail_listview = (PullToRefreshListView) getView(R.id.movie_detail_listview);

		adapter = new MovieDetailActivityAdapter(getApplicationContext());
		adapter.tvSelectListener = this;
		adapter.showPopListener = this;
		adapter.playSelectListener = this;
		adapter.playMovieListener = this;

		videoplayer_controller.moreProgramListener = this;

		// The header is inflated with no parent and attached as a list header, so adapter rows
		// appear below the movie information.
		View headview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.movie_detail_header, null);

		// image_connect and tv_play_count come from the activity layout, not from the header, so
		// they are looked up with findViewById on the activity.
		image_connect = (ImageView) findViewById(R.id.image_connect);
		image_up_or_dowm = (ImageView) headview
				.findViewById(R.id.image_up_or_dowm);
		rl_jianjie = (RelativeLayout) headview.findViewById(R.id.rl_jianjie);

		tv_score = (TextView) headview.findViewById(R.id.tv_score);
		tv_play_count = (TextView) findViewById(R.id.tv_play_count);

		tv_movie_name = (TextView) headview.findViewById(R.id.tv_movie_name);

		tv_actor = (TextView) headview.findViewById(R.id.tv_actor);
		tv_year = (TextView) headview.findViewById(R.id.tv_year);
		tv_area = (TextView) headview.findViewById(R.id.tv_area);
		tv_type = (TextView) headview.findViewById(R.id.tv_type);
		tv_summary = (TextView) headview.findViewById(R.id.tv_summary);
		// The header is added before setAdapter, the order older ListView versions require.
		movie_detail_listview.getRefreshableView().addHeaderView(headview);
		movie_detail_listview.setAdapter(adapter);
		// First popup: lists selections for playing, shown by onShowPop.
		pop = new PopupWindow(this);

		View pop_view = getLayoutInflater().inflate(
				R.layout.item_popupwindows, null);

		ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable can dismiss the popup when the
		// user touches outside it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(pop_view);

		// Second popup: lists the same selections for downloading, shown by the download button
		// for types 1000004 and 1000009.
		pop1 = new PopupWindow(this);
		View pop_view1 = getLayoutInflater().inflate(
				R.layout.item_popupwindows1, null);

		ll_popup1 = (LinearLayout) pop_view.findViewById(R.id.ll_popup);
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.WRAP_CONTENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(pop_view1);

		image_close = (ImageView) pop_view.findViewById(R.id.image_close);
		pop_listview = (PullToRefreshListView) pop_view
				.findViewById(R.id.pop_listview);
		// Consumes every touch on the popup root and dismisses on release above the list panel;
		// for example with the panel top at 400 px, lifting at y=120 closes the popup and lifting
		// at y=500 does not.
		final View popParentView = getView(pop_view, R.id.parent);
		popParentView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popParentView.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop.dismiss();
					}
				}
				return true;
			}
		});

		image_close1 = (ImageView) pop_view1.findViewById(R.id.image_close);
		pop_listview1 = (PullToRefreshListView) pop_view1
				.findViewById(R.id.pop_listview);

		// Same release-above-the-panel dismissal for the download popup, measured against its own
		// ll_popup.
		final View popParentView1 = getView(pop_view1, R.id.parent);
		popParentView1.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = popParentView1.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop1.dismiss();
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void initListener() {
		image_connect.setOnClickListener(this);
		image_up_or_dowm.setOnClickListener(this);
		image_close.setOnClickListener(this);

		image_close1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
			}
		});

		pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The list position is one past the popList index, so a click at position 3
				// selects popList.get(2).
				selectionBean = popList.get(position - 1);
				select_position = position - 1; // 获取当前选集
				if (isDownLoad) {
					downLoad(selectionBean.id, selectionBean.url,
							selectionBean.name, selectionBean.image);
				} else {
					// When playing, the main list, the popup highlight and the player are all
					// moved to the same index so the three stay in step.
					adapter.setSelectionCount(popList, position - 1);
					zongyiSelectAdapter.setSeclection(position - 1);
					zongyiSelectAdapter.notifyDataSetChanged();
					if (null != popList) {
						playVideo(position - 1, selectionBean.yf_id);
					}
				}
			}
		});

		pop_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// A local variable shadows the field, so downloading an entry does not change
				// which selection playVideo and onBackPressed use.
				SelectionBean selectionBean = popList.get(position - 1);
				if (!TextUtils.isEmpty(selectionBean.url)) {
					downLoad(selectionBean.id, selectionBean.url,
							selectionBean.name, selectionBean.image);
				} else {
					ToastUtils.showToast(MovieDetailActivity.this,
							R.string.no_support_download);
				}
				zongyiSelectAdapter1.setSeclection(position - 1);
				zongyiSelectAdapter1.notifyDataSetChanged();
			}
		});

		// BOTH lets the user pull down to reload page 1 and pull up to load the next page; the
		// current mode's name is passed as refreshMode.
		pop_listview.setMode(PullToRefreshBase.Mode.BOTH);
		pop_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isComplate) {
					getSelectData(refreshView.getCurrentMode().toString());
				} else {
					pop_listview.onRefreshComplete();
				}
			}
		});

		pop_listview1.setMode(PullToRefreshBase.Mode.BOTH);
		pop_listview1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isComplate) {
					getSelectData1(refreshView.getCurrentMode().toString());
				} else {
					pop_listview1.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Loads one selection page into the play popup; the adapter is created once with
	 * nowPlayPosition highlighted, and the result either replaces or extends popList.
	 */
	private void getSelectData(final String refreshMode) {
		if (zongyiSelectAdapter == null) {
			zongyiSelectAdapter = new PopZongyiSelectAdapter(this);
			zongyiSelectAdapter.setSeclection(nowPlayPosition);
			zongyiSelectAdapter.notifyDataSetChanged();
			pop_listview.setAdapter(zongyiSelectAdapter);
		}

		// Only a load-more pull advances the page; any other mode, including the null passed by
		// onShowPop, restarts at page 1.
		if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}

		HomeBiz.getInstance().obtianVideoSelectionContent(getApplicationContext(),
				id, pageNo, getResources().getString(R.string.variety),
				new OnHttpRequestListListener<SelectionBean>() {

					@Override
					public void onResult(int status, String text,
							ArrayList<SelectionBean> list) {
						// The pull indicator is ended on every response, empty or not, so the list
						// never stays stuck in refreshing.
						pop_listview.onRefreshComplete();

						if (list != null && list.size() > 0) {
							if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
								if (list != null && !list.isEmpty()) {
									if (popList == null) {
										popList = new ArrayList<SelectionBean>();
									}
									popList.addAll(list);
								}
							} else {
								popList = list;
							}
							zongyiSelectAdapter.setSelectionCount(popList);
							isComplate = true;
						} else if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
							pageNo--;
						}
					}
				});

	}

	/**
	 * Same paging as getSelectData but for the download popup, with no highlighted row; it writes
	 * the same popList and pageNo.
	 */
	private void getSelectData1(final String refreshMode) {
		if (zongyiSelectAdapter1 == null) {
			zongyiSelectAdapter1 = new PopZongyiSelectAdapter1(this);
			zongyiSelectAdapter1.notifyDataSetChanged();
			pop_listview1.setAdapter(zongyiSelectAdapter1);
		}
		if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo++;
		} else {
			pageNo = 1;
		}
		HomeBiz.getInstance().obtianVideoSelectionContent(getApplicationContext(),
				id, pageNo, getResources().getString(R.string.variety),
				new OnHttpRequestListListener<SelectionBean>() {

					@Override
					public void onResult(int status, String text,
							ArrayList<SelectionBean> list) {
						pop_listview1.onRefreshComplete();
						if (list != null && list.size() > 0) {
							if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
								if (list != null && !list.isEmpty()) {
									if (popList == null) {
										popList = new ArrayList<SelectionBean>();
									}
									popList.addAll(list);
								}
							} else {
								popList = list;
							}
							zongyiSelectAdapter1.setSelectionCount(popList);
							isComplate = true;
						} else if (PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)) {
							pageNo--;
						}
					}
				});
	}

	@Override
	protected void initData() {
		// History rows are looked up by the "videoid" key for most types and by the "groupid" key
		// for 1000004 and 1000009.
		WatchHistory watchHistory = WatchHistoryDao.getInstance().selectOneWatchhistory(
				!"1000004".equals(type) && !"1000009".equals(type) ? "videoid" : "groupid", id);
		if (watchHistory != null) {
			position = watchHistory.position;
		}
		// The indicator is dismissed in getVideoContent's callback, or in zongYiData when its list
		// comes back empty.
		showLoading(this, R.string.loading);
		// Unlike initViews, every type outside the first group gets the more-programs button here.
		if (type.equals("1000001") || type.equals("1000005")
				|| type.equals("1000006") || type.equals("1000007")
				|| type.equals("1000008") || type.equals("1000010")
				|| type.equals("1000011") || type.equals("1000012")
				|| type.equals("1000014")) {
			videoplayer_controller.setMoreProgramsFlag(false, null);
		} else
			videoplayer_controller.setMoreProgramsFlag(true, getString(R.string.moreprograms_2));
		// The two selection types load the list first; zongYiData then calls getVideoContent
		// itself, so the detail is fetched on both paths.
		if("1000004".equals(type) || "1000009".equals(type))
			zongYiData();
		else
			getVideoContent();
	}

	/**
	 * Fetches the detail for id, fills the header, then picks what to play by bean.cate and fills
	 * the related list.
	 */
	private void getVideoContent() {
		HomeBiz.getInstance().obtianVideoDetailContent(getApplicationContext(), id,
				new OnHttpRequestListener<MovieDataBean>() {

					@Override
					public void onResult(int status, String text, MovieDataBean bean) {
						// Loading ends on every response, even when bean is null and nothing else
						// changes.
						dismissLoading();
						if (null != bean) {
							movieDataBean = bean;
							// The server's collect flag seeds is_select, which collectorcancal
							// later flips.
							is_select = bean.is_collect;
							if (bean.is_collect.equals("0")) {
								image_connect
										.setImageResource(R.drawable.play_connect);
							} else {
								image_connect
										.setImageResource(R.drawable.play_connect_on);
							}
							videoName = bean.name;
							tvplayUrls = bean.url;
							if (bean.yf_id != null) {
								listYfId = bean.yf_id;
							}
							picture = bean.picture;
							
							// Each header field is written only when the server sent a value, so
							// an empty value keeps the layout's default text; only the actor line
							// is hidden.
							if (!TextUtils.isEmpty(bean.number)) {
								tv_play_count.setText(getString(R.string.playnum)
										+ bean.number);
							}
							if (!TextUtils.isEmpty(bean.name)) {
								tv_movie_name.setText(bean.name);
							}
							if (!TextUtils.isEmpty(bean.actor)) {
								tv_actor.setText(getString(R.string.lead)
										+ bean.actor);
							}  else {
								tv_actor.setVisibility(View.GONE);
							}
							if (!TextUtils.isEmpty(bean.summary)) {
								tv_summary.setText(getString(R.string.desc)
										+ bean.summary);
							}
							if (!TextUtils.isEmpty(bean.year)) {
								tv_year.setText(getString(R.string.s) + bean.year);
							}
							if (!TextUtils.isEmpty(bean.region)) {
								tv_area.setText(getString(R.string.area1)
										+ bean.region);
							} 
							if (!TextUtils.isEmpty(bean.type)) {
								tv_type.setText(getString(R.string.type1)
										+ bean.type);
							}

							if (!TextUtils.isEmpty(bean.score)) {
								tv_score.setText(bean.score
										+ getString(R.string.score1));
							}
							
							// The year/area/type row is hidden only when all three values are
							// empty.
							if(TextUtils.isEmpty(bean.type) && TextUtils.isEmpty(bean.region) && TextUtils.isEmpty(bean.year)) {
								rl_jianjie.setVisibility(View.GONE);
							}
							
							// Playback starts at yf_id[position], so a saved position of 2 plays
							// yf_id[2]; the 1000002 and 1000003 branches also set the episode
							// grid, and a cate outside these branches starts nothing here.
							if (bean.cate.equals("1000001") && bean.yf_id != null) {
								playVideo(position, bean.yf_id[position].toString());
							} else if ((bean.cate.equals("1000005")
									|| bean.cate.equals("1000006")
									|| bean.cate.equals("1000007")
									|| bean.cate.equals("1000008")
									|| bean.cate.equals("1000010")
									|| bean.cate.equals("1000011")
									|| bean.cate.equals("1000012")
									|| bean.cate.equals("1000014")) && bean.yf_id != null) {
								playVideo(position, bean.yf_id[position]);
							} else if (bean.cate.equals("1000002") && bean.yf_id != null) {
								adapter.setTvCount(bean.yf_id, position);
								playVideo(position, bean.yf_id[position]);
							} else if (bean.cate.equals("1000003") && bean.yf_id != null) {
								adapter.setTvCount(bean.yf_id, position);
								playVideo(position, bean.yf_id[position]);
							}
							// The cate and relation list decide what the detail list shows below
							// the header.
							adapter.setType(bean.cate);
							adapter.setData(bean.relation);
						}
					}
				});
	}

	/**
	 * Loads the current page of selections, plays the entry at position, then continues with
	 * getVideoContent for the header and related list.
	 */
	private void zongYiData() {
		HomeBiz.getInstance().obtianVideoSelectionContent(getApplicationContext(),
				id, pageNo, getResources().getString(R.string.variety),
				new OnHttpRequestListListener<SelectionBean>() {

					@Override
					public void onResult(int status, String text,
							ArrayList<SelectionBean> list) {
						if (null != list && list.size() > 0) {
							popList = list;
							// position comes from history or the intent and indexes this single
							// page.
							SelectionBean bean = list.get(position);
							selectionBean = bean;
							// Playback starts only when the entry's type_name matches the variety
							// string; it goes through playAuthorize when
							// JsonUtils.checkStringIsNull(hw_id) returns true, otherwise it plays
							// yf_id directly.
							if (getString(R.string.variety).equals(bean.type_name)) {
								if (JsonUtils.checkStringIsNull(bean.hw_id)) {
									playAuthorize(bean.hw_id);
								} else {
									playVideo(position, bean.yf_id);
								}
							}
							adapter.setSelectionCount(list, position);
							getVideoContent();
						} else
							dismissLoading();
					}
				});
	}

	/**
	 * Asks CommBiz to authorize play for hw_id; only status 0 starts playback, using timeshifturl
	 * at index 0, and any other status plays nothing.
	 */
	private void playAuthorize(String hw_id) {
		CommBiz.getInstance().playAuthorize(this, hw_id, "-1", "-2", 1, 0, 1,
				new CommBiz.OnPlayAuthorize() {
					@Override
					public void playAuthorize(int status, String cp,
							String timeshifturl, String playurl) {
						if (status == 0) {
							playVideo(0, timeshifturl);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_layout: // 跳转评论
			new Evalucation(this, v, "");
			break;
		case R.id.image_up_or_dowm: // 箭头
			// Collapsed shows one summary line, expanded allows up to 100.
			if (is_down) {
				is_down = false;
				image_up_or_dowm.setImageResource(R.drawable.arrow_up);
				tv_summary.setMaxLines(100);
			} else {
				is_down = true;
				image_up_or_dowm.setImageResource(R.drawable.arrow_down);
				tv_summary.setMaxLines(1);
			}
			break;
		case R.id.image_connect: // 收藏
			// Collecting needs a user object and a network state other than 0 before
			// collectorcancal runs.
			if (MyApplication.userBean == null) {
				Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 0: no network
				if (NetTools.getInstance().getNetworkState(
						getApplicationContext()) == 0) {
					ToastUtils.showToast(this, R.string.connect_error);
					return;
				}
				collectorcancal();
			}
			break;
		case R.id.image_close: // 多集关闭
			pop.dismiss();
			break;
		case R.id.image_down: // 下载
			// Download depends on type: the first group downloads the single URL at
			// nowPlayPosition, 1000004 and 1000009 open the download popup on page 1, and 1000002
			// and 1000003 open an episode picker.
			if (type.equals("1000001") || type.equals("1000005")
					|| type.equals("1000006") || type.equals("1000007")
					|| type.equals("1000008") || type.equals("1000010")
					|| type.equals("1000011") || type.equals("1000012")
					|| type.equals("1000014")) {
				// Requires the detail to have loaded and a non-empty URL at that index; otherwise
				// it shows the no-support message.
				if (null != movieDataBean && null != movieDataBean.url
						&& !TextUtils.isEmpty(movieDataBean.url[nowPlayPosition])) {
					downLoad(nowPlayPosition);
				} else {
					ToastUtils.showToast(this, R.string.no_support_download);
				}
			} else if (type.equals("1000004") || type.equals("1000009")) {
				isDownLoad = true;
				getSelectData1(null);
				pop1.setAnimationStyle(R.style.mypopwindow_anim_style);
				pop1.showAsDropDown(rl_logo);
			} else if (type.equals("1000002") || type.equals("1000003")) {
				DownloadSelectDialog downloadSelectDialog = new DownloadSelectDialog(
						MovieDetailActivity.this, videoName, tvplayUrls);
				downloadSelectDialog.onTvSelectListener = new DownloadSelectDialog.OnTvSelectListener() {
					@Override
					public void onTvSelect(int position, String url) {
						if (null != movieDataBean && null != movieDataBean.url
								&& !TextUtils.isEmpty(movieDataBean.url[position])) {
							downLoad(position);
						} else {
							ToastUtils.showToast(MovieDetailActivity.this,
									R.string.no_support_download);
						}
					}
				};
				downloadSelectDialog.showAsDropDown(rl_logo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Downloads tvplayUrls[position] as one episode; it does nothing when the array is missing or
	 * position is past its end, and position 0 becomes episode number 1 in the saved name.
	 */
	private void downLoad(int position) {
		if (tvplayUrls != null && position < tvplayUrls.length) {
			String url = tvplayUrls[position];
			// A URL already known to DownloadUtils is not queued again; the user gets the
			// already-downloaded message instead.
			boolean isDownload = DownloadUtils.getInstance().checkIsDownload(url);
			if (!isDownload) {
				LocalVideoBean videoBean = new LocalVideoBean();
				videoBean.video_url = url;
				videoBean.video_name = videoName
						+ "_"
						+ getString(R.string.tvplay_index_prefix)
						+ (position + 1)
						+ getString(R.string.tvplay_index_suffix);
				videoBean.video_image = picture;
				// Episodes are grouped under the activity id, while single selections in the other
				// overload carry their own video_id.
				videoBean.group_id = id;
				DownloadUtils.getInstance().download(MovieDetailActivity.this, videoBean);
				ToastUtils.showToast(this, R.string.begin_download);
			} else {
				ToastUtils.showToast(this, R.string.has_download);
			}
		}
	}

	/**
	 * Downloads one selection entry using the name, image and id supplied by the caller, with no
	 * episode suffix.
	 */
	protected void downLoad(String video_id, String url, String videoName,
			String video_image) {
		boolean isDownload = DownloadUtils.getInstance().checkIsDownload(url);
		if (!isDownload) {
			LocalVideoBean videoBean = new LocalVideoBean();
			videoBean.video_url = url;
			videoBean.video_name = videoName;
			videoBean.video_image = video_image;
			videoBean.video_id = video_id;
			DownloadUtils.getInstance().download(MovieDetailActivity.this, videoBean);
			ToastUtils.showToast(this, R.string.begin_download);
		} else {
			ToastUtils.showToast(this, R.string.has_download);
		}
	}

	/**
	 * Flips the collect flag and icon at once, then sends the new flag to the server only when
	 * MyApplication.isLogin is true.
	 */
	private void collectorcancal() {
		if (is_select.equals("0")) {
			is_select = "1";
			image_connect.setImageResource(R.drawable.play_connect_on);
		} else {
			is_select = "0";
			image_connect.setImageResource(R.drawable.play_connect);
		}
		if (MyApplication.isLogin(this)) {
			HomeBiz.getInstance().collect(getApplicationContext(), id,
					type, is_select, new OnHttpRequestListener<CollectBean>() {

						@Override
						public void onResult(int status, String text,
								CollectBean bean) {
							// The toast is chosen from is_select at the moment the callback runs,
							// not from the response status.
							if (is_select.equals("1")) {
								Toast.makeText(MovieDetailActivity.this,
										R.string.collection_sucess,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(MovieDetailActivity.this,
										R.string.cancal_sucess,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}

	}

	@Override
	public void onBackPressed() {
		if (null != videoplayer_controller
				&& !videoplayer_controller.isProtrait()) {
			videoplayer_controller.changeScreen();
		} else {
			// Under 60 s (the position is in ms), nothing is written to history. The value is stored as a string duration.
			long playDuration = videoplayer_controller.getCurrentPosition();
			if(playDuration < 60 * 1000)  // too short to record in the watch history
				;
			else {
				// The two selection types record the chosen entry's own fields; other types record
				// the activity id, picture and the URL at nowPlayPosition.
				String videoid, pic, name, url;
				if("1000004".equals(type) || "1000009".equals(type)) {
					videoid = selectionBean.id;
					pic = selectionBean.image;
					name = selectionBean.name;
					url = selectionBean.url;
				} else {
					videoid = id;
					pic = picture;
					url = tvplayUrls[nowPlayPosition];
					// 1000002 and 1000003 save an episode name built the same way as in
					// downLoad(int), for example nowPlayPosition 4 gives episode number 5.
					if(type.equals("1000002") || type.equals("1000003"))
						name = videoName + "_" + getString(R.string.tvplay_index_prefix) + 
								(nowPlayPosition + 1) + getString(R.string.tvplay_index_suffix);
					else 
						name = videoName;
				}
				// nowPlayPosition is saved so initData can read it back as position, and the
				// duration string is later passed to Long.parseLong in playVideo.
				WatchHistoryDao.getInstance().addWatchhistory(type, nowPlayPosition, id,
						videoid, pic, name, url, String.valueOf(playDuration));
			}
			// When opened from WatchHistoryActivity, RESULT_OK is returned so that screen can
			// react to the new entry.
			if ("WatchHistoryActivity".equals(this.getIntent()
					.getStringExtra("from"))) {
				setResult(Activity.RESULT_OK);
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onBack(View view) {
		onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (null != videoplayer_controller) {
			videoplayer_controller.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != videoplayer_controller) {
			videoplayer_controller.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The controller is released before super.onDestroy.
		if (null != videoplayer_controller) {
			videoplayer_controller.onDestory();
		}
		super.onDestroy();
	}

	@Override
	public void onTVSelect(int position, String url) {
		playVideo(position, url);
	}

	@Override
	public void onShowPop() {
		isDownLoad = false;
		getSelectData(null);
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.showAsDropDown(rl_logo);
	}

	@Override
	public void onPlaySelect(int position, SelectionBean bean) {
		selectionBean = bean;
		select_position = position;// 获取当前选集
		playVideo(position, bean.yf_id);
	}

	@Override
	public void onMoreProgram() {
		closeDialog(playMoreDialog);
		if (type.equals("1000004") || type.equals("1000009")) {
			ZongyiDialog zongyiDialog = new ZongyiDialog(this);
			zongyiDialog.list = popList;
			zongyiDialog.nowPlayIndex = nowPlayPosition;
			zongyiDialog.changeSelectListener = this;
			zongyiDialog.show();
		} else {
			playMoreDialog = new TvPlayMoreDialog(this);
			playMoreDialog.urls = listYfId; // the streams, as the episode grid plays
			playMoreDialog.nowPlayIndex = nowPlayPosition;
			playMoreDialog.tvPlayMoreListener = new TvPlayMoreDialog.OnTvPlayMoreListener() {
				@Override
				public void onTvPlayMore(int nowPlayIndex, String[] urls, String url) {
					MovieDetailActivity.this.playVideo(nowPlayIndex, url);
				}
			};
			playMoreDialog.show();
		}
	}

	/**
	 * Plays one stream and records its index; on the first call with a saved history it shows the
	 * saved time for 5 seconds and resumes from it with mode 2, otherwise it plays with the
	 * controller's mobileNetStatus.
	 */
	private void playVideo(final int position, String video) {
		nowPlayPosition = position;
		WatchHistory watchHistory = WatchHistoryDao.getInstance().selectOneWatchhistory(
				"videoid", selectionBean == null ? id : selectionBean.id);
		// Clearing isInit means later calls use the plain playUrl overload until OnPlayError sets
		// it again.
		if (watchHistory != null && isInit) {
			history_time_tv.setVisibility(View.VISIBLE);
			history_time_tv.setText(getString(R.string.history_time)
					+ VideoUtil.generateTime(Long.parseLong(watchHistory.time)));
			history_time_tv.postDelayed(new Runnable() {
				@Override
				public void run() {
					history_time_tv.setVisibility(View.GONE);
				}
			}, 5000);
			isInit = false;
			videoplayer_controller.playUrl(videoName, video, watchHistory.time, 2);
		} else
			videoplayer_controller.playUrl(videoName, video, videoplayer_controller.mobileNetStatus);
	}

	@Override
	public void OnChangeSelect(int position, String url) {
		playVideo(position, url);
	}

	@Override
	public void onPlayMovie(String id) {
		this.id = id;
		position = 0;
		showLoading(this, R.string.loading);
		if("1000004".equals(type) || "1000009".equals(type))
			zongYiData();
		else
			getVideoContent();
	}

	@Override
	protected void OrientationChanged(int orientation) {
		if (null != videoplayer_controller) {
			videoplayer_controller.changeScreen(orientation);
		}
	}

	@Override
	public void onPlayFinish() {
		if (listYfId != null) {
			// This advances to the next stream (yf_id, as the first play) after a finish. For example,
			// with 10 streams, finishing index 9 stops because 10 is not below the length.
			int position = nowPlayPosition + 1;
			if (position < listYfId.length) {
				nowPlayPosition = position;
				// The episode grid is moved to the new index before playback so its highlight
				// matches.
				adapter.setTvCount(listYfId, position);
				playVideo(position, listYfId[position]);
			}
		}
	}

	@Override
	public void OnPlayError() {
		isInit = true;
		if("1000004".equals(type) || "1000009".equals(type)) {
			// Selection-list types retry the current selectionBean, using its stream (yf_id).
			playVideo(nowPlayPosition, selectionBean.yf_id);
		} else {
			if (type.equals("1000001") && listYfId != null) {
				// The other types retry nowPlayPosition, the episode that failed.
				playVideo(nowPlayPosition, listYfId[nowPlayPosition].toString());
			} else if (type.equals("1000005") || type.equals("1000006")
					|| type.equals("1000007") || type.equals("1000008")
					|| type.equals("1000010") || type.equals("1000011")
					|| type.equals("1000012") || type.equals("1000014")) {
				playVideo(nowPlayPosition, listYfId[nowPlayPosition]);
			} else if (type.equals("1000002") && listYfId != null) {
				// Both episode types also reset the grid highlight to the retried index.
				adapter.setTvCount(listYfId, nowPlayPosition);
				playVideo(nowPlayPosition, listYfId[nowPlayPosition]);
			} else if (type.equals("1000003") && listYfId != null) {
				adapter.setTvCount(listYfId, nowPlayPosition);
				playVideo(nowPlayPosition, listYfId[nowPlayPosition]);
			}
		}
	}
}
