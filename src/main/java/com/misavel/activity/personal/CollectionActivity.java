/*
 * Shows the user's saved favourites in a pull-to-refresh list provided by PullToLoadViewBase. That
 * base calls initData to set up the title bar, adapter and presenter, then initDefaultView, which
 * stores the empty-state views and starts the first query. Query and delete results both pass
 * through showFavoriteData. On the UI thread it either shows the empty-state layout or hands the
 * list to the adapter, and then ends any pending refresh. The title-bar text button switches an
 * edit mode in which a DeleteLayoutView offers select-all and delete, and the selected items are
 * sent to the presenter for removal.
 */
package com.misavel.activity.personal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.media.MediaBean;
import com.srx.widget.PullToLoadView;
import com.misavel.R;
import com.misavel.adapter.personal.CollectionAdapter;
import com.misavel.base.PullToLoadViewBase;
import com.misavel.base.db.DBBean;
import com.misavel.popupwindow.DeleteLayoutView;
import com.misavel.presenter.CollectionPresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.CollectionView;

import java.util.List;

/**
 * 总的收藏的View
 *
 */
@Instrumented
public class CollectionActivity extends PullToLoadViewBase implements CollectionView, View.OnClickListener
{
    private Context mContext;
    private View mView;//屏幕
    private RecyclerView mRecyclerView;
    private CollectionAdapter mCollectionAdapter;
    private DeleteLayoutView mDeleteLayoutView;
    private CollectionPresenterImpl mCollectionPresenterImpl;
    private TextView tv_title;
    private ImageView iv_close, ivDefault;
    private TextView tvDefaultTitle, tvDefaultSubtitle;
    private LinearLayout llDefault;
    private boolean isAllSelected = false;//全选标志
    private TextView tv_cancle;//编辑
    private PullToLoadView pullToLoadView;

    @Override
    protected void initData(View view, RecyclerView mRecyclerView, Context context){
        // Returns before any setup when either argument is null, which leaves the adapter and
        // presenter unset.
        if (view == null || mRecyclerView == null)
        {
            return;
        }
        mContext = context;
        mView = view;
        this.mRecyclerView = mRecyclerView;
        RecyclerviewAttribute.setAttribute(mRecyclerView,context,LinearLayoutManager.VERTICAL,0,0);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        tv_cancle = (TextView) mView.findViewById(R.id.tv_cancle);
        tv_cancle.setVisibility(View.VISIBLE);
        tv_title.setText(mContext.getText(R.string.me_collection));
        tv_cancle.setText(mContext.getText(R.string.edit));
        iv_close.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        mDeleteLayoutView = new DeleteLayoutView( mView, mContext, this);
        mCollectionAdapter = new CollectionAdapter(mContext, mView);
        // The adapter's delete callback clicks the delete bar's button, so a delete started from a
        // list item takes the same bt_del path in onClick.
        mCollectionAdapter.setDeleteListener(new CollectionAdapter.DeleteListener() {
            @Override
            public void delete() {
                Button btn = mDeleteLayoutView.getBt_del();
                if (btn != null){
                    btn.performClick();
                }
            }
        });
        mRecyclerView.setAdapter(mCollectionAdapter);
        mCollectionPresenterImpl = new CollectionPresenterImpl(CollectionActivity.this, CollectionActivity.this);
    }

    @Override
    protected void initDefaultView(LinearLayout llDefault, ImageView ivDefault,
                                   TextView tvDefaultTitle, TextView tvDefaultSubtitle){
        this.llDefault = llDefault;
        this.ivDefault = ivDefault;
        this.tvDefaultTitle = tvDefaultTitle;
        this.tvDefaultSubtitle = tvDefaultSubtitle;
        // Relies on initData having created the presenter first. The empty-state views are stored
        // before the query starts because showFavoriteData uses them.
        mCollectionPresenterImpl.getCollectionData();
    }

