/*
 * Loads the VIP/3D media list page by page, plus the filter options shown beside it. The category,
 * area, year and vip filters live in fields changed through notifyCategoriesChange.
 * requestMediaList reads those fields on each fetch, tracks the page number and merges each page
 * into mMediaList, which callers receive as a copy. getCategoryTypeData fills a VodChannelAdapter
 * with category, area and year options from three separate background requests, plus its VIP
 * entries.
 */
package com.misavel.presenter;

import com.jalnotor.sdk.area.AreaBean;
import com.jalnotor.sdk.area.AreaManager;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.year.YearBean;
import com.jalnotor.sdk.year.YearManager;
import com.misavel.adapter.vod.VodChannelAdapter;
import com.misavel.contract.BaseContract;
import com.misavel.contract.VipTvListContract;
import com.misavel.rxjava.RxHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VipTvListPresenter implements VipTvListContract {
    private String mCategory;
    private String mArea;
    private String mYear;
    /**
     * Starts at 0 as an int field. notifyCategoriesChange sets it to -1 when a VIP value cannot be
     * parsed, and it is sent as the last argument of MediaManager.get.
     */
    private int mVip;
    /**
     * Index of the next page to fetch; it moves on only after a non-empty page.
     */
    private int mCurrentPage = 0;
    /**
     * All items fetched since the last page-0 result, in arrival order.
     */
    private List<MediaBean> mMediaList = new ArrayList<>();

    public VipTvListPresenter() {

    }

    /**
     * Chooses which filter notifyCategoriesChange updates. index holds 0 to 3 in declaration
     * order, and value() returns it.
     */
    public enum VOD_CATEGORIES {
        AREA(0),
        CATEGORY(1),
        YEAR(2),
        VIP(3);
        int index;

        private VOD_CATEGORIES(int index) {
            this.index = index;
        }

        public int value() {
            return index;
        }
    }

    /**
     * 拉取vip/3D影片数据
     *
     * @param callback 结果回调
     */
    @Override
    public void requestMediaList(int columnId, boolean replace, BaseContract.CallBack1 callback) {
        // replace restarts at page 0, and a page-0 result later clears mMediaList.
        if (replace) {
            mCurrentPage = 0;
        }
        // The page is read once, so the callbacks below use the page that was requested.
        final int page = mCurrentPage;
        Observable.just(columnId)
                .map(new Func1<Integer, List<MediaBean>>() {
                    @Override
                    public List<MediaBean> call(Integer id) {
                        // Asks for 20 items of the given page, with the current category, area,
                        // year, language and vip fields; the other arguments are passed as null.
                        MediaListBean bean = MediaManager.get(id, null,
                                mCategory, mArea, null, mYear,
                                null, null, null, null, null,
                                page, 20,
                                Parameter.getLanguage(), null, mVip);

                        // A null bean maps to null, which the success action passes to the
                        // callback without touching the list.
                        if (bean != null) {
                            return bean.getList();
                        } else {
                            return null;
                        }
                    }
                })
                .compose(RxHelper.applySchedulerComposition())
                .subscribe(new Action1<List<MediaBean>>() {
                    @Override
                    public void call(List<MediaBean> data) {
                        if (data != null) {
                            // A first page replaces the list; a further page is added to it.
                            if (page == 0) {
                                mMediaList.clear();
                            }
                            mMediaList.addAll(data);
                            // Example: page 0 returns 20 items, so the list holds 20 and
                            // mCurrentPage becomes 1. Page 1 returns 5, giving 25 items and page
                            // 2. An empty page 2 leaves 25 items and keeps mCurrentPage at 2, so
                            // the same page is asked for next time.
                            if (!data.isEmpty()) {
                                mCurrentPage = page + 1;
                            }
                            // The callback gets a copy, so changes it makes do not reach
                            // mMediaList.
                            data = new ArrayList<>(mMediaList);
                        }
                        callback.function1(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the callback gets null, and the list and page stay as they
                        // were.
                        callback.function1(null);
                    }
                });
    }

    @Override
    public void getCategoryTypeData(int type, VodChannelAdapter mVodChannelAdapter) {

        //类型
        Observable.just(type)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<CategoryBean>>() {
                    @Override
                    public ArrayList<CategoryBean> call(Integer id) {

                        // Each of the three option lists is fetched on the io scheduler and
                        // delivered on the main thread; they may finish in any order. A type of 0
                        // or less yields null, and the adapter is then left as it is.
                        if (id > 0) {
                            return CategoryManager.get(id, null, -1, -1, "", "");
                        }

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<CategoryBean>>() {
                    @Override
                    public void call(ArrayList<CategoryBean> mList) {
                        if (mList != null) {
                            mVodChannelAdapter.notifyDataSetChangedCategory(mList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only logged under the NET tag; the adapter keeps its
                        // previous options.
                        Timber.tag("NET").e("throwable");
                    }
                });

        //地区
        Observable.just(type)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<AreaBean>>() {
                    @Override
                    public ArrayList<AreaBean> call(Integer id) {

                        if (id > 0) {
                            // Area options, like years below, depend only on the language; type
                            // just has to be above 0.
                            return AreaManager.get(Parameter.getLanguage());
                        }

                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<AreaBean>>() {
                    @Override
                    public void call(ArrayList<AreaBean> mList) {
                        if (mList != null) {
                            mVodChannelAdapter.notifyDataSetChangedArea(mList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });

        //年代
        Observable.just(type)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, ArrayList<YearBean>>() {
                    @Override
                    public ArrayList<YearBean> call(Integer id) {

                        if (id > 0) {
                            return YearManager.get(Parameter.getLanguage());
                        }

                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<YearBean>>() {
                    @Override
                    public void call(ArrayList<YearBean> mList) {
                        if (mList != null) {
                            mVodChannelAdapter.notifyDataSetChangedYear(mList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });

        /**
         * vip 3D
         */

        Observable.just(type)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer id) {

                        // No scheduler is set, so this runs synchronously on the calling thread,
                        // whatever the type.
                        mVodChannelAdapter.notifyDataChangedVip();
                    }
                });

    }


    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getmArea() {
        return mArea;
    }

    public void setmArea(String mArea) {
        this.mArea = mArea;
    }

    public String getmYear() {
        return mYear;
    }

    public void setmYear(String mYear) {
        this.mYear = mYear;
    }

    public int getmVip() {
        return mVip;
    }

    public void setmVip(int mVip) {
        this.mVip = mVip;
    }

    /**
     * 类别改变
     *
     * @param categories VOD_CATEGORIES
     * @param value      value
     * @param callback   callback
     */
    public void notifyCategoriesChange(VOD_CATEGORIES categories, String value, BaseContract.CallBack1<Boolean> callback) {
        // Only the branch matching categories can apply. Objects.equals compares null-safely, so
        // passing the value already held, null included, reports no change; for example, setting
        // area "A" twice reports false the second time.
        boolean isChanged = false;
        if (categories == VOD_CATEGORIES.AREA && !Objects.equals(value, getmArea())) {
            this.setmArea(value);
            isChanged = true;
        }
        if (categories == VOD_CATEGORIES.CATEGORY && !Objects.equals(value, getmCategory())) {
            this.setmCategory(value);
            isChanged = true;
        }
        if (categories == VOD_CATEGORIES.YEAR && !Objects.equals(value, getmYear())) {
            this.setmYear(value);
            isChanged = true;
        }

        if (categories == VOD_CATEGORIES.VIP) {
            // VIP values are parsed as integers, and any parse failure, null or "abc" for example,
            // falls back to -1. Example: with mVip at 0, "1" sets 1 and reports true, then "abc"
            // sets -1 and reports true, and "abc" again reports false.
            int fix = -1;
            try {
                fix = Integer.parseInt(value);
                if (fix != getmVip()) {
                    setmVip(fix);
                    isChanged = true;
                }
            } catch (Exception e) {
                if (-1 != getmVip()) {
                    setmVip(-1);
                    isChanged = true;
                }
            }
        }

        // The callback always runs once with the result; nothing here resets paging or fetches
        // again.
        callback.function1(isChanged);
    }
}
