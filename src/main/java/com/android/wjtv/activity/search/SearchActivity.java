/*
 * Runs the search screen: a text box, a grid of saved past keywords, a grid of hot keywords
 * fetched through SearchBiz, and a result list shown by SearchResultAdapter. Typing posts message
 * 0 to the handler, which shows the delete button only while the box has text. Submitting from the
 * keyboard, or tapping a keyword in either grid through onSearch, leads to search(), which sends
 * the text to SearchBiz and stores the keyword through SeachTextDao when results come back. Past
 * keywords are read from that DAO on a background thread and handed to historyAdapter on the main
 * thread.
 */
package com.android.wjtv.activity.search;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.search.adapter.SearchHotAdapter;
import com.android.wjtv.activity.search.adapter.SearchResultAdapter;
import com.android.wjtv.activity.search.model.SearchBean;
import com.android.wjtv.activity.search.model.SearchBiz;
import com.android.wjtv.activity.search.model.SearchResultBean;
import com.android.wjtv.utils.db.SeachTextDao;
import com.android.wjtv.view.commonview.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseAcitivty implements SearchHotAdapter.OnSearchListener {

    /**
     * Used only as a plain list; pulling is switched off in initListener.
     */
    private PullToRefreshListView search_result_listview;

    private EditText search_edittext;
    private View clearhsitory_btn;
    private View delsearch_btn;
    private TextView search_cancel;
    /**
     * Holds the history and hot grids; hidden as soon as any search result arrives and never shown
     * again by this class.
     */
    private View search_recommend_layout;
    private NoScrollGridView search_history;//搜索历史
    private NoScrollGridView hot_search;

    private SearchResultAdapter search_adapter;//搜索结果

    private SearchHotAdapter historyAdapter;
    private SearchHotAdapter hotAdapter;


    /**
     * Shown only when a search returns null or an empty list; hidden again before each new search
     * starts.
     */
    private LinearLayout ll_no_result;
    /**
     * Reads, adds and deletes stored keywords; created in initData, so any code that uses it must
     * run after that.
     */
    private SeachTextDao seachTextDao;

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    /**
     * Looks up all the views kept in fields; initListener and initData dereference them, so they
     * must run after this method.
     */
    protected void initViews() {
        search_edittext = (EditText) getView(R.id.search_edittext);
        search_cancel = (TextView) getView(R.id.search_cancel);
        search_cancel.setOnClickListener(this);

        delsearch_btn = getView(R.id.delsearch_btn);
        delsearch_btn.setOnClickListener(this);

        search_recommend_layout = getView(R.id.search_recommend_layout);
        search_result_listview = (PullToRefreshListView) getView(R.id.search_result_listview);
        search_history = (NoScrollGridView) getView(R.id.search_history);

        hot_search = (NoScrollGridView) getView(R.id.hot_search);

        clearhsitory_btn = getView(R.id.clearhsitory_btn);

        ll_no_result = (LinearLayout) getView(R.id.ll_no_result);
        ll_no_result.setVisibility(View.GONE);
    }

    protected void initListener() {

        search_result_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        clearhsitory_btn.setOnClickListener(this);

        search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Go and Search keyboard actions both start a search; other actions are
                // ignored.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ll_no_result.setVisibility(View.GONE);
                    search();
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling for it still runs.
                return false;
            }
        });

        search_edittext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change posts one message, and the delete-button check runs later in the
                // handler instead of inside the watcher.
                handler.sendEmptyMessage(0);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both grids use the same adapter class and report taps back to onSearch; history is loaded
     * from the DAO, hot keywords through SearchBiz.
     */
    protected void initData() {

        historyAdapter = new SearchHotAdapter(this);
        historyAdapter.onSearchListener = this;
        search_history.setAdapter(historyAdapter);

        hotAdapter = new SearchHotAdapter(this);
        hotAdapter.onSearchListener = this;
        hot_search.setAdapter(hotAdapter);

        search_adapter = new SearchResultAdapter(this);

        search_result_listview.setAdapter(search_adapter);

        seachTextDao = new SeachTextDao(this);

        refreshSearchHistory();

        refreshhotsearch();
    }

    private void refreshSearchHistory() {
        // 加载搜索历史
        new AsyncTask<String, Integer, String>() {
            ArrayList<SearchBean> list;

            @Override
            protected String doInBackground(String... params) {
                // Runs off the main thread, so only the list is assigned here; views are touched
                // in onPostExecute.
                list = seachTextDao.selectSeachText();
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null list is allowed, because the adapter counts it as zero rows.
                historyAdapter.mList = list;
                historyAdapter.notifyDataSetChanged();

                // INVISIBLE rather than GONE keeps the clear button's space reserved while there
                // is no history.
                clearhsitory_btn.setVisibility(list == null || list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                super.onPostExecute(result);
            }

        }.execute("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_cancel:
                //取消
                onBackPressed();
                break;
            case R.id.delsearch_btn:
                // 删除搜索
                search_edittext.setText(null);
                break;
            case R.id.clearhsitory_btn:
                // 清空记录
                seachTextDao.deleteSeachText(null);
                refreshSearchHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Built with the default constructor on the main thread, so its messages run on the main
     * looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String value = search_edittext.getText().toString();
                    // Untrimmed check: text made only of spaces still shows the delete button.
                    if (!"".equals(value))
                        delsearch_btn.setVisibility(View.VISIBLE);
                    else
                        delsearch_btn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void refreshhotsearch() {
        SearchBiz.getInstance().HotSearch(this, new OnHttpRequestListListener<SearchBean>() {

            @Override
            public void onResult(int resultCode, String result, ArrayList<SearchBean> mList) {
                hotAdapter.mList = mList;
                hotAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Called by either grid adapter with the tapped keyword; setting the text also fires the
     * watcher, which updates the delete button.
     */
    @Override
    public void onSearch(String value) {
        ll_no_result.setVisibility(View.GONE);
        search_edittext.setText(value);
        search();
    }

    private void search() {
        Utils.hideSoftKeyboard(this);

        // The loading dialog is shown before the text is checked, so the empty branch must dismiss
        // it too.
        showLoading(this, R.string.loading);

        final String value = search_edittext.getText().toString();
        // Only the trimmed text is checked for emptiness; the untrimmed text is what gets sent and
        // later stored.
        if (!"".equals(value.trim()))

            SearchBiz.getInstance().searchResut(this, value, new OnHttpRequestListListener<SearchResultBean>() {

                @Override
                public void onResult(int resultCode, String result, ArrayList<SearchResultBean> mlist) {
                    dismissLoading();
                    // The adapter takes the list as it is; null counts as zero rows.
                    search_adapter.list = mlist;
                    search_adapter.notifyDataSetChanged();

                    search_recommend_layout.setVisibility(View.GONE);
                    // A keyword is stored only when it returns at least one result; a null or
                    // empty list shows the no-result view instead.
                    if (mlist == null || mlist.isEmpty())
                        ll_no_result.setVisibility(View.VISIBLE);
                    else
                        seachTextDao.addSeachText(value);
                }
            });
        else {
            ToastUtils.showToast(this, R.string.search_key);
            dismissLoading();
        }
    }
}
