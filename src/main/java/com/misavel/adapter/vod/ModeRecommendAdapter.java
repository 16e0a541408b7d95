/*
 * Shows up to six recommended categories as a grid, leaving out the playing media's first
 * category, with tile shape set by spanCount. setData stores the categories and remembers the
 * media's column id and first category id, which both the filter and the later request use. A tile
 * click runs getMatchMediaBean2Play, which fetches the first media of that category on an IO
 * thread. It then posts RrefreshPlayerEvent on the main thread to play it, or shows a toast when
 * nothing is returned or the request fails.
 */
package com.misavel.adapter.vod;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.ExtendBean;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.utils.CornerMarkerUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ModeRecommendAdapter extends RecyclerView.Adapter<ModeRecommendAdapter.RecommendViewHolder> {

    private Context mContext;
    private List<CategoryBean> categoryList = new ArrayList<>();
    /**
     * Divides the screen width in binding, so it must not be 0; values above 2 give portrait tiles
     * and the rest give landscape tiles.
     */
    private int spanCount = 3;
    private MediaBean mMdiaBean;
    /**
     * Column id sent with every category request made on click.
     */
    private int mColumnId;
    /**
     * First category of the playing media, removed from the recommendations; it is 0 until a media
     * with categories is set.
     */
    private int mCategoryId;

    public ModeRecommendAdapter(Context context) {
        this.mContext = context;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_recommend_item, parent, false);
        return new RecommendViewHolder(itemView);
    }

    public void setData(List<CategoryBean> list, MediaBean mediaBean) {
        // A null list keeps the previous categories, although the filter and the refresh below
        // still run.
        if (list != null) {
            categoryList.clear();
            categoryList.addAll(list);
        }

        // A null media keeps the earlier ids, and a media with no categories keeps the previous
        // mCategoryId.
        if (mediaBean != null) {
            this.mMdiaBean = mediaBean;
            this.mColumnId = mediaBean.getColumnId();
            ArrayList<MCategoryBean> mcbs = mediaBean.getCategoryList();
            if (mcbs != null && !mcbs.isEmpty())
                this.mCategoryId = mcbs.get(0).getId();
        }

        // An Iterator is used because removing inside a for-each loop would throw
        // ConcurrentModificationException. Before any category id is known, categories with id 0
        // are removed.
        Iterator<CategoryBean> iterator = categoryList.iterator();
        while (iterator.hasNext()) {
            CategoryBean next = iterator.next();
            if (next.getId() == mCategoryId) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecommendViewHolder holder, int position) {
        final CategoryBean categoryBean = categoryList.get(position);

        // On a 1080 px wide screen, spanCount 3 gives 360 × 480 (3:4 portrait) and spanCount 2
        // gives 540 × 303 (540 × 9 / 16 rounded down).
        int itemWidth = ScreenUtils.getScreenWidth(mContext) / spanCount;
        int itemHeight = spanCount > 2 ? (itemWidth * 4 / 3) : (itemWidth * 9 / 16);

        if (categoryBean != null) {
            holder.iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            // The loader variant follows the same spanCount test as the height, so the image
            // orientation matches the tile shape.
            if (spanCount > 2) {
                ImageLoaderUtils.getInstance().displayPort(holder.iv_icon, categoryBean.getImage());
            } else {
                ImageLoaderUtils.getInstance().displayLand(holder.iv_icon, categoryBean.getImage());
            }

            holder.tv_title.setText(categoryBean.getTitle());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, ModeRecommendAdapter.class);
                    getMatchMediaBean2Play(categoryBean);
                }
            });

            if (categoryBean.getExtendBean() != null) {
                ExtendBean extendBean = categoryBean.getExtendBean();

                // The corner marker is shown when the category is 1080p or paid; the image
                // resource is then chosen from consume type, pay flag, 1080p flag and price.
                if (extendBean.getIs1080p() == 1 || extendBean.getIsPay() == 1) {
                    holder.iv_right.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_right.setVisibility(View.GONE);
                }

                // 设置收费、1080等角标
                holder.iv_right.setImageResource(CornerMarkerUtil.getCornerMarkerImageResourceId(extendBean.getConsumeType(), extendBean.getIsPay(), extendBean.getIs1080p(), extendBean.getPrice()));
            }
        }
    }

    /**
     * 根据categoryId请求，取到mediaBean，进行播放
     *
     * @param categoryBean
     */
    private void getMatchMediaBean2Play(CategoryBean categoryBean) {
        final CategoryBean cb = categoryBean;

        // The blocking MediaManager call runs on an IO thread and the result is handled on the
        // main thread, where posting and toasts happen.
        Observable.just(cb).subscribeOn(Schedulers.io())
                .map(new Func1<CategoryBean, MediaBean>() {
                    @Override
                    public MediaBean call(CategoryBean categoryBean) {
                        // mColumnId is read when the request runs, not when the tile was clicked,
                        // and the category id is passed as a string.
                        MediaListBean mediaListBean = MediaManager.get(mColumnId, null, String.valueOf(cb.getId()),
                                null, null, null, null, null, null, null, null, 0,
                                1, Parameter.getLanguage(), "1", -1);

                        if (mediaListBean != null) {
                            ArrayList<MediaBean> list = mediaListBean.getList();
                            if (list != null && !list.isEmpty()) {
                                MediaBean mediaBean = list.get(0);
                                if (mediaBean != null) {
                                    return mediaBean;
                                }
                            }
                        }

                        // A null result reaches the subscriber and shows the failure toast. Thrown
                        // errors are logged and show the same toast.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaBean>() {
                    @Override
                    public void call(MediaBean mediaBean) {
                        // A media result starts playback through the same RrefreshPlayerEvent that
                        // the episode list uses.
                        if (mediaBean != null) {
                            EventBus.getDefault().post(new RrefreshPlayerEvent(mediaBean));
                        } else {
                            SWToast.getToast().toast("获取媒资详情失败", true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are logged under the NET tag before the shared failure toast is
                        // shown.
                        Timber.tag("NET").e(throwable, "throwable");
                        SWToast.getToast().toast("获取媒资详情失败", true);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Caps the grid at six tiles even when more categories remain after filtering.
        return categoryList.size() > 6 ? 6 : categoryList.size();
    }

    public class RecommendViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_icon;
        private ImageView iv_right;
        private TextView tv_title;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            iv_right = (ImageView) itemView.findViewById(R.id.iv_icon_right);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