    @Override
    protected void mOnRefresh(PullToLoadView view)
    {
        // Kept so showFavoriteData can end the refresh animation. It stays null for the first
        // load, which has no pull to complete.
        pullToLoadView = view;
        mCollectionPresenterImpl.getCollectionData();
    }

    @Override
    protected void onLoadMore()
    {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference when the screen is destroyed.
        if (mCollectionPresenterImpl != null){
            mCollectionPresenterImpl = null;
        }
    }

    @Override
    public void getResult(List<DBBean> resultList) {
        showFavoriteData(resultList);
    }

    private void showFavoriteData(final List<DBBean> resultList) {
        // Posted to the UI thread so the presenter may deliver results from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resultList must be non-null. For an empty list the edit button is hidden and the
                // no-favourites layout is shown, while the adapter keeps its previous data.
                if(resultList.size() == 0) {//如果没有查询到收藏的历史，显示没有收藏的缺省布局
                    tv_cancle.setVisibility(View.GONE);
                    llDefault.setVisibility(View.VISIBLE);
                    ivDefault.setImageResource(R.drawable.no_collection);
                    tvDefaultTitle.setText(R.string.no_collection);
                    tvDefaultSubtitle.setText(R.string.no_collection_description);
                } else {//恢复默认缺省页面界面展示
                    llDefault.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.VISIBLE);
                    mCollectionAdapter.setData(resultList);//更新适配器数据
                }
                if(pullToLoadView != null){
                    pullToLoadView.setComplete();
                }
            }
        });
    }

    @Override
    public void delResult(List<DBBean> resultList) {
        showFavoriteData(resultList);
    }

    private void modify(){
        if (mDeleteLayoutView == null)
        {
            mDeleteLayoutView = new DeleteLayoutView(mView, mContext, this);
        }
        // The button's label doubles as the edit-mode state. When it reads the edit string, the
        // screen enters edit mode and the label turns to cancel; otherwise edit mode is left and
        // all selections are cleared.
        if (tv_cancle.getText().toString().equals(mContext.getString(R.string.edit))) {
            mDeleteLayoutView.showWithSelectAll();
            tv_cancle.setText(R.string.cancel);
            mCollectionAdapter.setModify(true);
        }
        else{
            mDeleteLayoutView.hideWithSelectAll();
            tv_cancle.setText(R.string.edit);
            mCollectionAdapter.setModify(false);
            resetSelectedState();
        }
    }

    /**
     * Turns select-all off in both the adapter and the button label, so the next select-all click
     * selects every item.
     */
    private void resetSelectedState() {
        isAllSelected = false;
        mCollectionAdapter.setAllSelected(isAllSelected);
        ((Button) mView.findViewById(R.id.btn_all_select)).setText(isAllSelected ? "全不选" : "全选");
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId())
        {
            case R.id.iv_close://关闭我的收藏界面
                finish();
                break;
            case R.id.tv_cancle://编辑/取消
                modify();
                break;
            case R.id.bt_del://删除我的收藏记录
                // Only a non-empty selection is sent for deletion. The screen then leaves edit
                // mode and builds a fresh DeleteLayoutView for the next edit.
                List<MediaBean> deleteList = mCollectionAdapter.getDeleteData();
                if (deleteList != null && deleteList.size() > 0)
                {
                    mCollectionPresenterImpl.delCollectionData(deleteList);
                    mDeleteLayoutView.hideWithSelectAll();
                    resetSelectedState();
                    tv_cancle.setText(R.string.edit);
                    mCollectionAdapter.setModify(false);
                    mDeleteLayoutView = new DeleteLayoutView(mView, mContext, this);
                }
                else
                {
                    SWToast.getToast().toast(R.string.no_data_delete, true);
                }
                break;
            case R.id.btn_all_select:
                // Flips the flag. Going from false to true selects every item and relabels the
                // button with the deselect-all text.
                isAllSelected = !isAllSelected;
                mCollectionAdapter.setAllSelected(isAllSelected);
                ((Button) mView.findViewById(R.id.btn_all_select)).setText(isAllSelected ? "全不选" : "全选");
                break;
        }
    }
}
