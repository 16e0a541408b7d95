/*
 * Shows a full-width, paged episode picker over the activity and reports the chosen position
 * through OnSerialClickListener, closing itself after a pick. The meta value on the RecordBean
 * decides which layout manager, item decoration and adapter initView builds. setData and
 * notifyDataSetChanged read the same value to send data to whichever adapter exists. The
 * constructor stores 3 as meta before initView runs, so the grid is built with
 * HorizontalPagerLayoutManager and PlaybackPopupTvVeritySerialAdapter. Callers should register a
 * listener before the user can pick, then call setData and showPopupWindow.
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

import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.adapter.popupTVSerial.PlaybackPopupTvVeritySerialAdapter;
import com.misavel.adapter.popupTVSerial.PopupTvSerialAdapter;
import com.misavel.utils.ScreenUtils;
import com.misavel.widget.horizontalPager.DividerGridItemDecoration;
import com.misavel.widget.horizontalPager.HorizontalPageLayoutManager2;
import com.misavel.widget.horizontalPager.HorizontalPagerLayoutManager;
import com.misavel.widget.horizontalPager.PagingItemDecoration;
import com.misavel.widget.horizontalPager.PagingScrollHelper2;

import java.util.List;

public class PlaybackTvSerialPopupWindow extends PopupWindow {
    private Context                                mContext;
    private Activity                               mActivity;
    private RecordBean mMediaBean;

    private RecyclerView                      mRecyclerView;
    private PopupTvSerialAdapter              mAdapter;
    private PlaybackPopupTvVeritySerialAdapter mVerityAdapter;


    public PlaybackTvSerialPopupWindow(Context mContext, Activity mActivity, RecordBean mediaBean) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.mMediaBean = mediaBean;
        // This writes to the caller's own RecordBean, so that object still holds meta 3 after the
        // popup is built.
        this.mMediaBean.setMeta(3);
        initView();
    }

    /**
     * For meta 2 both lists go to the adapter. For meta 3 only nums is used and childNums is
     * dropped. Any other meta, or a missing adapter, makes the call do nothing.
     */
    public void setData(List<Integer> nums, List<Integer>childNums) {
        if (mMediaBean.getMeta() == 2) {
            if (mAdapter != null) {
                mAdapter.setData(nums, childNums);
            }
        } else if(mMediaBean.getMeta() ==3){
            if (mVerityAdapter != null) {
                mVerityAdapter.setData(nums);
            }
        }
    }

    /**
     * Meta 0 is routed to the same adapter as meta 3, unlike setData, which ignores meta 0.
     */
    public void notifyDataSetChanged(int index) {
        if (mMediaBean.getMeta() == 2) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged(index);
            }
        }
        if (mMediaBean.getMeta() == 3 ||mMediaBean.getMeta() == 0) {
            if (mVerityAdapter != null) {
                mVerityAdapter.notifyDataSetChanged(index);
            }
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_tv_serial, null);
        setContentView(view);
        RecyclerView.LayoutManager layoutManager = null;
        RecyclerView.ItemDecoration itemDecoration = null;

        if (mMediaBean.getMeta() == 2) {
            layoutManager = new HorizontalPageLayoutManager2(2, 12);
            itemDecoration = new PagingItemDecoration(mContext, (HorizontalPageLayoutManager2) layoutManager);
        } else if (mMediaBean.getMeta() == 3) {
            layoutManager = new HorizontalPagerLayoutManager(mContext,1,0,false);
            itemDecoration = new DividerGridItemDecoration(mContext);
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_tv_serial);
        // When meta is neither 2 nor 3, both values are still null and this method sets no manager
        // or decoration.
        if (layoutManager != null) {
            mRecyclerView.setLayoutManager(layoutManager);
        }
        if (itemDecoration != null) {
            mRecyclerView.addItemDecoration(itemDecoration);
        }

        if (mMediaBean.getMeta() == 2) {
            mAdapter = new PopupTvSerialAdapter(mContext, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
        } else if (mMediaBean.getMeta() == 3) {
            mVerityAdapter = new PlaybackPopupTvVeritySerialAdapter(mContext, mRecyclerView);
            mRecyclerView.setAdapter(mVerityAdapter);
        }
        // The paging scroll helper is attached for every meta value, and only after the manager
        // and adapter are in place.
        new PagingScrollHelper2().setUpRecycleView(mRecyclerView);

        if (mMediaBean.getMeta() == 2) {
            mAdapter.setOnSerialClickListener(new PopupTvSerialAdapter.OnSerialClickListener() {
                @Override
                public void onSerialClick(int position) {
                    // If no listener is registered, a click neither reports nor dismisses, so the
                    // popup stays open.
                    if (listener != null) {
                        listener.onSerialClick(position);
                        dismiss();
                    }
                }
            });
        } else if (mMediaBean.getMeta() == 3) {
            mVerityAdapter.setOnSerialClickListener(new PlaybackPopupTvVeritySerialAdapter.OnSerialClickListener() {
                @Override
                public void onSerialClick(int position) {
                    if (listener != null) {
                        listener.onSerialClick(position);
                        dismiss();
                    }
                }
            });
        }

        setWidth(ScreenUtils.getScreenWidth(mContext));
        // The height is five-twelfths of the screen: a 1920-pixel-high screen gives 1920 * 5 / 12
        // = 800 pixels, with integer division rounding down.
        setHeight(ScreenUtils.getScreenHeight(mContext) * 5 / 12);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black_transparent_80)));
        setTouchable(true);
        // Being focusable lets the popup receive key events such as Back, and together with
        // outside touch enabled, a tap outside closes it.
        setFocusable(true);
        setOutsideTouchable(true);

        update();
    }

    public void showPopupWindow() {
        // This guard stops a second showAtLocation call while the popup is already visible.
        if (isShowing()) {
            return;
        }
        // The popup is anchored to the activity's decor view, so the activity must already have a
        // window at this point.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private OnSerialClickListener listener;

    public void setOnSerialClickListener(OnSerialClickListener listener) {
        this.listener = listener;
    }

    public interface OnSerialClickListener {
        void onSerialClick(int position);
    }
}
