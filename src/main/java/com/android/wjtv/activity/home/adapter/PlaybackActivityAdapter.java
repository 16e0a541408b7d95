/*
 * Lays out a playback screen as at most two rows, an episode list and a related-items grid, with
 * the flag set by setHasSelection deciding whether the episode row appears. getCount and
 * getItemViewType both read that flag. getView inflates a layout for the row's type when nothing
 * is recycled, and initViewData then builds a fresh inner adapter from list or listSelection. Taps
 * in the inner views reach the host through three public listener fields, each checked for null
 * before use.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.PlayBackRelationBean;
import com.android.wjtv.activity.home.model.PlayBackUrlBean;
import com.android.wjtv.view.commonview.NoScrollGridView;
import com.android.wjtv.view.commonview.NoScrollListView;

import java.util.List;

public class PlaybackActivityAdapter extends MyBaseAdapter {
    private List<PlayBackRelationBean> list;
    private List<PlayBackUrlBean> listSelection;
    /**
     * Compared against "1" and "0"; any other value yields one row of type 0.
     */
    private String selection = "1";//1有选集 0没有选集

    /**
     * Assigned directly by the host; a tap on rl_show_pop calls it.
     */
    public onShowPlayBackPopListener showPlayBackPopListener;

    /**
     * 显示全部选集接口
     */
    public interface onShowPlayBackPopListener{
        public void showPlayBack();
    }


    /**
     * Receives the name, yf_id, stime and etime of the tapped episode.
     */
    public onPlayBackSelectListener playBackSelectListener;

    /**
     * 播放选集监听
     */
    public interface onPlayBackSelectListener{
        public void playBackSelect(String name,String yfid,String stime,String etime);
    }

    /**
     * Receives the id of the tapped related item.
     */
    public onPlayReleteListener playReleteListener;

    /**
     * 播放相关推荐
     */
    public interface onPlayReleteListener{
        public void playRelete(String id);
    }

    public PlaybackActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Two rows when the episode row is on, one otherwise.
        return "1".equals(selection) ? 2 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four cases in getView; for the positions getCount allows, getItemViewType
        // returns 0 or 1.
        return 4;
    }

    /**
     * With selection "1", position 0 is the episode list and position 1 the related grid; with
     * "0", the only row, position 0, becomes the related grid. Positions that match no branch are
     * returned unchanged.
     */
    @Override
    public int getItemViewType(int position) {
        if ("1".equals(selection) && position == 0) {
            position = 0;
        } else if ("1".equals(selection) && position == 1) {
            position = 1;
        } else if ("0".equals(selection) && position == 0) {
            position = 1;
        }

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Computed first so that a recycled view is rebound with the layout for its type.
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.tv_select_layout, null);
                    break;

                case 1:
                    view = inflater.inflate(R.layout.relete_recommend, null);
                    break;
                case 2:
                    view = LayoutInflater.from(context).inflate(R.layout.video_adapter_reply_title, null);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.movie_detail_adapter_item, null);
                    break;
            }
        }

        // Runs on every call, so the inner adapters are rebuilt from the current lists on each
        // redraw.
        initViewData(type, view);
        return view;
    }

    private void initViewData(int type, View view) {
        switch (type) {
            case 0:
                NoScrollListView selection_listview = (NoScrollListView) getViewFromHolder
                        (view, R.id.selection_listview);
                final RelativeLayout rl_show_pop = (RelativeLayout) getViewFromHolder(view, R.id.rl_show_pop);

                // A new adapter is made on every bind, so the highlight set by a tap lives only in
                // this instance and is not kept when the row is rebound.
                final BackZongyiSelectAdapter backZongyiSelectAdapter = new BackZongyiSelectAdapter(context);
                backZongyiSelectAdapter.setSelectionCount(listSelection);
                selection_listview.setAdapter(backZongyiSelectAdapter);

                rl_show_pop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (showPlayBackPopListener != null) {
                            showPlayBackPopListener.showPlayBack();
                        }
                    }
                });

                selection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Highlights the tapped row locally before notifying the host.
                        backZongyiSelectAdapter.setSeclection(position);
                        backZongyiSelectAdapter.notifyDataSetChanged();
                        if (playBackSelectListener != null) {
                            // All four values come from the same PlayBackUrlBean at the tapped
                            // index of listSelection.
                            playBackSelectListener.playBackSelect(listSelection.get(position).name,
                                    listSelection.get(position).yf_id,listSelection.get(position).stime
                                    ,listSelection.get(position).etime);
                        }
                    }
                });
                break;
            case 1:
                NoScrollGridView relete_gridview = (NoScrollGridView) getViewFromHolder
                        (view, R.id.relete_gridview);

                final BackReleteRecommendAdapter backReleteRecommendAdapter = new BackReleteRecommendAdapter(context);
                // The inner adapter gets the same list that the click handler reads ids from, so
                // indices line up.
                backReleteRecommendAdapter.setData(list);
                relete_gridview.setAdapter(backReleteRecommendAdapter);

                relete_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        if (playReleteListener != null)
                            playReleteListener.playRelete(list.get(position).id);
                    }
                });
                break;
        }
    }

    public void setData(List<PlayBackRelationBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setSelectionCount(List<PlayBackUrlBean> listSelection) {
        this.listSelection = listSelection;
        notifyDataSetChanged();
    }

    /**
     * Changes the row count, so it redraws at once; pass "1" to show the episode row and "0" to
     * hide it.
     */
    public void setHasSelection(String selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }
}
