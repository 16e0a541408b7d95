/*
 * Binds a list of TicketData to ticket rows in a ListView, showing each ticket's title, amount and
 * expiry. Rows are recycled with a HolderView whose fields ViewUtils.inject fills from their
 * @ViewInject ids, so each row's child views are looked up once. setList replaces the backing list
 * and notifies the ListView. Both setList and the constructor swap a null list for an empty one,
 * so getCount and getItem always have a list to use.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotor.sdk.epg_x.ticket.TicketData;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TicketAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TicketData> mList = new ArrayList<>();

    public TicketAdapter(Context mContext, ArrayList<TicketData> list) {
        this.mContext = mContext;
        this.mList = list;
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
    }

    public void setList(ArrayList<TicketData> list) {
        // The caller's list reference itself is kept, so later changes to it appear on the next
        // notify.
        this.mList = list;
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        // A new row is inflated and given a holder only when no recycled view is offered;
        // otherwise the holder is read back from the view's tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // Out-of-range or null entries are skipped, which leaves a recycled row showing its
        // previous contents.
        if(mList != null && mList.size() > position && mList.get(position) != null){
            // The first row uses the "0" ticket drawables, and every other row uses the "1"
            // drawables.
            if (position == 0) {
                holder.img_ticket_left.setImageResource(R.drawable.ticket_img_0_left);
                holder.img_ticket_right.setBackgroundResource(R.drawable.ticket_img_0_right);
            } else {
                holder.img_ticket_left.setImageResource(R.drawable.ticket_img_1_left);
                holder.img_ticket_right.setBackgroundResource(R.drawable.ticket_img_1_right);
            }
            holder.tv_ticket_title.setText(mList.get(position).getTitle());
            int num = mList.get(position).getTotalAmount();
            // Amounts of 100 or more use size 52 instead of 55, so three or more digits take up
            // less room.
            if (num > 99) {
                holder.tv_ticket_num.setTextSize(52);
            } else {
                holder.tv_ticket_num.setTextSize(55);
            }
            holder.tv_ticket_num.setText("" + num);
            holder.tv_ticket_time.setText(getTimeString(mList.get(position).getFailureTime()));
        }
        return convertView;
    }

    /**
     * Formats a millisecond time as yyyy-MM-dd in the device's default time zone after the "有效期至"
     * prefix, using a new formatter on each call.
     */
    private String getTimeString(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(time);
        String dateStr = formatter.format(curDate);
        return "有效期至" + dateStr;
    }

    /**
     * Each field is filled by ViewUtils.inject from the view id in its annotation; the id must
     * exist in item_ticket.
     */
    class HolderView {
        @ViewInject(R.id.img_ticket_left)
        private ImageView img_ticket_left = null;

        @ViewInject(R.id.tv_ticket_title)
        private TextView tv_ticket_title = null;

        @ViewInject(R.id.tv_ticket_time)
        private TextView tv_ticket_time = null;

        @ViewInject(R.id.tv_ticket_num)
        private TextView tv_ticket_num = null;

        @ViewInject(R.id.img_ticket_right)
        private RelativeLayout img_ticket_right = null;
    }

}
