/*
 * Renders one titled block of media rows. A header holds an icon or a placeholder, a title and a
 * "more" link, above a single-column RecyclerView fed by GeneralMediaAdapter. The owner supplies a
 * home-page column id at construction and calls notifyDataSetChanged with a ModeBean and the
 * block's position. That call fills the header and the rows and stores both the bean and the
 * position. Tapping "more" then uses the stored bean, its more type and the construction-time
 * column id to either post a tab-switch event on EventBus or start a live, playback or VOD channel
 * screen.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.R;
import com.misavel.activity.VodChannelActivity;
import com.misavel.adapter.style.GeneralMediaAdapter;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.fragment.LiveActivity;
import com.misavel.player.playback.PlaybackVodChannelActivity;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Describe:列表视频
 */

@Instrumented
public class GeneralMediaView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "GeneralMediaView";

    private TextView mTvTitle;
    private RecyclerView mRvContent;
    private GeneralMediaAdapter mGeneralMediaAdapter;
    private ImageView mIvIcon;
    private View mView;
    private TextView mTvMore;
    private Context mContext;
    private ModeBean mModeBean;
    /**
     * Position of this block in its parent list. It stays -1 until the first refresh and is used
     * to hide the header of a first block.
     */
    private int mPosition = -1;
    private View mHeaderView;
    /**
     * In onClick, a value of 0 makes a "more" tap with more type 1 post a tab switch on EventBus
     * instead of opening LiveActivity.
     */
    private int mRcmbColumnId = 0;//首页的栏目id 默认值是0 点开的是默认页
    private View mIvIconView;

    /**
     * Every other constructor delegates here, so the column id is set before initView builds the
     * layout.
     */
    public GeneralMediaView(Context context, AttributeSet attrs, int defStyleAttr, int rcmbColumnId) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mRcmbColumnId = rcmbColumnId;
        initView();
    }
    public  GeneralMediaView(Context context,int rcmbColumnId){
        this(context,null,rcmbColumnId);
    }
    public GeneralMediaView(Context context, AttributeSet attrs, int rcmbColumnId) {
        this(context, attrs, 0, rcmbColumnId);
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_general_media_view, null);
        mHeaderView = mView.findViewById(R.id.rl_header_view);
        mIvIconView = mView.findViewById(R.id.iv_icon_view);
        mIvIcon = (ImageView) mView.findViewById(R.id.iv_icon);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
        mRvContent = (RecyclerView) mView.findViewById(R.id.rv_content);
        mTvMore = (TextView) mView.findViewById(R.id.tv_more);
        mTvMore.setOnClickListener(this);
        // A GridLayoutManager with span count 1 lays the rows out in a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mRvContent.setLayoutManager(gridLayoutManager);
        mRvContent.setItemAnimator(new DefaultItemAnimator());
        // Puts a 6 dp gap above each row except the first. dip2px converts the gap to pixels for
        // the device density.
        mRvContent.addItemDecoration(new MySpaceItemDecoration(DisplayUtil.dip2px(mContext, 6)));
        mGeneralMediaAdapter = new GeneralMediaAdapter(mContext);
        mRvContent.setAdapter(mGeneralMediaAdapter);
        addView(mView);
    }

    /**
     * 对外提供公开数据刷新方法
     *
     * @param modeBean
     */
    public void notifyDataSetChanged(ModeBean modeBean, int position) {
        // Precondition: modeBean must be non-null, because it is dereferenced in this log line
        // before any check.
        Timber.tag("tag_debug_rcmb").i("position:" + position + "\n" + modeBean.toString());
        mPosition = position;
        if (mGeneralMediaAdapter != null) {
            mModeBean = modeBean;
            mTvTitle.setText(modeBean.getTitle());
            if (modeBean.isHasMore()) {
                mTvMore.setVisibility(VISIBLE);
            } else {
                mTvMore.setVisibility(GONE);
            }
            // An empty or null icon URL shows the placeholder view instead. Otherwise the image is
            // loaded into the icon through ImageLoaderUtils.
            if (TextUtils.isEmpty(modeBean.getIcon())) {
                mIvIconView.setVisibility(VISIBLE);
                mIvIcon.setVisibility(GONE);
            } else {
                mIvIconView.setVisibility(GONE);
                mIvIcon.setVisibility(VISIBLE);
                ImageLoaderUtils.getInstance().display(mIvIcon, modeBean.getIcon());
            }
            // The adapter receives both the row list and the whole bean.
            mGeneralMediaAdapter.notifyDataSetChanged(modeBean.getRows(), modeBean);
        }
        // The header is hidden only for column id 17 when the block sits at position 0. For
        // example, column 17 at position 2 still shows its header.
        if (modeBean.getColumnId() == 17 && mPosition == 0) {
            mHeaderView.setVisibility(GONE);
        } else {
            mHeaderView.setVisibility(VISIBLE);
        }
        // The "more" link is hidden again outside the adapter check, so a bean without more hides
        // the link even if the branch above was skipped.
        if (!modeBean.isHasMore()) {
            mTvMore.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, GeneralMediaView.class);
        if (v.getId() == R.id.tv_more) {
            // moreType defaults to 0 when no bean has been delivered. The more-type-1 branch is
            // therefore only reached with a non-null bean.
            int moreType = 0;
            if (null != mModeBean) {
                moreType = mModeBean.getMoreType();
            }
            Timber.i("moreType:  " + moreType);
            // For more type 1, the home page (column id 0) posts TabLayoutTabClickEvent with the
            // bean's column id. Other pages open LiveActivity with only the more type. Both cases
            // return before the general handling below.
            if (moreType == 1 ) {
                if (mRcmbColumnId == 0) {
                    int columnId = mModeBean.getColumnId();
                    EventBus.getDefault().post(new TabLayoutTabClickEvent(columnId));
                }else {
                    Intent intent = new Intent(mContext, LiveActivity.class);
                    intent.putExtra("key_more_type", moreType);
                    mContext.startActivity(intent);
                }
                return;
            }
            if (null != mModeBean) {
                Intent intent;
                // Column id 1 with a playback flag other than 1 opens LiveActivity with only the
                // more-type extra. For example, column 1 with playback 1 falls through to the
                // playback channel screen.
                if ((mModeBean.getColumnId() == 1 && mModeBean.getPlayback() != 1)) {
                    String title = mModeBean.getTitle();
                    intent = new Intent(mContext, LiveActivity.class);
                } else {
                    // Column 18 or playback flag 1 selects the playback channel screen. The
                    // channel extras below are added for both channel screens.
                    if (mModeBean.getColumnId() == 18 || mModeBean.getPlayback() == 1) {
                        intent = new Intent(mContext, PlaybackVodChannelActivity.class);
                    } else {
                        intent = new Intent(mContext, VodChannelActivity.class);
                    }
                    String rcmbId = mModeBean.getRcmbId();
                    intent.putExtra("column_from_general_media_view", true);
                    intent.putExtra("COLUMN_ID_KEY", String.valueOf(mModeBean.getColumnId()));
                    intent.putExtra("COLUMN_TITLE_KEY", mModeBean.getTitle());
                    intent.putExtra("COLUMN_RCMB_ID_KEY", rcmbId);
                    intent.putExtra("tag_category", true);
                    intent.putExtra("COLUMN_CATEGORY_ID_KEY", mModeBean.getCategoryId());
                    intent.putExtra("column_more_type_key", moreType);
                }
                // This extra is added for every target, so LiveActivity and the channel screens
                // all receive the more type under this key.
                intent.putExtra("key_more_type", moreType);
                mContext.startActivity(intent);
            }
        }
    }
}
