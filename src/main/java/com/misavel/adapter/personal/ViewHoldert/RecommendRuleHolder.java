/*
 * Holds the single text view of one recommendation-rule row, found once in the constructor and
 * exposed through a getter so binding code can set its text.
 */
package com.misavel.adapter.personal.ViewHoldert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.misavel.R;

public class RecommendRuleHolder extends RecyclerView.ViewHolder {

    private TextView tvRuleText;

    public TextView getTvRuleText() {
        return tvRuleText;
    }

    public RecommendRuleHolder(View itemView) {
        super(itemView);
        tvRuleText = (TextView) itemView.findViewById(R.id.tv_item_recommend);
    }
}
