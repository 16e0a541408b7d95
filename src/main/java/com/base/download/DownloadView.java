/*
 * Builds the content of a download-selection popup for one media item and picks the layout by the
 * bean's meta value. Meta 1 shows three quality labels, and one tap queues the download. Meta 2
 * shows a four-column grid and meta 3 and 4 a list; in both, taps toggle serials into a pending
 * selection that the footer OK button sends to DownloadManager. The constructor builds everything
 * once, and getView hands back the root. mListDownloading, refreshed by getListDownloading, and
 * mListSerialsToAdd are shared by the item listeners, the footer listener and checkBtn, which
 * redraws the footer buttons after each change.
 */
package com.base.download;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.QualityPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * 可以下载页面
 *
 */
public class DownloadView {
    // 根view
    private View mVRoot = null;
    // 上下文
    private Context mContext = null;
    // 下载媒资bean
    private MediaBean mBean = null;
    // pop window
    private PopupWindow mPopupWindow = null;
    // pop window parent view
    private View mViewParent = null;
    // 内容view
    private View mContenView = null;
    // pop items
    private GroupAdapter mGroupAdapter = null;
    /**
     * initView creates only the adapter that matches the bean's meta value, and the other two stay
     * null, so each use checks for null first.
     */
    private ProgramsAdapter mProgramsAdapter = null;
    private FilmAdapter mFilmAdapter = null;
    // 是否已添加下载
    private boolean mDownloadAdded = false;
    // 下载中的集数
    private List<Integer> mListDownloading = new ArrayList<Integer>();
    // pop window choice data
    private List<Integer> mListSerialsToAdd = new ArrayList<Integer>();

    /**
     * ViewUtils.inject fills this from the inflated root in initView, and the content layout for
     * the meta value is added into it.
     */
    @ViewInject(R.id.content)
    private LinearLayout mLinearLayout;
    // qualities
    private QualityPopup mQualityPopup = null;
    /**
     * The constructor overwrites this starting value with Parameter.getQuality(). After that only
     * the quality popup's dismiss listener changes it, and the OK button downloads each selected
     * serial at this quality.
     */
    private int mQuality = 3;
    // 清晰度列表
    private int[] mQualityList;
    private GridView mGridView;
    private ListView mListView;

    /**
     * These header views and footer buttons are looked up only for meta 2, 3 and 4. They stay null
     * for meta 1, which is why checkBtn returns early there.
     */
    private TextView mTvDefinition;
    private ImageView mImageArrow;
    private TextView mTvAll;
    private TextView mTvOk;
    /**
     * Quality labels for the meta 1 list, highest first: positions 0, 1 and 2 stand for qualities
     * 3, 2 and 1.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * Detail data read at click time by every listener: urlBeanList for meta 1, and serialList for
     * rows and for the totals in checkBtn.
     */
    private DetailProvider mProvider = new DetailProvider();

    /**
     * Everything is built here, so the adapters exist before setProvider can reach them. The bean
     * must be non-null, because initView reads its meta value at once.
     */
    public DownloadView(Context c, MediaBean bean, PopupWindow popupWindow, View viewParent, int[] aQualityList) {
        this.mContext = c;
        this.mBean = bean;
        this.mPopupWindow = popupWindow;
        this.mViewParent = viewParent;
        mQuality = Parameter.getQuality();
        this.mQualityList = aQualityList;
        initView();
    }

    /**
     * A null provider is ignored. A new one is forwarded to whichever adapter initView created.
     * The listeners read mProvider on each click, so they see the new provider without being
     * registered again.
     */
    public void setProvider(DetailProvider provider) {
        if (provider != null) {
            mProvider = provider;
            if (mGroupAdapter != null) {
                mGroupAdapter.setProvider(mProvider);
            }
            if (mProgramsAdapter != null) {
                mProgramsAdapter.setProvider(mProvider);
            }
            if (mFilmAdapter != null) {
                mFilmAdapter.setProvider(mProvider);
            }
        }
    }

