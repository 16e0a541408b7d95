/*
 * Runs a search screen whose presenter answers asynchronously through the SearchView callbacks.
 * search() saves the key, resets the paging fields and asks for page 0. SearchResult() passes the
 * hits on for details, and searchDetailResult() appends them and ends the load. Only one request
 * runs at a time: mLoading blocks scroll paging, and a key entered during a load sets mStale, so
 * the late reply is dropped and the new key is asked for instead.
 */
package com.misavel.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.hotWord.HotWordBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.search.SearchBean;
import com.misavel.R;
import com.misavel.adapter.search.SearchHotAdapter;
import com.misavel.adapter.search.SearchResultAdapter;
import com.misavel.base.ActivityBase;
import com.misavel.base.db.DBManager;
import com.misavel.presenter.SearchPresenterImpl;
import com.misavel.utils.RecyclerviewAttribute;
import com.misavel.utils.SWToast;
import com.misavel.views.iview.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: history and hot words until a key is searched, then the results, a page of 10 at a
 * time. Every searched key is saved to the history.
 */
public class SearchActivity extends ActivityBase implements SearchView, View.OnClickListener {

    /** SearchDataUtil.search returns pages of this size. */
    private static final int PAGE_SIZE = 10;

    private EditText etSearch;
    private View llHistory;
    private View llHot;
    private RecyclerView rvResult;
    private TextView tvNoResult;

    private SearchPresenterImpl mPresenter;
    private SearchHotAdapter mHotAdapter;
    private ArrayAdapter<String> mHistoryAdapter;
    private SearchResultAdapter mResultAdapter;

