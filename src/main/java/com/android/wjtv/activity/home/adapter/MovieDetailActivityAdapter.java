/*
 * Builds the rows of a detail screen, where the category code given to setType decides how many
 * rows there are and which layout each row gets. Each row hosts an inner grid or list with its own
 * adapter. getCount and getItemViewType both read cate, so setType should be called before the
 * data setters, whose notifyDataSetChanged triggers the redraw. getView inflates a layout for the
 * row's type when no view is recycled, then initViewData builds a fresh inner adapter from the
 * shared fields list, url and listSelection and their start positions. Taps inside the inner views
 * reach the host through the public listener fields, each of which may stay null.
 */
package com.android.wjtv.activity.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.RelationData;
import com.android.wjtv.activity.home.model.SelectionBean;
import com.android.wjtv.view.commonview.NoScrollGridView;
import com.android.wjtv.view.commonview.NoScrollListView;

import java.util.List;

public class MovieDetailActivityAdapter extends MyBaseAdapter {
    /**
     * Category code; empty by default, which matches none of the known codes, so getCount returns
     * 0 until setType is called.
     */
    private String cate = "";// 类型
    /**
     * Episode addresses for the type 0 row; the entry at the tapped index is handed to
     * tvSelectListener.
     */
    private String[] url = null;// tv剧集列表
    /**
     * Related items shared by the type 2 and type 3 rows; their click handlers read ids from it by
     * position.
     */
    private List<RelationData> list;
    private List<SelectionBean> listSelection;
    /**
     * Index first highlighted in the type 1 row's list, set through setSelectionCount.
     */
    private int position1 = 0;
    /**
     * Index first highlighted in the type 0 row's episode grid, set through setTvCount.
     */
    private int tvPosition = 0;

    /**
     * 选集监听
     */
    public OnPlaySelectListener playSelectListener;

    /**
     * Receives the tapped index and the SelectionBean at that index of listSelection from the type
     * 1 row.
     */
    public interface OnPlaySelectListener{
        public void onPlaySelect(int position,SelectionBean url);
    }

    /**
     * 显示更多选集接口
     */
    public onShowPopListener showPopListener;

    public interface onShowPopListener{
        public void onShowPop();
    }

    /**
     * 播放tv监听
     */
    public OnTVSelectListener tvSelectListener;

    /**
     * Receives the tapped episode index and the url entry at that index.
     */
    public interface OnTVSelectListener{
        public void onTVSelect(int position, String url);
    }

    /**
     * Called with the id of a related item tapped in a type 2 or type 3 row.
     */
    public OnPlayMovieListener playMovieListener;

    public interface OnPlayMovieListener{
        public void onPlayMovie(String id);
    }

    public MovieDetailActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int type = -1;
        // The codes in this first group give a single row; 1000004, 1000002, 1000003 and 1000009
        // give two rows; any other code, including the empty default, gives no rows.
        if (cate.equals("1000001") || cate.equals("1000005") ||
                cate.equals("1000006") || cate.equals("1000007") ||
                cate.equals("1000008") || cate.equals("1000010") ||
                cate.equals("1000011") || cate.equals("1000012") || cate.equals("1000014")) {
            type = 1;
            return type;
        } else if (cate.equals("1000004")) {
            type = 2;
            return type;
        } else if (cate.equals("1000002")) {
            type = 2;
            return type;
        } else if (cate.equals("1000003")) {
            type = 2;
            return type;
        } else if (cate.equals("1000009")) {
            type = 2;
            return type;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Six layouts are recycled separately, matching the six cases in getView; every type
        // returned by getItemViewType must stay below this value.
        return 6;
    }

