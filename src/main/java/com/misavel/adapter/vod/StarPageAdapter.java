/*
 * Builds a two-row star page: row 0 shows the first star's description in an expandable text view,
 * and row 1 hosts a nested grid of that star's programs. setData stores the stars and starts a
 * search by the first star's name on an IO thread, showing a progress dialog until the first page
 * arrives. loadMoreData appends later pages. Both requests write into mediaBeanList, which is
 * handed to a nested StarPageProgramAdapter that is created only when row 1 is first bound.
 * mCurrentPage and mTotalPage are shared by the two requests, so loadMoreData fetches nothing
 * until initData has stored a page count.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.star.StarBean;
import com.misavel.R;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.widget.DialogProgress;
import com.misavel.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 明星页适配器
 */
public class StarPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * 演员信息
     */
    private List<StarBean> starList = new ArrayList<>();

    /**
     * Used only to scroll back when the description expands; null is tolerated.
     */
    private RecyclerView mRecyclerView;

    /**
     * Null until row 1 is first bound; until then results only land in mediaBeanList, which the
     * new adapter receives when it is created.
     */
    private StarPageProgramAdapter starPageProgramAdapter;
    /**
     * 当前分页
     */
    private int mCurrentPage = 0;

    /**
     * mTotalPage 总共页
     */
    private int mTotalPage;

    /**
     * Programs fetched so far across pages: initData replaces its contents and loadMoreData
     * appends to it.
     */
    private List<MediaBean> mediaBeanList = new ArrayList<>();
    private DialogProgress dialogProgress;

    public StarPageAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.mRecyclerView = recyclerView;
        // Built once and reused; shown at the start of initData and dismissed on both the success
        // and the error path.
        dialogProgress = DialogProgress.create(
                context,
                null,
                true,
                true,
                -1,
                null);
    }

    /**
     * A null argument keeps the current stars. An empty list clears the stars and skips the
     * search, but leaves the previously fetched programs in place.
     */
    public void setData(ArrayList<StarBean> data) {
        if (data == null) return;
        starList.clear();
        starList.addAll(data);
        initData();
        notifyDataSetChanged();
    }

    /**
     * 请求演出作品列表
     */
    private void initData() {
        if (starList.isEmpty()) {
            return;
        }
        if (dialogProgress != null) {
            dialogProgress.show();
        }
        // Only the first star's name is searched. The map step runs on the IO thread, and the
        // result is delivered on the main thread, where the lists, nested adapter and dialog are
        // touched.
        Observable
                .just(starList.get(0).getName())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MediaListBean>() {
                    @Override
                    public MediaListBean call(String starName) {
                        // Reset so that a new set of stars starts paging from page 0, with 20
                        // items per page.
                        mCurrentPage = 0;
                        MediaListBean mediaListBean = MediaManager.search(null, starName, null, null,
                                "sort", mCurrentPage, 20, Parameter.getLanguage());
                        return mediaListBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaListBean>() {
                    @Override
                    public void call(MediaListBean bean) {
                        if (bean != null) {
                            // Stored for loadMoreData's bound check.
                            mTotalPage = bean.getPagecount();
                            // Replaces rather than appends, so switching stars drops the previous
                            // star's programs.
                            mediaBeanList.clear();
                            mediaBeanList.addAll(bean.getList());
                            if (starPageProgramAdapter != null) {
                                starPageProgramAdapter.setData(mediaBeanList);
                            }
                        }
                        // Dismissed even when the search returned null, so the dialog closes
                        // whether or not a result came back.
                        if (dialogProgress != null) {
                            dialogProgress.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e(throwable, "throwable");
                        if (dialogProgress != null) {
                            dialogProgress.dismiss();
                        }
                    }
                });
    }

    /**
     * 请求加载更多演出作品列表
     */
    public void loadMoreData() {
        // No progress dialog on this path, so further pages load without blocking the screen.
        if (starList.isEmpty()) {
            return;
        }
        Observable
                .just(starList.get(0).getName())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, MediaListBean>() {
                    @Override
                    public MediaListBean call(String starName) {
                        // The page index is advanced before the bound check and is rolled back
                        // only when the request fails. With a page count of 3, calls fetch pages
                        // 1 and 2. Every later call returns null and appends nothing, while the
                        // index keeps growing.
                        mCurrentPage = mCurrentPage + 1;
                        MediaListBean mediaListBean = null;
                        if (mCurrentPage < mTotalPage) {
                            mediaListBean = MediaManager.search(null, starName, null, null,
                                    "sort", mCurrentPage, 20, Parameter.getLanguage());
                            if (mediaListBean == null) {
                                mCurrentPage = mCurrentPage - 1;
                            }
                        }
                        return mediaListBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaListBean>() {
                    @Override
                    public void call(MediaListBean bean) {
                        // A null bean covers both a page past the end and a null search result,
                        // and leaves the list unchanged.
                        if (bean != null) {
                            mediaBeanList.addAll(bean.getList());
                            if (starPageProgramAdapter != null) {
                                starPageProgramAdapter.setData(mediaBeanList);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e(throwable, "throwable");
                        // Undoes the advance made in the map step, so the same page is requested
                        // again on the next call.
                        mCurrentPage = mCurrentPage - 1;
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types equal positions (see getItemViewType), so only 0 and 1 reach here; any other
        // type would return null.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.star_page_introduce, parent, false);
                holder = new StarIntroduceViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.star_page_program, parent, false);
                holder = new StarProgramViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StarIntroduceViewHolder) {
            // Guards a bind that happens before setData, when there is no star to describe.
            if (starList.size() > 0) {
                StarIntroduceViewHolder starIntroduceViewHolder = (StarIntroduceViewHolder) holder;
                starIntroduceViewHolder.expandableTextView.setText(starList.get(0).getDescription());

                starIntroduceViewHolder.expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {

                    @Override
                    public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                        Timber.i("onExpandStateChanged() isExpanded=" + isExpanded);

                        if ( mRecyclerView != null ) {
                            // Only expanding scrolls, moving the list back by the text view's
                            // measured height; collapsing leaves the scroll position alone.
                            if ( isExpanded ) {
                                mRecyclerView.scrollBy(0, -textView.getMeasuredHeight());
                            }
                        }
                    }
                });

            }

        } else if (holder instanceof StarProgramViewHolder) {
            StarProgramViewHolder starProgramViewHolder = (StarProgramViewHolder) holder;
            // The layout manager is re-applied on every bind of row 1, while the adapter instance
            // is reused.
            RecyclerviewAttribute.setAttributeGridLayoutManager(starProgramViewHolder.recyclerView, context, 3, 0, 0);

            if (starPageProgramAdapter == null) {
                starPageProgramAdapter = new StarPageProgramAdapter(context);
                starPageProgramAdapter.setData(mediaBeanList);
            }
            starProgramViewHolder.recyclerView.setAdapter(starPageProgramAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two rows, introduction and program grid, however many stars or programs are
        // loaded.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, tying row 0 to the introduction layout and row 1 to the
        // program layout.
        return position;
    }

    public class StarIntroduceViewHolder extends RecyclerView.ViewHolder {
        private ExpandableTextView expandableTextView;

        public StarIntroduceViewHolder(View itemView) {
            super(itemView);
            expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
        }
    }

    public class StarProgramViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        public StarProgramViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_star_page_program);
        }
    }
}