    private final List<String> mHistory = new ArrayList<>();
    private final List<HotWordBean> mHotWords = new ArrayList<>();
    private final List<MediaBean> mResults = new ArrayList<>();
    /**
     * Key of the results shown and of any later page request.
     */
    private String mKey;
    /**
     * Page index from 0, raised before each next-page request.
     */
    private int mPage;
    /**
     * True from a request until searchDetailResult or an empty SearchResult arrives. While true,
     * it blocks paging and makes search() defer its request.
     */
    private boolean mLoading;
    /**
     * True only after a full page, so 7 hits end paging; with exactly 10 hits in all, one more
     * empty page is asked for and that ends it.
     */
    private boolean mHasMore;
    /** The request in flight belongs to an earlier key; its reply is dropped and mKey is asked for. */
    private boolean mStale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        llHistory = findViewById(R.id.ll_history);
        llHot = findViewById(R.id.ll_hot);
        rvResult = (RecyclerView) findViewById(R.id.rv_result);
        tvNoResult = (TextView) findViewById(R.id.tv_no_result);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_clear_history).setOnClickListener(this);

        ListView lvHistory = (ListView) findViewById(R.id.lv_history);
        // Backed by mHistory, so refilling that list and notifying updates the rows.
        mHistoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mHistory);
        lvHistory.setAdapter(mHistoryAdapter);
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mHistory.get(position));
            }
        });
        ListView lvHot = (ListView) findViewById(R.id.lv_hot);
        mHotAdapter = new SearchHotAdapter(this);
        lvHot.setAdapter(mHotAdapter);
        lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(mHotWords.get(position).getName());
            }
        });

        RecyclerviewAttribute.setAttribute(rvResult, this, LinearLayoutManager.VERTICAL, 0, 0);
        mResultAdapter = new SearchResultAdapter(this);
        mResultAdapter.setData(mResults);
        rvResult.setAdapter(mResultAdapter);
        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last result shows.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (mHasMore && !mLoading && lm.findLastVisibleItemPosition() >= mResults.size() - 1) {
                    mLoading = true;
                    // mLoading is set first, so later scroll events cannot ask for the same page
                    // again.
                    mPresenter.getSearch(mKey, ++mPage);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(etSearch.getText().toString());
                    return true;
                }
                // Other editor actions keep their default handling.
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field only hides the results; mResults and the paging fields stay
                // until the next search resets them.
                if (s.length() == 0) {
                    showResults(false);
                }
            }
        });

        mPresenter = new SearchPresenterImpl(this, this);
        mPresenter.getSearchHistory();
        mPresenter.getSearchHot();
        // Sets the first visibility: hot words shown, history hidden while it is still empty.
        showResults(false);
    }

    private void search(String key) {
        // Surrounding spaces are dropped, e.g. "  cat " becomes "cat"; a null or blank key only
        // shows a toast.
        key = key == null ? "" : key.trim();
        if (key.isEmpty()) {
            SWToast.getToast().toast("请输入搜索内容", true);
            return;
        }
        // The field is rewritten only when it differs, as for a tapped history word or trimmed
        // spaces, and the cursor then moves to the end.
        if (!key.equals(etSearch.getText().toString())) {
            etSearch.setText(key);
            etSearch.setSelection(key.length());
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);

        DBManager.getInstance(this).saveSearch(key);
        // History is reloaded so the saved key shows up.
        mPresenter.getSearchHistory();

        // Read before mLoading is set below, to know whether a reply is still due.
        boolean busy = mLoading;
        mKey = key;
        mPage = 0;
        mHasMore = false;
        mLoading = true;
        mResults.clear();
        mResultAdapter.notifyDataSetChanged();
        showResults(true);
        tvNoResult.setVisibility(View.GONE);
        if (busy) {
            // No second request is sent; the due reply is dropped by dropStale, which then asks
            // for page 0 of mKey. E.g. with "a" loading and then "b" and "c" searched, only "c" is
            // requested.
            mStale = true;
        } else {
            mPresenter.getSearch(key, mPage);
        }
    }

    /**
     * Returns true when the reply belongs to an older key. mPage is 0 then, since paging cannot
     * start while mLoading is true, and mLoading stays true for the new request.
     */
    private boolean dropStale() {
        if (!mStale) {
            return false;
        }
        mStale = false;
        mPresenter.getSearch(mKey, mPage);
        return true;
    }

    private void showResults(boolean results) {
        rvResult.setVisibility(results ? View.VISIBLE : View.GONE);
        llHot.setVisibility(results ? View.GONE : View.VISIBLE);
        // History shows only while the results are hidden and it has at least one entry.
        llHistory.setVisibility(results || mHistory.isEmpty() ? View.GONE : View.VISIBLE);
        if (!results) {
            tvNoResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                search(etSearch.getText().toString());
                break;
            case R.id.tv_clear_history:
                DBManager.getInstance(this).deleteAllSearch();
                // Reloading the history empties the list after the delete.
                mPresenter.getSearchHistory();
                break;
        }
    }

    @Override
    public void SearchHistoryResult(List<SearchBean> list) {
        mHistory.clear();
        if (list != null) {
            for (SearchBean bean : list) {
                mHistory.add(bean.title);
            }
        }
        mHistoryAdapter.notifyDataSetChanged();
        // While results show, the history stays hidden even when this reply arrives.
        if (rvResult.getVisibility() != View.VISIBLE) {
            llHistory.setVisibility(mHistory.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void SearchHotResult(List<HotWordBean> hotWordBeans) {
        mHotWords.clear();
        // Kept so a tap can find its word by position.
        mHotWords.addAll(hotWordBeans);
        mHotAdapter.setData(hotWordBeans);
    }

    @Override
    public void SearchResult(List<MediaBean> mediaBeans) {
        if (dropStale()) {
            return;
        }
        // An empty page ends paging. The no-result text shows only when nothing was appended
        // before, so earlier pages stay on screen.
        if (mediaBeans == null || mediaBeans.isEmpty()) {
            mLoading = false;
            mHasMore = false;
            tvNoResult.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        // mLoading stays true until the details arrive.
        mHasMore = mediaBeans.size() >= PAGE_SIZE;
        // The hits are completed with their details before they are shown.
        mPresenter.getSearchDetail(mediaBeans);
    }

    @Override
    public void searchDetailResult(List<MediaBean> mediaBeans) {
        if (dropStale()) {
            return;
        }
        mLoading = false;
        // A null detail reply ends the load without adding rows.
        if (mediaBeans != null) {
            mResults.addAll(mediaBeans);
            mResultAdapter.notifyDataSetChanged();
        }
        tvNoResult.setVisibility(mResults.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
