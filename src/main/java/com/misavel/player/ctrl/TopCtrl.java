/*
 * Top bar popup for the player that spans the anchor's full width along its top edge with a slide
 * style. It holds the back button, title, clock and several action buttons. Every button shares
 * one click listener: back and DLNA taps go to their own VideoClickCallBack methods, and all
 * others go to clickUndefine with the tapped view, so the callback tells them apart by view id.
 * Setters change the title, the favourite state, the visibility of the multi-camera and DLNA
 * buttons, and the time text. Nothing here refreshes the clock by itself.
 */
package com.misavel.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.utils.DateUtils;

/**
 * 顶部悬浮Ctrl
 */
public class TopCtrl extends PlayerCtrlPopWnd {
    private View mVBack = null;        //后退
    private View mView = null;
    private TextView mTvTime = null;
    private TextView mTxtVTitle = null;//标题
    private View mVFloat = null;    //悬浮窗图标
    private View mVMuti = null;     //多机位
    private View mVFav = null;      //收藏状态
    private View mVShare = null;    //分享
    private View mVDownload = null; //下载
    private ImageView mVScreen = null; //投屏
    private ImageView mVDLNAScreen = null; //DLNA投屏
    private View mSetting = null; //设置
    private VideoClickCallBack mVideoClickCallBack = null;

    public TopCtrl(View mVShowParent,  VideoClickCallBack clickCallBack) {
        // MATCH_PARENT width with top-centre gravity makes show stretch the popup to the anchor's
        // width and align it with the anchor's top.
        super(mVShowParent,
                R.layout.baseplayer_ctrl_top,
                R.style.baseplayer_anim_top,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ViewGroup.LayoutParams.MATCH_PARENT,
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_top_height));
        mVideoClickCallBack = clickCallBack;
        initView();
    }

    public View getmVMuti() {
        return mVMuti;
    }

    /**
     * Replaces only the field: the new view gets no click listener here, but setIsLive will still
     * change its visibility.
     */
    public void setmVMuti(View mVMuti) {
        this.mVMuti = mVMuti;
    }

    @Override
    public synchronized void show() {
        // Positioning happens in the base show before setMultiState runs.
        super.show();
        setMultiState();
    }

    /**
     * Every view is looked up in the inflated content, so the layout must contain each id or the
     * listener calls below throw.
     */
    private void initView() {
        mView = getContentView();
        mTvTime = (TextView) mView.findViewById(R.id.player_ctrl_top_time);
        mVBack = mView.findViewById(R.id.player_ctrl_top_back);
        mTxtVTitle = (TextView) mView.findViewById(R.id.player_ctrl_top_title);
        mVFloat = mView.findViewById(R.id.player_ctrl_top_float);
        mVMuti = mView.findViewById(R.id.player_ctrl_top_muti);
        mVFav = mView.findViewById(R.id.player_ctrl_top_favorite);
        mSetting = mView.findViewById(R.id.player_ctrl_top_setting);
        mVShare = mView.findViewById(R.id.player_ctrl_top_share);
        mVDownload = mView.findViewById(R.id.player_ctrl_top_download);
        mVScreen = (ImageView) mView.findViewById(R.id.player_ctrl_top_screen);
        mVDLNAScreen = (ImageView) mView.findViewById(R.id.player_ctrl_top_dlna_screen);
        mVBack.setOnClickListener(mOnClickListener);
        mVFloat.setOnClickListener(mOnClickListener);
        mVMuti.setOnClickListener(mOnClickListener);
        mVFav.setOnClickListener(mOnClickListener);
        mVShare.setOnClickListener(mOnClickListener);
        mVDownload.setOnClickListener(mOnClickListener);
        mVScreen.setOnClickListener(mOnClickListener);
        mVDLNAScreen.setOnClickListener(mOnClickListener);
        mSetting.setOnClickListener(mOnClickListener);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v,TopCtrl.class);
            switch (v.getId()){
                case R.id.player_ctrl_top_back:
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickBack();
                    }
                    break;
                case  R.id.player_ctrl_top_dlna_screen:
                    if (mVideoClickCallBack!=null){
                        mVideoClickCallBack.clickDlna();
                    }
                    break;
               // Taps on float, multi-camera, favourite, share, download, screen-cast and setting
               // land here.
               default:
                   if (mVideoClickCallBack != null) {
                       mVideoClickCallBack.clickUndefine(v);
                   }
                   break;
            }
        }
    };

    public void setTitle(String title) {
        mTxtVTitle.setText(title);
    }

    public void setFavorite(boolean isFav) {
        mVFav.setSelected(isFav);
    }

    /**
     * Only the multi-camera button depends on the flag; favourite and download are hidden in both
     * cases.
     */
    public void setIsLive(boolean isLive) {
        if (isLive) {
            mVMuti.setVisibility(View.VISIBLE);
            mVFav.setVisibility(View.GONE);
            mVDownload.setVisibility(View.GONE);
        } else {
            mVMuti.setVisibility(View.GONE);
            mVFav.setVisibility(View.GONE);
            mVDownload.setVisibility(View.GONE);
        }
    }

    /**
     * The flag only decides whether the DLNA button is shown.
     */
    public void showDlnaBtn(boolean isLive) {
        if (isLive) {
            mVDLNAScreen.setVisibility(View.VISIBLE);
        } else {
            mVDLNAScreen.setVisibility(View.GONE);
        }
    }

    public void setMultiState() {
    }
    public void setTitleTime(){
        // Writes the current time as hours and minutes, for example 14:05; callers must call this
        // again to keep the clock current.
        mTvTime.setText(DateUtils.MSToDate(System.currentTimeMillis(),"HH:mm"));
    }
}
