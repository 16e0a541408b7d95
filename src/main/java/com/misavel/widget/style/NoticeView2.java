/*
 * Inflates the second notice layout into itself on construction. notifyDataSetChanged accepts an
 * ItemBean but changes nothing, so the view shows only what that layout defines.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.jalnotor.sdk.rcmb.ItemBean;
import com.misavel.R;
import com.misavel.base.BaseStyleView;

/**
 * Describe:首页新样式通知栏 消息传送
 */
public class NoticeView2 extends BaseStyleView {
    public NoticeView2(Context context) {
        this(context, null);
    }

    public NoticeView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public NoticeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and then attached to this view by addView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_notice_view_2, null);
        addView(mView);
    }

    /**
     * The body is empty: the argument is ignored and the view is left as it is.
     */
    public void notifyDataSetChanged(ItemBean itemBean) {

    }
}
