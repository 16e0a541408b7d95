/*
 * Shows the home screen: a header with search, download and history buttons sits above a
 * scrollable tab row, and that row is tied to a pager with one child page per column. The column
 * list is read on an IO thread, from a saved per-language file when one exists or from the column
 * manager otherwise. It is then applied on the main thread: the shared column list is refilled,
 * the tabs are rebuilt and a fresh pager adapter that reads that list is set. getLastData and
 * initData both run when the view is first built, initData runs again when the channel screen
 * returns OK, and an empty result from either load schedules initData again after 200 ms. EventBus
 * events pick a page by column id, and skin drawables handed in through the setters are applied on
 * each resume.
 */
package com.misavel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbColumnItemBean;
import com.jalnotor.sdk.rcmb.RcmbColumnManager;
import com.misavel.utils.Tools;
import com.misavel.R;
import com.misavel.activity.ChannelActivity;
import com.misavel.activity.SearchActivity;
import com.misavel.activity.personal.DownloadActivity;
import com.misavel.activity.personal.WatchRecordActivity;
import com.misavel.application.LocalApplication;
import com.misavel.base.FragmentBase;
import com.misavel.event.LiveTabClickEvent;
import com.misavel.event.TabLayoutTabClickEvent;
import com.misavel.manager.HomeRBDrawableManager;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.MyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * One inflated view is kept across view recreations. The inner adapter reads rcmbColumnItemBeans
 * directly, so each load clears and refills that list in place instead of replacing it.
 */
@Instrumented
public class HomeFragment extends FragmentBase implements View.OnClickListener {
    /**
     * The last selected page that is not the live column. The column with value "1" never
     * overwrites it, so reloads, setCurrentPage and column-1 events return here instead of to that
     * column.
     */
    private int mCurrPage = 0;
    //view
    private LinearLayout mLlTab;
    private TabLayout mTabs;
    private MyViewPager mViewPager;
    private ImageView mIvOrder;
    private ImageView ivHomeDownload;
    private ImageView ivHomeHistory;
    private ImageView ivLogo;
    private View layoutTopNavBar;
    private Drawable mDrawableDownloadIcon;
    private Drawable mDrawableHistoryIcon;
    private Drawable mDrawableLogo;
    private Drawable mDrawableTopBackground;
    private int mColorResNavbar;

    //adpapter
    private PagerAdaptert mPagerAdapter;
    /**
     * Holds the columns shown, in page order, with the "推荐" entry at index 0 whenever the list
     * came from the saved file. Tab titles, page count, item ids and child fragments are all
     * derived from it by index.
     */
    private ArrayList<RcmbColumnItemBean> rcmbColumnItemBeans = new ArrayList<>();
    /**
     * Tags the channel screen request so that onActivityResult reloads columns only for that
     * screen's result.
     */
    private static final int REQUEST_CODE_CHANNEL = 110;
    private AppBarLayout mAppBarLayout;
    /**
     * Static, so every instance builds the same read path. Set by initPath before either load
     * reads it.
     */
    private static String mDirPath;
    /**
     * The language the column order was saved under (PullToLoadChannelAdapter saves it under
     * Parameter.getLanguage()); set again in initPath.
     */
    private static String mCurLang = DefaultParam.language;
    /**
     * Index of the first column whose value is "1", or -1 when there is none. Each load resets it
     * before the background read and sets it again before the pager is rebuilt.
     */
    private int RCMB_LIVE_POSITION = -1;
    /**
     * The last column loads, and the retry that waits for the column list; all end with this
     * fragment.
     */
    private Subscription mLastDataSubscription;
    private Subscription mInitDataSubscription;
    /**
     * Kept as one instance because removeCallbacks in onDestroy only drops a post made with this
     * same Runnable object.
     */
    private final Runnable mRetryInit = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    /**
     * Registers with EventBus on every call, matched by the unregister in onDestroyView. The view
     * is inflated and loaded only the first time; later calls reuse mView and only lay out the
     * tabs again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (mView == null) {
            // 加载主页布局
            mView = inflater.inflate(R.layout.fragment_homepage, null);
            // Views must exist before the loads, whose results fill mTabs and mViewPager. The path
            // must be set before the loads, whose background read uses mDirPath and mCurLang.
            initView();
            initPath();
            // Both loads run at once. Whichever returns a nonempty list first builds the pager.
            // initData then rebuilds only when its list differs from the one already shown.
            getLastData();
            initData();
        } else {
            resizeTabWidth(mTabs);
        }

        // A reused view may still be attached to the container of an earlier view. It is detached
        // first because a view can have only one parent, and adding it again would throw.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies on each resume whatever drawables and colour the setters stored since the last
        // one.
        onChangeSkinTheme();
    }

    /**
     * The files directory is preferred and the cache directory is the fallback. If both are null,
     * mDirPath keeps its earlier value.
     */
    private void initPath() {
        String dirPath;
        if (LocalApplication.FILE_DIR_FULL != null) {
            dirPath = LocalApplication.FILE_DIR_FULL;
        } else {
            dirPath = LocalApplication.CACHE_DIR_FULL;
        }
        mCurLang = Parameter.getLanguage();
        if (dirPath != null) {
            mDirPath = dirPath + "/misavel/column/";
            // Collapses the double slash that appears when the base directory ends with "/". For
            // example, "/data/files/" + "/misavel/column/" becomes "/data/files/misavel/column/".
            mDirPath = mDirPath.replaceAll("//", "/");
        }
    }

