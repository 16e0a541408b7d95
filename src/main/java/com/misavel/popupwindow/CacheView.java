/*
 * Shows a full-screen popup with a close icon and a list backed by an anonymous adapter of exactly
 * 200 rows. Each row is inflated from cache_view_item with its views cached in an ItemHolder tag.
 * Item clicks are passed to CrashTrail and logged. show anchors the popup below a given view, and
 * the close icon dismisses it.
 */
package com.misavel.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;

import timber.log.Timber;

@Instrumented
public class CacheView extends PopupWindow implements View.OnClickListener {
    private View mView;
    private ImageView iv_close;
    private ListView lv_list;
    private Context mContext;
    private Rect mRect = new Rect();
    private TextView tv_definition;

    private BaseAdapter mBaseAdapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            // Items are identified by position alone; getItem returns the boxed index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // Recycled rows reuse the cached holder, so the layout is inflated only for new rows.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.cache_view_item, null);
                itemHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                itemHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                itemHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
                itemHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // The row count is fixed at 200 regardless of any data.
            return 200;
        }
    };

    public CacheView(View parent) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.baseplayer_anim_bottom);
        update();
        // Width and height are set to MATCH_PARENT both here and through the layout mode, so the
        // popup fills the space it is given.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cache_view, null);
        setContentView(contentView);
        // mContext has to be set before rows are built, because getView inflates with it.
        mContext = parent.getContext();

        iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
        lv_list = (ListView) contentView.findViewById(R.id.lv_list);
        iv_close.setOnClickListener(this);
        lv_list.setAdapter(mBaseAdapter);
        // Row clicks are recorded by CrashTrail and otherwise produce only an empty info log.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, CacheView.class);
                Timber.i("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, CacheView.class);
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    public void show(View view) {
        // Anchored under view with no offset; unlike AnthologyView.show, it does not check
        // isShowing first.
        showAsDropDown(view, 0, 0);

    }

    static class ItemHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_data;
        TextView tv_time;
    }
}
