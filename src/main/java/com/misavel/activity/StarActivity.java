/*
 * Shows a star's page: the name, photo and blurred background come from the ItemBean passed in the
 * intent, and below them is a list of StarBean entries fetched by that name. onCreate reads the
 * extra and then calls initView, which sets starName; initData, which needs starName, runs after
 * it. initData queries StarManager on an io thread and hands the list to StarPageAdapter on the
 * main thread. It also replaces the header images with those of the first entry. Pull to refresh
 * reruns the same query, and load-more is turned off.
 */
package com.misavel.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.star.StarBean;
import com.jalnotor.sdk.star.StarManager;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.vod.StarPageAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.RecyclerviewAttribute;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class StarActivity extends ActivityBase implements View.OnClickListener {


    /**********************VARIABLE***************************/

    public static final String ITEM_BEAN_FLAG = "item_bean_flag";

    private PullToLoadView pullToLoadView;
    private RecyclerView starPageRecyclerView;
    private StarPageAdapter starPageAdapter;

    private ImageView ivClose;
    private TextView tvStarName;
    private ImageView ivBg;
    private ImageView civStarPhoto;

    private ItemBean itemBean;
    private String starName;


    /**********************LIFECYCLE***************************/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        // The extra is required: initView reads its title and image url right away and would fail
        // on a null bean.
        itemBean = (ItemBean) getIntent().getSerializableExtra(ITEM_BEAN_FLAG);
        initView();
        initData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }
    /**********************ACTION***************************/


    private void initView() {

        ivClose = (ImageView) this.findViewById(R.id.iv_close);
        ivBg = (ImageView) this.findViewById(R.id.iv_blur);
        civStarPhoto = (ImageView) this.findViewById(R.id.civ_star_photo);
        tvStarName = (TextView) this.findViewById(R.id.tv_star_name);


        pullToLoadView = (PullToLoadView) findViewById(R.id.pv_PullToLoadView);
        // set progress view colors
        pullToLoadView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Load-more is disabled, so onLoadMore is registered but only pull to refresh triggers
        // loading.
        pullToLoadView.isLoadMoreEnabled(false);
        starPageRecyclerView = pullToLoadView.getRecyclerView();

        RecyclerviewAttribute.setAttribute(starPageRecyclerView, this, LinearLayoutManager.VERTICAL, 0, 0);

        starPageAdapter = new StarPageAdapter(this, starPageRecyclerView);

        starPageRecyclerView.setAdapter(starPageAdapter);

        // starName must be set here before initData runs, because the query reads this field.
        starName = itemBean.getTitle();
        tvStarName.setText(starName);
        displayImage(itemBean.getImageUrl());

        ivClose.setOnClickListener(this);

        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                starPageAdapter.loadMoreData();
            }

            @Override
            public void onRefresh() {
                initData();
            }

            // Both callbacks report false, so the pull view never considers itself busy or the
            // list exhausted.
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });

    }

    private void displayImage(String imageUrl) {
        ImageLoaderUtils.getInstance().display(civStarPhoto, imageUrl);
        // Uses the same url as the photo, blurred with radius 4 and sampling 12.
        // DiskCacheStrategy.ALL caches both the source and the blurred result.
        Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new BlurTransformation(this, 4, 12)).into(ivBg);
    }

    private void initData() {

        Observable.just(starName).subscribeOn(Schedulers.io()).map(new Func1<String, ArrayList<StarBean>>() {
            @Override
            public ArrayList<StarBean> call(String s) {
                // Reads the field rather than s; both hold the same name. The second argument is
                // fixed at 1.
                return StarManager.get(starName, 1);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<StarBean>>() {
            @Override
            public void call(ArrayList<StarBean> starBeen) {
                // A null result leaves the adapter's current list untouched. An empty list still
                // reaches setData but keeps the header images.
                if (starBeen != null) {
                    starPageAdapter.setData(starBeen);
                    if (!starBeen.isEmpty()) {
                        displayImage(starBeen.get(0).getImageUrl());
                    }
                }
                // Called on both the success and error paths so the refresh indicator always
                // stops.
                pullToLoadView.setComplete();

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are logged, leave the list as it was and end the refresh.
                Timber.tag("NET").e(throwable, "throwable");
                pullToLoadView.setComplete();
            }
        });

    }


    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {

            // The close icon is the only view wired to this listener that does anything; it
            // finishes the page.
            case R.id.iv_close:
                finish();
                break;
            default:
                break;

        }


    }


}
