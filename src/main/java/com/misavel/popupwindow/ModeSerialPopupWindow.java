/*
 * Shows the episodes in a horizontally paged grid and reports the tapped episode to the caller's
 * listener, then closes. The constructor keeps the current MediaBean and builds the view.
 * Afterwards, notifyDataSetChanged passes a new current id to the adapter, and showPopupWindow
 * opens the popup centered over the activity window unless it is already open.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.adapter.popupTVSerial.PopupModeSerialAdapter;
import com.misavel.utils.ScreenUtils;
import com.misavel.widget.horizontalPager.DividerGridItemDecoration;
import com.misavel.widget.horizontalPager.HorizontalPagerLayoutManager;
import com.misavel.widget.horizontalPager.PagingScrollHelper2;

/**
 * Description: 点播剧集的选择
 */
public class ModeSerialPopupWindow extends PopupWindow{
    private Context mContext;
    private Activity mActivity;
    private RecyclerView mRecyclerView;

    private PopupModeSerialAdapter mVerityAdapter;
    private OnSerialClickListener listener;

    private MediaBean mMediaBean;


    public ModeSerialPopupWindow(Context context,Activity activity,MediaBean mediaBean) {
        this.mContext = context;
        this.mActivity = activity;
        this.mMediaBean = mediaBean;

        initView();
    }

    /**
     * mediaBean must be non-null, since its id is read whenever the adapter exists.
     */
    public void notifyDataSetChanged(MediaBean mediaBean){
        this.mMediaBean = mediaBean;
        if(mVerityAdapter!=null){
            mVerityAdapter.notifyDataSetChanged(mMediaBean.getId());
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_tv_serial, null);
        this.setContentView(view);

        // Sets up a horizontal layout manager, and a PagingScrollHelper2 is attached to the same
        // RecyclerView after the adapter is set.
        HorizontalPagerLayoutManager horizontalPagerLayoutManager = new HorizontalPagerLayoutManager(
                mContext, 1, GridLayoutManager.HORIZONTAL,false);
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(mContext);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.rv_tv_serial);

        mRecyclerView.setLayoutManager(horizontalPagerLayoutManager);
        mRecyclerView.addItemDecoration(dividerGridItemDecoration);

        mVerityAdapter = new PopupModeSerialAdapter(mContext,mRecyclerView);
        mRecyclerView.setAdapter(mVerityAdapter);

        PagingScrollHelper2 pagingScrollHelper = new PagingScrollHelper2();
        pagingScrollHelper.setUpRecycleView(mRecyclerView);

        mVerityAdapter.setOnSerialClickListener(new PopupModeSerialAdapter.OnSerialClickListener() {
            @Override
            public void onSerialClick(MediaBean mediaBean, int position) {
                // Without a listener the tap is ignored and the popup stays open; with one, the
                // listener runs before dismiss.
                if(listener!=null){
                    listener.onSerialClick(mediaBean);
                    dismiss();
                }
            }
        });

        // Uses the full screen width and five twelfths of the screen height in integer math; for
        // example, a 1920 px height gives 1920*5/12 = 800 px.
        setWidth(ScreenUtils.getScreenWidth(mContext));
        setHeight(ScreenUtils.getScreenHeight(mContext) *5/12);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(
                R.color.black_transparent_80)));
        // Being focusable and outside-touchable with a background set lets the back key and
        // outside taps close it.
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }


    public void showPopupWindow() {

        // Repeated calls while the popup is open do nothing.
        if(isShowing()) {
        	return;
        }
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public interface OnSerialClickListener{
        void onSerialClick(MediaBean mediaBean);
    }

    public void setOnSerialClickListener(OnSerialClickListener listener){
        this.listener = listener;
    }
}