    /**
     * The setters only store values. Nothing changes on screen until the next onChangeSkinTheme,
     * which runs at onResume.
     */
    public void setmDrawableDownloadIcon(Drawable mDrawableDownloadIcon) {
        this.mDrawableDownloadIcon = mDrawableDownloadIcon;
    }

    public void setmDrawableHistoryIcon(Drawable mDrawableHistoryIcon) {
        this.mDrawableHistoryIcon = mDrawableHistoryIcon;
    }

    public void setmDrawableLogo(Drawable mDrawableLogo) {
        this.mDrawableLogo = mDrawableLogo;
    }

    public void setmColorResNavbar(@ColorInt int mColorResNavbar) {
        this.mColorResNavbar = mColorResNavbar;
    }

    public void setmDrawableTopBackground(Drawable mDrawableTopBackground) {
        this.mDrawableTopBackground = mDrawableTopBackground;
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        mAppBarLayout = (AppBarLayout) mView.findViewById(R.id.layout_appbar);
        layoutTopNavBar = mView.findViewById(R.id.home_header_layout);
        ivHomeDownload = (ImageView) mView.findViewById(R.id.iv_home_download);
        ivHomeHistory= (ImageView) mView.findViewById(R.id.iv_home_history);
        ivLogo = (ImageView) mView.findViewById(R.id.iv_logo);
        mView.findViewById(R.id.edittext).setOnClickListener(this);
        mView.findViewById(R.id.iv_home_download).setOnClickListener(this);
        mView.findViewById(R.id.iv_home_history).setOnClickListener(this);
        mLlTab = (LinearLayout) mView.findViewById(R.id.ll_tab);
        mTabs = (TabLayout) mView.findViewById(R.id.tabs);
        mIvOrder = (ImageView) mView.findViewById(R.id.iv_order);
        mIvOrder.setOnClickListener(this);
        // Scrollable mode lets a long column list run past the screen width instead of squeezing
        // every tab to fit.
        mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager = (MyViewPager) mView.findViewById(R.id.view_pager);
        mViewPager.setNoScroll(true);
        mViewPager.setmNoScrollAnimation(true);
        // Keeps one page on each side of the current one alive, so adjacent columns are not
        // rebuilt on every switch.
        mViewPager.setOffscreenPageLimit(1);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without text are ignored, so the text check below never sees null.
                if (tab == null || TextUtils.isEmpty(tab.getText())) {
                    return;
                }
                // Compares the trimmed text with the literal "直播". A match moves the pager to page
                // 0 and posts LiveTabClickEvent for subscribers to handle.
                if ("直播".equals(tab.getText().toString().trim())) {
                    mViewPager.setCurrentItem(0);
                    EventBus.getDefault().post(new LiveTabClickEvent());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Needs the fragment to be attached, since getActivity() is used to reach the UI thread. A
     * setter that was never called leaves a null drawable, which clears that image or background.
     */
    public void onChangeSkinTheme() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dynamicChangeTabBackgroundColor();
                layoutTopNavBar.setBackgroundDrawable(mDrawableTopBackground);
                ivLogo.setImageDrawable(mDrawableLogo);
                ivHomeHistory.setImageDrawable(mDrawableHistoryIcon);
                ivHomeDownload.setImageDrawable(mDrawableDownloadIcon);
            }
        });
    }

    /**
     * Reads the column list on an IO thread and applies it on the main thread. A missing saved
     * file falls back to RcmbColumnManager.getLast(). When the file is found, a "推荐" column with
     * value "0" is put first.
     */
    private void getLastData() {
        RCMB_LIVE_POSITION = -1;
        mLastDataSubscription = Observable.just(0)
                .map(new Func1<Integer, ArrayList<RcmbColumnItemBean>>() {
                    @Override
                    public ArrayList<RcmbColumnItemBean> call(Integer integer) {
                        // The file name joins the directory, the language and a suffix. For
                        // example, "/data/files/misavel/column/" with "en" gives
                        // "/data/files/misavel/column/en_n_column.list".
                        ArrayList<RcmbColumnItemBean> result = (ArrayList<RcmbColumnItemBean>) Tools.read(mDirPath + mCurLang + "_n_column.list");
                        if (result == null) {
                            result = RcmbColumnManager.getLast();
                        } else {
                            RcmbColumnItemBean recommend = new RcmbColumnItemBean();
                            recommend.setTitle("推荐");
                            recommend.setValue("0");
                            // Index 0 makes "推荐" the first page. The saved file itself holds only
                            // the columns after it.
                            result.add(0, recommend);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<RcmbColumnItemBean>>() {
                               @Override
                               public void call(ArrayList<RcmbColumnItemBean> rcmbColumnItemBeen) {
                                   // Only a nonempty list rebuilds the pager. A null or empty one
                                   // leaves the screen as it is and hands over to initData through
                                   // the retry.
                                   if (rcmbColumnItemBeen != null && rcmbColumnItemBeen.size() > 0) {
                                       Timber.i("GET LAST ");
                                       rcmbColumnItemBeans.clear();
                                       rcmbColumnItemBeans.addAll(rcmbColumnItemBeen);
                                       for (RcmbColumnItemBean bean : rcmbColumnItemBeen) {
                                           // Stops at the first column with value "1". Its index
                                           // makes page selection skip updating mCurrPage.
                                           if (bean.getValue().equals("1")) {
                                               RCMB_LIVE_POSITION = rcmbColumnItemBeen.indexOf(bean);
                                               break;
                                           }
                                       }

                                       for (int position = 0; position < rcmbColumnItemBeans.size(); position++) {
                                           mTabs.addTab(mTabs.newTab().setText(rcmbColumnItemBeans.get(position).getTitle()));
                                       }
                                       resizeTabWidth(mTabs);
                                       mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                           @Override
                                           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                           }

                                           // For example, with the live column at index 1,
                                           // selecting page 3 sets mCurrPage to 3, and selecting
                                           // page 1 afterwards leaves it at 3.
                                           @Override
                                           public void onPageSelected(int position) {
                                               CrashTrail.getInstance().onPageSelectedEnter(position, HomeFragment.class);
                                               if (rcmbColumnItemBeans != null) {
                                                   mLlTab.setVisibility(View.VISIBLE);
                                                   if (RCMB_LIVE_POSITION != -1) {
                                                       if (position != RCMB_LIVE_POSITION) {
                                                           mCurrPage = position;
                                                       }
                                                   } else {
                                                       mCurrPage = position;
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onPageScrollStateChanged(int state) {

                                           }
                                       });

                                       // A new adapter is built for each load over the child
                                       // fragment manager. Its POSITION_NONE answer makes
                                       // notifyDataSetChanged drop and rebuild every page already
                                       // shown.
                                       mPagerAdapter = new PagerAdaptert(getChildFragmentManager());
                                       mViewPager.setAdapter(mPagerAdapter);
                                       mPagerAdapter.notifyDataSetChanged();
                                       // Converts 4dp to pixels for the gap between pages. For
                                       // example, at density 3.0 that is 12px.
                                       int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                                       mViewPager.setPageMargin(margin);
                                       // Returns to the remembered page unless it is the live
                                       // column. In that case the pager stays where the new
                                       // adapter put it.
                                       if (RCMB_LIVE_POSITION != -1) {
                                           if (mCurrPage != RCMB_LIVE_POSITION) {
                                               mViewPager.setCurrentItem(mCurrPage, false);
                                           }
                                       } else {
                                           mViewPager.setCurrentItem(mCurrPage, false);
                                       }
                                       // Ties the tab row to the pager, which fills the tabs again
                                       // from the adapter's page titles.
                                       mTabs.setupWithViewPager(mViewPager);

                                   } else {
                                       // Tries again in 200 ms without holding up the main thread.
                                       mViewPager.postDelayed(mRetryInit, 200);
                                   }
                               }
                           }
                        ,
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed read is only logged. No retry is scheduled, so the tabs
                                // stay as they were.
                                Timber.tag("NET").e("throwable");
                            }
                        });
    }

    /**
     * 加载栏目数据，初始化pager
     */
    public void initData() {

        // Works like getLastData, but falls back to RcmbColumnManager.getRcmbColumnItemBeans() and
        // rebuilds only when the new list differs from the one shown.
        RCMB_LIVE_POSITION = -1;
        mInitDataSubscription = Observable.just(0)
                .map(new Func1<Integer, ArrayList<RcmbColumnItemBean>>() {
                    @Override
                    public ArrayList<RcmbColumnItemBean> call(Integer integer) {
                        ArrayList<RcmbColumnItemBean> result = (ArrayList<RcmbColumnItemBean>) Tools.read(mDirPath + mCurLang + "_n_column.list");
                        if (result == null) {
                            result = RcmbColumnManager.getRcmbColumnItemBeans();
                        } else {
                            RcmbColumnItemBean recommend = new RcmbColumnItemBean();
                            recommend.setTitle("推荐");
                            recommend.setValue("0");
                            result.add(0, recommend);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<RcmbColumnItemBean>>() {
                               @Override
                               public void call(ArrayList<RcmbColumnItemBean> rcmbColumnItemBeen) {

                                   if (rcmbColumnItemBeen != null && rcmbColumnItemBeen.size() > 0) {
                                       boolean isNeedFrush = false;

                                       try {
                                           // A list of a different size always forces a rebuild.
                                           // For an equal size, the columns are compared pairwise
                                           // with equals, and the first mismatch forces one.
                                           if (rcmbColumnItemBeans == null || (rcmbColumnItemBeen.size() != rcmbColumnItemBeans.size())) {
                                               isNeedFrush = true;
                                           } else {
                                               Timber.i("MSG_HAS_COLUMN 1");
                                               for (int i = 0; i < rcmbColumnItemBeen.size(); i++) {
                                                   if (!rcmbColumnItemBeen.get(i).equals(rcmbColumnItemBeans.get(i))) {
                                                       isNeedFrush = true;
                                                       break;
                                                   }
                                               }
                                           }
                                       } catch (Exception e) {
                                           isNeedFrush = true;
                                       }

                                       Timber.i("isNeedFrush " + isNeedFrush);
                                       // An unchanged list keeps the current adapter, pages and
                                       // selection untouched.
                                       if (!isNeedFrush) return;

                                       rcmbColumnItemBeans.clear();
                                       rcmbColumnItemBeans.addAll(rcmbColumnItemBeen);
                                       for (RcmbColumnItemBean bean : rcmbColumnItemBeen) {
                                           if (bean.getValue().equals("1")) {
                                               RCMB_LIVE_POSITION = rcmbColumnItemBeen.indexOf(bean);
                                               break;
                                           }
                                       }

                                       for (int position = 0; position < rcmbColumnItemBeans.size(); position++) {
                                           mTabs.addTab(mTabs.newTab().setText(rcmbColumnItemBeans.get(position).getTitle()));
                                       }
                                       resizeTabWidth(mTabs);
                                       mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                           @Override
                                           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                           }

                                           @Override
                                           public void onPageSelected(int position) {
                                               CrashTrail.getInstance().onPageSelectedEnter(position, HomeFragment.class);
                                               if (rcmbColumnItemBeans != null) {
                                                   mLlTab.setVisibility(View.VISIBLE);
                                                   if (RCMB_LIVE_POSITION != -1) {
                                                       if (position != RCMB_LIVE_POSITION) {
                                                           mCurrPage = position;
                                                       }
                                                   } else {
                                                       mCurrPage = position;
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onPageScrollStateChanged(int state) {

                                           }
                                       });

                                       mPagerAdapter = new PagerAdaptert(getChildFragmentManager());
                                       mViewPager.setAdapter(mPagerAdapter);
                                       mPagerAdapter.notifyDataSetChanged();
                                       int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                                       mViewPager.setPageMargin(margin);
                                       if (RCMB_LIVE_POSITION != -1) {
                                           if (mCurrPage != RCMB_LIVE_POSITION) {
                                               mViewPager.setCurrentItem(mCurrPage, false);
                                           }
                                       } else {
                                           mViewPager.setCurrentItem(mCurrPage, false);
                                       }
                                       mTabs.setupWithViewPager(mViewPager);

                                   } else {
                                       // Tries again in 200 ms without holding up the main thread.
                                       mViewPager.postDelayed(mRetryInit, 200);
                                   }
                               }
                           }
                        ,
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.tag("NET").e("throwable");
                            }
                        });

    }

    @Override
    public void onClick(View v) {
        // Each branch opens a separate screen. Only the channel screen is started for a result.
        CrashTrail.getInstance().onClickEventEnter(v, HomeFragment.class);
        switch (v.getId()) {
            case R.id.iv_order:
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                // On return, onActivityResult reloads columns when this request code comes back
                // with RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_CHANNEL);
                break;

            case R.id.edittext:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_home_download:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.iv_home_history:
                startActivity(new Intent(getActivity(), WatchRecordActivity.class));
                break;

            default:

                break;
        }
    }

    /**
     * Does nothing before initView has run. Otherwise it jumps without animation to the last page
     * that was not the live column.
     */
    public void setCurrentPage() {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mCurrPage, false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register made in onCreateView. It must run before the next onCreateView,
        // since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A column load still running, or its retry, would fill a page this fragment no longer
        // has.
        if (mLastDataSubscription != null) {
            mLastDataSubscription.unsubscribe();
        }
        if (mInitDataSubscription != null) {
            mInitDataSubscription.unsubscribe();
        }
        if (mViewPager != null) {
            // mViewPager is null only if the view was never built, so the guard covers a fragment
            // destroyed before onCreateView.
            mViewPager.removeCallbacks(mRetryInit);
        }
    }

    /**
     * FragmentViewPagerAdapter
     */
    public class PagerAdaptert extends FragmentPagerAdapter {
        /**
         * Caches each created page fragment by position. A rebuilt adapter starts with an empty
         * cache.
         */
        FragmentManager fragmentManager;
        private SparseArray<Fragment> mFragments;

        public PagerAdaptert(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            mFragments = new SparseArray<>();
        }

        /**
         * These titles are what setupWithViewPager uses to name the tabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return rcmbColumnItemBeans.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return rcmbColumnItemBeans.size();
        }

        @Override
        public Fragment getItem(int position) {
            Timber.i("getItem");
            return createFragment(position);
        }

        /**
         * FragmentPagerAdapter tags its fragments by this id, so a column keeps its fragment when
         * it moves to another position. A value that does not parse falls back to the position.
         * For example, value "12" at position 3 gives 12, and "abc" gives 3.
         */
        @Override
        public long getItemId(int position) {
            if (rcmbColumnItemBeans != null || (rcmbColumnItemBeans.size() > 0)) {
                try {
                    return Integer.parseInt(rcmbColumnItemBeans.get(position).getValue());
                } catch (Exception e) {

                }
            }
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Column value 77 uses activityFragment(), value 1 gets an empty placeholder Fragment, and
         * any other value goes to newFragment(pagerId, 0). Here the value must parse as an
         * integer, or Integer.valueOf throws.
         */
        private Fragment createFragment(int position) {
            Timber.i("createFragment");
            Fragment fragment = mFragments.get(position);
            if (fragment == null) {
                //此处是你要加载的fragment
                int pagerId = Integer.valueOf(rcmbColumnItemBeans.get(position).getValue());
                if (pagerId == 77) {
                    fragment = FactoryFragment.getInstance().activityFragment();
                } else if (pagerId==1) {
                    fragment=new Fragment();
                }else {

                    fragment = FactoryFragment.getInstance().newFragment(pagerId, 0);
                }

                //往SparseArray中put的时候，这个position肯定是不能重复的
                mFragments.put(position, fragment);
            }
            return fragment;
        }

        /**
         * Fragment刷新的时候，首先要去判断该position所对应的Fragment有没有加载
         * 如果加载了，先将它的内存销毁掉，然后再去重新load Fragment
         */
        @Override
        public int getItemPosition(Object object) {
            // Marks every page as gone on each notifyDataSetChanged, so ViewPager destroys and
            // re-instantiates them all against the current column list.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Column id 1 returns to mCurrPage and posts LiveTabClickEvent. Any other id selects the first
     * column whose value parses to that id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabLayoutTabClickEvent(TabLayoutTabClickEvent tabClickEvent) {

        if (tabClickEvent.colunmId == 1) {
            mViewPager.setCurrentItem(mCurrPage);
            EventBus.getDefault().post(new LiveTabClickEvent());
        } else {
            int position = -1;
            for (int i = 0; i < rcmbColumnItemBeans.size(); i++) {
                // Integer.valueOf here needs each column value to be numeric, and the comparison
                // unboxes it to int.
                if (tabClickEvent.colunmId == Integer.valueOf(rcmbColumnItemBeans.get(i).getValue())) {
                    position = i;
                    break;
                }
            }
            // No matching column shows a toast and clicks the activity's rb_home_page view without
            // changing the page. A match clicks rb_home_page too, after switching to that page.
            // The activity's layout must hold that id.
            if (position == -1) {
                SWToast.getToast().toast("没有更多", true);
                getActivity().findViewById(R.id.rb_home_page).performClick();
                return;
            }
            if (position != -1) {
                mViewPager.setCurrentItem(position);
                getActivity().findViewById(R.id.rb_home_page).performClick();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a cancelled channel screen, leave the columns as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANNEL) {
            initData();
        }
    }


    /**
     * Posted so that it runs after the tab row is laid out. It reaches TabLayout's private
     * mTabStrip and each tab's mTextView by reflection. If either field is not found, the stack
     * trace is printed and the tabs keep their own widths.
     */
    private void resizeTabWidth(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    Field mTabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);

                    int dp16 = DisplayUtil.dip2px(getContext(), 16);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        // Each tab gets its own background built from mColorResNavbar, so a colour
                        // set later needs this to run again.
                        tabView.setBackground(HomeRBDrawableManager.getHomePageTabLayoutBackgroundDrawable(getActivity(), mColorResNavbar));
                        tabView.setPadding(0, 0, 0, 0);
                        int width = 0;
                        width = mTextView.getWidth();
                        // A zero width means the text has not been laid out yet. measure(0, 0)
                        // passes UNSPECIFIED for both sides, so the measured width is the text's
                        // natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间隔为16dp
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab width is the text width plus 16dp on each side.
                        // For example, text 120px wide at density 2.0 gives 120 + 32 * 2 = 184px.
                        params.width = width + dp16 * 2;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void dynamicChangeTabBackgroundColor() {

    }
}
