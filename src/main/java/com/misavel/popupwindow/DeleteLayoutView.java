/*
 * Wraps views found inside an existing layout: a delete button, a select-all button and a divider
 * line. It shows or hides them with bottom enter and exit animations. Both buttons send their
 * clicks to the caller's listener, which must tell them apart by view id. show and hide act on the
 * delete button alone; the WithSelectAll pair also restyles the delete button and toggles the
 * other two views.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.misavel.R;

/**
 * Animated bottom bar with delete and select-all buttons.
 */

public class DeleteLayoutView {
    private Button bt_del;
    private Button btnAllSelect;
    private View viewLine, mView;
    private Context mContext;

    /**
     * Each animation is loaded once and reused for every view it runs on, so setFillAfter on the
     * hide animation stays set for all its later uses.
     */
    private Animation mShowAnimation, mHideAnimation;

    public DeleteLayoutView(View mView, Context context, View.OnClickListener listener) {
        this.mView = mView;
        this.mContext = context;
        mShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.baseplayer_bottom_enter);
        mHideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.baseplayer_bottom_exit);

        bt_del = (Button) this.mView.findViewById(R.id.bt_del);
        btnAllSelect = (Button) this.mView.findViewById(R.id.btn_all_select);

        bt_del.setOnClickListener(listener);
        btnAllSelect.setOnClickListener(listener);
        viewLine = this.mView.findViewById(R.id.view_line);

    }

    public Button getBt_del() {
        return bt_del;
    }

    public void show() {
        // An already visible delete button returns early, so the enter animation does not restart.
        if (bt_del.getVisibility() == View.VISIBLE) {
            return;
        }
        bt_del.setVisibility(View.VISIBLE);
        bt_del.startAnimation(mShowAnimation);
    }

    public void hide() {
        mHideAnimation.setFillAfter(true);
        bt_del.startAnimation(mHideAnimation);
        // Visibility becomes GONE right after the exit animation starts; with fill-after set, the
        // animated end state is kept.
        bt_del.setVisibility(View.GONE);
    }


    public void showWithSelectAll() {
        // Returns early if either button is already visible, so the three views animate in only
        // from a fully hidden state.
        if (bt_del.getVisibility() == View.VISIBLE || btnAllSelect.getVisibility() == View.VISIBLE) {
            return;
        }
        bt_del.setVisibility(View.VISIBLE);
        // The grey background and theme text color are applied on each show, and hide does not
        // restore the earlier colors.
        bt_del.setBackgroundColor(mContext.getResources().getColor(R.color.color_CCCCCC));
        bt_del.setTextColor(mContext.getResources().getColor(R.color.color_theme));
        btnAllSelect.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        bt_del.startAnimation(mShowAnimation);
        btnAllSelect.startAnimation(mShowAnimation);
        viewLine.startAnimation(mShowAnimation);

    }

    public void hideWithSelectAll() {
        mHideAnimation.setFillAfter(true);
        bt_del.startAnimation(mHideAnimation);
        btnAllSelect.startAnimation(mHideAnimation);
        viewLine.startAnimation(mHideAnimation);
        bt_del.setVisibility(View.GONE);
        btnAllSelect.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
    }
}
