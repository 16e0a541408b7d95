/*
 * Slides a full-width popup up from the bottom over a parent view, holding a six-column grid
 * filled by TvMoreAdapter, which also receives the caller's VodPlayAdapter. The popup height is
 * copied from the parent's measured height, and the same parent is the anchor when show is called.
 * The close icon dismisses the popup. Callers pass content through setData and display it with
 * show, which does nothing while the popup is already visible.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.misavel.R;
import com.misavel.adapter.vod.TvMoreAdapter;
import com.misavel.adapter.vod.VodPlayAdapter;
import com.misavel.utils.RecyclerviewAttribute;

@Instrumented
public class TvMoreView extends PopupWindow implements View.OnClickListener {

    private View mView;
    private ImageView iv_close;

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TvMoreAdapter mTvMoreAdapter;
    private VodPlayAdapter vodPlayAdapter;

    public TvMoreView(View parent, Context context,VodPlayAdapter vodPlayAdapter) {
        // mView holds the parent passed in, not this popup's content view. It supplies the height
        // and serves as the anchor in show.
        this.mView = parent;
        this.mContext = context;
        this.vodPlayAdapter = vodPlayAdapter;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The parent must already be measured; otherwise its measured height is 0 and the popup
        // gets zero height.
        this.setHeight(mView.getMeasuredHeight());

        this.setAnimationStyle(R.style.baseplayer_anim_bottom);
        this.update();
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.tvmore_view, null);
        this.setContentView(view);

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_RecyclerView);
        RecyclerviewAttribute.setAttributeGridLayoutManager(mRecyclerView,mContext,6,0,0);
        mTvMoreAdapter = new TvMoreAdapter(mContext,vodPlayAdapter);
        mRecyclerView.setAdapter(mTvMoreAdapter);
    }

    @Override
    public void onClick(View view) {
        // The click is reported to CrashTrail before the switch, so it is recorded even if no case
        // matches.
        CrashTrail.getInstance().onClickEventEnter(view,TvMoreView.class);
        switch (view.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void show() {
        if (!isShowing()) {
            // Gravity.BOTTOM with no offsets pins the popup to the bottom of the window that holds
            // the parent view.
            this.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Passes the bean and sub_number straight to the grid adapter, so this only works after the
     * constructor has created that adapter.
     */
    public void setData(MediaBean mediaListBean, int sub_number) {
        mTvMoreAdapter.setData(mediaListBean, sub_number);
    }

}
