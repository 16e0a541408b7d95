/*
 * Shows a horizontal strip of categories for one column, plus an "all" label that opens a channel
 * screen. Construction inflates the layout and attaches a horizontal RecyclerView to a
 * ColumnCategoryAdapter, which is also given the list and the label. notifyDataSetChanged later
 * stores the ModeBean and passes it on to the adapter. The click handler reads the stored
 * ModeBean, so the "all" label does nothing until a non-null bean has been delivered.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.R;
import com.misavel.activity.VodChannelActivity;
import com.misavel.adapter.ColumnCategoryAdapter;
import com.misavel.base.BaseStyleView;
import com.misavel.player.playback.PlaybackVodChannelActivity;

import timber.log.Timber;

/**
 * Describe: 栏目内 分类界面View
 */

@Instrumented
public class ColumnCategoryView extends BaseStyleView implements View.OnClickListener {
    private static final String TAG = "ColumnCateoryView";
    private TextView tvAll;
    private RecyclerView rvColumnCategory;

    private ColumnCategoryAdapter categoryAdapter;
    /**
     * Holds the last bean passed to notifyDataSetChanged, even when that bean is null. onClick
     * reads the column id, title, category id and more type from it.
     */
    private ModeBean mModeBean;

    public ColumnCategoryView(Context context) {
        this(context, null);
    }

    public ColumnCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 对外提供公开数据刷新方法
     *
     * @param modeBean
     */
    public void notifyDataSetChanged(ModeBean modeBean) {
        // The bean is assigned before the null check. A null argument therefore clears it and
        // disables the "all" click, while the adapter keeps showing its earlier data.
        mModeBean = modeBean;
        Timber.i("modeBean: "+" \n"+mModeBean);
        if (modeBean != null) {
            categoryAdapter.notifyDataSetChanged(modeBean, mView);
        }
    }

    private void initView() {
        // The layout is inflated without a parent and only attached to this view by the addView
        // call at the end of initView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_column_category_view, null);
        rvColumnCategory = (RecyclerView) mView.findViewById(R.id.rv_column_category);
        tvAll = (TextView) mView.findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvColumnCategory.setLayoutManager(linearLayoutManager);
        categoryAdapter = new ColumnCategoryAdapter(mContext);
        categoryAdapter.setView(rvColumnCategory, tvAll);
        rvColumnCategory.setAdapter(categoryAdapter);
        addView(mView);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, ColumnCategoryView.class);
        // The click only acts on the "all" label, and only once a bean is stored.
        if (v.getId()==R.id.tv_all && mModeBean != null){
            Intent intent;
            // Column id 18 opens the playback channel screen, and every other id opens the regular
            // VOD channel screen. Both screens receive the same extras.
            if (mModeBean.getColumnId()==18){
                intent  = new Intent(mContext, PlaybackVodChannelActivity.class);
            }else {
                intent = new Intent(mContext, VodChannelActivity.class);
            }
            // The column id is sent as a string. Title, category id and more type go in as the
            // types the bean returns.
            intent.putExtra("COLUMN_ID_KEY", String.valueOf(mModeBean.getColumnId()));
            intent.putExtra("COLUMN_TITLE_KEY", mModeBean.getTitle());
            intent.putExtra("COLUMN_CATEGORY_ID_KEY", mModeBean.getCategoryId());
            intent.putExtra("column_more_type_key", mModeBean.getMoreType());
            intent.putExtra("tag_category",true);
            intent.putExtra("key_show_category_view",true);
            mContext.startActivity(intent);
        }
    }
}
