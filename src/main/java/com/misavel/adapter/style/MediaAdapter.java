/*
 * Renders a mixed list of ItemBean rows in a RecyclerView. Each row gets a layout chosen from the
 * item's type, the column count and the ModeBean flags, and taps go to an
 * OnRecyclerViewClickListener. A caller sets the listener, then passes the list, column count and
 * ModeBean through notifyDataSetChanged(list, columnNum, modeBean); getItemViewType maps each item
 * to a view type, onCreateViewHolder inflates the matching layout into a MyViewHolder, and
 * onBindViewHolder sizes and fills it, tagging the row view with its item. onClick reads that tag
 * back and dispatches on the item's own type. Live rows start background lookups for EPG titles
 * and stills, whose results reach the main thread and are dropped once the row shows another item.
 */
package com.misavel.adapter.style;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavel.widget.weibolikeanimview.animation.ScaleAnimation;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.liveImage.LiveImageBean;
import com.jalnotor.sdk.liveImage.LiveImageDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.R;
import com.misavel.event.OrderStatusChangeEvent;
import com.misavel.utils.CornerMarkerUtil;
import com.misavel.utils.DateUtils;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.ScreenUtils;
import com.misavel.utils.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> implements View.OnClickListener {
    private Context mContext;

    /**
     * Column and mode flags (getColumnId, getAppoint, getPlayback) that steer view types, binding
     * and click routing. It is set only by notifyDataSetChanged(list, columnNum, modeBean), and
     * getItemViewType, onCreateViewHolder, onBindViewHolder and getItemId read it with no null
     * check, so a non-null ModeBean must be passed before the list first binds.
     */
    private ModeBean mModeBean;
    /**
     * Columns per row. Zero is laid out like one, two gives landscape tiles and three or more
     * gives portrait tiles. Example with a 1080 px screen and 10 dp = 30 px: one column gives 1080
     * px wide, two give 480 px and three give 300 px.
     */
    private int mColumnNum = 1;

    // 数据源
    private List<ItemBean> mList = new ArrayList<>();
    private List<EPGBean> mEpgBeanList = new ArrayList<>();

    /**
     * Receives every tap and the appointment-button status calls. onClick and the appointment bind
     * call it with no null check, so setOnRecyclerViewClickListener must run before rows are bound
     * or clicked.
     */
    private OnRecyclerViewClickListener mListener;
    private static final String TAG = "MediaAdapter";

    /**
     * 直播剧照
     */
    private Map<String, String> mLiveImages = new HashMap<>();

    /**
     * Registers on the EventBus at once, so an OrderStatusChangeEvent can rebind the rows even
     * before the adapter is attached to a RecyclerView.
     */
    public MediaAdapter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The bus holds this adapter only while its list is on screen, so a closed screen or a
        // row that left its list lets it go; back on screen it rebinds for what it missed.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // EventBus rejects a second registration of the same subscriber, and the
                // constructor already registered this adapter. The check therefore only
                // re-registers after a detach, and notifyDataSetChanged rebinds so appointment
                // states changed while detached are shown.
                if (!EventBus.getDefault().isRegistered(MediaAdapter.this)) {
                    EventBus.getDefault().register(MediaAdapter.this);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach means OrderStatusChangeEvent stops rebinding rows that
                // are not on screen. onViewAttachedToWindow registers again when the list returns.
                EventBus.getDefault().unregister(MediaAdapter.this);
            }
        });
    }

    /**
     * 外部使用，加载数据
     * @param list
     * @param columnNum
     * @param modeBean
     */
    public void notifyDataSetChanged(List<ItemBean> list, int columnNum, ModeBean modeBean) {
        // A null ModeBean keeps the previous one, so a caller can update only the list and column
        // count.
        if (modeBean != null)
            this.mModeBean = modeBean;
        // A null list or a negative column count changes nothing and triggers no redraw, even when
        // a new ModeBean was just stored above. A column count of zero is accepted and laid out
        // like one column.
        if (list != null && columnNum >= 0) {
            // 以前数据必须clear一下，重新添加进来
            mList.clear();
            // The rows are copied into the adapter's own list, so later adds or removes on the
            // caller's list do not change what is shown until this method is called again.
            mList.addAll(list);
            mColumnNum = columnNum;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onViewRecycled(MyViewHolder holder) {
        Timber.tag("tag_fragment_lifecycle").i("[MediaAdapter->onViewRecycled]:"+mModeBean.getColumnId());
        // Clearing the cover's Glide request stops a load that is still pending from landing in a
        // view that is about to show another item.
        if (holder != null && holder.mIvCover != null)
            Glide.clear(holder.mIvCover);
    }

    @Override
    public void onViewAttachedToWindow(MyViewHolder holder) {
        Timber.tag("tag_fragment_lifecycle").i("[MediaAdapter->onViewAttachedToWindow]:"+mModeBean.getColumnId()+"[holder-type]:"+holder.getItemViewType());
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);

    }

    /**
     * Computes tile width and height from the screen width and mColumnNum, picks the background
     * URL, then fills the holder according to getItemViewType. It ends by tagging the row view
     * with its item for onClick and for the live-row callbacks. Positions outside mList bind
     * nothing.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Timber.tag("tag_debug_rcmb").i("excute onBindViewHolder");
        ViewUtils.setRecyclerRecyclable(holder,false);
        Timber.tag("tag_fragment_lifecycle").i("[MediaAdapter->onBindViewHolder]:("+mModeBean.getColumnId()+")");
        Timber.tag("tag_debug_rcmb").i("position:" + position + " size:" + mList.size() + "[columnId]:"+mModeBean.getColumnId());

        // Guards against binding a position that is no longer in mList. In that case the row keeps
        // its old content, tag and click handler.
        if (mList != null && mList.size() >0 && mList.size() > position) {
            final ItemBean item = mList.get(position);

            Timber.tag("tag_debug_rcmb").i("item:" + item.toString());
            // 宽
            int screenWidth = ScreenUtils.getScreenWidth(mContext);
            int spaceNum = mColumnNum > 1 ? mColumnNum : 0;
            // Each column takes a 10 dp gap on both sides, and one or zero columns take no gaps.
            // Example: 1080 px screen, 30 px per 10 dp, 3 columns: (1080 − 3·2·30) / 3 = 300 px.
            int width = (screenWidth - spaceNum * 2 * DisplayUtil.dip2px(mContext, 10)) / (mColumnNum > 1 ? mColumnNum : 1);

            // 高
            int heightFactor = 1;

            // The height factor pairs with the divisor below to fix the tile aspect ratio. Two
            // columns use 14/25, three or more use 10/7 (portrait), and one or zero use 4/7.
            if (mColumnNum > 2) {
                heightFactor = 10;
            } else {
                if (mColumnNum == 1 || mColumnNum == 0) {
                    heightFactor = 4;
                } else {
                    heightFactor = 14;
                }
            }

            // The divisor is 25 only for exactly two columns and 7 otherwise. Examples in integer
            // math: 480 px wide at two columns gives 480·14/25 = 268; 300 px at three gives
            // 300·10/7 = 428; 1080 px at one gives 1080·4/7 = 617.
            int height = width * heightFactor / (mColumnNum > 1 && mColumnNum <=2 ? 25 : 7);
            // 单独处理一些特殊
            if(mColumnNum == 1 || mColumnNum == 0){
                // For one or zero columns, an item from column 17 gets a 2:1 tile instead, e.g.
                // 1080 px wide gives 540 px high.
                if (item.getmColumnId() == 17) {
                    height = width / 2;
                }
            }

            // 背影图配置
            switch (mColumnNum) {
                // Overwrites the item's background URL while binding. Two columns use the
                // thumbnail, three use the image URL, and any other count, including zero and one,
                // uses the poster. Anything reading getmBackImgUrl sees the value from the item's
                // last bind.
                default:
                    item.setmBackImgUrl(item.getmPosterUrl());
                    break;
                case 2:
                    item.setmBackImgUrl(item.getmThumbNailUrl());
                    break;
                case 3:
                    item.setmBackImgUrl(item.getImageUrl());
                    break;
            }
            // The view type decides which holder fields exist. Each case below touches the views
            // from the layout that onCreateViewHolder inflated for that type.
            int viewType = getItemViewType(position);
            switch (viewType) {
                // Appointment rows. getItemViewType gives view type 11 to every non-divider item
                // when the ModeBean is an appointment column, whatever the item's own type.
                case 11:
                    //预约
                    int intervalWidth = screenWidth * 9 / 32;
                    // The container is screen-wide and 9/32 of the screen width tall, e.g. 1080 px
                    // wide gives 1080·9/32 = 303 px.
                    RelativeLayout.LayoutParams appointParams = new RelativeLayout.LayoutParams(screenWidth, intervalWidth);
                    holder.llAppointContainer.setLayoutParams(appointParams);
                    // The channel badge is hidden when the item has no icon URL, so an icon left
                    // over from another item does not show.
                    if(TextUtils.isEmpty(item.getIcon())){
                        holder.ivAppointChannel.setVisibility(View.GONE);
                    }else{
                        holder.ivAppointChannel.setVisibility(View.VISIBLE);
                    }
                    ImageLoaderUtils.getInstance().displayLand(holder.ivAppointCover,item.getImageUrl());
                    ImageLoaderUtils.getInstance().display(holder.ivAppointChannel,item.getIcon());
                    holder.tvAppointTitle.setText(item.getTitle());
                    holder.tvAppointSubtitle.setText(item.getmTVTitle());
                    // The start time is taken as epoch milliseconds and shown as month and day
                    // plus hours and minutes.
                    holder.tvAppointTime.setText(DateUtils.MSToDate(item.getValue().getStartUtc(),"MM月dd日 HH:mm"));
                    // A new listener is set on every bind, so a tap reports the item this holder
                    // currently shows rather than an earlier one.
                    holder.tvAppointOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CrashTrail.getInstance().onClickEventEnter(view,MediaAdapter.class);
                            mListener.onMediaAppointOrder(holder.tvAppointOrder,item);
                        }
                    });
                    // Lets the listener set the order button's text or state for this item on
                    // every bind. This includes the full rebind caused by an
                    // OrderStatusChangeEvent, which is how a changed order status reaches the
                    // button.
                    mListener.onMediaAppointStatus(holder.tvAppointOrder,item);
                    break;
                case 1:
                    // 频道
                    Timber.i("url:" + item.getImageUrl());
                    ImageLoaderUtils.getInstance().displayChannelIcon(holder.ivChannelIcon, item.getImageUrl());
                    holder.tvChannelTitle.setText(item.getTitle());
                    break;
                // Director and special-topic rows. The cover is 5/14 of the tile width, e.g. 480
                // px wide gives 171 px. A search mode other than 1 or 2 leaves both sub-layouts as
                // they were.
                case 2:
                    int height2 = width * 5 / 14;
                    // 导演与专题
                    if (item.getValue().getSearchMode() == 1) {
                        // 导演
                        holder.mLlCircle.setVisibility(View.VISIBLE);
                        holder.mFlThumbnail.setVisibility(View.GONE);
                        holder.mTvName.setText(item.getTitle());
                        ImageLoaderUtils.getInstance().display(holder.mCivPhoto, item.getImageUrl());
                    } else if (item.getValue().getSearchMode() == 2) {
                        // 专题
                        holder.mLlCircle.setVisibility(View.GONE);
                        holder.mFlThumbnail.setVisibility(View.VISIBLE);
                        // Only the special-topic branch sizes the cover explicitly. The director
                        // branch relies on the circular photo's own layout size.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height2);
                        holder.mIvCover.setLayoutParams(params);
                        holder.mIvIcon.setText(item.getTitle());
                        if (holder.mTvTitle != null) {
                            holder.mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                        ImageLoaderUtils.getInstance().display(holder.mIvCover, item.getImageUrl());
                    }

                    break;
                // Ordinary media rows. 32 and 33 are type 3 at two and three columns, and 34 is
                // type 3 in playback for column 1. All of them share the item_media layout and are
                // told apart below through mModeBean and mColumnNum.
                case 3:
                case 32:
                case 33:
                case 34:
                    // 普通媒体
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    // The layout was inflated without a parent, so its own size attributes are not
                    // applied. The cover gets the computed tile size here instead.
                    holder.mIvCover.setLayoutParams(params);
                    // Column 1 is the home column. With playback on, it shows the programme start
                    // time in white on the cover; otherwise it is a live channel whose title,
                    // subtitle and still are filled in asynchronously.
                    if (mModeBean.getColumnId() == 1){
                        if (mModeBean.getPlayback() == 1){
                            //回看专有配置
                            holder.mTvSubTitle.setVisibility(View.VISIBLE);
                            holder.mIvIconRight.setVisibility(View.GONE);
                            holder.mLlTopLeft.setVisibility(View.GONE);
                            holder.mTvScore.setVisibility(View.VISIBLE);
                            holder.mTvScore.setText(DateUtils.MSToDate(item.getValue().getStartUtc(), "yyyy-MM-dd HH:mm:ss"));
                            holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.white));
                            holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                            holder.mTvSubTitle.setText(item.getSubTitle());
                            holder.mTvTitle.setText(item.getTitle());
                            holder.flCover.setVisibility(View.VISIBLE);
                            holder.mIvCover.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageLoaderUtils.getInstance().displayPortWithMemorySkipped(holder.mIvCover, item.getImageUrl());
                        }else{
                            //首页直播配置
                            holder.mTvSubTitle.setVisibility(View.VISIBLE);
                            // Starts the background EPG and still lookups for this channel. Their
                            // callbacks compare the row's tag with this item, and they are
                            // delivered through the main-thread scheduler, so they run after this
                            // bind has set the tag.
                            updateLiveEgpInfo(holder,item);
                            holder.mIvIconRight.setVisibility(View.GONE);
                            Timber.i("onBindViewHolder type_media: image url :" + item.getImageUrl());
                            holder.mLlTopLeft.setVisibility(View.VISIBLE);
                            // The top-left badge shows the channel icon when there is one and
                            // falls back to the item image. updateLiveEpgTitle makes the same
                            // choice again when its result arrives.
                            if(!TextUtils.isEmpty(item.getIcon())){
                                ImageLoaderUtils.getInstance().display(holder.mIvIconLeft,item.getIcon());
                            }else{
                                ImageLoaderUtils.getInstance().display(holder.mIvIconLeft,item.getImageUrl());
                            }
                            holder.mTvScore.setVisibility(View.GONE);
                        }
                    }else{
                        // Every other column shows title and subtitle from the item. The score
                        // line and corner marker then depend on the column and the column count,
                        // and a null getValue leaves them as they were.
                        holder.mTvTitle.setText(item.getTitle());
                        holder.mTvSubTitle.setText(item.getSubTitle());
                        if (item.getValue() != null){
                            // Column 18 is a playback list. Landscape tiles (two or fewer columns)
                            // show the start time in gray, portrait tiles hide it, and the corner
                            // marker is always hidden.
                            if (mModeBean.getColumnId() == 18){
                                //回看列表
                                if (mColumnNum <= 2) {
                                    //横向显示
                                    holder.mTvScore.setVisibility(View.VISIBLE);
                                    holder.mTvScore.setText(DateUtils.MSToDate(item.getValue().getStartUtc(), "yyyy-MM-dd HH:mm:ss"));
                                    holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                                    holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                                }else{
                                    //竖向显示
                                    holder.mTvScore.setVisibility(View.GONE);
                                }
                                holder.mIvIconRight.setVisibility(View.GONE);
                            }else{
                                // Two-column landscape tiles show a corner marker only for 1080p
                                // or paid items. The score line becomes an episode count, but only
                                // for series (value column 3) that carry a serial string.
                                if (mColumnNum == 2) {
                                    if (item.getValue().getIs1080p() == 1 || item.getValue().getIsPay() == 1) {
                                        holder.mIvIconRight.setVisibility(View.VISIBLE);
                                    } else {
                                        holder.mIvIconRight.setVisibility(View.GONE);
                                    }
                                    // The marker image is set even when the marker is hidden, so
                                    // its picture always matches the current item.
                                    holder.mIvIconRight.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(item.getValue().getConsumeType(),item.getValue().getIsPay(),item.getValue().getIs1080p(),item.getValue().getmPrice()));
                                    //更新至几集
                                    if (!TextUtils.isEmpty(item.getValue().getSerial()) && item.getValue().getColumnId() == 3){
                                        holder.mTvScore.setVisibility(View.VISIBLE);
                                        String serialStr = item.getValue().getSerial();
                                        String showString = null;
                                        // A serial in "current/total" form shows as a complete
                                        // series when both parts match and as "updated to current"
                                        // otherwise. Examples: "3/3" → "3集全", "5/20" → "更新至5集",
                                        // and "7" with no slash → "更新至7集".
                                        if (serialStr.contains("/")){
                                            //更新至xx集,如果是 3/3 显示 3集全。
                                            String[] serials = serialStr.split("/",2);
                                            // A split limit of 2 always yields two parts when a
                                            // slash is present, so serials[1] exists. "1/2/3"
                                            // splits into "1" and "2/3", and "5/" into "5" and an
                                            // empty string.
                                            if (serials[0] != null && serials[1] != null && serials[0].equals(serials[1])){
                                                showString = serials[1] + "集全";
                                            }else{
                                                showString = "更新至"  + serials[0] + "集";
                                            }
                                        }else{
                                            showString = "更新至"  + serialStr + "集";
                                        }
                                        holder.mTvScore.setText(showString);
                                        holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.gray_2));
                                        holder.mTvScore.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                                    }else{
                                        holder.mTvScore.setVisibility(View.GONE);
                                    }
                                }else if (mColumnNum == 3) {
                                    // Three-column portrait tiles use the same 1080p-or-paid
                                    // marker rule, centre the title and show the score in the
                                    // theme colour.
                                    if (item.getValue().getIs1080p() == 1  || item.getValue().getIsPay() == 1){
                                        holder.mIvIconRight.setVisibility(View.VISIBLE);
                                    }else{
                                        holder.mIvIconRight.setVisibility(View.GONE);
                                    }
                                    holder.mIvIconRight.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(item.getValue().getConsumeType(),item.getValue().getIsPay(),item.getValue().getIs1080p(),item.getValue().getmPrice()));
                                    holder.mTvTitle.setGravity(Gravity.CENTER);
                                    holder.mTvScore.setVisibility(View.VISIBLE);
                                    holder.mTvScore.setText(item.getValue().getScore());
                                    holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.color_theme_lighter));
                                }else{
                                    // Any other column count shows neither score nor marker.
                                    holder.mTvScore.setVisibility(View.GONE);
                                    holder.mIvIconRight.setVisibility(View.GONE);
                                }
                            }

                        }
                        // Outside the home column the top-left badge is always hidden.
                        holder.mLlTopLeft.setVisibility(View.GONE);

                        // The loader follows the tile shape: large landscape for one or zero
                        // columns, landscape for two, and portrait for three or more. The subtitle
                        // shows only on two-column tiles.
                        if(mColumnNum == 1 || mColumnNum == 0){
                            ImageLoaderUtils.getInstance().displayLandLarge(holder.mIvCover, item.getImageUrl());
                            holder.mTvSubTitle.setVisibility(View.GONE);
                        }else if (mColumnNum == 2){
                            ImageLoaderUtils.getInstance().displayLand(holder.mIvCover, item.getImageUrl());
                            holder.mTvSubTitle.setVisibility(View.VISIBLE);
                        }else {
                            ImageLoaderUtils.getInstance().displayPort(holder.mIvCover, item.getImageUrl());
                            holder.mTvSubTitle.setVisibility(View.GONE);
                        }
                    }

                    // The cover shade is hidden when neither the bottom-left title nor the score
                    // is visible. If either view is missing from the layout, the shade keeps its
                    // current visibility.
                    if (holder.mTvTitleLeftBottom != null && holder.mTvScore != null &&
                            holder.mTvTitleLeftBottom.getVisibility() != View.VISIBLE && holder.mTvScore.getVisibility() != View.VISIBLE){
                        holder.flCover.setVisibility(View.GONE);
                    }
                    break;
                // Link tiles (4) and image tiles (5) share the item_connect layout and the
                // computed tile size. Only image tiles stretch the picture with FIT_XY.
                case 4:
                case 5:
                    // 连接
                    holder.ivConnect.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
                    holder.mTvTitleLeftBottom.setText(item.getTitle());
                    if (viewType == 5) {
                        holder.ivConnect.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ImageLoaderUtils.getInstance().display(holder.ivConnect, item.getImageUrl());

                    // 专题背景只用于图片类型
                    if (viewType == 5 && item != null && item.getmColumnId() == 17) {
                        // An image tile from column 17 gets a special-topic backdrop of the same
                        // size, and the title loses its background so the backdrop shows through.
                        holder.ivZhuantiBg.setVisibility(View.VISIBLE);
                        holder.ivZhuantiBg.setLayoutParams(new RelativeLayout.LayoutParams(width,height));
                        holder.mTvTitleLeftBottom.setBackground(null);
                    }
                    break;
                // Replace rows show the icon only when one is given. Without an icon, the icon
                // keeps whatever visibility it already had.
                case 6:
                    Timber.e("TYPE_REPLACE");
                    holder.mTvReplaceMore.setText(item.getTitle());
                    if (!TextUtils.isEmpty(item.getIcon())) {
                        holder.mIvReplaceMore.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance().display(holder.mIvReplaceMore, item.getIcon());
                    }
                    break;
                // "More" rows share the replace layout but always hide the icon.
                case 7:
                    holder.mTvReplaceMore.setText(item.getTitle());
                    holder.mIvReplaceMore.setVisibility(View.GONE);
                    break;
                // Title rows put the item title in the subtitle view of item_title.
                case 9:
                    holder.mTvSubTitle.setText(item.getTitle());
                    break;
                // Divider rows take their top and bottom margins from the item as pixel values. A
                // full-width line (isFull 1) has no side margins, and any other value gets 10 dp
                // on each side.
                case 8:
                    // 线
                    int isFull = item.getIsFull();
                    int dimenTop = item.getTopMargin();
                    int diemnBt = item.getBottomMargin();
                    ViewGroup.MarginLayoutParams markerParams = (ViewGroup.MarginLayoutParams) holder.ivLine.getLayoutParams();
                    if (isFull == 1) {
                        markerParams.setMargins(0, dimenTop, 0, diemnBt);
                    } else {
                        int margin = DisplayUtil.dip2px(mContext, 10);
                        markerParams.setMargins(margin, dimenTop, margin, diemnBt);
                    }
                    holder.ivLine.setLayoutParams(markerParams);
                    break;

            }

            // The tag links the row view to its item. onClick reads it to dispatch, and the
            // live-row callbacks compare it by reference to drop stale results.
            holder.itemView.setTag(item);
            // The adapter itself handles row taps, so one listener serves every row, and onClick
            // finds the item through the tag set just above.
            holder.itemView.setOnClickListener(this);

        }
    }

    /**
     * Inflates one layout per view type. Types 3, 32, 33 and 34 share item_media, 4 and 5 share
     * item_connect, and 6 and 7 share item_replace_more_view.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This placeholder is what an unmatched view type (for example −1 from an empty list)
        // returns: a holder around a bare View whose view fields are all null.
        View view = new View(mContext);
        MyViewHolder holder = new MyViewHolder(view);
        ViewUtils.setRecyclerRecyclable(holder,false);
        Timber.tag("tag_fragment_lifecycle").i("[MediaAdapter->onCreateViewHolder]:"+mModeBean.getColumnId()+"[viewType]:"+viewType);
        switch (viewType) {
            case 11:
                // Inflating with a null parent drops the layout root's size attributes.
                // onBindViewHolder therefore sets explicit LayoutParams on the views that must be
                // sized.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_media_appoint, null);
                holder = new MyViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_column, null);
                holder = new MyViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_media_2, null);
                holder = new MyViewHolder(view);
                break;
            case 3:
            case 32:
            case 33:
            case 34:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_media, null);
                holder = new MyViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_connect, null);
                holder = new MyViewHolder(view);
                break;
            case 5:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_connect, null);
                holder = new MyViewHolder(view);
                break;
            case 6:
            case 7:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_replace_more_view, null);
                holder = new MyViewHolder(view);
                break;
            case 9:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_title, null);
                holder = new MyViewHolder(view);
                break;
            case 8:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_line, null);
                holder = new MyViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * 根据数据类型，动态添加不同布局
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // An empty or null list yields −1, which onCreateViewHolder and onBindViewHolder both fall
        // through.
        int viewType = -1;
        // In an appointment column (getAppoint 1) every item except a divider (type 8) becomes
        // view type 11. Otherwise the item's type is used, with type 3 refined below.
        if (mList != null && mList.size() > 0) {
            ItemBean item = mList.get(position);
            // 预约栏目中除分割线外都使用预约布局
            if (mModeBean.getAppoint() == 1 && item.getType()!=8) {
                viewType = 11;
            } else {
                int type = item.getType();
                // 普通媒体类型，单独处理
                if (type == 3) {
                    // Type 3 becomes 30 plus the column count for two or three columns, e.g. 3
                    // columns → 33. Other column counts keep 3.
                    switch (mColumnNum) {
                        case 2:
                            // 横向两个
                            type = type * 10 + mColumnNum;
                            break;
                        case 3:
                            // 纵向
                            type = type * 10 + mColumnNum;
                            break;
                    }
                    // Playback in the home column overrides the column-count refinement, so such
                    // an item is 34 whatever mColumnNum is.
                    if (mModeBean.getColumnId() == 1){
                        if (mModeBean.getPlayback() == 1){
                            //回看
                            type = 34;
                        }
                    }
                }
                // Types other than 3 pass through unchanged. Values with no case in
                // onCreateViewHolder get an empty placeholder row.
                viewType = type;
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        // Combines column id, position and view type into one number, e.g. column 18, position 3,
        // type 33 → 180000 + 300 + 33 = 180333. RecyclerView uses it only when stable ids are
        // turned on through setHasStableIds(true).
        long id = mModeBean.getColumnId()*10000+position*100+getItemViewType(position);
        return id;
    }

    @Override
    public int getItemCount() {
        // Counts rows from mList, which is replaced only by notifyDataSetChanged(list, columnNum,
        // modeBean).
        return mList != null ? mList.size() : 0;
    }

    @Override
    public void onClick(final View view) {
        CrashTrail.getInstance().onClickEventEnter(view,MediaAdapter.class);
        // The tag set in onBindViewHolder identifies the tapped item. Dispatch uses the item's own
        // type rather than the view type, so appointment rows (view type 11) still arrive here
        // under their item type.
        ItemBean item = (ItemBean) view.getTag();
        // 回调
        switch (item.getType()) {
            // Types 8 (divider) and 9 (title) have no case and trigger no callback.
            case 1:
                // 频道
                mListener.onColumn(view, item);
                break;
            case 2:
                // 标签 & 专题
                if (item.getValue().getSearchMode() == 1) {
                    // 导演
                    mListener.onFilmMaker(view, item);
                } else if (item.getValue().getSearchMode() == 2) {
                    // 专题
                    Timber.i("onSpecialClick:\n" + item.toString());
                    mListener.onSpecial(view, item);
                }
                break;
            // Ordinary media taps go by the ModeBean. A non-appointment column plays back or opens
            // the media, an appointment column opens the appointment, and any other appoint value
            // does nothing.
            case 3:
            case 32:
            case 33:
            case 34:
                // 普通媒体
                if (mModeBean.getAppoint() == 0) {
                    //非预约
                    if (mModeBean.getPlayback() == 1){
                        //回看
                        mListener.onMediaPlayback(view, item);
                    }else{
                        mListener.onMedia(view, item);
                    }
                }else if (mModeBean.getAppoint() == 1){
                    //预约
                    mListener.onMediaAppoint(view, item);
                }
                break;
            case 4:
                // 连接
                mListener.onConnect(view, item);
                break;
            case 5:
                // 专题
                mListener.onImage(view, item);
                break;
            // The scale animation is posted, so it starts on a later main-thread pass, after
            // onReplace has already returned.
            case 6:
                // 更多&频道
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        new ScaleAnimation().startScaleAnimation(view);
                    }
                });
                mListener.onReplace(view, item);
                break;
            case 7:
                // 显示更多
                mListener.onMore(view, item);
                break;

        }
    }

    /**
     * 设置点击回调
     * @param listener
     */
    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener listener) {
        // Must be called before rows bind or are tapped, because mListener is used without a null
        // check.
        this.mListener = listener;
    }


    /**
     * Runs on the main thread and rebinds every row. Appointment rows then ask the listener for
     * their button status again through onMediaAppointStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderStatusChangeEvent(OrderStatusChangeEvent event){
        notifyDataSetChanged();
    }

    /**
     * Holds every view that any row layout may contain. Each field is looked up by id whatever
     * layout was inflated, so a field is null when that layout lacks the id. Null checks such as
     * the one on mTvTitle in the bind cover views a layout may not have.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        // 左上角部分
        private View mLlTopLeft;
        private ImageView mIvIconLeft;
        private TextView mTvTitleLeft;
        private ImageView mIvIconRight;
        private ImageView mIvCover;
        private TextView mTvTitle;
        private TextView mTvSubTitle;
        private TextView mTvScore;

        // 影像左下角部分
        private TextView mTvTitleLeftBottom;

        // 专题部分
        private FrameLayout mFlThumbnail;
        private TextView mIvIcon;

        // 导演部分
        private LinearLayout mLlCircle;
        private CircleImageView mCivPhoto;
        private TextView mTvName;

        // 替换布局
        private ImageView mIvReplaceMore;
        private TextView mTvReplaceMore;

        // 中间部分
        private ImageView ivConnect;
        private View ivLine;

        // 频道部分
        private ImageView ivChannelIcon;
        private TextView tvChannelTitle;
        //专题背景图
        private ImageView ivZhuantiBg;
        //图片背景图阴影层
        private FrameLayout flCover;
        //预约部分
        private View llAppointContainer;
        private ImageView ivAppointCover;
        private ImageView ivAppointChannel;
        private TextView tvAppointTitle;
        private TextView tvAppointSubtitle;
        private TextView tvAppointTime;
        private TextView tvAppointOrder;
        public MyViewHolder(View itemView) {
            super(itemView);
            ViewUtils.setRecyclerRecyclable(this,false);
            //频道部分
            ivChannelIcon = (ImageView)itemView.findViewById(R.id.iv_channel_icon);
            tvChannelTitle = (TextView) itemView.findViewById(R.id.tv_channel_title);
            //阴影层
            flCover = (FrameLayout) itemView.findViewById(R.id.fl_cover_alpha);
            // 左上
            mLlTopLeft = itemView.findViewById(R.id.ll_top_left);
            mIvIconLeft = (ImageView) itemView.findViewById(R.id.iv_icon_left);
            mTvTitleLeft = (TextView) itemView.findViewById(R.id.tv_title_left);
            // 右上
            mIvIconRight = (ImageView) itemView.findViewById(R.id.iv_icon_right);
            // 面图
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            // 标题
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // 副标题
            mTvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            // 评分
            mTvScore = (TextView) itemView.findViewById(R.id.tv_score);

            // 影像左下角部分
            mTvTitleLeftBottom = (TextView) itemView.findViewById(R.id.tv_title_left_bottom);

            // 专题部分
            mFlThumbnail = (FrameLayout) itemView.findViewById(R.id.fl_thumbnail);
            mIvIcon = (TextView) itemView.findViewById(R.id.iv_icon);

            // 导演部分
            mLlCircle = (LinearLayout) itemView.findViewById(R.id.ll_circle);
            mCivPhoto = (CircleImageView) itemView.findViewById(R.id.civ_photo);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);

            // 替换布局
            mIvReplaceMore = (ImageView) itemView.findViewById(R.id.iv_replace_more);
            mTvReplaceMore = (TextView) itemView.findViewById(R.id.tv_replace_more);

            //预约
            llAppointContainer = itemView.findViewById(R.id.ll_appoint_container);
            ivAppointCover = (ImageView)itemView.findViewById(R.id.iv_appoint_cover);
            ivAppointChannel = (ImageView)itemView.findViewById(R.id.iv_appoint_channel);
            tvAppointTitle = (TextView)itemView.findViewById(R.id.tv_appoint_title);
            tvAppointSubtitle = (TextView)itemView.findViewById(R.id.tv_appoint_subtitle);
            tvAppointTime = (TextView)itemView.findViewById(R.id.tv_appoint_time);
            tvAppointOrder = (TextView)itemView.findViewById(R.id.tv_appoint_order);

            // 中间
            ivConnect = (ImageView) itemView.findViewById(R.id.iv_connect);
            // 线
            ivLine = itemView.findViewById(R.id.v_line);
            // 专题背景
            ivZhuantiBg = (ImageView) itemView.findViewById(R.id.iv_special_top);
        }
    }

    /**
     * Tap and appointment callbacks. onClick and the appointment bind call these on the main
     * thread with the tapped view or order button and the row's item.
     */
    public interface OnRecyclerViewClickListener {
        // 频道
        void onColumn(View view, ItemBean item);

        // 影像
        void onMedia(View view, ItemBean homeColumn);
        // 影像回看
        void onMediaPlayback(View view, ItemBean homeColumn);
        // 影像预约
        void onMediaAppoint(View view, ItemBean itemBean);
        //预约按钮加载
        void onMediaAppointStatus(TextView tvAppointOrder,ItemBean item);
        //预约按钮事件
        void onMediaAppointOrder(TextView tvAppointOrder,ItemBean item);

        // 导演
        void onFilmMaker(View view, ItemBean homeColumn);

        // 专题
        void onSpecial(View v, ItemBean homeColumn);

        //连接-部分图片
        void onConnect(View v, ItemBean homeColumn);

        //图片
        void onImage(View v, ItemBean homeColumn);

        // 替换
        void onReplace(View v, ItemBean homeColumn);

        // 更多
        void onMore(View v, ItemBean homeColumn);

    }

    /**
     * 更新直播播放的EPG信息
     * @param holder
     * @param itemBean
     */
    private void updateLiveEgpInfo(MyViewHolder holder, ItemBean itemBean) {
        //更新剧照
        updateLiveEpgImage(holder,itemBean);
        //更新epg
        updateLiveEpgTitle(holder,itemBean);
    }

    /**
     * 更新直播播放的epg标题
     * @param holder
     * @param itemBean
     */
    private void updateLiveEpgTitle(final MyViewHolder holder, final ItemBean itemBean) {
        // The EPG fetch runs on the io scheduler and the views are updated on the main thread. The
        // result is dropped if the holder shows another item when it arrives.
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, List<EPGBean>>() {
            // Runs on the io scheduler, so the EPG request does not block the main thread.
            @Override
            public List<EPGBean> call(Integer integer) {
                //时间 默认为24小时前的时间戳，天 默认为 2
                long startMs = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
                // Asks for two days of programmes starting 24 hours back, so both the current
                // programme and the next one are in the list.
                return EPGManager.get(itemBean.getValue().getMediaId(), startMs, 2, Parameter.getLanguage());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<EPGBean>>() {
            @Override
            public void call(List<EPGBean> epgBeenList) {
                // The tag is compared by reference. If the holder has been rebound to another item
                // while the request ran, this result is dropped so it cannot overwrite that item's
                // texts.
                if (holder.itemView.getTag() != itemBean) {
                    return;
                }
                // An empty or null EPG list leaves title and subtitle as they were, but the badge
                // below is still refreshed.
                if (epgBeenList != null && epgBeenList.size()>0) {
                    // 查找当前正在播出的节目
                    EPGBean epgBean = null;
                    for (Iterator<EPGBean> iterator = epgBeenList.iterator(); iterator.hasNext(); ) {
                        EPGBean bean = iterator.next();
                        // A programme counts as on air when the server time from SoapClient falls
                        // within its start and end, both inclusive. The first match wins, and the
                        // server time is read again for each entry.
                        if (bean.getUtcMs() <= SoapClient.getOcsUtcMs() && bean.getEndUtcMs() >= SoapClient.getOcsUtcMs()) {
                            epgBean = bean;
                            break;
                        }
                    }
                    // Without an on-air programme, the title and subtitle are left unchanged.
                    if(epgBean != null){
                        holder.mTvTitle.setText(epgBean.getTitle());
                        int epgIndex = epgBeenList.indexOf(epgBean);
                        // The following entry is shown as "coming up" only if the current
                        // programme is not the last in the list, so indexing past the end cannot
                        // happen.
                        if(epgIndex < epgBeenList.size()-1){
                            //更新下一条epg提醒
                            EPGBean nextBean = epgBeenList.get(epgIndex+1);
                            holder.mTvSubTitle.setText("即将播出:" + nextBean.getTitle());
                        }
                    }
                }
                // The badge is set up after every successful response, whether or not a programme
                // matched. It uses the channel title and the icon URL, or the item image when
                // there is no icon.
                holder.mLlTopLeft.setVisibility(View.VISIBLE);
                holder.mTvTitleLeft.setText(itemBean.getmTVTitle());
                if (!TextUtils.isEmpty(itemBean.getIcon())) {
                    ImageLoaderUtils.getInstance().display(holder.mIvIconLeft, itemBean.getIcon());
                } else {
                    ImageLoaderUtils.getInstance().display(holder.mIvIconLeft, itemBean.getImageUrl());
                }
            }
        },new Action1<Throwable>(){
            // A failed lookup is only logged, and the row keeps what the synchronous bind put
            // there.
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }



    /**
     * 更新直播播放的剧照
     * @param holder
     * @param itemBean
     */
    private void updateLiveEpgImage(final MyViewHolder holder, final ItemBean itemBean) {
        // Fetches the current live stills on the io scheduler and applies them to the cover on the
        // main thread.
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, LiveImageBean>() {
            @Override
            public LiveImageBean call(Integer integer) {
                // The still map is fetched for every live row bind rather than once, and each row
                // then picks its own entry.
                return LiveImageDataUtil.getLiveImage();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LiveImageBean>() {
            @Override
            public void call(LiveImageBean liveImageBean) {
                // Same reference check as in updateLiveEpgTitle: if the holder now shows another
                // item, the still is not applied.
                if (holder.itemView.getTag() != itemBean) {
                    return;
                }
                boolean liveImageExist = false;
                // Only a response code of 200 counts as success. Any other code, or a null bean,
                // falls through to the no-cache loader below.
                if (liveImageBean != null && liveImageBean.getCode() == 200) {
                    Map<String, String> liveImages = liveImageBean.getLiveImageMap();
                    // The map is keyed by media id. The first key equal to this item's media id
                    // supplies the still URL, and the loop stops there.
                    for (String id : liveImages.keySet()) {
                        if (id.equals(itemBean.getValue().getMediaId())) {
                            liveImageExist = true;
                            // Landscape loading for two or fewer columns and portrait loading for
                            // more, matching the tile shape chosen in onBindViewHolder. These
                            // loaders skip the memory cache, so an updated still is fetched again.
                            if(mColumnNum <= 2){
                                ImageLoaderUtils.getInstance().displayLandWithNoMemoryCache(holder.mIvCover, liveImages.get(id));
                            }else{
                                ImageLoaderUtils.getInstance().displayPortWithNoMemoryCache(holder.mIvCover,liveImages.get(id));
                            }
                            break;
                        }
                    }
                    // When no still matches this channel, the cover is handed to the no-cache
                    // loader with an empty string, so it does not keep a still from an earlier
                    // bind.
                    if (!liveImageExist) {
                        if(mColumnNum <= 2){
                            ImageLoaderUtils.getInstance().displayLandWithNoCache(holder.mIvCover,"");
                        }else{
                            ImageLoaderUtils.getInstance().displayPortWithNoCache(holder.mIvCover, "");
                        }
                    }
                } else {
                    // A failed or non-200 response is treated like a missing still.
                    if(mColumnNum <= 2){
                        ImageLoaderUtils.getInstance().displayLandWithNoCache(holder.mIvCover, "");
                    }else{
                        ImageLoaderUtils.getInstance().displayPortWithNoCache(holder.mIvCover, "");
                    }
                }
            }
        },new Action1<Throwable>(){
            // An error from the stills lookup is only logged, and the cover keeps what the bind
            // loaded.
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }
}
