/*
 * Displays up to three item titles from a ModeBean on four preset buttons. The slot right after
 * the last title is labelled "全部". notifyDataSetChanged only makes buttons visible and sets their
 * text, so any hidden starting state comes from the layout.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:举个例子:只显示3个 多地就没了
 */

public class MediaCategoryView extends FrameLayout {
    /**
     * Four buttons and four texts added in layout order. Index i of each list belongs to the same
     * slot.
     */
    private List<LinearLayout> mBtns = new ArrayList<>();
    private List<TextView> mTxts = new ArrayList<>();
    private View mView;
    private Context mContext;

    public MediaCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public MediaCategoryView(Context context) {
        this(context, null);
    }

    public MediaCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_media_category, null);
        mBtns.add((LinearLayout)mView.findViewById(R.id.btn_1));
        mBtns.add((LinearLayout) mView.findViewById(R.id.btn_2));
        mBtns.add((LinearLayout) mView.findViewById(R.id.btn_3));
        mBtns.add((LinearLayout) mView.findViewById(R.id.btn_4));
        mTxts.add((TextView) mView.findViewById(R.id.txt_1));
        mTxts.add((TextView) mView.findViewById(R.id.txt_2));
        mTxts.add((TextView) mView.findViewById(R.id.txt_3));
        mTxts.add((TextView) mView.findViewById(R.id.txt_4));
        addView(mView);
    }


    public void notifyDataSetChanged(ModeBean modeBean) {
        if (modeBean!=null&&modeBean.getItems() != null) {
            int i = 0;
            // The loop stops after 3 items, so i ends between 0 and 3 and always indexes one of
            // the four slots. For example, 2 items fill slots 0 and 1 and put "全部" in slot 2. With
            // 5 items, slots 0–2 are filled and "全部" goes to slot 3.
            for (; i < modeBean.getItems().size() && i < 3; i++) {
                mBtns.get(i).setVisibility(VISIBLE);
                mTxts.get(i).setText(modeBean.getItems().get(i).getTitle());
            }
            // Nothing is hidden here, so slots made visible by an earlier call keep their
            // visibility and their last text.
            mBtns.get(i).setVisibility(VISIBLE);
            mTxts.get(i).setText("全部");
        }
    }

}
