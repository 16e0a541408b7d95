/*
 * Shows a centered channel picker: a vertical list of titles next to a four-column content grid,
 * with both layouts set up through RecyclerviewAttribute helpers. The constructor passes the
 * layout, the animation and two equal sizes from one dimension resource to ViewCtrlPopWnd, then
 * builds the lists from the inflated content view. A title click only stores the clicked position
 * as the title adapter's selection index. The content grid adapter is not touched by that click.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.misavel.R;
import com.misavel.adapter.live.SelectChannelContentAdapter;
import com.misavel.adapter.live.SelectChannelTitleAdapter;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.widget.ViewCtrlPopWnd;

public class SelectChannelView extends ViewCtrlPopWnd {
    private View mView;
    private RecyclerView rv_name;
    private RecyclerView rv_media;

    private Context mContext;
    private SelectChannelContentAdapter mSelectChannelContentAdapter;
    private SelectChannelTitleAdapter mSelectChannelTitleAdapter;

    public SelectChannelView(View parent, Context mContext) {
        super(parent, R.layout.select_channel_view, R.style.baseplayer_anim_scale, Gravity.CENTER,
                parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_height_300),
                parent.getResources().getDimensionPixelSize(R.dimen.d_show_pop_height_300));
        this.mContext = mContext;
        //点空白处时，隐藏掉pop窗口
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        this.setTouchable(true);
        mView = this.getContentView();
        initView();
    }

    private void initView() {
        rv_name = (RecyclerView) mView.findViewById(R.id.rv_name);
        rv_media = (RecyclerView) mView.findViewById(R.id.rv_media);
        // Both RecyclerViews get their layout managers before any adapter is attached.
        RecyclerviewAttribute.setAttribute(rv_name, mContext, LinearLayoutManager.VERTICAL, 0, 0);
        RecyclerviewAttribute.setAttributeGridLayoutManager(rv_media, mContext, 4, 0, 0);
        // Adapters are only created when they are absent, so calling initView again would reuse
        // the existing adapters and whatever data they hold.
        if (mSelectChannelContentAdapter == null) {
            mSelectChannelContentAdapter = new SelectChannelContentAdapter(mContext);
        }
        rv_media.setAdapter(mSelectChannelContentAdapter);
        if (mSelectChannelTitleAdapter == null) {
            mSelectChannelTitleAdapter = new SelectChannelTitleAdapter(mContext);
        }
        rv_name.setAdapter(mSelectChannelTitleAdapter);

        mSelectChannelTitleAdapter.setmRecyclerViewItemPosClickListener(new RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener() {
            @Override
            public void onItemClick(View v, int position, int row) {
                // The clicked position becomes the title adapter's selection index. The row value
                // the callback also receives is ignored.
                mSelectChannelTitleAdapter.setmSelectionIndex(position);
            }
        });
    }

}
