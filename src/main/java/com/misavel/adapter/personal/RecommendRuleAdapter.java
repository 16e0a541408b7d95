/*
 * Shows a vertical list of recommendation rule texts, one row per RecommendRuleBean, each bound
 * through RecommendRuleHolder.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misavel.R;
import com.misavel.adapter.personal.ViewHoldert.RecommendRuleHolder;
import com.misavel.adapter.personal.bean.RecommendRuleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐规则
 */

public class RecommendRuleAdapter extends RecyclerView.Adapter<RecommendRuleHolder>{


    private LayoutInflater mLayoutInflater;
    private List<RecommendRuleBean> mList;

    /**
     * A non-null list is kept by reference, not copied, so later replacements clear and refill the
     * caller's own list; a null list starts the adapter empty.
     */
    public RecommendRuleAdapter(Context context, List<RecommendRuleBean> list){
        mLayoutInflater=LayoutInflater.from(context);
        if(list!=null) {
            mList=list;
        }else {
            mList=new ArrayList<>();
        }
    }

    /**
     * 替换数据并刷新
     */
    public void notifyDatasetChanged(List<RecommendRuleBean> list){
        if(list!=null) {
            mList.clear();
            mList.addAll(list);
        }else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecommendRuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the inflater does not apply the layout
        // attributes of the row's root element.
        View view=mLayoutInflater.inflate(R.layout.layout_item_recommend_rule,null);
        return new RecommendRuleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecommendRuleHolder holder, int position) {
        holder.getTvRuleText().setText(mList.get(position).getRule());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
