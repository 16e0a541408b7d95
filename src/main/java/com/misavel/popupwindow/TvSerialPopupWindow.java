/*
 * Shows a full-width popup over an activity that lists series numbers in a paged horizontal
 * RecyclerView and reports the position a user taps. The media bean's meta value is read when the
 * popup is built and picks the setup. Meta 2 uses a paged grid manager with a PagingItemDecoration
 * and a PopupTvSerialAdapter. Meta 3 uses a single-row pager manager with a grid divider and a
 * PopupTvVeritySerialAdapter. setData and notifyDataSetChanged forward to whichever adapter
 * exists, and a tap goes to the registered listener, after which the popup closes.
 */
package com.misavel.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.adapter.popupTVSerial.PopupTvSerialAdapter;
import com.misavel.adapter.popupTVSerial.PopupTvVeritySerialAdapter;
import com.misavel.utils.ScreenUtils;
import com.misavel.widget.horizontalPager.DividerGridItemDecoration;
import com.misavel.widget.horizontalPager.HorizontalPageLayoutManager2;
import com.misavel.widget.horizontalPager.HorizontalPagerLayoutManager;
import com.misavel.widget.horizontalPager.PagingItemDecoration;
import com.misavel.widget.horizontalPager.PagingScrollHelper2;

import java.util.List;

public class TvSerialPopupWindow extends PopupWindow{
    private static final int COLUMN = 8;
    /**
     * Row count passed to the meta-2 paged layout manager.
     */
    private static final int ROW = 2;
    private Context mContext;
    private Activity mActivity;
    private MediaBean mMediaBean;
    private RecyclerView mRecyclerView;
    private PopupTvSerialAdapter mAdapter;
    private PopupTvVeritySerialAdapter mVerityAdapter;
    /**
     * Receives tapped positions; while it is null, taps do nothing and the popup stays open.
     */
    private OnSerialClickListener listener;

    /**
     * mediaBean must be non-null, since initView reads its meta value right here to build the
     * list; the layout chosen now is kept even if the meta value changes later.
     */
    public TvSerialPopupWindow(Context context, Activity activity, MediaBean mediaBean){
        mContext = context;
        mActivity = activity;
        mMediaBean = mediaBean;
        initView();
    }

    /**
     * Both lists go to the adapter unchanged. The null checks match initView, which creates only
     * the adapter for the current meta value, so with any meta other than 2 or 3 this call does
     * nothing.
     */
    public void setData(List<Integer> seriesList, List<Integer> highlightSeries){
        if (mMediaBean.getMeta() == 2 && mAdapter != null){
            mAdapter.setData(seriesList, highlightSeries);
        }
        if (mMediaBean.getMeta() == 3 && mVerityAdapter != null){
            mVerityAdapter.setData(seriesList, highlightSeries);
        }
    }

    /**
     * Forwards seriesId to the same adapter that setData uses, following the same meta routing.
     */
    public void notifyDataSetChanged(int seriesId){
        if (mMediaBean.getMeta() == 2 && mAdapter != null){
            mAdapter.notifyDataSetChanged(seriesId);
        }
        if (mMediaBean.getMeta() == 3 && mVerityAdapter != null){
            mVerityAdapter.notifyDataSetChanged(seriesId);
        }
    }

    private void initView(){
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.popup_window_tv_serial, null);
        setContentView(view);

        // Both stay null for a meta value other than 2 or 3, so the list then gets a null layout
        // manager and no decoration.
        RecyclerView.LayoutManager layoutManager = null;
        RecyclerView.ItemDecoration itemDecoration = null;

        if (mMediaBean.getMeta() == 2){
            // Built with ROW and 12; the decoration takes this same manager instance, hence the
            // cast.
            layoutManager = new HorizontalPageLayoutManager2(ROW, 12);
            itemDecoration = new PagingItemDecoration(mContext, (HorizontalPageLayoutManager2) layoutManager);

        }else if (mMediaBean.getMeta() == 3){
            layoutManager = new HorizontalPagerLayoutManager(mContext, 1, RecyclerView.HORIZONTAL, false);
            itemDecoration = new DividerGridItemDecoration(mContext);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_tv_serial);
        mRecyclerView.setLayoutManager(layoutManager);
        if (itemDecoration != null){
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        if (mMediaBean.getMeta() == 2){
            mAdapter = new PopupTvSerialAdapter(mContext, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
        }else if (mMediaBean.getMeta() == 3){
            mVerityAdapter = new PopupTvVeritySerialAdapter(mContext, mRecyclerView);
            mRecyclerView.setAdapter(mVerityAdapter);
        }

        // Installs paging scroll behaviour on the list for either meta value; the helper instance
        // is not kept in a field.
        new PagingScrollHelper2().setUpRecycleView(mRecyclerView);

        if (mMediaBean.getMeta() == 2){
            // The popup closes only after a listener exists and has been given the tapped
            // position.
            mAdapter.setOnSerialClickListener(new PopupTvSerialAdapter.OnSerialClickListener() {
                @Override
                public void onSerialClick(int position) {
                    if (listener != null) {
                        listener.onSerialClick(position);
                        dismiss();
                    }
                }
            });
        }else if (mMediaBean.getMeta() == 3){
            mVerityAdapter.setOnSerialClickListener(new PopupTvVeritySerialAdapter.OnSerialClickListener() {
                @Override
                public void onSerialClick(int position) {
                    if (listener != null) {
                        listener.onSerialClick(position);
                        dismiss();
                    }
                }
            });
        }

        // Full screen width. Height is a third of the screen for meta 2 and five twelfths
        // otherwise, e.g. a 1920 px tall screen gives 640 or 800.
        setWidth(ScreenUtils.getScreenWidth(mContext));
        if (mMediaBean.getMeta() == 2){
            setHeight(ScreenUtils.getScreenHeight(mContext) / 3);
        }else {
            setHeight(ScreenUtils.getScreenHeight(mContext) * 5 / 12);
        }
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black_transparent_80)));
        setTouchable(true);
        setFocusable(true);
        // Together with the background drawable set above, this lets a touch outside the popup
        // dismiss it; being focusable lets it take key events such as Back.
        setOutsideTouchable(true);
        update();
    }

    /**
     * Centres the popup over the activity's decor view; a call made while it is showing is
     * ignored.
     */
    public void showPopupWindow(){
        if (isShowing()) return;
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0 ,0);
    }

    public void setOnSerialClickListener(OnSerialClickListener listener){
        this.listener = listener;
    }

    public interface OnSerialClickListener{
        void onSerialClick(int position);
    }
}
