/*
 * Builds the rows of a personal menu from the me_title string array, each with an icon, an
 * optional subtitle, a divider and new-item badges. getView recycles rows through ItemHolder and
 * chooses the icon and subtitle by position. Those positions shift by one with isVipSwitchOn,
 * which the constructor always sets to true. Badge visibility comes from hasNew, set through
 * setHasNew, and from the static FeedBackManager.isHasNew flag, which is read on each bind.
 */
package com.misavel.adapter.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.smp.FeedBackManager;
import com.misavel.R;
import com.misavel.activity.personal.VipManager;
import com.misavel.manager.RecommendCodeManager;

import java.util.Arrays;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mTitles;
    private boolean hasNew = false;
    private boolean isVipSwitchOn = false;//是否打开vip开关

    /**
     * Indexed directly by row position, so the title array must have no more entries than these 13
     * icons, or getView throws.
     */
    private int[] icon = new int[]{R.drawable.vip_light, R.mipmap.me_gyj, R.drawable.personal_recommend, R.drawable.person_download, R.drawable.person_history, R.drawable.person_collection, R.drawable.person_order, R.drawable.person_subscribe, R.drawable.person_skin, R.drawable.person_problem, R.drawable.person_feedback, R.drawable.person_about, R.drawable.person_setting};
    private int[] iconExcludeVip = new int[]{R.mipmap.me_gyj, R.drawable.personal_recommend, R.drawable.person_download, R.drawable.person_history, R.drawable.person_collection, R.drawable.person_order, R.drawable.person_subscribe, R.drawable.person_skin, R.drawable.person_problem, R.drawable.person_feedback, R.drawable.person_about, R.drawable.person_setting};

    public PersonalAdapter(Context context) {
        this.mContext = context;

        // Arrays.asList gives a fixed-size view of the resource array. The order of the titles
        // decides which row gets which icon and subtitle.
        mTitles = Arrays.asList(this.mContext.getResources().getStringArray(R.array.me_title));
        isVipSwitchOn = true;
    }

    /**
     * Redraws so the badge on the matching title row updates.
     */
    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mTitles.size();
    }

    public Object getItem(int position) {
        return mTitles.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        View view = null;
        // A row is inflated only when no recycled view is given; otherwise the holder in its tag
        // is reused. Every branch below therefore sets each view's visibility explicitly.
        if (convertView == null) {
            holder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.personal_item, null);
            holder.item_root_view = view.findViewById(R.id.item_root_view);
            holder.rl_layout = view.findViewById(R.id.rl_layout);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.civ_red = view.findViewById(R.id.civ_red);
            holder.line = view.findViewById(R.id.line);
            holder.tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
            holder.tv_sub_new = (TextView) view.findViewById(R.id.tv_sub_new);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        holder.tv_title.setText(mTitles.get(position));
        holder.iv_icon.setImageResource(icon[position]);

        // Badges are matched by title text, not position, so they follow the entry if the title
        // array is reordered.
        if ("我的订阅".equals(mTitles.get(position))) {
            if (hasNew) {
                holder.civ_red.setVisibility(View.VISIBLE);
            } else {
                holder.civ_red.setVisibility(View.GONE);
            }
        } else {
            holder.civ_red.setVisibility(View.GONE);
        }
        if ("在线客服".equals(mTitles.get(position))) {
            if (FeedBackManager.isHasNew) {
                holder.tv_sub_new.setVisibility(View.VISIBLE);
            } else {
                holder.tv_sub_new.setVisibility(View.GONE);
            }
        } else {
            holder.tv_sub_new.setVisibility(View.GONE);
        }


        // Row 0 hides its divider. With the switch on, row 8 shows one here and row 3 gets one in
        // the subtitle branch below, so only rows 3 and 8 show a divider.
        if (position == 0) {
            holder.rl_layout.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.rl_layout.setVisibility(View.VISIBLE);
            if ((position == 0) || (position == (isVipSwitchOn ? 8 : 7))) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
        }
        // Row 0 shows a prompt subtitle only for a non-VIP user whose row title equals the fixed
        // string. If the title differs, row 0 falls to the final branch and the subtitle hides.
        if ((position == 0) && ("VIP会员".equals(mTitles.get(position)))) {
            if (VipManager.isVip()) {
                holder.tv_sub_title.setVisibility(View.GONE);
            } else {
                holder.tv_sub_title.setText("点此开通VIP会员");
                holder.tv_sub_title.setVisibility(View.VISIBLE);
            }
        } else if (position == (isVipSwitchOn ? 1 : 0)) {
            // A count of zero or more is shown inside fixed text; for example, 3 gives the prefix,
            // then 3, then the suffix. A negative count hides the subtitle.
            if (VipManager.getTicketSize() >= 0) {
                holder.tv_sub_title.setVisibility(View.VISIBLE);
                holder.tv_sub_title.setText("剩余" + VipManager.getTicketSize() + "张");
            } else {
                holder.tv_sub_title.setVisibility(View.GONE);
            }
        } else if (position == (isVipSwitchOn ? 2 : 1)) {
            // The subtitle stays visible even without a recommend code, and then shows an empty
            // string.
            holder.tv_sub_title.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(RecommendCodeManager.acquireRecommendCode())) {
                holder.tv_sub_title.setText(RecommendCodeManager.acquireRecommendCode());
            } else {
                holder.tv_sub_title.setText("");
            }
        } else if (position == (isVipSwitchOn ? 3 : 2)) {
            holder.line.setVisibility(View.VISIBLE);
            holder.tv_sub_title.setVisibility(View.GONE);
        } else if (position == (isVipSwitchOn ? 8 : 7)) {
            holder.tv_sub_title.setVisibility(View.VISIBLE);
            holder.tv_sub_title.setText(mContext.getString(R.string.click_to_change_skin));
        } else {
            holder.tv_sub_title.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches each row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ItemHolder {
        public View item_root_view;
        public View rl_layout;
        public ImageView iv_icon;
        public TextView tv_title;
        public View civ_red;
        public View line;
        public TextView tv_sub_title;
        public TextView tv_sub_new;

    }
}