    /**
     * init the view.
     */
    private void initView() {
        if (mVRoot == null) {
            mVRoot = LayoutInflater.from(mContext).inflate(R.layout.activity_download_selection, null);
            ViewUtils.inject(this, mVRoot);

            // The quality popup is anchored to the parent's top-right corner, pushed down by the
            // header height and as wide as the list. Both sizes come from dimension resources in
            // pixels.
            int h = (int) mVRoot.getResources().getDimension(R.dimen.download_header_height);
            int w = (int) mVRoot.getResources().getDimension(R.dimen.download_listview_width);
            mQualityPopup = new QualityPopup(mViewParent,
                    Gravity.TOP | Gravity.RIGHT,
                    0,
                    h,
                    w);

            // Closing the popup is how a new quality takes effect: the chosen value replaces
            // mQuality, the header label follows it and the arrow points down again. The popup is
            // only shown from the header views, which exist for meta 2, 3 and 4.
            mQualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mQuality = mQualityPopup.getQuality();
                    mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));
                    mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
                }
            });

            Timber.i("mQualityList : " + Arrays.toString(mQualityList));
            Timber.i("mQuality : " + mQuality);
            mQualityPopup.setQualitys(mQualityList, mQuality);

            // Meta 1 is a single item with a quality choice, meta 2 a grid of serials and meta 3
            // and 4 a list of serials. Any other value leaves mContenView null and adds no
            // content.
            switch (mBean.getMeta()) {
            case 1:
                mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_popup_list, null);
                mContenView.findViewById(R.id.dl_header_text_popup).setVisibility(View.GONE);
                mListView = (ListView) mContenView.findViewById(R.id.dl_popup_list);
                mList.add(mContext.getResources().getString(R.string.quality_3));
                mList.add(mContext.getResources().getString(R.string.quality_2));
                mList.add(mContext.getResources().getString(R.string.quality_1));

                // 列表位置与清晰度相反：位置0对应清晰度3
                int quality = 0;
                // Quality 1 gives position 2 and quality 2 gives position 1. Quality 3 or any
                // other value falls to position 0, the first label.
                switch (Parameter.getQuality()) {
                case 1:
                    quality = 2;
                    break;
                case 2:
                    quality = 1;
                    break;
                default:
                    break;
                }
                // Read before the adapter is built, so the rows start greyed out when
                // DownloadManager already holds this media.
                getListDownloading();
                mFilmAdapter = new FilmAdapter(mList, mContext, mDownloadAdded, quality);
                mListView.setAdapter(mFilmAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CrashTrail.getInstance().onItemClickEnter(view, position, DownloadView.class);
                        // Without detail URLs nothing can be queued, so only a toast shows and the
                        // popup stays open.
                        if (mProvider.urlBeanList.size() == 0) {
                            SWToast.getToast().toast(R.string.download_getting_detail, false);
                            return;
                        }
                        // mDownloadAdded is true once DownloadManager holds this media or a tap
                        // here has queued it. After that, taps only show a toast.
                        if (!mDownloadAdded) {
                            mDownloadAdded = true;

                            int qua = 3;
                            // Turns the tapped position back into a quality: position 1 gives 2,
                            // position 2 gives 1 and position 0 keeps 3.
                            switch (position) {
                            case 1:
                                qua = 2;
                                break;
                            case 2:
                                qua = 1;
                                break;
                            default:
                                break;
                            }
                            mFilmAdapter.setQualityPos(position);
                            mFilmAdapter.setSelected(mDownloadAdded);
                            List<UrlBean> list = new ArrayList<UrlBean>();
                            // Takes the first URL bean with the wanted quality, or else the first
                            // bean in the list. For beans of quality [3, 1], a tap on position 1
                            // (quality 2) downloads the quality 3 bean.
                            for (int i = 0; i < mProvider.urlBeanList.size(); i++) {
                                if (qua == mProvider.urlBeanList.get(i).getQuality()) {
                                    list.add(mProvider.urlBeanList.get(i));
                                    break;
                                }
                            }
                            if (list.size() == 0) {
                                list.add(mProvider.urlBeanList.get(0));
                            }
                            DownloadManager.getInstance().downloadMedia(mBean, list);
                        } else {
                            SWToast.getToast().toast(R.string.download_selected_downloaded, false);
                        }
                        // Reached on both branches, so each tap that passes the empty-list check
                        // closes the popup.
                        mPopupWindow.dismiss();
                    }
                });
                break;
            case 2:
                mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_programs_grid, null);
                mContenView.findViewById(R.id.dl_header_text).setVisibility(View.GONE);
                mContenView.findViewById(R.id.dl_header_delete).setVisibility(View.GONE);
                mImageArrow = (ImageView) mContenView.findViewById(R.id.dl_header_arrow);
                mTvDefinition = (TextView) mContenView.findViewById(R.id.dl_header_definition);

                mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));

                mTvAll = (TextView) mContenView.findViewById(R.id.dl_footer_all);
                mTvOk = (TextView) mContenView.findViewById(R.id.dl_footer_ok);
                mImageArrow.setOnClickListener(mClickListener);
                mTvDefinition.setOnClickListener(mClickListener);
                mTvAll.setOnClickListener(mClickListener);
                mTvOk.setOnClickListener(mClickListener);

                checkBtn();

                mGridView = (GridView) mContenView.findViewById(R.id.dl_grid);
                mProgramsAdapter = new ProgramsAdapter(mContext, mBean);
                mGridView.setAdapter(mProgramsAdapter);
                mGridView.setNumColumns(4);
                // 50 dp is turned into pixels and rounded by adding 0.5 before the cast: at
                // density 1.5 that is 75.5, giving 75 pixels.
                int width = (int) (50 * mContext.getResources().getDisplayMetrics().density + 0.5f);
                mGridView.setColumnWidth(width);

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CrashTrail.getInstance().onItemClickEnter(view, position, DownloadView.class);
                        // An entry already downloading only shows a toast. Otherwise a click
                        // toggles the entry's serial in the selection.
                        int serial = mProvider.serialList.get(position);
                        if (!mListDownloading.contains(serial)) {
                            if (mListSerialsToAdd.contains(serial)) {
                                // Removes every copy of the serial, not only the first.
                                Iterator<Integer> iterator = mListSerialsToAdd.iterator();
                                while (iterator.hasNext()) {
                                    // serial is an int, so each Integer is unboxed and values are
                                    // compared, not references.
                                    if (serial == iterator.next()) {
                                        iterator.remove();
                                    }
                                }
                            } else {
                                mListSerialsToAdd.add(serial);
                            }
                            // The whole selection goes to the adapter after each toggle. checkBtn
                            // then updates the OK count and the select-all label.
                            mProgramsAdapter.setSelected(mListSerialsToAdd);
                            checkBtn();
                        } else {
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded),
                                    false);
                        }
                    }
                });
                // 设置已经在下载的集
                mProgramsAdapter.setDownloading(mListDownloading);
                mProgramsAdapter.notifyDataSetChanged();
                break;
            case 3:
            case 4:
                // Meta 3 and 4 use the same header, footer and selection rules as the grid, laid
                // out as one list.
                mContenView = LayoutInflater.from(mContext).inflate(R.layout.download_group, null);
                mContenView.findViewById(R.id.dl_header_text).setVisibility(View.GONE);
                mContenView.findViewById(R.id.dl_header_delete).setVisibility(View.GONE);
                mImageArrow = (ImageView) mContenView.findViewById(R.id.dl_header_arrow);
                mTvDefinition = (TextView) mContenView.findViewById(R.id.dl_header_definition);

                mTvDefinition.setText(QualityPopup.getStringByQuality(mQuality));

                mTvAll = (TextView) mContenView.findViewById(R.id.dl_footer_all);
                mTvOk = (TextView) mContenView.findViewById(R.id.dl_footer_ok);
                mImageArrow.setOnClickListener(mClickListener);
                mTvDefinition.setOnClickListener(mClickListener);
                mTvAll.setOnClickListener(mClickListener);
                mTvOk.setOnClickListener(mClickListener);

                checkBtn();

                mListView = (ListView) mContenView.findViewById(R.id.dl_group_list);
                mGroupAdapter = new GroupAdapter(mContext, mBean);
                mListView.setAdapter(mGroupAdapter);

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CrashTrail.getInstance().onItemClickEnter(view, position, DownloadView.class);
                        // Same toggle as the grid: serials already downloading are refused, and
                        // the others flip in and out of mListSerialsToAdd.
                        int serial = mProvider.serialList.get(position);
                        if (!mListDownloading.contains(serial)) {
                            if (mListSerialsToAdd.contains(serial)) {
                                Iterator<Integer> iterator = mListSerialsToAdd.iterator();
                                while (iterator.hasNext()) {
                                    if (serial == iterator.next()) {
                                        iterator.remove();
                                    }
                                }
                            } else {
                                mListSerialsToAdd.add(serial);
                            }
                            mGroupAdapter.setSelected(mListSerialsToAdd);
                            checkBtn();
                        } else {
                            SWToast.getToast().toast(mContext.getResources().getString(R.string.download_selected_downloaded),
                                    false);
                        }
                    }
                });
                // 设置已经在下载的集
                mGroupAdapter.setDownloading(mListDownloading);
                mGroupAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }

            // Refreshes the downloading serials for any meta value, after the adapters were
            // created.
            getListDownloading();
        }
        // mContenView is null only for an unknown meta value, and then the container stays empty.
        if (mContenView != null) {
            mLinearLayout.addView(mContenView);
        }
        // Runs after the downloading list is refreshed, so the footer counts serials already
        // queued. The checkBtn calls made while building ran before that refresh.
        checkBtn();
    }

    /**
     * The root is always inflated by initView, so this is non-null after construction.
     */
    public View getView() {
        return mVRoot;
    }

    /**
     * 判断是能点击对应按钮，并设置状态.
     */
    private void checkBtn() {
        if (mVRoot == null) {
            return;
        }
        // Both footer buttons exist only in the meta 2, 3 and 4 layouts, so for meta 1 this method
        // does nothing.
        if (mTvOk == null || mTvAll == null) {
            return;
        }

        // An empty selection disables and greys OK. Otherwise the label is the before-text, the
        // count and the after-text, so 5 selected serials put 5 between the two strings.
        if (mListSerialsToAdd.size() == 0) {
            mTvOk.setClickable(false);
            mTvOk.setText(mContext.getResources().getString(R.string.download_confirm_download));
            mTvOk.setTextColor(mContext.getResources().getColor(R.color.download_title_unfocuse));
        } else {
            mTvOk.setClickable(true);
            mTvOk.setTextColor(mContext.getResources().getColor(R.color.text_color));

            mTvOk.setText(mContext.getResources().getString(R.string.download_confirm_download_before)
                    + mListSerialsToAdd.size()
                    + mContext.getResources().getString(R.string.download_confirm_download_after));
        }

        // Everything is chosen when selected plus downloading serials equal the total: with 10
        // serials, 3 downloading and 7 selected, 7 + 3 = 10, so the button offers to cancel. The
        // selection paths here only add serials that are not downloading, so the sum never counts
        // a serial twice.
        if (mListSerialsToAdd.size() > 0 && mProvider.serialList.size() == mListSerialsToAdd.size() + mListDownloading.size()) {
            mTvAll.setText(mTvAll.getResources().getString(R.string.download_selected_all_cancal));
            mTvAll.setTextColor(mContext.getResources().getColor(R.color.text_color));
        } else {
            mTvAll.setText(mTvAll.getResources().getString(R.string.download_selected_all));

            // When every serial is already downloading there is nothing left to select, so the
            // button is greyed.
            if (mProvider.serialList.size() == mListDownloading.size()) {
                mTvAll.setTextColor(mContext.getResources().getColor(R.color.download_title_unfocuse));
            } else {
                mTvAll.setTextColor(mContext.getResources().getColor(R.color.text_color));
            }
        }
    }

    /**
     * 设置数据.
     */
    public void setData(MediaBean bean) {
        // A null bean, or a bean with the same id as the current one, is ignored.
        if (bean == null) {
            return;
        }
        if (mBean != null && mBean.getId().equals(bean.getId())) {
            return;
        }
        // Only adapter state is refreshed: the layout built in initView for the first bean's meta
        // value stays, and mListSerialsToAdd is kept.
        mBean = bean;
        getListDownloading();
        switch (mBean.getMeta()) {
        case 1:
            if (mFilmAdapter != null) {
                mFilmAdapter.setSelected(mDownloadAdded);
            }
            break;
        case 3:
        case 4:
            if (mGroupAdapter != null) {
                mGroupAdapter.setDownloading(mListDownloading);
            }
            checkBtn();
            break;
        case 2:
            if (mProgramsAdapter != null) {
                mProgramsAdapter.setDownloading(mListDownloading);
            }
            checkBtn();
            break;
        default:
            break;
        }
    }

    /**
     * Rebuilds mListDownloading from DownloadManager's entries for the current bean, keeping each
     * serial once, and sets mDownloadAdded when any entry exists. A null or empty answer leaves
     * the list empty and the flag false.
     */
    private void getListDownloading() {
        mDownloadAdded = false;
        // 设置已经在下载的集
        mListDownloading.clear();
        List<DlBean> listDownloading = DownloadManager.getInstance().getDlBeans(new DlMedia(mBean));

        if (listDownloading != null && !listDownloading.isEmpty()) {
            mDownloadAdded = true;
            for (DlBean dlBean : listDownloading) {
                if (!mListDownloading.contains(dlBean.serial)) {
                    mListDownloading.add(dlBean.serial);
                }
            }
        }
    }

    /**
     * Handles the quality header, the OK button and the select-all button of the meta 2, 3 and 4
     * layouts.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, DownloadView.class);
            switch (v.getId()) {
            case R.id.dl_header_arrow:
            case R.id.dl_header_definition:
                // The arrow points up while the popup is shown. A dismissal made elsewhere also
                // resets the arrow through the dismiss listener.
                if (mQualityPopup.isShowing()) {
                    mImageArrow.setImageResource(R.drawable.homesetting_icon_down);
                    mQualityPopup.dismiss();
                } else {
                    mQualityPopup.show();
                    mImageArrow.setImageResource(R.drawable.homesetting_icon_up);
                }
                break;
            case R.id.dl_footer_ok:
                if (mListSerialsToAdd.size() > 0) {
                    List<UrlBean> list = new ArrayList<UrlBean>();
                    for (int i = 0; i < mListSerialsToAdd.size(); i++) {
                        // Each selected serial is resolved to a URL bean at the current quality,
                        // and serials for which DetailUtil returns null are skipped. If all of
                        // them are skipped, nothing is queued and the selection stays.
                        UrlBean urlBean = DetailUtil.getUrlBean(mProvider, mListSerialsToAdd.get(i), mQuality);
                        if (urlBean != null) {
                            list.add(urlBean);
                        }
                    }
                    if (list != null && list.size() > 0) {
                        DownloadManager.getInstance().downloadMedia(mBean, list);
                        // The downloading list is reloaded before the selection is cleared. The
                        // adapters then get the new downloading serials and an empty selection,
                        // and checkBtn resets the OK label.
                        getListDownloading();
                        mListSerialsToAdd.clear();
                        if (mProgramsAdapter != null) {
                            mProgramsAdapter.setSelected(mListSerialsToAdd);
                            mProgramsAdapter.setDownloading(mListDownloading);
                        }
                        if (mGroupAdapter != null) {
                            mGroupAdapter.setSelected(mListSerialsToAdd);
                            mGroupAdapter.setDownloading(mListDownloading);
                        }
                        checkBtn();
                    }
                }
                break;
            case R.id.dl_footer_all:
                // Same all-chosen test as checkBtn: when it holds, the selection is cleared.
                // Otherwise each serial that is neither downloading nor selected is added, so
                // repeated taps add no duplicates.
                if (mListSerialsToAdd.size() > 0 && mProvider.serialList.size() == mListSerialsToAdd.size() + mListDownloading.size()) {
                    mListSerialsToAdd.clear();
                } else {
                    for (Integer serial : mProvider.serialList) {
                        if (!mListDownloading.contains(serial) && !mListSerialsToAdd.contains(serial)) {
                            mListSerialsToAdd.add(serial);
                        }
                    }
                }
                if (mProgramsAdapter != null) {
                    mProgramsAdapter.setSelected(mListSerialsToAdd);
                }
                if (mGroupAdapter != null) {
                    mGroupAdapter.setSelected(mListSerialsToAdd);
                }
                checkBtn();
                break;
            default:
                break;
            }
        }
    };

}
