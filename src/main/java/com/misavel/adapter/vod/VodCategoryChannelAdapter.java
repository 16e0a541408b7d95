/*
 * Shows a list of strings as text rows in a RecyclerView and highlights at most one position, the
 * selected one, with white text and the selected state, while every other row gets black text. The
 * list and the selected index are both replaced from outside, and each replacement rebinds every
 * row. A tap on a row passes its view and adapter position to the listener set through
 * setOnClickListenr.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

import java.util.ArrayList;

public class VodCategoryChannelAdapter extends RecyclerView.Adapter<VodCategoryChannelAdapter.MyViewHolder> {
    private ArrayList<String> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListenr mListenr;
    /**
     * -1 matches no position, so every row draws black until itemSelect is called.
     */
    private int positonSelected = -1;


    public VodCategoryChannelAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list is ignored and the current data stays; a non-null list is stored by reference,
     * so later changes the caller makes to it appear on the next rebind.
     */
    public void notifyDataSetChanged(ArrayList<String> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Takes any int, even one outside the list; such a value simply leaves no row highlighted.
     */
    public void itemSelect(int postion) {
        this.positonSelected = postion;
        notifyDataSetChanged();
    }

    public String getData(int position) {
        return mList != null ? mList.get(position) : "";
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null string or an out-of-range position skips binding, so that row keeps the text and
        // color from its previous use.
        if (mList != null && mList.size() > 0 && mList.size() > position && mList.get(position) != null) {
            holder.mTvTxt.setText(mList.get(position));
            if(positonSelected == position){
                holder.mTvTxt.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.mTvTxt.setSelected(true);
            }else{
                holder.mTvTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.mTvTxt.setSelected(false);
            }
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vod_category_channel, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    public void setOnClickListenr(OnItemClickListenr listenr) {
        mListenr = listenr;
    }

    @Instrumented
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTvTxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvTxt = (TextView) itemView.findViewById(R.id.tv_txt);
            // The whole row is the click target, not only the text view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, VodCategoryChannelAdapter.class);
            mListenr.onClick(v, getPosition());
        }
    }

    public interface OnItemClickListenr {
        void onClick(View view, int position);
    }
}
