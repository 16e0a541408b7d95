/*
 * Shows a centered popup holding a three-column grid of screen-layout choices and an OK button
 * that closes it. The constructor hands the layout, the scale animation and two equal sizes, both
 * read from one dimension resource, to the ViewCtrlPopWnd base. It then takes the inflated content
 * view from the base and wires up the grid. Clicking a grid item only makes the adapter redraw its
 * rows.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.adapter.live.MultipleScreensAdapter;
import com.misavel.listener.RecyclerViewItemPosClickListener;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.widget.ViewCtrlPopWnd;

@Instrumented
public class MultipleScreensView extends ViewCtrlPopWnd implements View.OnClickListener {
    private View mView;
    private RecyclerView mRecyclerView;
    private TextView tv_ok;
    private MultipleScreensAdapter mMultipleScreensAdapter;

    private Context mContext;
    public MultipleScreensView(View parent, Context mContext) {
        super(parent, R.layout.multiple_screens_view, R.style.baseplayer_anim_scale, Gravity.CENTER,
                parent.getResources().getDimensionPixelSize( R.dimen.d_show_pop_height_300),
                parent.getResources().getDimensionPixelSize( R.dimen.d_show_pop_height_300));
        this.mContext = mContext;
        //点空白处时，隐藏掉pop窗口
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        this.setTouchable(true);
        // The content view only exists once the base constructor has inflated the layout, so
        // initView must run after this assignment.
        mView = this.getContentView();
        initView();
    }

    private void initView() {
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.rv_channel);
        RecyclerviewAttribute.setAttributeGridLayoutManager(mRecyclerView,mContext,3,0,0);
        tv_ok = (TextView)mView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        mMultipleScreensAdapter = new MultipleScreensAdapter(mContext);
        mRecyclerView.setAdapter(mMultipleScreensAdapter);
        // The adapter passes the clicked position and row, but this handler ignores both and
        // simply redraws every item.
        mMultipleScreensAdapter.setmRecyclerViewItemPosClickListener(new RecyclerViewItemPosClickListener.OnRecyclerViewItemPosClickListener() {
            @Override
            public void onItemClick(View v, int position, int row) {
                mMultipleScreensAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The click is reported to CrashTrail before the switch, so every click is recorded, even
        // one whose id matches no case.
        CrashTrail.getInstance().onClickEventEnter(view,MultipleScreensView.class);
        switch (view.getId()){
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