    /**
     * Maps a row position to a layout type by category: code 1000004 gives type 1 at position 0
     * and type 3 at position 1, and code 1000002 gives type 0 then type 3. Codes 1000005, 1000006,
     * 1000007, 1000008, 1000010, 1000011 and 1000012 give type 2 at any position, while 1000014
     * does so only at position 0. When no branch matches, the position itself is returned as the
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        if (cate.equals("1000001") && position == 0) {
            position = 3;
        } else if (cate.equals("1000005") || cate.equals("1000006")
                || cate.equals("1000007") || cate.equals("1000008")
                || cate.equals("1000010") || cate.equals("1000011")
                || cate.equals("1000012") || (cate.equals("1000014") && position == 0)) {
            position = 2;
        } else if (cate.equals("1000004") && position == 0) {
            position = 1;
        } else if (cate.equals("1000004") && position == 1) {
            position = 3;
        } else if (cate.equals("1000009") && position == 0) {
            position = 1;
        } else if (cate.equals("1000009") && position == 1) {
            position = 2;
        } else if (cate.equals("1000002") && position == 0) {
            position = 0;
        } else if (cate.equals("1000002") && position == 1) {
            position = 3;
        } else if (cate.equals("1000003") && position == 0) {
            position = 0;
        } else if (cate.equals("1000003") && position == 1) {
            position = 3;
        }

        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View view, ViewGroup parent) {
        // The type is computed before the null check so that a recycled view is rebound using the
        // layout the framework expects for this position.
        int type = getItemViewType(position);
        // Layouts are inflated without a parent; cases 3 to 5 build an inflater from context
        // instead of using the inflater field.
        if (view == null) {
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.video_adapter_item_title, null);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.tv_select_layout, null);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.relete_recommend, null);
                    break;
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.back_watch_tvt, null);
                    break;
                case 4:
                    view = LayoutInflater.from(context).inflate(R.layout.video_adapter_reply_title, null);
                    break;
                case 5:
                    view = LayoutInflater.from(context).inflate(R.layout.movie_detail_adapter_item, null);
                    break;
            }
        }

        // Binding runs on every call, recycled or not, so each redraw builds new inner adapters
        // from the current fields.
        initViewData(type, view);
        return view;

    }

    /**
     * Fills the row of the given type; types other than 0 to 3 are left exactly as inflated.
     */
    private void initViewData(int type, View view) {
        switch (type) {
            case 0:
                final NoScrollGridView tv_series_gridview = (NoScrollGridView) getViewFromHolder
                        (view, R.id.tv_series_gridview);
                final TvSelectionAdapter tvSelectionAdapter = new TvSelectionAdapter(context);

                // The grid starts highlighted at tvPosition; because the adapter is new on each
                // bind, an earlier tap or expansion in this row is not carried over, and tv_click
                // becomes visible again.
                tvSelectionAdapter.setSeclection(tvPosition);
                tvSelectionAdapter.setTvCount(url);
                final TextView tv_click = (TextView) getViewFromHolder(view, R.id.tv_click);
                tv_click.setVisibility(View.VISIBLE);
                tv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lifts the twelve-cell cap of the grid and hides the button, which has
                        // nothing further to expand.
                        tvSelectionAdapter.showAll();
                        tv_click.setVisibility(View.GONE);
                    }
                });

                tv_series_gridview.setAdapter(tvSelectionAdapter);
                tv_series_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Moves the highlight locally before telling the host, so the tapped cell
                        // changes color without a full rebind.
                        tvSelectionAdapter.setSeclection(position);
                        tvSelectionAdapter.notifyDataSetChanged();

                        if (tvSelectListener != null) {
                            // The position always falls within url, since the grid never shows
                            // more cells than url has entries.
                            tvSelectListener.onTVSelect(position, url[position]);
                        }
                    }

                });
                break;
            case 1:
                NoScrollListView selection_listview = (NoScrollListView) getViewFromHolder
                        (view, R.id.selection_listview);
                final RelativeLayout rl_show_pop = (RelativeLayout) getViewFromHolder
                        (view, R.id.rl_show_pop);

                final ZongyiSelectAdapter zongyiSelectAdapter = new ZongyiSelectAdapter(context);
                zongyiSelectAdapter.setSelectionCount(listSelection);
                zongyiSelectAdapter.setSeclection(position1);
                selection_listview.setAdapter(zongyiSelectAdapter);

                rl_show_pop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The host decides what the more-episodes action shows; with no listener
                        // the tap does nothing.
                        if (showPopListener != null) {
                            showPopListener.onShowPop();
                        }
                    }
                });

                selection_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        zongyiSelectAdapter.setSeclection(position);
                        zongyiSelectAdapter.notifyDataSetChanged();
                        // The bean is taken from listSelection at the tapped index, so the list
                        // shown must still be the one held in this field.
                        if (playSelectListener != null)
                            playSelectListener.onPlaySelect(position, listSelection.get(position));
                    }
                });
                break;

            case 2:
                NoScrollGridView relete_gridview = (NoScrollGridView) getViewFromHolder
                        (view, R.id.relete_gridview);
                final ReleteRecommendAdapter releteRecommendAdapter = new ReleteRecommendAdapter(context);
                releteRecommendAdapter.setData(list);
                relete_gridview.setAdapter(releteRecommendAdapter);

                relete_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (playMovieListener != null) {
                            // The id comes from list at the tapped position;
                            // ReleteRecommendAdapter shows at most four items, so only those can
                            // be tapped.
                            playMovieListener.onPlayMovie(list.get(position).id);
                        }
                    }
                });
                break;
            case 3:
                NoScrollGridView live_gridview = (NoScrollGridView) getViewFromHolder(view, R.id.live_gridview);
                // Follows the same click path as the type 2 row, but this grid shows up to six
                // items through MovieRecommentAdapter.
                MovieRecommentAdapter movieRecommentAdapter = new MovieRecommentAdapter(context);
                movieRecommentAdapter.setData(list);
                live_gridview.setAdapter(movieRecommentAdapter);

                live_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (playMovieListener != null) {
                            playMovieListener.onPlayMovie(list.get(position).id);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    public void setData(List<RelationData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only stores the code and does not notify; a later data setter or an explicit
     * notifyDataSetChanged redraws with the new row layout.
     */
    public void setType(String cate) {
        this.cate = cate;
    }

    /**
     * Stores the episode addresses and the index to highlight, then redraws so the type 0 row
     * rebuilds its grid.
     */
    public void setTvCount(String[] url, int position) {
        this.url = url;
        this.tvPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Stores the episode beans and the start index for the type 1 row, then redraws.
     */
    public void setSelectionCount(List<SelectionBean> listSelection, int position) {
        this.listSelection = listSelection;
        this.position1 = position;
        notifyDataSetChanged();
    }
}
